/*
 * Walks the change-background flow against the local AppServer. A person on blue goes to the
 * picker as an album answer, and the editor's intent carries the server's mask URL. Red is then
 * picked and confirmed, the preview's bitmap is sampled, and the save sheet leads to an unpaid
 * order. The order is read back from the server by id to check that it holds one picture on red,
 * and paying must fail at the same price. person() is package-visible and shared with other tests;
 * order() and download() fetch straight from the server URLs the app was given.
 */
package com.cymezo.idPhotoVerify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cymezo.baselibrary.model.ChangeBgResponseBean;
import com.cymezo.idPhotoVerify.config.AppConfig;
import com.cymezo.idPhotoVerify.view.activity.ChangeBgActivity;
import com.cymezo.idPhotoVerify.view.activity.ChangeBgPreviewActivity;
import com.cymezo.idPhotoVerify.view.activity.ChangeBgProductActivity;
import com.cymezo.server.AppServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

/**
 * Change background: a photo of a person on blue from the album, the server's mask of the person,
 * the mask editor (red picked), the preview on red, the save sheet, and the unpaid order of the photo on red.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChangeBgTest {

    @Test
    public void albumPhotoGetsTheChosenBackgroundAndAnUnpaidOrder() throws Exception {
        ChangeBgActivity pick = AppHost.openFromHome(R.id.ll_change, ChangeBgActivity.class);
        AppHost.answerAlbum(pick, pick.findViewById(R.id.tv_select), person());

        // the server's mask: white on the person, black on the background
        Intent editor = IdPhotoTest.nextStarted(pick, ChangeBgProductActivity.class);
        ChangeBgResponseBean.ResultBean data = (ChangeBgResponseBean.ResultBean) editor.getSerializableExtra("data");
        Bitmap mask = download(data.getBeauty_mask());
        // The sample points follow person(): (200, 280) is inside the oval and (5, 5) is on the
        // blue background.
        assertEquals(Color.WHITE, mask.getPixel(200, 280));
        assertEquals(Color.BLACK, mask.getPixel(5, 5));

        // red (the third colour), once the photo and its mask have loaded
        ChangeBgProductActivity product = Robolectric.buildActivity(ChangeBgProductActivity.class, editor).setup().visible().get();
        LoginTest.until(() -> ((ImageView) product.findViewById(R.id.preview)).getDrawable() != null);
        RecyclerView colors = product.findViewById(R.id.rv_background);
        // Child 2 of the colour list is the third colour; its button, not the row, takes the tap.
        AppHost.tap(colors.getChildAt(2).findViewById(R.id.PEB_item_ib_backColor));
        AppHost.screenshot(product, "changebg");
        AppHost.tap(product.findViewById(R.id.iv_choose));

        // the preview shows the photo on red under the colour's name
        ChangeBgPreviewActivity preview = Robolectric.buildActivity(ChangeBgPreviewActivity.class,
                IdPhotoTest.nextStarted(product, ChangeBgPreviewActivity.class)).setup().visible().get();
        AppHost.waitFor(preview, "红色");
        LoginTest.until(() -> ((ImageView) preview.findViewById(R.id.iv_preview)).getDrawable() != null);
        Bitmap shown = ((BitmapDrawable) ((ImageView) preview.findViewById(R.id.iv_preview)).getDrawable()).getBitmap();
        // The corner must be pure red; inside the person, the oval's 150 and 60 must survive
        // within 20, the slack left for JPEG loss.
        assertEquals(Color.RED, shown.getPixel(5, 5));
        assertEquals(150, Color.red(shown.getPixel(200, 400)), 20);
        assertEquals(60, Color.blue(shown.getPixel(200, 400)), 20);
        DialogFragment sheet = null;
        // The save tap is repeated, 1.1 s apart and at most ten times, until the sheet tagged
        // changeBgDialog is in the fragment manager; if it never shows, assertNotNull fails with
        // the dialog's name.
        for (int tries = 0; sheet == null && tries < 10; tries++) {
            Thread.sleep(1100);
            AppHost.tap(preview.findViewById(R.id.tv_save));
            sheet = (DialogFragment) preview.getSupportFragmentManager().findFragmentByTag("changeBgDialog");
        }
        assertNotNull("ChangeBgDialog", sheet);
        AppHost.tap(sheet.requireView().findViewById(R.id.tv_save));

        // the order of the photo on red alone, unpaid
        Intent checkout = AppHost.unpaidOrder(preview, "¥5.90");
        JsonArray urls = order(checkout.getStringExtra("orderId")).getAsJsonArray("url");
        assertEquals(1, urls.size());
        // Downloading the ordered file, rather than reading the preview, shows that the server
        // holds the recoloured picture.
        assertEquals(Color.RED, download(urls.get(0).getAsString()).getPixel(5, 5));
        AppHost.payFails(checkout, "¥5.90");
    }

    /** A person (a brown oval) on a blue background. */
    static File person() throws Exception {
        // The image is 400 x 560 and the oval spans x 100 to 300 and y 120 to the bottom edge, so
        // (200, 280) and (200, 400) are on the person and (5, 5) is on blue.
        Bitmap bitmap = Bitmap.createBitmap(400, 560, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(67, 142, 219));
        Paint paint = new Paint();
        paint.setColor(Color.rgb(150, 90, 60));
        canvas.drawOval(100, 120, 300, 560, paint);
        // The photo is saved as JPEG at quality 90, which is why the colour checks on it carry
        // tolerances.
        return AppHost.imageFile(bitmap, Bitmap.CompressFormat.JPEG, 90);
    }

    /** The order as the app reads it from the server. */
    private static JsonObject order(String orderId) throws Exception {
        // AppServer.start() supplies the base URL, and the User-Key header carries the app's
        // current key; only the JSON's result object is returned.
        URLConnection connection = new URL(AppServer.start() + "multi_back_ele_order/" + orderId).openConnection();
        connection.setRequestProperty("User-Key", AppConfig.INSTANCE.getUserKey());
        try (InputStream in = connection.getInputStream()) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("result");
        }
    }

    private static Bitmap download(String url) throws Exception {
        // Returns whatever BitmapFactory decodes, which is null for bytes it cannot read.
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        }
    }
}
