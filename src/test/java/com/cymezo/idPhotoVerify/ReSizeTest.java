/*
 * Runs the change-file-size flow under Robolectric: from home's KB entry, through the custom size,
 * to ReSizeActivity with a noisy album photo. It sets a maximum in the ReSetSizeDialog and checks
 * the result. A maximum below the minimum only shows the dialog's hint. A 30 KB maximum gives a
 * byte count in txtKB no larger than 30 × 1024. A flat grey photo added next must come out far
 * smaller, which shows it was uploaded and sized itself. Saving then opens checkout, whose payment
 * AppHost.payFails makes fail.
 */
package com.cymezo.idPhotoVerify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.cymezo.idPhotoVerify.view.activity.CommonSizeActivity;
import com.cymezo.idPhotoVerify.view.activity.PaymentActivity;
import com.cymezo.idPhotoVerify.view.activity.ReSizeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Random;

/** Change the file size: a photo from the album, a maximum typed in KB, the re-encoded file's size, the unpaid order. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ReSizeTest {

    @Test
    public void albumPhotoIsCompressedUnderTheTypedSizeAndOrdered() throws Exception {
        // Home's KB entry: the first of the common sizes is a size of one's own
        CommonSizeActivity sizes = AppHost.openFromHome(R.id.ll_KB, CommonSizeActivity.class);
        IdPhotoTest.clickItem(CropPixelsTest.sizeList(sizes, "自定义"), "自定义");
        ReSizeActivity resize = Robolectric.buildActivity(ReSizeActivity.class,
                IdPhotoTest.nextStarted(sizes, ReSizeActivity.class)).setup().visible().get();
        // noise() gives a photo that JPEG compresses badly, so meeting the 30 KB maximum really
        // needs a re-encode.
        AppHost.answerAlbum(resize, resize.findViewById(R.id.ll_add), noise());

        AppHost.tap(resize.findViewById(R.id.submit));
        // The dialog is found by its fragment tag; assertNotNull names it on failure instead of an
        // NPE from requireView.
        DialogFragment dialog = (DialogFragment) resize.getSupportFragmentManager().findFragmentByTag("ReSetSizeDialog");
        assertNotNull("ReSetSizeDialog", dialog);
        View sheet = dialog.requireView();
        // a maximum under the minimum gets the dialog's message, and nothing is sent
        ((EditText) sheet.findViewById(R.id.file_min)).setText("50");
        ((EditText) sheet.findViewById(R.id.file_max)).setText("30");
        AppHost.tap(sheet.findViewById(R.id.imgOK));
        // Min 50 and max 30 must give only this hint, with no request sent.
        assertEquals("输入的文件大小的最大值不可小于最小值。请重新输入图像文件大小！",
                ((TextView) sheet.findViewById(R.id.hint)).getText().toString());
        ((EditText) sheet.findViewById(R.id.file_min)).setText("");
        Thread.sleep(1100);
        // With the minimum cleared, only the 30 KB maximum stands, so this tap is expected to
        // start the re-encode.
        AppHost.tap(sheet.findViewById(R.id.imgOK));

        TextView size = resize.findViewById(R.id.txtKB);
        long end = System.currentTimeMillis() + 10_000;
        // Polls until txtFile reads 修改后文件大小 or 10 s pass; the loop ends quietly, so a timeout
        // shows up only in the parse and assertion below.
        while (!"修改后文件大小".contentEquals(((TextView) resize.findViewById(R.id.txtFile)).getText())
                && System.currentTimeMillis() < end) {
            AppHost.idle();
        }
        // Once resized, txtKB holds a plain byte count; the bound is 30 × 1024 = 30720 bytes.
        int bytes = Integer.parseInt(size.getText().toString());
        assertTrue(bytes + " bytes", bytes > 0 && bytes <= 30 * 1024);

        // another photo from 重新添加, plain grey: it is uploaded and sized anew, not the first one again
        Bitmap grey = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888);
        grey.eraseColor(0xff808080);
        AppHost.answerAlbum(resize, resize.findViewById(R.id.tv_readd), AppHost.imageFile(grey, Bitmap.CompressFormat.JPEG, 95));
        // Before sizing, the label ends in "Kb"; waiting for that shows the new photo replaced the
        // old result.
        LoginTest.until(() -> size.getText().toString().endsWith("Kb"));
        AppHost.tap(resize.findViewById(R.id.submit));
        // The sheet is looked up again by tag, not reused from the first submit.
        sheet = ((DialogFragment) resize.getSupportFragmentManager().findFragmentByTag("ReSetSizeDialog")).requireView();
        ((EditText) sheet.findViewById(R.id.file_max)).setText("30");
        AppHost.tap(sheet.findViewById(R.id.imgOK));
        LoginTest.until(() -> !size.getText().toString().endsWith("Kb"));
        int greyBytes = Integer.parseInt(size.getText().toString());
        // For example, if the noise photo gave 28000 bytes, the grey one must be under 14000.
        assertTrue(greyBytes + " bytes after " + bytes, greyBytes < bytes / 2);

        AppHost.tap(resize.findViewById(R.id.tv_save));
        Intent checkout = IdPhotoTest.nextStarted(resize, PaymentActivity.class);
        // 390 matches the ¥3.90 shown, so fee counts hundredths of a yuan.
        assertEquals(390, checkout.getIntExtra("fee", 0));
        AppHost.payFails(checkout, "¥3.90");
    }

    /** A photo of coloured noise, large as a JPEG. */
    private static File noise() throws Exception {
        // Seed 7 makes the noise, and so the sizes, the same on every run.
        Random random = new Random(7);
        int[] pixels = new int[500 * 500];
        // Each pixel is opaque (alpha 0xff) with a random 24-bit colour.
        for (int i = 0; i < pixels.length; i++) pixels[i] = 0xff000000 | random.nextInt(0x1000000);
        Bitmap bitmap = Bitmap.createBitmap(pixels, 500, 500, Bitmap.Config.ARGB_8888);
        return AppHost.imageFile(bitmap, Bitmap.CompressFormat.JPEG, 95);
    }
}
