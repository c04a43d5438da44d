package com.cymezo.idPhotoVerify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.cymezo.idPhotoVerify.view.activity.ComposingWebPageActivity;
import com.cymezo.idPhotoVerify.view.activity.CropActivity;
import com.cymezo.idPhotoVerify.view.activity.PaymentActivity;
import com.cymezo.server.Uploads;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * Smart crop: an album photo with the person off centre, a custom size out of range (the dialog's
 * message), the server's crop to 一寸 around the person, the unpaid order, and the print page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SmartCropTest {

    @Test
    public void albumPhotoIsCroppedAroundThePersonToTheSpecAndOrdered() throws Exception {
        CropActivity crop = AppHost.openFromHome(R.id.ll_crop_tab, CropActivity.class);
        // The album answer is person(): the subject stands right of the middle, so a centred crop
        // would miss it.
        AppHost.answerAlbum(crop, crop.findViewById(R.id.iv_add), person());
        // Waits until the spec list has loaded.
        AppHost.waitFor(crop, "一寸");

        // a width under 10 px gets the custom size dialog's message
        IdPhotoTest.clickItem(crop.findViewById(R.id.specList), "自定义");
        View custom = ((DialogFragment) crop.getSupportFragmentManager().findFragmentByTag("mCustomSpecDialog")).requireView();
        ((EditText) custom.findViewById(R.id.px_width)).setText("5");
        ((EditText) custom.findViewById(R.id.px_height)).setText("400");
        AppHost.tap(custom.findViewById(R.id.iv_ok));
        assertEquals("图像宽度不能小于10px，高度不能大于3000px,请重新输入图像宽高", ShadowToast.getTextOfLatestToast());
        // The dialog is closed before 一寸 is chosen.
        AppHost.tap(custom.findViewById(R.id.iv_no));

        IdPhotoTest.clickItem(crop.findViewById(R.id.specList), "一寸");
        // The crop comes back from the server later, so it is polled for.
        LoginTest.until(() -> crop.getCropResult() != null);
        byte[] cut = Uploads.get(crop.getCropResult().getPic_key());
        Bitmap photo = BitmapFactory.decodeByteArray(cut, 0, cut.length);
        assertEquals(295, photo.getWidth());
        // 295 x 413 px is 一寸's pxSize, as stored in SpecCacheTest.
        assertEquals(413, photo.getHeight());
        // the person (red) fills the middle of the crop, the blue ground its sides
        assertTrue(Color.red(photo.getPixel(147, 300)) > 150);
        assertTrue(Color.blue(photo.getPixel(5, 300)) > 150);

        // 一寸 prints: the save choice orders the photo, the print choice opens the print page
        DialogFragment preview = previewSheet(crop);
        AppHost.tap(preview.requireView().findViewById(R.id.tv_down));
        Intent checkout = IdPhotoTest.nextStarted(crop, PaymentActivity.class);
        // The fee is in hundredths of a yuan: 390 is shown as ¥3.90.
        assertEquals(390, checkout.getIntExtra("fee", 0));
        AppHost.payFails(checkout, "¥3.90");

        Thread.sleep(1100);
        AppHost.tap(previewSheet(crop).requireView().findViewById(R.id.tv_print));
        Intent print = IdPhotoTest.nextStarted(crop, ComposingWebPageActivity.class);
        // The print page's address carries the chosen spec's name, percent-encoded as UTF-8.
        assertTrue(print.getStringExtra("url"), print.getStringExtra("url").contains("spec_name=%E4%B8%80%E5%AF%B8"));
    }

    /**
     * Opens the preview sheet anew on each call; findFragmentByTag gives null if no sheet tagged
     * PreviewDialog was added.
     */
    private static DialogFragment previewSheet(CropActivity crop) {
        AppHost.tap(crop.findViewById(R.id.tv_readd));
        return (DialogFragment) crop.getSupportFragmentManager().findFragmentByTag("PreviewDialog");
    }

    /** A person (a red oval) standing right of the middle, on blue. */
    private static File person() throws Exception {
        // 900 x 700 on blue (blue 219); the oval's centre x 600 is right of the middle, 450.
        Bitmap bitmap = Bitmap.createBitmap(900, 700, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(67, 142, 219));
        Paint paint = new Paint();
        paint.setColor(Color.rgb(200, 60, 50));
        canvas.drawOval(500, 150, 700, 700, paint);
        // Quality 90 JPEG shifts colours slightly, hence the > 150 checks above.
        return AppHost.imageFile(bitmap, Bitmap.CompressFormat.JPEG, 90);
    }
}
