/*
 * Checks that cropping to a preset meets its pixel size, byte limit and dpi. The ID-card entry of
 * the common-size sheet starts the album pick, which is answered with a grainy file. The crop
 * screen's save then starts PaymentActivity with the upload's key. The uploaded bytes are read
 * back from Uploads and checked for byte size, dimensions and the JFIF density fields, and then
 * payment must fail at ¥3.90. sizeList() is package-visible for other tests.
 */
package com.cymezo.idPhotoVerify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.cymezo.idPhotoVerify.view.activity.CommonSizeActivity;
import com.cymezo.idPhotoVerify.view.activity.CropPhotoActivity;
import com.cymezo.idPhotoVerify.view.activity.PaymentActivity;
import com.cymezo.server.Uploads;
import com.yalantis.ucrop.view.UCropView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.Random;

/** Crop to a spec's pixels, file size and dpi: a common size, an album photo, the file uploaded, the unpaid order. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CropPixelsTest {

    @Test
    public void albumPhotoIsCroppedToTheSpecsPixelsKbAndDpiAndOrdered() throws Exception {
        CommonSizeActivity sizes = AppHost.openFromHome(R.id.ll_KB, CommonSizeActivity.class);
        // 身份证: 358 x 441 px, at most 40 KB, 350 dpi (specs.json)
        IdPhotoTest.clickItem(sizeList(sizes, "身份证"), "身份证");
        ShadowActivity.IntentForResult album = shadowOf(sizes).getNextStartedActivityForResult();
        // The album request is answered with RESULT_OK and a file Uri, as a picker returns one.
        shadowOf(sizes).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
        CropPhotoActivity crop = Robolectric.buildActivity(CropPhotoActivity.class,
                IdPhotoTest.nextStarted(sizes, CropPhotoActivity.class)).setup().visible().get();
        AppHost.waitFor(crop, "像素大小：358 x 441px | 文件大小:0~40kb");
        LoginTest.until(() -> ((UCropView) crop.findViewById(R.id.crop)).getCropImageView().getDrawable() != null);
        AppHost.tap(crop.findViewById(R.id.tv_save));

        Intent checkout = IdPhotoTest.nextStarted(crop, PaymentActivity.class);
        byte[] file = Uploads.get(checkout.getStringExtra("key"));
        // The failure message carries the actual byte count; 40 KB is 40960 bytes.
        assertTrue(file.length + " bytes", file.length <= 40 * 1024);
        Bitmap cropped = BitmapFactory.decodeByteArray(file, 0, file.length);
        assertEquals(358, cropped.getWidth());
        assertEquals(441, cropped.getHeight());
        // the JFIF header's density: units 1 (dots per inch), 350 across and down
        assertEquals("JFIF", new String(file, 6, 4, "US-ASCII"));
        // These are offsets in the JFIF APP0 segment: bytes 0 to 5 are the start marker, the APP0
        // marker and the length, 6 to 10 the identifier, 11 and 12 the version and 13 the units.
        // Each density is a big-endian pair, so 350 is stored as 0x01 then 0x5E.
        assertEquals(1, file[13]);
        assertEquals(350, (file[14] & 0xff) << 8 | (file[15] & 0xff));
        assertEquals(350, (file[16] & 0xff) << 8 | (file[17] & 0xff));

        AppHost.payFails(checkout, "¥3.90");
    }

    /** The list of the common sizes' sheet, once it shows {@code text}. */
    static View sizeList(CommonSizeActivity sizes, String text) {
        View[] list = new View[1];
        LoginTest.until(() -> {
            DialogFragment sheet = (DialogFragment) sizes.getSupportFragmentManager().findFragmentByTag("CropSizeDialog");
            // Null until the tagged sheet exists and has its view; polling until the text shows
            // also waits for the list to be filled.
            list[0] = sheet == null || sheet.getView() == null ? null : sheet.getView().findViewById(R.id.rv_crop);
            return list[0] != null && AppHost.texts(list[0]).contains(text);
        });
        return list[0];
    }

    /** A photo with fine grain, large as a JPEG. */
    private static File photo() throws Exception {
        // A fixed seed gives the same image, and so the same JPEG size, on every run.
        Random random = new Random(3);
        int[] pixels = new int[600 * 800];
        for (int i = 0; i < pixels.length; i++) {
            // A grey from 90 to 228: column / 6 adds 0 to 99 across the 600 columns and the noise
            // adds 0 to 39; blue is 60 higher, clamped at 255.
            int grey = 90 + (i % 600) / 6 + random.nextInt(40);
            pixels[i] = 0xff000000 | grey << 16 | grey << 8 | Math.min(255, grey + 60);
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, 600, 800, Bitmap.Config.ARGB_8888);
        return AppHost.imageFile(bitmap, Bitmap.CompressFormat.JPEG, 95);
    }
}
