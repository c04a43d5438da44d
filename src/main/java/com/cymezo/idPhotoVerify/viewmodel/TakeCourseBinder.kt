/*
 * Binds a no-multi-click wrapper to the course click action defined alongside.
 */
package com.cymezo.idPhotoVerify.viewmodel

import com.cymezo.baselibrary.base.NoMultiClick

val takeCourse = { it: NoMultiClick ->
    it.setAction(onTakeCourseClick)
}
