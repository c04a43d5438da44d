/*
 * Drives the cartoon-avatar flow end to end against the local AppServer. A flat 300 x 300 photo is
 * handed over through AppPrefs and a style is chosen. The result is polled from MainViewModel's
 * LiveData and checked by pixel, then saving must start PaymentActivity for an order whose number
 * and price the checkout shows. Order matters: the server and the home start come first, and the
 * photo path is set before the screen is built.
 */
package com.cymezo.idPhotoVerify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.widget.ImageView;

import androidx.lifecycle.ViewModelProvider;

import com.cymezo.baselibrary.model.CartoonAvatarBean;
import com.cymezo.idPhotoVerify.cartoon.activity.CartoonAvatarActivity;
import com.cymezo.idPhotoVerify.util.AppPrefs;
import com.cymezo.idPhotoVerify.view.activity.PaymentActivity;
import com.cymezo.idPhotoVerify.viewmodel.MainViewModel;
import com.cymezo.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

/**
 * The cartoon avatar: nothing in the app opens its screen, so the test opens it as its callers would,
 * with the current photo file kept; a style makes the photo a cartoon, saving sells it unpaid.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CartoonAvatarTest {

    @Test
    public void photoIsMadeACartoonAndSoldUnpaid() throws Exception {
        AppServer.start();
        // Run for what the start loads; the returned home activity is not used here.
        AppHost.startToHome("一寸");
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(Color.rgb(200, 160, 120));
        File photo = AppHost.imageFile(bitmap, Bitmap.CompressFormat.JPEG, 95);
        // The intent carries only the style name, so the photo reaches the screen through
        // AppPrefs, which must be set before buildActivity.
        new AppPrefs().setFileName(photo.getPath());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CartoonAvatarActivity.class)
                .putExtra("img_model", "动漫头像");
        CartoonAvatarActivity cartoon = Robolectric.buildActivity(CartoonAvatarActivity.class, intent).setup().visible().get();
        AppHost.waitFor(cartoon, "日漫");
        IdPhotoTest.clickItem(cartoon.findViewById(R.id.rv_avatar), "日漫");

        // the style's cartoon: the photo in 4 levels a channel
        CartoonAvatarBean made = null;
        // Polls every 20 ms for up to ten seconds, idling the main looper each time so a posted
        // LiveData value can land; if none comes, made stays null and the next line fails.
        for (long end = System.currentTimeMillis() + 10_000; made == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
            AppHost.idle();
            made = new ViewModelProvider(cartoon).get(MainViewModel.class).getCartoonAvatarData().getValue();
        }
        assertEquals(200, made.getCode());
        try (InputStream in = new URL(made.getResult().get(0).getImage_pic()).openStream()) {
            // A flat fill gives a single colour to test: its 200 and 160 come back as 170 and its
            // 120 as 85, each on one of four even steps.
            assertEquals(Color.rgb(170, 170, 85), BitmapFactory.decodeStream(in).getPixel(150, 150));
        }

        LoginTest.until(() -> ((ImageView) cartoon.findViewById(R.id.iv)).getDrawable() != null); // the cartoon shows
        AppHost.screenshot(cartoon, "cartoon");
        AppHost.tap(cartoon.findViewById(R.id.tv_cartoon_save));
        Intent pay = IdPhotoTest.nextStarted(cartoon, PaymentActivity.class);
        // The cartoon order's number is expected to begin with E.
        assertTrue(pay.getStringExtra("orderId").startsWith("E"));
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, pay).setup().get();
        AppHost.waitFor(payment, "订单号：" + pay.getStringExtra("orderId"));
        AppHost.waitFor(payment, "¥9.90"); // the price that the start took from app_switch is the cartoon order's (prices.json)
    }
}
