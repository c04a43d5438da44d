/*
 * Drives the AI portrait flow against the local AppServer from the test thread: it reaches the
 * home screen, checks the spec call, uploads a generated photo through MainViewModel, asks for a
 * task by the upload's key and fetches the made portrait. The downloaded portrait is checked for
 * its width and a corner pixel, then stored in the ProductResponse that Koin holds, so it is in
 * place when WeddingPreviewActivity is built. Tapping tv_down on the preview must then open a
 * checkout for ¥29.90 with no payment made.
 */
package com.cymezo.idPhotoVerify;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import com.cymezo.baselibrary.model.ProductResponse;
import com.cymezo.baselibrary.model.TaskIdResponse;
import com.cymezo.baselibrary.network.ApiService;
import com.cymezo.baselibrary.network.HttpProvider;
import com.cymezo.idPhotoVerify.util.InjectorUtil;
import com.cymezo.idPhotoVerify.view.activity.WeddingPreviewActivity;
import com.cymezo.idPhotoVerify.viewmodel.MainViewModel;
import com.cymezo.server.AppServer;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * The AI portrait: its start screen stands nowhere and nothing opens its preview, so the test makes
 * the start's calls (spec, upload, task, result) through the app's view model and API and opens the
 * preview as its start would; saving sells the portrait unpaid.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AiPortraitTest {

    @Test
    public void uploadedPhotoIsMadeAnAiPortraitAndSoldUnpaid() throws Exception {
        AppServer.start();
        AppHost.startToHome("一寸");
        ApiService api = HttpProvider.Companion.getInstance().getRetrofitPrimary(ApiService.class);
        // execute() runs the call on the test thread and waits for its answer.
        assertEquals(200, api.getSpec().execute().body().getCode());

        // A fresh ViewModelStore tied to no activity; the model is built by the app's own factory.
        MainViewModel upload = new ViewModelProvider(new ViewModelStore(), InjectorUtil.INSTANCE.getMainViewModelFactory())
                .get(MainViewModel.class);
        upload.uploadImage(photo().getPath());
        // The upload answers asynchronously, and the next steps need uploadKey(), so the test
        // first waits for uploadData to hold TRUE.
        LoginTest.until(() -> Boolean.TRUE.equals(upload.uploadData().getValue()));
        JsonObject task = new JsonObject();
        task.addProperty("key", upload.uploadKey());
        // The task request is the JSON {"key": <upload key>}, sent as UTF-8.
        TaskIdResponse taskId = api.getWeddingTaskId(RequestBody.create(task.toString(),
                MediaType.parse("application/json; charset=utf-8"))).execute().body();
        ProductResponse made = api.getWeddingPhoto(taskId.getTask_id()).execute().body();
        try (InputStream in = new URL(made.getResult().getImage_url()).openStream()) {
            Bitmap portrait = BitmapFactory.decodeStream(in);
            assertEquals(626, portrait.getWidth());
            // Color.rgb sets full alpha, so the pixel must match in every channel.
            assertEquals(Color.rgb(0xd0, 0x02, 0x1b), portrait.getPixel(5, 5));
        }
        ((ProductResponse) KoinJavaComponent.get(ProductResponse.class)).setResult(made.getResult());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeddingPreviewActivity.class)
                .putExtra("key", upload.uploadKey()).putExtra("taskId", taskId.getTask_id());
        // setup() takes the activity through create, start and resume; visible() attaches its
        // window, so views are laid out for the screenshot and the tap.
        WeddingPreviewActivity preview = Robolectric.buildActivity(WeddingPreviewActivity.class, intent).setup().visible().get();
        AppHost.screenshot(preview, "ai_portrait");
        AppHost.tap(preview.findViewById(R.id.tv_down));
        assertEquals("Wedding", AppHost.unpaidOrder(preview, "¥29.90").getStringExtra("fromWhere"));
    }

    /** A photo in the app's files. */
    private static File photo() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(Color.rgb(200, 160, 120));
        return AppHost.imageFile(bitmap, Bitmap.CompressFormat.JPEG, 90);
    }
}
