package com.cymezo.idPhotoVerify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cymezo.baselibrary.model.GroupListBean;
import com.cymezo.baselibrary.network.HttpProvider;
import com.cymezo.groupphoto.activity.GroupCameraActivity;
import com.cymezo.groupphoto.activity.GroupDetailActivity;
import com.cymezo.groupphoto.activity.GroupListActivity;
import com.cymezo.groupphoto.activity.GroupScanActivity;
import com.cymezo.groupphoto.activity.GroupStep1Activity;
import com.cymezo.groupphoto.activity.GroupStep2Activity;
import com.cymezo.idPhotoVerify.config.AppConfig;
import com.cymezo.idPhotoVerify.view.activity.MainActivity;
import com.cymezo.idPhotoVerify.view.activity.WebutilActivity;
import com.cymezo.idPhotoVerify.view.fragment.MineFragment;
import com.cymezo.server.AppServer;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Group photo collection: an owner creates a group, a second user joins it by its share code, the owner sees the member. */
@RunWith(RobolectricTestRunner.class)
public class GroupPhotoTest {

    @After
    public void backToTheAppsUser() {
        HttpProvider.Companion.getInstance().setUserKey(AppConfig.INSTANCE.getUserKey());
    }

    @Test
    public void createJoinBySharedCodeThenOwnerSeesTheMember() {
        GroupListActivity list = openGroupList();
        String name = "三年二班" + System.nanoTime();

        // the new group's detail opens with its share dialog; the owner copies the share text
        Intent ownerDetail = next(step2(list, name), GroupDetailActivity.class);
        GroupDetailActivity detail = Robolectric.buildActivity(GroupDetailActivity.class, ownerDetail).setup().get();
        GroupListBean.ResultBean group = (GroupListBean.ResultBean) ownerDetail.getSerializableExtra("createBean");
        assertEquals(name, group.getOrganization_name());
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.texts(share.getWindow().getDecorView()).toString().contains("￡" + group.getShare_code() + "￡"));
        share.findViewById(com.cymezo.groupphoto.R.id.group_copy_tv).performClick();
        AppHost.waitFor(detail, "团队人数：0/40  已采集照片数：0");

        // a second user opens the join screen, which offers the copied share text
        HttpProvider.Companion.getInstance().setUserKey(AppServer.state().newUser().userKey);
        list.findViewById(com.cymezo.groupphoto.R.id.group_tv_join).performClick();
        GroupScanActivity scan = Robolectric.buildActivity(GroupScanActivity.class, next(list, GroupScanActivity.class)).setup().get();
        AppHost.idle();
        ShadowDialog.getLatestDialog().findViewById(com.cymezo.groupphoto.R.id.group_tip_sure).performClick();
        GroupDetailActivity joined = Robolectric.buildActivity(GroupDetailActivity.class, next(scan, GroupDetailActivity.class)).setup().get();
        AppHost.waitFor(joined, "团队人数：1/40  已拍摄照片数：0");

        // the member fills in the group's info field and goes on to take the photo
        joined.findViewById(com.cymezo.groupphoto.R.id.group_tv_detail_photo).performClick();
        AppHost.idle();
        Dialog photo = ShadowDialog.getLatestDialog();
        EditText field = (EditText) ((android.view.ViewGroup) photo.findViewById(com.cymezo.groupphoto.R.id.group_photo_ll)).getChildAt(0);
        assertEquals("输入姓名", field.getHint().toString());
        field.setText("李雷");
        photo.findViewById(com.cymezo.groupphoto.R.id.group_tv_photo_take).performClick();
        Intent camera = next(joined, GroupCameraActivity.class);
        assertEquals(group.getShare_code(), camera.getStringExtra("shareCode"));
        assertEquals("李雷", camera.getStringArrayListExtra("infoValue").get(0));

        // the owner's detail counts the member
        backToTheAppsUser();
        GroupDetailActivity again = Robolectric.buildActivity(GroupDetailActivity.class, ownerDetail).setup().get();
        AppHost.waitFor(again, "团队人数：1/40  已采集照片数：0");
    }

    @Test
    public void aSecondGroupOfTheSameNameGetsTheServersMessage() {
        GroupListActivity list = openGroupList();
        String name = "同名团体" + System.nanoTime();
        next(step2(list, name), GroupDetailActivity.class);

        GroupStep1Activity step1 = fillStep1(list, name);
        AppHost.idle();
        long end = System.currentTimeMillis() + 10_000;
        while (!"该团体名称已存在，请更换名称".equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end) {
            AppHost.idle();
        }
        assertEquals("该团体名称已存在，请更换名称", ShadowToast.getTextOfLatestToast());
        for (Intent started; (started = shadowOf(step1).getNextStartedActivity()) != null; ) {
            assertFalse(String.valueOf(started.getComponent()).contains(GroupStep2Activity.class.getName()));
        }
    }

    /** From the start: Mine tab → the group entry → WebutilActivity (flag 1) → the group component's list. */
    private static GroupListActivity openGroupList() {
        AppServer.start();
        MainActivity main = AppHost.startToHome("一寸");
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.tab_mine);
        AppHost.idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) f.requireView().findViewById(R.id.v_group).performClick();
        }
        Intent web = next(main, WebutilActivity.class);
        assertEquals(1, web.getIntExtra("flag", 0));
        WebutilActivity webutil = Robolectric.buildActivity(WebutilActivity.class, web).setup().get();
        webutil.findViewById(R.id.tv_jump).performClick();
        return Robolectric.buildActivity(GroupListActivity.class, next(webutil, GroupListActivity.class)).setup().get();
    }

    /** Create → step 1 with the name, 40 people, a contact number, one info field and the days; then step 2, its first spec chosen. */
    private static GroupStep2Activity step2(GroupListActivity list, String name) {
        GroupStep2Activity step2 = Robolectric.buildActivity(GroupStep2Activity.class,
                next(fillStep1(list, name), GroupStep2Activity.class)).setup().get();
        AppHost.waitFor(step2, "一寸");
        ((RecyclerView) step2.findViewById(com.cymezo.groupphoto.R.id.group_rv_spec)).getChildAt(0).performClick();
        AppHost.idle();
        ((DialogFragment) step2.getSupportFragmentManager().findFragmentByTag("searchDialog")).requireView()
                .findViewById(com.cymezo.groupphoto.R.id.group_tv_spec_sure).performClick();
        return step2;
    }

    private static GroupStep1Activity fillStep1(GroupListActivity list, String name) {
        list.findViewById(com.cymezo.groupphoto.R.id.group_tv_create).performClick();
        GroupStep1Activity step1 = Robolectric.buildActivity(GroupStep1Activity.class, next(list, GroupStep1Activity.class)).setup().get();
        ((EditText) step1.findViewById(com.cymezo.groupphoto.R.id.group_et_name)).setText(name);
        ((EditText) step1.findViewById(com.cymezo.groupphoto.R.id.group_et_num)).setText("40");
        ((EditText) step1.findViewById(com.cymezo.groupphoto.R.id.group_et_photo)).setText("12345678");
        ((EditText) step1.findViewById(com.cymezo.groupphoto.R.id.group_et_self1)).setText("姓名");
        step1.findViewById(com.cymezo.groupphoto.R.id.group_tv_day).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        step1.findViewById(com.cymezo.groupphoto.R.id.group_tv_step1_next).performClick();
        return step1;
    }

    /** Idles until the activity (or the application, for a component call) starts {@code screen}; its intent. Other starts (permission requests, choosers) are passed over. */
    private static Intent next(Activity activity, Class<? extends Activity> screen) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName())) return intent;
            assertTrue(screen.getSimpleName() + " not started from " + activity.getClass().getSimpleName() + ", toast: "
                    + ShadowToast.getTextOfLatestToast(), intent != null || System.currentTimeMillis() < end);
            if (intent == null) AppHost.idle();
        }
    }
}
