/*
 * Runs the cut-out screen end to end with native graphics. A synthetic PNG person is passed in the
 * "data" extra, and ZoomView's item list is polled as the person, sticker and text layers go on. A
 * save without a background must start nothing; with one, the save leads through the crop screen's
 * 3:4 save to the payment intent. The uploaded picture is fetched from Uploads by the crop model's
 * mask key and decoded to check its proportion and corner colour. The tap helper picks touch
 * points from the layers' own hit tests, not from fixed coordinates.
 */
package com.cymezo.idPhotoVerify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.cymezo.idPhotoVerify.cutout.CutoutActivity;
import com.cymezo.idPhotoVerify.cutout.StickerEditor;
import com.cymezo.idPhotoVerify.cutout.ZoomView;
import com.cymezo.idPhotoVerify.view.activity.CutoutCropActivity;
import com.cymezo.idPhotoVerify.view.activity.PaymentActivity;
import com.cymezo.idPhotoVerify.view.dialog.ChangeLayerDialog;
import com.cymezo.server.AppServer;
import com.cymezo.server.Uploads;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

/**
 * The cut-out: nothing in the app opens its screen, so the test opens it as its caller would, with the
 * user's cut-out photo; a background, a sticker and a text go on as layers, the picture is cropped 3:4
 * and sold unpaid.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CutoutTest {

    @Test
    public void layeredPictureIsCroppedAndSoldUnpaid() throws Exception {
        AppServer.start();
        AppHost.startToHome("一寸");
        // A 300 × 400 transparent bitmap with a skin-coloured oval from (50, 20) to (250, 400);
        // PNG at quality 100 is lossless and keeps the transparent surround, which JPEG would
        // drop.
        Bitmap person = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        Paint skin = new Paint();
        skin.setColor(Color.rgb(200, 160, 120));
        new Canvas(person).drawOval(50, 20, 250, 400, skin);
        File photo = AppHost.imageFile(person, Bitmap.CompressFormat.PNG, 100);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CutoutActivity.class).putExtra("data", photo.getPath());
        CutoutActivity cutout = Robolectric.buildActivity(CutoutActivity.class, intent).setup().visible().get();
        ZoomView zoom = cutout.findViewById(R.id.v_zoom);
        AppHost.waitFor(cutout, "纯色背景");
        // One item means the person layer is in place; each layer added below raises the count by
        // one.
        LoginTest.until(() -> zoom.getMCutItemList().size() == 1);

        // without a background the picture goes no further
        while (shadowOf(cutout).getNextStartedActivity() != null) AppHost.idle(); // the screens started before
        // Queued starts were drained just above, so a null next start shows that this tap opened
        // nothing.
        AppHost.tap(cutout.findViewById(R.id.tv_cut_save));
        assertNull(shadowOf(cutout).getNextStartedActivity());

        // The background list is the second child of ll_bg; its first thumbnail is tapped only
        // once it shows a drawable.
        RecyclerView backgrounds = (RecyclerView) ((ViewGroup) cutout.findViewById(R.id.ll_bg)).getChildAt(1);
        LoginTest.until(() -> ((ImageView) backgrounds.getChildAt(0).findViewById(R.id.iv_cut_bg)).getDrawable() != null);
        AppHost.tap(backgrounds.getChildAt(0).findViewById(R.id.iv_cut_bg));
        LoginTest.until(() -> zoom.getMBgBitmap() != null);
        AppHost.tap(cutout.findViewById(R.id.tv_cut_img));
        RecyclerView stickers = (RecyclerView) ((ViewGroup) cutout.findViewById(R.id.ll_cut_img)).getChildAt(1);
        LoginTest.until(() -> ((ImageView) stickers.getChildAt(0).findViewById(R.id.iv_cut_img)).getDrawable() != null);
        AppHost.tap(stickers.getChildAt(0).findViewById(R.id.iv_cut_img));
        LoginTest.until(() -> zoom.getMCutItemList().size() == 2);
        AppHost.tap(cutout.findViewById(R.id.tv_cut_text));
        AppHost.tap(cutout.findViewById(R.id.tv_add_cut_text));
        Dialog text = ShadowDialog.getLatestDialog();
        ((EditText) text.findViewById(R.id.et_cut_text)).setText("你好");
        AppHost.tap(text.findViewById(R.id.tv_cut_text_sure));
        LoginTest.until(() -> zoom.getMCutItemList().size() == 3);

        // the layer dialog lists text, sticker, person and background, top first
        AppHost.tap(cutout.findViewById(R.id.rl_change_layer));
        ChangeLayerDialog layers = (ChangeLayerDialog) cutout.getSupportFragmentManager().findFragmentByTag("change_layer_dialog");
        // Four rows against three entries in getMCutItemList: the background is listed as a layer
        // but is not one of ZoomView's items.
        assertEquals(4, ((RecyclerView) layers.requireView().findViewById(R.id.rv_change_layer)).getAdapter().getItemCount());
        AppHost.tap(layers.requireView().findViewById(R.id.tv_change_layer_close));

        // a tap on the sticker alone chooses it, then a tap on the text alone (the top layer) chooses the text
        StickerEditor sticker = zoom.getMCutItemList().get(1), top = zoom.getMCutItemList().get(2);
        // Items keep the order they were added in, so index 1 is the sticker and index 2 the text;
        // each tap lands where only the chosen layer is hit.
        tap(zoom, sticker, top);
        assertSame(sticker, zoom.getMSelectedItem());
        tap(zoom, top, sticker);
        assertSame(top, zoom.getMSelectedItem());

        Thread.sleep(1100); // the save button's one-second tap guard
        AppHost.screenshot(cutout, "cutout");
        AppHost.tap(cutout.findViewById(R.id.tv_cut_save));
        CutoutCropActivity crop = Robolectric.buildActivity(CutoutCropActivity.class,
                IdPhotoTest.nextStarted(cutout, CutoutCropActivity.class)).setup().visible().get();
        AppHost.screenshot(crop, "cutout_crop");
        AppHost.tap(crop.findViewById(R.id.tv_3_4));
        AppHost.tap(crop.findViewById(R.id.tv_cut_save));
        Intent pay = IdPhotoTest.nextStarted(crop, PaymentActivity.class);

        // the uploaded picture: 3:4, the chosen blue in its corner
        byte[] upload = Uploads.get(crop.getMModel().getMaskKey());
        Bitmap composed = BitmapFactory.decodeByteArray(upload, 0, upload.length);
        // The height must be width × 4 / 3 within one pixel, so integer rounding still passes: a
        // width of 301 gives 401 by this formula.
        assertEquals(composed.getWidth() * 4 / 3, composed.getHeight(), 1);
        // Pixel (1, 1) lies in the picture's corner and must be the first background, #2F7CF6,
        // fully opaque.
        assertEquals(Color.parseColor("#2F7CF6"), composed.getPixel(1, 1));

        // The fee extra of 590 and the ¥5.90 on the checkout show that the fee is held in
        // hundredths of a yuan.
        assertEquals(590, pay.getIntExtra("fee", -1));
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, pay).setup().get();
        AppHost.waitFor(payment, "订单号：" + pay.getStringExtra("orderId"));
        assertTrue(AppHost.texts(payment.getWindow().getDecorView()).contains("¥5.90"));
    }

    /** Taps the layer where it lies outside the other layer, at the point farthest from the other's middle. */
    private static void tap(ZoomView zoom, StickerEditor layer, StickerEditor other) {
        // middle sums the x, the y and the count of the other layer's grid points, so (middle[0] /
        // middle[2], middle[1] / middle[2]) is their centre.
        float[] at = null, middle = {0, 0, 0};
        for (int x = 0; x < zoom.getWidth(); x += 4) {
            for (int y = 0; y < zoom.getHeight(); y += 4) {
                // The grid step is 4 px; for example, if the other layer is hit only at (0, 0) and
                // (4, 0), middle ends as {4, 0, 2} and its centre is (2, 0).
                if (other.containsPoint(x, y)) middle = new float[]{middle[0] + x, middle[1] + y, middle[2] + 1};
            }
        }
        for (int x = 0; x < zoom.getWidth(); x += 4) {
            for (int y = 0; y < zoom.getHeight(); y += 4) {
                // A point counts only if it hits this layer and misses the other, and it replaces
                // at only when it lies farther from the other's centre, so the tap stays clear of
                // the overlap.
                if (layer.containsPoint(x, y) && !other.containsPoint(x, y) && (at == null
                        || Math.hypot(x - middle[0] / middle[2], y - middle[1] / middle[2]) > Math.hypot(at[0] - middle[0] / middle[2], at[1] - middle[1] / middle[2]))) {
                    at = new float[]{x, y};
                }
            }
        }
        assertNotNull(at);
        long time = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart make a single tap.
        zoom.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        zoom.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, at[0], at[1], 0));
        // Advancing the main looper by 400 ms lets work that the view posted or delayed after the
        // tap run before the selection is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }
}
