package com.cymezo.idPhotoVerify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cymezo.baselibrary.model.CutResponseBean;
import com.cymezo.idPhotoVerify.idPhotoCarmera.IdPhotoCarmeraActivity;
import com.cymezo.idPhotoVerify.view.activity.ComposingWebPageActivity;
import com.cymezo.idPhotoVerify.view.activity.MainActivity;
import com.cymezo.idPhotoVerify.view.activity.ProductRefineActivity;
import com.cymezo.idPhotoVerify.view.activity.SavePreviewPrintRefineActivity;
import com.cymezo.idPhotoVerify.view.fragment.HomeFragment;
import com.cymezo.server.AppServer;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * The ID-photo job: a spec from the home screen, a photo from the album, made by the server, the
 * editor, its preview and save page, then the print shop's page with the photo's serial number.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IdPhotoTest {

    @Test
    public void albumPhotoIsMadeToTheChosenSpec() throws Exception {
        AppServer.start();
        MainActivity main = AppHost.startToHome("一寸");
        // a look at Mine first: the user's info is loaded, which the save page's login gate asks for
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.tab_mine);
        Thread.sleep(1000);
        AppHost.idle();
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.tab_home);
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        Fragment home = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) home = f;
        }

        specDetail(main, home).findViewById(R.id.tv_spec_detail_album).performClick();
        AppHost.idle();

        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo(600, 840))));

        Intent editor = nextStarted(main, ProductRefineActivity.class);
        CutResponseBean made = (CutResponseBean) editor.getSerializableExtra("data");
        assertEquals(1, editor.getIntExtra("specId", 0));
        try (InputStream in = new URL(made.getResult().get(0).getImage_url()).openStream()) {
            Bitmap photo = BitmapFactory.decodeStream(in);
            assertEquals(295, photo.getWidth());
            assertEquals(413, photo.getHeight());
        }

        // the editor: on to the preview, save, and the save page's "save and pay" gives the print shop's page
        ProductRefineActivity product = Robolectric.buildActivity(ProductRefineActivity.class, editor).setup().visible().get();
        View preview = null;
        for (int tries = 0; preview == null && tries < 10; tries++) {
            Thread.sleep(1100);
            product.findViewById(R.id.iv_next).performClick();
            preview = shown(product.getSupportFragmentManager(), "PreviewDialog", "一寸");
        }
        assertNotNull("PreviewDialog", preview);
        preview.findViewById(R.id.tv_preview_save).performClick();
        SavePreviewPrintRefineActivity save = Robolectric.buildActivity(SavePreviewPrintRefineActivity.class,
                nextStarted(product, SavePreviewPrintRefineActivity.class)).setup().visible().get();
        AppHost.idle();
        save.findViewById(R.id.tv_save).performClick();
        Uri shop = Uri.parse(nextStarted(save, ComposingWebPageActivity.class).getStringExtra("url"));
        assertEquals(made.getResult().get(0).getImage_url(), shop.getQueryParameter("image_url"));
        assertEquals("一寸", shop.getQueryParameter("spec_name"));
    }

    @Test
    public void cameraPhotoIsMadeToTheChosenSpec() throws Exception {
        AppServer.start();
        MainActivity main = AppHost.startToHome("一寸");
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Fragment home = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) home = f;
        }
        specDetail(main, home).findViewById(R.id.tv_spec_detail_camera).performClick();
        IdPhotoCarmeraActivity camera = Robolectric.buildActivity(IdPhotoCarmeraActivity.class,
                nextStarted(main, IdPhotoCarmeraActivity.class)).setup().visible().get();
        AppHost.idle();
        camera.findViewById(R.id.camera_take_photo).performClick();

        CutResponseBean made = (CutResponseBean) nextStarted(camera, ProductRefineActivity.class).getSerializableExtra("data");
        try (InputStream in = new URL(made.getResult().get(0).getImage_url()).openStream()) {
            assertEquals(413, BitmapFactory.decodeStream(in).getHeight());
        }
    }

    /** "常用": the spec dialog, then 一寸 in its list; its details (a spec chosen before the spec table is stored is passed over). */
    private static View specDetail(MainActivity main, Fragment home) throws InterruptedException {
        main.findViewById(R.id.ll_common).performClick();
        View specs = dialogView(home, "SpecSearchDialog", "一寸");
        View detail = null;
        for (int tries = 0; detail == null && tries < 10; tries++) {
            clickItem(specs, "一寸");
            Thread.sleep(1000);
            detail = shown(home.getChildFragmentManager(), "SpecDetailDialog", "295 x 413px");
        }
        assertNotNull("SpecDetailDialog", detail);
        return detail;
    }

    /** A camera-sized photo in the app's files. */
    private static File photo(int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(Color.rgb(200, 160, 120));
        File file = File.createTempFile("album", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** The view of the dialog fragment under {@code tag} in the host's child fragments, once it shows {@code text}. */
    static View dialogView(Fragment host, String tag, String text) {
        long end = System.currentTimeMillis() + 10_000;
        View view;
        while ((view = shown(host.getChildFragmentManager(), tag, text)) == null) {
            assertTrue(tag + " did not show '" + text + "'", System.currentTimeMillis() < end);
        }
        return view;
    }

    private static View shown(FragmentManager fragments, String tag, String text) {
        AppHost.idle();
        DialogFragment dialog = (DialogFragment) fragments.findFragmentByTag(tag);
        View view = dialog == null ? null : dialog.getView();
        return view != null && AppHost.texts(view).contains(text) ? view : null;
    }

    /** Clicks the list item that shows {@code text}. */
    static void clickItem(View root, String text) {
        View item = find(root, text);
        assertNotNull(text, item);
        while (!(item.getParent() instanceof RecyclerView)) item = (View) item.getParent();
        item.performClick();
        AppHost.idle();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Waits (10 s at most) until the activity starts the given screen, passing over the others. */
    static Intent nextStarted(Activity activity, Class<?> screen) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            AppHost.idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) return next;
            Thread.sleep(20);
        }
        throw new AssertionError(screen.getSimpleName() + " not started within 10 s");
    }
}
