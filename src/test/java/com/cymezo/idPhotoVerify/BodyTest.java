package com.cymezo.idPhotoVerify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.cymezo.baselibrary.model.BodyModelsBean;
import com.cymezo.baselibrary.model.BodyPicBean;
import com.cymezo.idPhotoVerify.view.activity.BodyActivity;
import com.cymezo.idPhotoVerify.view.activity.MainActivity;
import com.cymezo.idPhotoVerify.view.dialog.BottomDialog;
import com.cymezo.idPhotoVerify.viewmodel.MainViewModel;
import com.cymezo.server.AppServer;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

/**
 * The body portrait: nothing in the app shows the pose picker, so the test shows it on the home
 * screen as its callers would; a pose, a photo from the album, a size and a background, then the
 * single photo sold unpaid.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BodyTest {

    @Test
    public void albumPhotoIsMadeABodyPortraitAndSoldUnpaid() throws Exception {
        AppServer.start();
        MainActivity main = AppHost.startToHome("一寸");
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        BottomDialog picker = new BottomDialog();
        picker.show(main.getSupportFragmentManager(), "BottomDialog");
        RecyclerView[] hot = new RecyclerView[1];
        LoginTest.until(() -> picker.getView() != null && (hot[0] = picker.getView().findViewById(R.id.vp_list)) != null
                && hot[0].getChildCount() == 3);

        // a pose of the hot group; the other groups are tabs under "更多"
        AppHost.tap(hot[0].getChildAt(1));
        BodyModelsBean.ResultBean.ValueBean pose = new ViewModelProvider(main).get(MainViewModel.class).getSelectedModel().getValue();
        assertTrue(pose.getSelected());
        assertEquals("站姿", pose.getGroup_name());
        AppHost.tap(picker.requireView().findViewById(R.id.tv_more_checked));
        assertEquals(View.VISIBLE, picker.requireView().findViewById(R.id.fl_more).getVisibility());
        assertEquals(2, ((TabLayout) picker.requireView().findViewById(R.id.tl_models)).getTabCount());

        AppHost.answerAlbum(main, picker.requireView().findViewById(R.id.tv_album), photo());
        Intent edit = IdPhotoTest.nextStarted(main, BodyActivity.class);
        BodyPicBean.ResultBean made = (BodyPicBean.ResultBean) edit.getSerializableExtra("data");
        try (InputStream in = new URL(made.getPose_pic()).openStream()) {
            assertEquals(640, BitmapFactory.decodeStream(in).getHeight());
        }

        // the size: the photo made again to 600 x 800; the background
        BodyActivity body = Robolectric.buildActivity(BodyActivity.class, edit).setup().visible().get();
        AppHost.idle();
        AppHost.tap(body.findViewById(R.id.tv_spec));
        // before the sizes have come, the tap asks for them and the dialog opens when they come
        LoginTest.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.rv_body_bottom) != null
                && AppHost.texts(ShadowDialog.getLatestDialog().findViewById(R.id.rv_body_bottom)).contains("形象照 3:4"));
        IdPhotoTest.clickItem(ShadowDialog.getLatestDialog().findViewById(R.id.rv_body_bottom), "形象照 3:4");
        AppHost.waitFor(body, "形象照 3:4");
        AppHost.tap(body.findViewById(R.id.tv_bg));
        RecyclerView backgrounds = ShadowDialog.getLatestDialog().findViewById(R.id.rv_body_bottom);
        assertEquals(3, backgrounds.getAdapter().getItemCount());
        AppHost.tap(backgrounds.getChildAt(1));
        AppHost.screenshot(body, "body");

        // the multiple option chosen, then the sheet closed: it opens again with the single photo
        AppHost.tap(body.findViewById(R.id.tv_body_save));
        Dialog save = ShadowDialog.getLatestDialog();
        AppHost.tap(save.findViewById(com.cymezo.zuimeiphoto.R.id.ll_multiple));
        AppHost.tap(save.findViewById(com.cymezo.zuimeiphoto.R.id.ll_top_print));
        Thread.sleep(1100);
        AppHost.tap(body.findViewById(R.id.tv_body_save));
        save = ShadowDialog.getLatestDialog();
        AppHost.tap(save.findViewById(com.cymezo.invoice.R.id.tv_save));
        Intent pay = AppHost.unpaidOrder(body, "¥19.90");
        assertEquals("Body", pay.getStringExtra("fromWhere"));
        assertEquals(1, pay.getIntExtra("backNumber", -2));
    }

    /** A photo in the app's files: a dark figure on a light ground. */
    private static File photo() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(Color.rgb(200, 160, 120));
        return AppHost.imageFile(bitmap, Bitmap.CompressFormat.JPEG, 90);
    }
}
