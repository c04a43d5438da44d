package com.cymezo.idPhotoVerify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.cymezo.baselibrary.model.ChangeBgResponseBean;
import com.cymezo.idPhotoVerify.view.activity.ChangeBgActivity;
import com.cymezo.idPhotoVerify.view.activity.ChangeBgPreviewActivity;
import com.cymezo.idPhotoVerify.view.activity.ChangeBgProductActivity;
import com.cymezo.idPhotoVerify.view.activity.PaymentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

/**
 * Change background: a photo of a person on blue from the album, the server's mask of the person,
 * the mask editor, the preview on the chosen colour, the save sheet, and the unpaid order's checkout.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChangeBgTest {

    @Test
    public void albumPhotoGetsTheChosenBackgroundAndAnUnpaidOrder() throws Exception {
        ChangeBgActivity pick = AppHost.openFromHome(R.id.ll_change, ChangeBgActivity.class);
        AppHost.answerAlbum(pick, pick.findViewById(R.id.tv_select), person());

        // the server's mask: white on the person, black on the background
        Intent editor = IdPhotoTest.nextStarted(pick, ChangeBgProductActivity.class);
        ChangeBgResponseBean.ResultBean data = (ChangeBgResponseBean.ResultBean) editor.getSerializableExtra("data");
        Bitmap mask = download(data.getBeauty_mask());
        assertEquals(Color.WHITE, mask.getPixel(200, 280));
        assertEquals(Color.BLACK, mask.getPixel(5, 5));

        ChangeBgProductActivity product = Robolectric.buildActivity(ChangeBgProductActivity.class, editor).setup().visible().get();
        Intent previewIntent = null;
        for (int tries = 0; previewIntent == null && tries < 10; tries++) {
            Thread.sleep(1100);
            product.findViewById(R.id.iv_choose).performClick();
            AppHost.idle();
            previewIntent = shadowOf(product).getNextStartedActivity();
        }
        assertNotNull("ChangeBgPreviewActivity", previewIntent);
        ChangeBgPreviewActivity preview = Robolectric.buildActivity(ChangeBgPreviewActivity.class, previewIntent).setup().visible().get();
        DialogFragment sheet = null;
        for (int tries = 0; sheet == null && tries < 10; tries++) {
            Thread.sleep(1100);
            preview.findViewById(R.id.tv_save).performClick();
            AppHost.idle();
            sheet = (DialogFragment) preview.getSupportFragmentManager().findFragmentByTag("changeBgDialog");
        }
        assertNotNull("ChangeBgDialog", sheet);
        sheet.requireView().findViewById(R.id.tv_save).performClick();

        // the order of the photo on white (the first colour): its fee, and it stays unpaid
        Intent checkout = IdPhotoTest.nextStarted(preview, PaymentActivity.class);
        assertEquals(590, checkout.getIntExtra("fee", 0));
        PaymentActivity pay = Robolectric.buildActivity(PaymentActivity.class, checkout).setup().get();
        AppHost.waitFor(pay, "¥5.90");
        ShadowToast.reset();
        pay.findViewById(R.id.btn_payment_pay).performClick();
        long end = System.currentTimeMillis() + 10_000;
        while (ShadowToast.shownToastCount() == 0 && System.currentTimeMillis() < end) AppHost.idle();
        assertFalse(pay.isFinishing());
        assertTrue(AppHost.texts(pay.getWindow().getDecorView()).contains("订单号：" + checkout.getStringExtra("orderId")));
    }

    /** A person (a brown oval) on a blue background. */
    static File person() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(400, 560, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(67, 142, 219));
        Paint paint = new Paint();
        paint.setColor(Color.rgb(150, 90, 60));
        canvas.drawOval(100, 120, 300, 560, paint);
        return AppHost.imageFile(bitmap, Bitmap.CompressFormat.JPEG, 90);
    }

    private static Bitmap download(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        }
    }
}
