package com.cymezo.idPhotoVerify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import com.cymezo.baselibrary.model.CutHumanResponse;
import com.cymezo.idPhotoVerify.badge.activity.BadgeCameraActivity;
import com.cymezo.idPhotoVerify.badge.activity.BadgeProductionActivity;
import com.cymezo.idPhotoVerify.badge.activity.CardMakingActivity;
import com.cymezo.idPhotoVerify.config.AppConfig;
import com.cymezo.idPhotoVerify.util.AppPrefs;
import com.cymezo.idPhotoVerify.view.activity.MainActivity;
import com.cymezo.idPhotoVerify.view.activity.PaymentActivity;
import com.cymezo.idPhotoVerify.view.fragment.MineFragment;
import com.cymezo.idPhotoVerify.viewmodel.CutoutViewModel;
import com.cymezo.idPhotoVerify.viewmodel.MainViewModel;
import com.cymezo.server.AppServer;
import com.cymezo.server.Uploads;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Work badge and business card from Mine: the badge camera's album photo, a template of the server
 * (the person cut out onto the template's photo frame), a name, the logo or QR code from the album,
 * the save sheet and the unpaid order's checkout.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BadgeTest {

    @Test
    public void badgeAndCardAreMadeFromAnAlbumPhotoAndSoldUnpaid() throws Exception {
        AppServer.start();
        MainActivity main = AppHost.startToHome("一寸");
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA);
        File person = ChangeBgTest.person();

        // the badge: the red template, its logo (child 2) and name (child 4); the frame behind the person is FBE3E1
        BadgeProductionActivity badge = make(main, R.id.v_badge, BadgeProductionActivity.class, person);
        cutOut(badge, R.id.rv_badge, "红色工牌", 0xFBE3E1);
        AppHost.answerAlbum(badge, field(badge, 2), person);
        enter(badge, 4, "张三");
        AppHost.screenshot(badge, "badge");
        sell(badge, R.id.tv_badge_save, "badgeDialog", 90, 137, 0xC8312B);
        unpaidCheckout(badge, 990);

        // the card: the navy template, its QR code (child 6) and name (child 4); the frame is C9D6E8
        CardMakingActivity card = make(main, R.id.v_card, CardMakingActivity.class, person);
        cutOut(card, R.id.rv_card, "商务蓝", 0xC9D6E8);
        AppHost.answerAlbum(card, field(card, 6), person);
        enter(card, 4, "李四");
        AppHost.screenshot(card, "card");
        sell(card, R.id.tv_card_save, "cardDialog", 90, 54, 0x1F3A5F);
        unpaidCheckout(card, 990);
    }

    /** The card's name dialog refuses a name over the template's 4 characters with the badge's message; an empty one keeps the name. */
    @Test
    public void cardNameKeepsItsLimit() throws Exception {
        AppServer.start();
        File photo = ChangeBgTest.person();
        new AppPrefs().setFileName(photo.getPath());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CardMakingActivity.class).putExtra("data", photo.getPath());
        CardMakingActivity card = Robolectric.buildActivity(CardMakingActivity.class, intent).setup().visible().get();
        AppHost.waitFor(card, "简约白");
        TextView name = (TextView) field(card, 4);
        AppHost.tap(name);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_cut_text)).setText("司马相如长卿先生");
        AppHost.tap(dialog.findViewById(R.id.tv_cut_text_sure));
        assertEquals("最多输入4个字符", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals("", name.getText().toString());
        Thread.sleep(1100);
        ((EditText) dialog.findViewById(R.id.et_cut_text)).setText("");
        AppHost.tap(dialog.findViewById(R.id.tv_cut_text_sure));
        assertFalse(dialog.isShowing());
        assertEquals("", name.getText().toString());

        // a name given shows again when its dialog opens again
        Thread.sleep(1100);
        AppHost.tap(name);
        EditText input = dialog.findViewById(R.id.et_cut_text);
        input.setText("李四");
        AppHost.tap(dialog.findViewById(R.id.tv_cut_text_sure));
        Thread.sleep(1100);
        AppHost.tap(name);
        assertEquals("李四", input.getText().toString());
        AppHost.tap(dialog.findViewById(R.id.tv_cut_text_cancel));

        // the company's limit of 12 stays with the company: the address (20) takes a 13th character typed
        TextView company = (TextView) field(card, 3);
        assertEquals("请输入公司名称", company.getHint().toString());
        AppHost.tap(company);
        AppHost.tap(dialog.findViewById(R.id.tv_cut_text_cancel));
        AppHost.tap(field(card, 10));
        input.setText("");
        for (int i = 0; i < 13; i++) input.getText().insert(input.getSelectionEnd(), "路");
        assertEquals(13, input.length());
    }

    /** A badge field left empty shows the code's hint; a name past the template's 4 characters gets the code's message and is not taken, an empty one keeps the field. */
    @Test
    public void badgeFieldsKeepTheTemplatesRules() throws Exception {
        AppServer.start();
        File photo = ChangeBgTest.person();
        new AppPrefs().setFileName(photo.getPath());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BadgeProductionActivity.class).putExtra("data", photo.getPath());
        BadgeProductionActivity badge = Robolectric.buildActivity(BadgeProductionActivity.class, intent).setup().visible().get();
        AppHost.waitFor(badge, "蓝色工牌");
        // the blue template: the company beside the logo in a centred line (child 2), the name (child 3)
        TextView company = (TextView) ((ViewGroup) field(badge, 2)).getChildAt(1);
        assertEquals("请输入公司名称", company.getHint().toString());
        assertEquals("", company.getText().toString());

        TextView name = (TextView) field(badge, 3);
        AppHost.tap(name);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_cut_text)).setText("张三李四王五");
        AppHost.tap(dialog.findViewById(R.id.tv_cut_text_sure));
        assertEquals("最多输入4个字符", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        Thread.sleep(1100);
        ((EditText) dialog.findViewById(R.id.et_cut_text)).setText(" ");
        AppHost.tap(dialog.findViewById(R.id.tv_cut_text_sure));
        assertFalse(dialog.isShowing());
        assertEquals("", name.getText().toString());

        // a company name past its limit, given with the cursor at its start, loses its last characters
        AppHost.tap(company);
        EditText companyText = ShadowDialog.getLatestDialog().findViewById(R.id.et_cut_text);
        String longName = "某某某某某某某某某某某某某某某某某某某某某某某某某某某某某某";
        companyText.setText(longName);
        assertTrue(companyText.length() < longName.length());
        assertTrue(longName.startsWith(companyText.getText().toString()));
    }

    /** From Mine through the badge camera's album to the making screen. */
    private static <T extends AppCompatActivity> T make(MainActivity main, int entry, Class<T> screen, File photo) throws Exception {
        AppHost.tap(main.findViewById(R.id.tab_mine));
        MineFragment mine = LoginTest.openMine(main);
        AppHost.tap(mine.requireView().findViewById(entry));
        BadgeCameraActivity camera = Robolectric.buildActivity(BadgeCameraActivity.class,
                IdPhotoTest.nextStarted(main, BadgeCameraActivity.class)).setup().visible().get();
        AppHost.screenshot(camera, "badge_camera");
        AppHost.answerAlbum(camera, camera.findViewById(R.id.badge_camera_album), photo);
        return Robolectric.buildActivity(screen, IdPhotoTest.nextStarted(camera, screen)).setup().visible().get();
    }

    /** Chooses the template; the person comes back cut out on the template's photo frame. */
    private static void cutOut(AppCompatActivity screen, int list, String template, int frame) throws Exception {
        AppHost.waitFor(screen, template);
        ViewGroup templates = screen.findViewById(list);
        for (int i = 0; i < templates.getChildCount(); i++) {
            if (AppHost.texts(templates.getChildAt(i)).contains(template)) AppHost.tap(templates.getChildAt(i));
        }
        MainViewModel model = new ViewModelProvider(screen).get(MainViewModel.class);
        LoginTest.until(() -> model.getCutHumanResult().getValue() != null);
        CutHumanResponse cut = model.getCutHumanResult().getValue();
        assertEquals(200, cut.getCode());
        try (InputStream in = new URL(cut.getResult().getHuman_pic_url()).openStream()) {
            Bitmap made = BitmapFactory.decodeStream(in);
            assertEquals(frame, made.getPixel(5, 5) & 0xffffff);
            assertEquals(150, Color.red(made.getPixel(200, 400)), 12);
        }
    }

    /** The child of the shown template at this index. */
    private static View field(Activity screen, int index) {
        return ((ViewGroup) ((ViewGroup) screen.findViewById(R.id.rl_bg)).getChildAt(0)).getChildAt(index);
    }

    private static void enter(Activity screen, int index, String text) {
        TextView view = (TextView) field(screen, index);
        AppHost.tap(view);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_cut_text)).setText(text);
        AppHost.tap(dialog.findViewById(R.id.tv_cut_text_sure));
        assertEquals(text, view.getText().toString());
    }

    /**
     * Saves and pays in the save sheet: the uploaded picture is the template itself at its size in mm at 300 dpi,
     * its edges the template's colour (no transparent side strips).
     */
    private static void sell(AppCompatActivity screen, int save, String sheet, int widthMm, int heightMm, int colour) {
        AppHost.tap(screen.findViewById(save));
        AppHost.tap(((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(sheet)).requireView().findViewById(R.id.tv_pay));
        CutoutViewModel model = new ViewModelProvider(screen).get(CutoutViewModel.class);
        LoginTest.until(() -> !model.getMaskKey().isEmpty() && Uploads.get(model.getMaskKey()) != null);
        byte[] bytes = Uploads.get(model.getMaskKey());
        Bitmap made = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        assertEquals((int) (widthMm / 25.4 * 300), made.getWidth());
        assertEquals((int) (heightMm / 25.4 * 300), made.getHeight());
        for (int y = made.getHeight() / 4; y < made.getHeight(); y += made.getHeight() / 2) {
            assertEquals(0xFF000000 | colour, made.getPixel(1, y));
            assertEquals(0xFF000000 | colour, made.getPixel(made.getWidth() - 2, y));
        }
    }

    /** The checkout shows the order, which the server keeps unpaid at the fee. */
    private static void unpaidCheckout(Activity screen, int fee) throws Exception {
        Intent checkout = IdPhotoTest.nextStarted(screen, PaymentActivity.class);
        String orderId = checkout.getStringExtra("orderId");
        PaymentActivity pay = Robolectric.buildActivity(PaymentActivity.class, checkout).setup().get();
        AppHost.waitFor(pay, "订单号：" + orderId);
        AppHost.screenshot(pay, "badge_checkout");
        HttpURLConnection order = (HttpURLConnection) new URL(AppServer.start() + "multi_back_ele_order/" + orderId).openConnection();
        order.setRequestProperty("User-Key", AppConfig.INSTANCE.getUserKey());
        JsonObject info = JsonParser.parseReader(new InputStreamReader(order.getInputStream())).getAsJsonObject().getAsJsonObject("result");
        assertEquals(fee, info.get("pay_fee").getAsInt());
        assertFalse(info.get("pay_state").getAsBoolean());
    }
}
