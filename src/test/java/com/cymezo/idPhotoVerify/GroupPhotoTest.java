/*
 * Drives the group-photo component under Robolectric from the Mine tab onward. It acts as two
 * users by switching the user key on HttpProvider's shared instance: the app's own user owns the
 * group, and a fresh user made in the server's state joins it. Each step builds the next screen
 * from the intent that the next helper pulls off the previous activity's started queue, so screens
 * are chained by intent rather than by real navigation. The server state is read and changed
 * directly, to set the owner's phone and to mark an order paid. The @After method restores the app
 * user's key, so a failure mid-way cannot leave the next test acting as the member.
 */
package com.cymezo.idPhotoVerify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;
import com.billy.cc.core.component.remote.RemoteCC;
import com.cymezo.baselibrary.model.CutResponseBean;
import com.cymezo.baselibrary.media.ProgressDialogHelper;
import com.cymezo.baselibrary.model.GroupListBean;
import com.cymezo.baselibrary.model.SearchSpecKeyBean;
import com.cymezo.groupphoto.ViewModelFactories;
import com.cymezo.baselibrary.network.HttpProvider;
import com.cymezo.groupphoto.activity.GroupCameraActivity;
import com.cymezo.groupphoto.activity.GroupDetailActivity;
import com.cymezo.groupphoto.activity.GroupImageActivity;
import com.cymezo.groupphoto.activity.GroupListActivity;
import com.cymezo.groupphoto.viewmodel.GroupListVM;
import com.cymezo.groupphoto.viewmodel.GroupStep2VM;
import com.cymezo.groupphoto.activity.GroupScanActivity;
import com.cymezo.groupphoto.activity.GroupStep1Activity;
import com.cymezo.groupphoto.activity.GroupStep2Activity;
import com.cymezo.idPhotoVerify.config.AppConfig;
import com.cymezo.idPhotoVerify.view.activity.MainActivity;
import com.cymezo.idPhotoVerify.view.activity.OrderDetailActivity;
import com.cymezo.idPhotoVerify.view.activity.PaymentActivity;
import com.cymezo.idPhotoVerify.view.activity.ProductRefineActivity;
import com.cymezo.idPhotoVerify.view.activity.SavePreviewPrintRefineActivity;
import com.cymezo.idPhotoVerify.view.activity.WebutilActivity;
import com.cymezo.idPhotoVerify.view.fragment.MineFragment;
import com.cymezo.server.AppServer;
import com.cymezo.server.OrderEndpoints;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.util.Collections;
import java.util.List;

/**
 * Group photo collection: an owner creates a group, a second user joins it by its share code (copied, or its QR
 * picture) and adds a photo, the owner sees the member and the photo.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GroupPhotoTest {

    /**
     * Also called inside the tests, just before the owner's screens are rebuilt, to switch back
     * from the member.
     */
    @After
    public void backToTheAppsUser() {
        HttpProvider.Companion.getInstance().setUserKey(AppConfig.INSTANCE.getUserKey());
    }

    @Test
    public void createJoinBySharedCodeThenOwnerSeesTheMember() {
        GroupListActivity list = openGroupList();
        // The nanoTime suffix keeps the name unique per run, since a second group of the same name
        // is refused, as the third test shows.
        String name = "三年二班" + System.nanoTime();

        // the new group's detail opens with its share dialog; the owner copies the share text
        Intent ownerDetail = next(step2(list, name, "40", "姓名", "一寸", 0), GroupDetailActivity.class);
        GroupDetailActivity detail = Robolectric.buildActivity(GroupDetailActivity.class, ownerDetail).setup().visible().get();
        // The createBean extra carries the created group, whose share code the later steps compare
        // against.
        GroupListBean.ResultBean group = (GroupListBean.ResultBean) ownerDetail.getSerializableExtra("createBean");
        assertEquals(name, group.getOrganization_name());
        Dialog share = ShadowDialog.getLatestDialog();
        // The share text must hold the share code between ￡ marks, followed by the contact line
        // with the number that fillStep1 typed.
        assertTrue(AppHost.texts(share.getWindow().getDecorView()).toString().contains("￡" + group.getShare_code() + "￡☜\n联系方式：13766120485"));
        AppHost.tap(share.findViewById(com.cymezo.groupphoto.R.id.group_copy_tv));
        // 0/40 means no members yet, against the 40 people entered in step 1.
        AppHost.waitFor(detail, "团队人数：0/40  已采集照片数：0");

        // a second user opens the join screen, which offers the copied share text
        HttpProvider.Companion.getInstance().setUserKey(AppServer.state().newUser().userKey);
        // The join button is tapped after the key switch, so the join is made for the member, not
        // the owner.
        AppHost.tap(list.findViewById(com.cymezo.groupphoto.R.id.group_tv_join));
        GroupScanActivity scan = Robolectric.buildActivity(GroupScanActivity.class, next(list, GroupScanActivity.class)).setup().visible().get();
        AppHost.idle();
        // The tip dialog offers the copied code; its sure button joins the group and starts the
        // member's detail.
        AppHost.tap(ShadowDialog.getLatestDialog().findViewById(com.cymezo.groupphoto.R.id.group_tip_sure));
        GroupDetailActivity joined = Robolectric.buildActivity(GroupDetailActivity.class, next(scan, GroupDetailActivity.class)).setup().visible().get();
        // The member's count reads 已拍摄 where the owner's reads 已采集, so the awaited text also shows
        // which view is open.
        AppHost.waitFor(joined, "团队人数：1/40  已拍摄照片数：0");

        // the member fills in the group's info field and goes on to take the photo
        Intent camera = photoPage(joined, "输入姓名", "李雷");
        // The photo page's intent carries the share code and the info values, with the typed value
        // first.
        assertEquals(group.getShare_code(), camera.getStringExtra("shareCode"));
        assertEquals("李雷", camera.getStringArrayListExtra("infoValue").get(0));

        // the owner's detail counts the member
        backToTheAppsUser();
        // Building a new activity from the owner's first intent loads the group again, this time
        // with the member counted.
        GroupDetailActivity again = Robolectric.buildActivity(GroupDetailActivity.class, ownerDetail).setup().get();
        AppHost.waitFor(again, "团队人数：1/40  已采集照片数：0");
    }

    @Test
    public void aMemberJoinedByTheQrPictureAddsAPaidPhotoThatTheOwnerSees() throws Exception {
        GroupListActivity list = openGroupList();
        // Colour index 2 in step 2's colour list is 红色, as the created group's colour name
        // confirms; the people limit here is 25.
        Intent ownerDetail = next(step2(list, "三年三班" + System.nanoTime(), "25", "学号", "小一寸", 2), GroupDetailActivity.class);
        GroupListBean.ResultBean group = (GroupListBean.ResultBean) ownerDetail.getSerializableExtra("createBean");
        assertEquals("小一寸", group.getSpec_name());
        assertEquals("红色", group.getColor_name());

        // a second user joins by the share code's QR picture, from the album
        HttpProvider.Companion.getInstance().setUserKey(AppServer.state().newUser().userKey);
        // Granted before the album tap that reads the QR file.
        shadowOf(list.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        AppHost.tap(list.findViewById(com.cymezo.groupphoto.R.id.group_tv_join));
        GroupScanActivity scan = Robolectric.buildActivity(GroupScanActivity.class, next(list, GroupScanActivity.class)).setup().visible().get();
        // A 300 px black QR code of the share code with no logo, saved as lossless PNG so that its
        // modules stay sharp for decoding.
        Bitmap qr = QRCodeEncoder.syncEncodeQRCode(group.getShare_code(), 300, Color.BLACK, null);
        AppHost.answerAlbum(scan, scan.findViewById(com.cymezo.groupphoto.R.id.group_tv_album), AppHost.imageFile(qr, Bitmap.CompressFormat.PNG, 100));
        GroupDetailActivity joined = Robolectric.buildActivity(GroupDetailActivity.class, next(scan, GroupDetailActivity.class)).setup().visible().get();
        AppHost.waitFor(joined, "团队人数：1/25  已拍摄照片数：0");

        // the member's 学号 and an album photo, cut by the server to the group's size, open the editor
        GroupCameraActivity camera = Robolectric.buildActivity(GroupCameraActivity.class, photoPage(joined, "输入学号", "20240117")).setup().visible().get();
        AppHost.answerAlbum(camera, camera.findViewById(com.cymezo.groupphoto.R.id.group_camera_album), person());
        Intent editor = next(camera, ProductRefineActivity.class);
        // The component call travels as a RemoteCC parcel under this extra key; its params hold
        // the share code, the info values and the server's cut result.
        RemoteCC cc = editor.getParcelableExtra("cc_extra_remote_cc");
        assertEquals(group.getShare_code(), cc.getParams().get("mShareCode"));
        assertEquals(java.util.Collections.singletonList("20240117"), cc.getParams().get("infoValue"));
        Bitmap made = BitmapFactory.decodeStream(new URL(((CutResponseBean) cc.getParams().get("data")).getResult().get(0).getImage_url()).openStream());
        // 260 × 378 is the size the server cut the photo to for the group's spec.
        assertEquals(260, made.getWidth());
        assertEquals(378, made.getHeight());

        // the editor's next, the preview's save, the save page's save and pay: the checkout of its order
        ProductRefineActivity product = Robolectric.buildActivity(ProductRefineActivity.class, editor).setup().visible().get();
        // The next button ignores taps within a second, so each of up to ten tries waits 1.1 s,
        // taps, idles and looks for the preview dialog; that is about 11 s at most.
        DialogFragment preview = null;
        for (int tries = 0; preview == null && tries < 10; tries++) {
            Thread.sleep(1100);
            AppHost.tap(product.findViewById(R.id.iv_next));
            AppHost.idle();
            preview = (DialogFragment) product.getSupportFragmentManager().findFragmentByTag("PreviewDialog");
        }
        AppHost.tap(preview.requireView().findViewById(R.id.tv_preview_save));
        SavePreviewPrintRefineActivity save = Robolectric.buildActivity(SavePreviewPrintRefineActivity.class,
                next(product, SavePreviewPrintRefineActivity.class)).setup().visible().get();
        AppHost.tap(save.findViewById(R.id.tv_save));
        AppHost.idle();
        PaymentActivity pay = Robolectric.buildActivity(PaymentActivity.class, next(save, PaymentActivity.class)).setup().visible().get();
        // ¥9.90 is the price the checkout must show before the order id is read.
        AppHost.waitFor(pay, "¥9.90");
        String orderId = null;
        // substring(4) drops the four characters of 订单号： and keeps the id; if several texts match,
        // the last one wins.
        for (String text : AppHost.texts(pay.getWindow().getDecorView())) if (text.startsWith("订单号：")) orderId = text.substring(4);

        // paid (the test's own call), the photo is added to the group and the order shows
        OrderEndpoints.markPaid(orderId);
        // With the order already marked paid on the server, the pay tap must go on to the order
        // detail that the next line waits for.
        AppHost.tap(pay.findViewById(R.id.btn_payment_pay));
        next(pay, OrderDetailActivity.class);

        // the owner's detail counts the photo and shows it with the member's 学号; a tap shows it whole
        backToTheAppsUser();
        GroupDetailActivity detail = Robolectric.buildActivity(GroupDetailActivity.class, ownerDetail).setup().visible().get();
        // The owner's detail opens with a dialog, like the share dialog after creation in the
        // first test; it is dismissed so it does not cover the list.
        ShadowDialog.getLatestDialog().dismiss();
        AppHost.waitFor(detail, "团队人数：1/25  已采集照片数：1");
        // The member's 学号 shows in the owner's list beside the photo.
        AppHost.waitFor(detail, "20240117");
        RecyclerView members = detail.findViewById(com.cymezo.groupphoto.R.id.group_rv_detail);
        // The screenshot waits for the thumbnail so that it shows the loaded photo rather than an
        // empty slot.
        loaded(members.getChildAt(0).findViewById(com.cymezo.groupphoto.R.id.group_iv_detail));
        AppHost.screenshot(detail, "group_detail");
        AppHost.tap(members.getChildAt(0));
        GroupImageActivity image = Robolectric.buildActivity(GroupImageActivity.class, next(detail, GroupImageActivity.class)).setup().visible().get();
        loaded(image.findViewById(com.cymezo.groupphoto.R.id.group_iv_image));
        AppHost.screenshot(image, "group_image");
    }

    @Test
    public void aSecondGroupOfTheSameNameGetsTheServersMessage() throws Exception {
        GroupListActivity list = openGroupList();
        String name = "同名团体" + System.nanoTime();
        GroupStep2Activity step2 = step2(list, name, "40", "姓名", "一寸", 0);
        // The first group of this name is created in full, up to its detail screen.
        next(step2, GroupDetailActivity.class);
        // a search answer with an error code and no message keeps the spec screen
        SearchSpecKeyBean failed = new SearchSpecKeyBean();
        // An error code with no message, set straight on step 2's LiveData, must not finish the
        // screen.
        failed.setCode(500);
        new ViewModelProvider(step2).get(GroupStep2VM.class).getSpecs().setValue(failed);
        assertFalse(step2.isFinishing());

        // The same name again: step 1's next must bring the server's message instead of step 2.
        GroupStep1Activity step1 = fillStep1(list, name, "40", "姓名");
        AppHost.idle();
        // Idles for up to 10 s until the duplicate-name toast is the latest one.
        long end = System.currentTimeMillis() + 10_000;
        while (!"该团体名称已存在，请更换名称".equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end) {
            AppHost.idle();
        }
        assertEquals("该团体名称已存在，请更换名称", ShadowToast.getTextOfLatestToast());
        // Every queued start is checked, and none of them may be step 2.
        for (Intent started; (started = shadowOf(step1).getNextStartedActivity()) != null; ) {
            assertFalse(String.valueOf(started.getComponent()).contains(GroupStep2Activity.class.getName()));
        }

        // more than 500 people closes the next step again
        ((EditText) step1.findViewById(com.cymezo.groupphoto.R.id.group_et_num)).setText("600");
        Thread.sleep(1100); // the next button ignores a second tap within a second
        // 600 exceeds the 500-people limit, so the required-info toast comes back instead of a
        // next step.
        AppHost.tap(step1.findViewById(com.cymezo.groupphoto.R.id.group_tv_step1_next));
        assertEquals("请先完善必填的的团体信息!", ShadowToast.getTextOfLatestToast());
    }

    /** A list answer with an error closes the loading. */
    @Test
    @SuppressWarnings("unchecked")
    public void aListAnswerWithAnErrorClosesTheLoading() {
        GroupListActivity list = openGroupList();
        // A progress dialog is shown first, so that the error answer has a dialog to close.
        ProgressDialogHelper.INSTANCE.showProgressWithTip(list, "");
        GroupListBean failed = new GroupListBean();
        failed.setCode(500);
        GroupListVM model = new ViewModelProvider(list, ViewModelFactories.INSTANCE.provideFactory()).get(GroupListVM.class);
        ((MutableLiveData<List<GroupListBean>>) model.groupListData()).setValue(Collections.singletonList(failed));
        // The error list posted straight to the view model's LiveData must dismiss the dialog
        // without any network answer.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** From the start (the app's user signed in with a phone number): Mine tab → the group entry → WebutilActivity (flag 1) → the group component's list. */
    private static GroupListActivity openGroupList() {
        AppServer.start();
        MainActivity main = AppHost.startToHome("一寸");
        // The phone is set on the server's record of the app's user before the Mine tab loads it.
        AppServer.state().user(AppConfig.INSTANCE.getUserKey()).phone = "13900000025";
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.tab_mine);
        AppHost.idle();
        // Only the MineFragment among the fragments holds the group entry tapped here.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) AppHost.tap(f.requireView().findViewById(R.id.v_group));
        }
        Intent web = next(main, WebutilActivity.class);
        // Flag 1 is the value WebutilActivity must be started with on this path; 0 stands for a
        // missing extra.
        assertEquals(1, web.getIntExtra("flag", 0));
        WebutilActivity webutil = Robolectric.buildActivity(WebutilActivity.class, web).setup().visible().get();
        AppHost.tap(webutil.findViewById(R.id.tv_jump));
        GroupListActivity list = Robolectric.buildActivity(GroupListActivity.class, next(webutil, GroupListActivity.class)).setup().visible().get();
        AppHost.idle();
        return list;
    }

    /** Create → step 1 (name, people, a contact number, one info field, the days); step 2: the spec searched and tapped, in its dialog the colour, then sure. */
    private static GroupStep2Activity step2(GroupListActivity list, String name, String people, String info, String spec, int color) {
        GroupStep2Activity step2 = Robolectric.buildActivity(GroupStep2Activity.class,
                next(fillStep1(list, name, people, info), GroupStep2Activity.class)).setup().visible().get();
        // Waiting for 一寸 shows that the spec list has loaded; the search runs only when the wanted
        // spec is not among its first results.
        AppHost.waitFor(step2, "一寸");
        if (!AppHost.texts(step2.getWindow().getDecorView()).contains(spec)) {
            ((SearchView) step2.findViewById(com.cymezo.groupphoto.R.id.group_sv_search)).setQuery(spec, true);
        }
        AppHost.waitFor(step2, spec);
        RecyclerView specs = step2.findViewById(com.cymezo.groupphoto.R.id.group_rv_spec);
        for (int i = 0; i < specs.getChildCount(); i++) {
            // Every row whose texts include the spec exactly is tapped; that tap opens the
            // searchDialog fragment read below.
            if (AppHost.texts(specs.getChildAt(i)).contains(spec)) AppHost.tap(specs.getChildAt(i));
        }
        View dialog = ((DialogFragment) step2.getSupportFragmentManager().findFragmentByTag("searchDialog")).requireView();
        RecyclerView colors = dialog.findViewById(com.cymezo.groupphoto.R.id.group_rv_bg);
        // color is the position of the colour row in the dialog, 0 for the first.
        AppHost.tap(colors.getChildAt(color).findViewById(com.cymezo.groupphoto.R.id.PEB_item_ib_backColor));
        AppHost.tap(dialog.findViewById(com.cymezo.groupphoto.R.id.group_tv_spec_sure));
        return step2;
    }

    private static GroupStep1Activity fillStep1(GroupListActivity list, String name, String people, String info) {
        AppHost.tap(list.findViewById(com.cymezo.groupphoto.R.id.group_tv_create));
        GroupStep1Activity step1 = Robolectric.buildActivity(GroupStep1Activity.class, next(list, GroupStep1Activity.class)).setup().visible().get();
        ((EditText) step1.findViewById(com.cymezo.groupphoto.R.id.group_et_name)).setText(name);
        ((EditText) step1.findViewById(com.cymezo.groupphoto.R.id.group_et_num)).setText(people);
        ((EditText) step1.findViewById(com.cymezo.groupphoto.R.id.group_et_photo)).setText("13766120485");
        ((EditText) step1.findViewById(com.cymezo.groupphoto.R.id.group_et_self1)).setText(info);
        // The positive button accepts the days picker's default.
        AppHost.tap(step1.findViewById(com.cymezo.groupphoto.R.id.group_tv_day));
        AppHost.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // Returns without waiting, so callers choose what to wait for: step 2's start, or the
        // duplicate-name toast.
        AppHost.tap(step1.findViewById(com.cymezo.groupphoto.R.id.group_tv_step1_next));
        return step1;
    }

    /** The member's detail → 拍照: the info field (its hint) filled in, then on to the photo page; its intent. */
    private static Intent photoPage(GroupDetailActivity joined, String hint, String value) {
        AppHost.tap(joined.findViewById(com.cymezo.groupphoto.R.id.group_tv_detail_photo));
        Dialog photo = ShadowDialog.getLatestDialog();
        // The first child of group_photo_ll is the input for the group's single info field, its
        // hint 输入 plus that field's name.
        EditText field = (EditText) ((ViewGroup) photo.findViewById(com.cymezo.groupphoto.R.id.group_photo_ll)).getChildAt(0);
        assertEquals(hint, field.getHint().toString());
        field.setText(value);
        AppHost.tap(photo.findViewById(com.cymezo.groupphoto.R.id.group_tv_photo_take));
        return next(joined, GroupCameraActivity.class);
    }

    /** Idles until the image view shows its picture (10 s at most). */
    private static void loaded(ImageView photo) {
        // Fails after 10 s of idling if the image view still has no drawable.
        for (long end = System.currentTimeMillis() + 10_000; photo.getDrawable() == null; ) {
            assertTrue("no picture within 10 s", System.currentTimeMillis() < end);
            AppHost.idle();
        }
    }

    /** A photo of a person (an oval) on a plain light ground, as an album file. */
    private static File person() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(600, 840, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(230, 230, 230));
        Paint skin = new Paint();
        skin.setColor(Color.rgb(200, 160, 120));
        // The oval's bottom at 1000 lies past the 840 px height, so the figure runs off the bottom
        // edge; JPEG at quality 90 gives an ordinary album photo.
        canvas.drawOval(150, 140, 450, 1000, skin);
        return AppHost.imageFile(bitmap, Bitmap.CompressFormat.JPEG, 90);
    }

    /** Idles until the activity (or the application, for a component call) starts {@code screen}; its intent. Other starts (permission requests, choosers) are passed over. */
    private static Intent next(Activity activity, Class<? extends Activity> screen) {
        long end = System.currentTimeMillis() + 10_000;
        // Non-matching starts are dropped without idling and the queue is read again; only an
        // empty queue idles, and the assertion fails only when the queue is empty after 10 s.
        while (true) {
            Intent intent = shadowOf(activity).getNextStartedActivity();
            // A start without a component, such as an implicit chooser intent, never matches.
            if (intent != null && intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName())) return intent;
            assertTrue(screen.getSimpleName() + " not started from " + activity.getClass().getSimpleName() + ", toast: "
                    + ShadowToast.getTextOfLatestToast(), intent != null || System.currentTimeMillis() < end);
            if (intent == null) AppHost.idle();
        }
    }
}
