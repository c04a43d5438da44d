package com.cymezo.idPhotoVerify;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.graphics.Paint;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cymezo.baselibrary.GifDialog;
import com.cymezo.baselibrary.media.ProgressDialogHelper;
import com.cymezo.baselibrary.model.CutResponseBean;
import com.cymezo.idPhotoVerify.config.AppConfig;
import com.cymezo.idPhotoVerify.idPhotoCarmera.IdPhotoCarmeraActivity;
import com.cymezo.idPhotoVerify.view.activity.ComposingWebPageActivity;
import com.cymezo.idPhotoVerify.view.activity.LoginActivity;
import com.cymezo.idPhotoVerify.view.activity.MainActivity;
import com.cymezo.idPhotoVerify.view.activity.OrderDetailActivity;
import com.cymezo.idPhotoVerify.view.activity.OrderListActivity;
import com.cymezo.idPhotoVerify.view.activity.PaymentActivity;
import com.cymezo.idPhotoVerify.view.activity.ProductRefineActivity;
import com.cymezo.idPhotoVerify.view.activity.SavePreviewPrintRefineActivity;
import com.cymezo.idPhotoVerify.view.activity.SearchActivity;
import com.cymezo.idPhotoVerify.view.dialog.MessageDialog;
import com.cymezo.idPhotoVerify.view.fragment.HomeFragment;
import com.cymezo.server.AppServer;
import com.cymezo.server.OrderEndpoints;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The ID-photo job: a spec from the home screen, a photo from the album, made by the server, the
 * editor, its preview and save page, the print shop's page with the photo's serial number, then the
 * order's checkout, its detail and the HD download.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class IdPhotoTest {

    @Test
    public void albumPhotoIsMadeSavedPaidAndDownloaded() throws Exception {
        AppServer.start();
        MainActivity main = signedIn();
        Intent shopPage = shopPage(savePage(main, specDetail(main, home(main)), 295, 413, 0));
        Uri shop = Uri.parse(shopPage.getStringExtra("url"));
        assertEquals("一寸", shop.getQueryParameter("spec_name"));

        // the print shop's page (outside; played here) orders the electronic photo with the user's token and
        // asks the app to pay it with Alipay, which cancels: the order stays unpaid
        ComposingWebPageActivity page = Robolectric.buildActivity(ComposingWebPageActivity.class, shopPage).setup().get();
        String userKey = shop.getQueryParameter("token").split(":")[1];
        String orderId = order(shopPage);
        page.askAliRequest(server("GET", "alipay/" + orderId, userKey, null).get("result").getAsString());
        WebView web = page.findViewById(R.id.pay_rule_web_view);
        LoginTest.until(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("payResult',value:false"));
        // the payment bridge stays with the shop's site: another site opens in the browser, and no mixed content loads
        WebViewClient client = shadowOf(web).getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(web, shop.buildUpon().path("next").build().toString()));
        assertTrue(client.shouldOverrideUrlLoading(web, "https://elsewhere.example/"));
        assertEquals("https://elsewhere.example/", shadowOf(page).getNextStartedActivity().getDataString());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());

        // Mine → my orders: the unpaid order goes to the checkout; paid (the test's own call), its detail saves the photo
        AppHost.tap(main.findViewById(R.id.tab_mine));
        AppHost.tap(main.findViewById(R.id.conOderList));
        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class, nextStarted(main, OrderListActivity.class)).setup().visible().get();
        AppHost.waitFor(list, "待支付");
        AppHost.tap(((RecyclerView) list.findViewById(R.id.rv_order)).getChildAt(0).findViewById(R.id.tv_ele_order_action));
        PaymentActivity pay = Robolectric.buildActivity(PaymentActivity.class, nextStarted(list, PaymentActivity.class)).setup().get();
        AppHost.waitFor(pay, "¥9.90");
        OrderEndpoints.markPaid(orderId);
        AppHost.tap(pay.findViewById(R.id.btn_payment_pay));
        Bitmap hd = savedPhoto(Robolectric.buildActivity(OrderDetailActivity.class, nextStarted(pay, OrderDetailActivity.class)).setup().visible().get());
        assertEquals(295, hd.getWidth());
        assertEquals(413, hd.getHeight());
        assertEquals(Color.WHITE, hd.getPixel(0, 0)); // on the chosen (first) background colour
    }

    @Test
    public void customSizeFromHomeIsMadeSavedAndOrdered() throws Exception {
        AppServer.start();
        MainActivity main = signedIn();
        Fragment home = home(main);
        // the spec dialog stores the spec table, which a custom size is stored beside
        AppHost.tap(main.findViewById(R.id.ll_common));
        AppHost.tap(dialogView(home, "SpecSearchDialog", "热门尺寸").findViewById(R.id.back));
        View detail = null; // a size typed before the spec table is stored is turned down: typed again
        for (int tries = 0; detail == null && tries < 10; tries++) {
            AppHost.tap(main.findViewById(R.id.ll_custom));
            View custom = dialogView(home, "mCustomSpecDialog", "确定");
            ((EditText) custom.findViewById(R.id.px_width)).setText("360");
            ((EditText) custom.findViewById(R.id.px_height)).setText("480");
            ((EditText) custom.findViewById(R.id.dpi)).setText("300");
            AppHost.tap(custom.findViewById(R.id.iv_ok));
            Thread.sleep(1000);
            detail = shown(home.getChildFragmentManager(), "SpecDetailDialog", "360 x 480px");
        }
        assertNotNull("SpecDetailDialog", detail);
        // the editor's second colour (grey; Home's custom colours have no name); the order, paid (the test's own call)
        OrderEndpoints.markPaid(order(shopPage(savePage(main, detail, 360, 480, 1))));

        // Mine → my orders → the paid order's detail saves the photo at the custom size on the tapped colour
        AppHost.tap(main.findViewById(R.id.tab_mine));
        AppHost.tap(main.findViewById(R.id.conOderList));
        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class, nextStarted(main, OrderListActivity.class)).setup().visible().get();
        AppHost.waitFor(list, "已支付");
        AppHost.tap(((RecyclerView) list.findViewById(R.id.rv_order)).getChildAt(0));
        Bitmap hd = savedPhoto(Robolectric.buildActivity(OrderDetailActivity.class, shadowOf(list).getNextStartedActivityForResult().intent).setup().visible().get());
        assertEquals(360, hd.getWidth());
        assertEquals(480, hd.getHeight());
        assertEquals(0xFF696969, hd.getPixel(0, 0));
    }

    @Test
    public void savingWithoutSigningInOpensTheLogin() throws Exception {
        AppServer.start();
        MainActivity main = AppHost.startToHome("一寸");
        SavePreviewPrintRefineActivity save = savePage(main, specDetail(main, home(main)), 295, 413, 0);
        // the clothes option of a photo without clothes asks for clothes first
        AppHost.tap(save.findViewById(R.id.ll_clothes));
        View noClothes = save.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof MessageDialog).findFirst().get().requireView();
        assertTrue(AppHost.texts(noClothes).contains("未选择正装"));
        AppHost.tap(noClothes.findViewById(R.id.cancel));
        // one-tap login is not available here: the code falls back to its own login screen
        AppHost.tap(save.findViewById(R.id.tv_save));
        nextStarted(save, LoginActivity.class);
    }

    @Test
    public void specSearchFindsTheSpecByName() throws Exception {
        AppServer.start();
        MainActivity main = AppHost.startToHome("一寸");
        Fragment home = home(main);
        AppHost.tap(main.findViewById(R.id.ll_common));
        AppHost.tap(dialogView(home, "SpecSearchDialog", "一寸").findViewById(R.id.iv_top_search));
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, nextStarted(main, SearchActivity.class)).setup().visible().get();
        ((SearchView) search.findViewById(R.id.sv_search)).setQuery("二寸", true);
        LoginTest.until(() -> AppHost.texts(search.findViewById(R.id.spec_list_view)).contains("二寸"));
        clickItem(search.findViewById(R.id.spec_list_view), "二寸");
        LoginTest.until(() -> shown(search.getSupportFragmentManager(), "SpecDetailDialog", "413 x 579px") != null);
        // an album photo smaller than the spec asks first
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        AppHost.answerAlbum(search, shown(search.getSupportFragmentManager(), "SpecDetailDialog", "413 x 579px")
                .findViewById(R.id.tv_spec_detail_album), photo(200, 280));
        View sizeTip = search.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof MessageDialog).findFirst().get().requireView();
        assertTrue(AppHost.texts(sizeTip).contains("提示"));
    }

    @Test
    public void albumPhotoSmallerThanTheSpecGetsTheTip() throws Exception {
        AppServer.start();
        MainActivity main = AppHost.startToHome("一寸");
        Fragment home = pickFromAlbum(main, photo(200, 280));
        LoginTest.until(() -> home.getChildFragmentManager().getFragments().stream().anyMatch(f -> f instanceof MessageDialog
                && f.getView() != null && AppHost.texts(f.getView()).contains("检测到照片中人脸分辨率过低，可能会导致制作的证件照模糊，是否继续？")));
    }

    @Test
    public void cameraPhotoIsMadeToTheChosenSpec() throws Exception {
        AppServer.start();
        MainActivity main = AppHost.startToHome("一寸");
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Fragment home = home(main);
        AppHost.tap(specDetail(main, home).findViewById(R.id.tv_spec_detail_camera));
        ActivityController<IdPhotoCarmeraActivity> controller = Robolectric.buildActivity(IdPhotoCarmeraActivity.class,
                nextStarted(main, IdPhotoCarmeraActivity.class)).setup().visible();
        // stopped once (another screen over it) and shown again, it still shoots
        controller.pause().stop().restart().start().resume();
        IdPhotoCarmeraActivity camera = controller.get();
        AppHost.idle();
        // an album photo smaller than the spec asks first
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        AppHost.answerAlbum(camera, camera.findViewById(R.id.camera_choose_album), photo(200, 280));
        View sizeTip = camera.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof MessageDialog).findFirst().get().requireView();
        assertTrue(AppHost.texts(sizeTip).contains("提示"));
        AppHost.tap(sizeTip.findViewById(R.id.cancel));
        AppHost.tap(camera.findViewById(R.id.camera_take_photo));
        // made again (turned) while the photo is made: no making dialog stays over it
        LoginTest.until(() -> controller.get().getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof GifDialog));
        camera = controller.recreate().get();

        CutResponseBean made = (CutResponseBean) nextStarted(camera, ProductRefineActivity.class).getSerializableExtra("data");
        assertEquals(413, size(made.getResult().get(0).getImage_url())[1]);
        AppHost.idle();
        assertFalse(camera.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof GifDialog));
    }

    /** The editor whose photo does not download closes its loading. */
    @Test
    public void editorWhosePhotoDoesNotDownloadClosesItsLoading() throws Exception {
        AppServer.start();
        MainActivity main = AppHost.startToHome("一寸");
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        AppHost.answerAlbum(main, specDetail(main, home(main)).findViewById(R.id.tv_spec_detail_album), photo(600, 840));
        Intent editor = nextStarted(main, ProductRefineActivity.class);
        CutResponseBean made = (CutResponseBean) editor.getSerializableExtra("data");
        made.getResult().get(0).setImage_url(made.getResult().get(0).getImage_url() + "-gone");
        Robolectric.buildActivity(ProductRefineActivity.class, editor.putExtra("data", made)).setup().visible();
        LoginTest.until(() -> !ProgressDialogHelper.INSTANCE.isShowing());
    }

    /** "常用": the spec dialog, then 一寸 in its list; its details (a spec chosen before the spec table is stored is passed over). */
    private static View specDetail(MainActivity main, Fragment home) throws InterruptedException {
        AppHost.tap(main.findViewById(R.id.ll_common));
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

    /** The start, with a user signed in by phone (the test's own call); a look at Mine loads the user's info, which the save page's login gate and the order list ask for. */
    private static MainActivity signedIn() throws InterruptedException {
        MainActivity main = AppHost.startToHome("一寸");
        AppServer.state().user(AppConfig.INSTANCE.getUserKey()).phone = "13900000081";
        AppHost.tap(main.findViewById(R.id.tab_mine));
        Thread.sleep(1000);
        AppHost.tap(main.findViewById(R.id.tab_home));
        return main;
    }

    /**
     * An album photo through the spec's details, made by the server to width x height, then the editor:
     * its background colour tapped, on to the preview, save, and the save page (both drawn to target/screenshots/).
     */
    private static SavePreviewPrintRefineActivity savePage(MainActivity main, View detail, int width, int height, int color) throws Exception {
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        AppHost.answerAlbum(main, detail.findViewById(R.id.tv_spec_detail_album), photo(600, 840));
        Intent editor = nextStarted(main, ProductRefineActivity.class);
        CutResponseBean made = (CutResponseBean) editor.getSerializableExtra("data");
        assertArrayEquals(new int[]{width, height}, size(made.getResult().get(0).getImage_url()));
        ProductRefineActivity product = Robolectric.buildActivity(ProductRefineActivity.class, editor).setup().visible().get();
        AppHost.tap(((RecyclerView) product.findViewById(R.id.rv_background)).getChildAt(color).findViewById(R.id.PEB_item_ib_backColor));
        View preview = null; // a printable spec's preview; another spec's "next" opens the save page
        for (int tries = 0; preview == null && shadowOf(product).peekNextStartedActivity() == null && tries < 10; tries++) {
            Thread.sleep(1100);
            if (tries == 0) AppHost.screenshot(product, "editor");
            AppHost.tap(product.findViewById(R.id.iv_next));
            preview = shown(product.getSupportFragmentManager(), "PreviewDialog", "保存电子照");
        }
        if (preview != null) { // saving waits for the spec's details, which the dialog asks the server for
            TextView specName = preview.findViewById(R.id.tv_preview_spec_name);
            LoginTest.until(() -> specName.length() > 0);
            AppHost.tap(preview.findViewById(R.id.tv_preview_save));
        }
        SavePreviewPrintRefineActivity save = Robolectric.buildActivity(SavePreviewPrintRefineActivity.class,
                nextStarted(product, SavePreviewPrintRefineActivity.class)).setup().visible().get();
        AppHost.screenshot(save, "save");
        return save;
    }

    /** The paid order's detail: its HD download to the phone's album, as saved. */
    private static Bitmap savedPhoto(OrderDetailActivity detail) {
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        shadowOf(detail.getContentResolver()).setNextDatabaseIdForInserts(1);
        shadowOf(detail.getContentResolver()).registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), saved);
        AppHost.tap(detail.findViewById(R.id.tv_item_cancel));
        AppHost.tap(((DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("mSaveDialog")).requireView()
                .findViewById(R.id.tv_save_phone));
        LoginTest.until(() -> "证件照已保存在相册中，请查收！".equals(ShadowToast.getTextOfLatestToast()));
        return BitmapFactory.decodeByteArray(saved.toByteArray(), 0, saved.size());
    }

    /** The print shop's page (outside; played here) orders the electronic photo with the user's token: the order's id. */
    private static String order(Intent shopPage) throws Exception {
        JsonObject order = new JsonObject();
        order.addProperty("serial_number", shopPage.getStringExtra("serial_number"));
        order.addProperty("back_number", shopPage.getIntExtra("back_number", 0));
        order.addProperty("is_fair", shopPage.getBooleanExtra("is_fair", true));
        String userKey = Uri.parse(shopPage.getStringExtra("url")).getQueryParameter("token").split(":")[1];
        return server("POST", "ele_order", userKey, order).get("order_id").getAsString();
    }

    /** The save page's "save and pay" orders the made photo from the print shop: its page, with the photo's address. */
    private static Intent shopPage(SavePreviewPrintRefineActivity save) throws InterruptedException {
        CutResponseBean made = (CutResponseBean) save.getIntent().getSerializableExtra("data");
        AppHost.tap(save.findViewById(R.id.tv_save));
        Intent shopPage = nextStarted(save, ComposingWebPageActivity.class);
        assertEquals(made.getResult().get(0).getImage_url(), Uri.parse(shopPage.getStringExtra("url")).getQueryParameter("image_url"));
        return shopPage;
    }

    /** The home screen's 一寸 from the spec dialog, then the album: the system picker answers with the photo. */
    private static Fragment pickFromAlbum(MainActivity main, File photo) throws InterruptedException {
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        Fragment home = home(main);
        AppHost.answerAlbum(main, specDetail(main, home).findViewById(R.id.tv_spec_detail_album), photo);
        return home;
    }

    private static Fragment home(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) return f;
        }
        throw new AssertionError("no home tab");
    }

    /** Width and height of the picture at the address. */
    private static int[] size(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            Bitmap photo = BitmapFactory.decodeStream(in);
            return new int[]{photo.getWidth(), photo.getHeight()};
        }
    }

    /** A request to the app's server as the user with the key (the print shop's page sends the user's token). */
    private static JsonObject server(String method, String path, String userKey, JsonObject body) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(AppServer.start() + path).openConnection();
        http.setRequestMethod(method);
        http.setRequestProperty("User-Key", userKey);
        if (body != null) {
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/json");
            http.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = http.getInputStream()) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** A photo of a person (an oval) on a plain light ground. */
    private static File photo(int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(230, 230, 230));
        Paint person = new Paint();
        person.setColor(Color.rgb(200, 160, 120));
        canvas.drawOval(width / 4f, height / 6f, width * 3 / 4f, height * 1.2f, person);
        return AppHost.imageFile(bitmap, Bitmap.CompressFormat.JPEG, 90);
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
        AppHost.tap(item);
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
