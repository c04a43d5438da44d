package com.cymezo.groupphoto

import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.CCUtil
import com.billy.cc.core.component.IComponent
import com.cymezo.groupphoto.activity.GroupListActivity

/**
 * The group-photo module as a CC component ("ComponentGroup"): "showActivityList" (the user has
 * groups) and "showActivityMain" (none yet) open the group list, which also offers creating and
 * joining a group.
 */
class GroupComponent : IComponent {

    override fun getName(): String {
        return "ComponentGroup"
    }

    override fun onCall(cc: CC): Boolean {
        when (cc.getActionName()) {
            "showActivityList", "showActivityMain" -> {
                // Opens the group list and sends success at once, so the caller does not wait for
                // the screen to close.
                CCUtil.navigateTo(cc, GroupListActivity::class.java)
                CC.sendCCResult(cc.getCallId(), CCResult.success())
            }
        }
        // False tells CC the result was already sent inside onCall.
        return false
    }
}
