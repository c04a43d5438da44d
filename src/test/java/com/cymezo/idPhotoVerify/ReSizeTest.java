package com.cymezo.idPhotoVerify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.cymezo.idPhotoVerify.view.activity.CommonSizeActivity;
import com.cymezo.idPhotoVerify.view.activity.MainActivity;
import com.cymezo.idPhotoVerify.view.activity.PaymentActivity;
import com.cymezo.idPhotoVerify.view.activity.ReSizeActivity;
import com.cymezo.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

/** Change the file size: a photo from the album, a maximum typed in KB, the re-encoded file's size, the unpaid order. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReSizeTest {

    @Test
    public void albumPhotoIsCompressedUnderTheTypedSizeAndOrdered() throws Exception {
        AppServer.start();
        MainActivity main = AppHost.startToHome("一寸");
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // the first of the common sizes is a size of one's own
        CommonSizeActivity sizes = CropPixelsTest.commonSizes(main);
        IdPhotoTest.clickItem(CropPixelsTest.sizeList(sizes, "自定义"), "自定义");
        ReSizeActivity resize = Robolectric.buildActivity(ReSizeActivity.class,
                IdPhotoTest.nextStarted(sizes, ReSizeActivity.class)).setup().visible().get();
        resize.findViewById(R.id.ll_add).performClick();
        AppHost.idle();
        ShadowActivity.IntentForResult album = shadowOf(resize).getNextStartedActivityForResult();
        shadowOf(resize).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(noise())));
        AppHost.idle();

        resize.findViewById(R.id.submit).performClick();
        AppHost.idle();
        DialogFragment dialog = (DialogFragment) resize.getSupportFragmentManager().findFragmentByTag("ReSetSizeDialog");
        assertNotNull("ReSetSizeDialog", dialog);
        View sheet = dialog.requireView();
        // a maximum under the minimum gets the dialog's message, and nothing is sent
        ((EditText) sheet.findViewById(R.id.file_min)).setText("50");
        ((EditText) sheet.findViewById(R.id.file_max)).setText("30");
        sheet.findViewById(R.id.imgOK).performClick();
        assertEquals("输入的文件大小的最大值不可小于最小值。请重新输入图像文件大小！",
                ((TextView) sheet.findViewById(R.id.hint)).getText().toString());
        ((EditText) sheet.findViewById(R.id.file_min)).setText("");
        Thread.sleep(1100);
        sheet.findViewById(R.id.imgOK).performClick();

        TextView size = resize.findViewById(R.id.txtKB);
        long end = System.currentTimeMillis() + 10_000;
        while (!"修改后文件大小".contentEquals(((TextView) resize.findViewById(R.id.txtFile)).getText())
                && System.currentTimeMillis() < end) {
            AppHost.idle();
        }
        int bytes = Integer.parseInt(size.getText().toString());
        assertTrue(bytes + " bytes", bytes > 0 && bytes <= 30 * 1024);

        resize.findViewById(R.id.tv_save).performClick();
        Intent checkout = IdPhotoTest.nextStarted(resize, PaymentActivity.class);
        assertEquals(390, checkout.getIntExtra("fee", 0));
        PaymentActivity pay = Robolectric.buildActivity(PaymentActivity.class, checkout).setup().get();
        AppHost.waitFor(pay, "¥3.90");
        pay.findViewById(R.id.btn_payment_pay).performClick();
        AppHost.idle();
        assertFalse(pay.isFinishing());
    }

    /** A photo of coloured noise, large as a JPEG. */
    private static File noise() throws Exception {
        Random random = new Random(7);
        int[] pixels = new int[500 * 500];
        for (int i = 0; i < pixels.length; i++) pixels[i] = 0xff000000 | random.nextInt(0x1000000);
        Bitmap bitmap = Bitmap.createBitmap(pixels, 500, 500, Bitmap.Config.ARGB_8888);
        File file = File.createTempFile("album", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }
}
