/*
 * Tests the feedback screen, reached from a fresh home, an order made directly on the in-process
 * server, Mine's order list and that order's feedback button. One test picks two generated 40 x 30
 * PNGs through the picker fragment, types the text and sends. It then checks the server's last
 * entry for this user key: its text, the order id, the checked type and two uploads 40 px wide.
 * The other checks that sending with no text shows the length toast and stores nothing.
 * openFeedback writes the static orderId that the first test later compares, and await supplies
 * the polling used throughout.
 */
package com.cymezo.idPhotoVerify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.cymezo.idPhotoVerify.config.AppConfig;
import com.cymezo.idPhotoVerify.view.activity.FeedBackActivity;
import com.cymezo.idPhotoVerify.view.activity.MainActivity;
import com.cymezo.idPhotoVerify.view.activity.OrderListActivity;
import com.cymezo.server.AppServer;
import com.cymezo.server.FeedbackEndpoints;
import com.cymezo.server.OrderEndpoints;
import com.cymezo.server.ServerState;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** Feedback from an order's feedback button in Mine's order list: types from the server, two photos uploaded, the text sent. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FeedbackTest {

    /**
     * Written by each openFeedback call and read back after sending; it is static because
     * openFeedback is static.
     */
    private static String orderId;

    @Test
    public void feedbackWithTwoPhotosReachesTheServer() throws Exception {
        FeedBackActivity feedback = openFeedback("13900000071");
        // Granted before the add slot is tapped for the first time.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        pickPhoto(feedback, photo(Color.RED));
        pickPhoto(feedback, photo(Color.BLUE));
        ((EditText) feedback.findViewById(R.id.et_feedback_content)).setText("照片的背景颜色不对，请帮忙看看");
        AppHost.tap(feedback.findViewById(R.id.bt_send_feedback_button));
        // A successful send finishes the activity, so the toast is read only once isFinishing
        // holds.
        await(feedback::isFinishing);
        assertEquals("发送反馈成功，感谢您的反馈。", ShadowToast.getTextOfLatestToast());

        List<FeedbackEndpoints.Entry> sent = FeedbackEndpoints.feedbackOf(AppConfig.INSTANCE.getUserKey());
        // The last entry under this key is taken as the one just sent.
        FeedbackEndpoints.Entry entry = sent.get(sent.size() - 1);
        assertEquals("照片的背景颜色不对，请帮忙看看", entry.content);
        assertEquals(orderId, entry.orderId);
        // The single type checked in openFeedback arrives as a one-element list.
        assertEquals("[1]", entry.types.toString());
        // Uploads can land after the text entry exists, so the count is awaited instead of read
        // once.
        await(() -> entry.images().size() == 2);
        for (byte[] image : entry.images()) {
            // Width 40 matches the bitmap made in photo, so each upload keeps the picked image's
            // width.
            assertEquals(40, ImageIO.read(new ByteArrayInputStream(image)).getWidth());
        }
    }

    @Test
    public void emptyFeedbackIsNotSent() {
        FeedBackActivity feedback = openFeedback("13900000072");
        // Counted before the tap, so equal sizes afterwards show that nothing was added.
        int before = FeedbackEndpoints.feedbackOf(AppConfig.INSTANCE.getUserKey()).size();
        AppHost.tap(feedback.findViewById(R.id.bt_send_feedback_button));
        assertEquals("请填写反馈内容，需大于10个字。", ShadowToast.getTextOfLatestToast());
        assertEquals(before, FeedbackEndpoints.feedbackOf(AppConfig.INSTANCE.getUserKey()).size());
    }

    /** Signed in with an order of a photo: Mine's order list, then the order's feedback button, with the first type checked. */
    private static FeedBackActivity openFeedback(String phone) {
        MainActivity main = NewsTest.home();
        ServerState.User user = AppServer.state().user(AppConfig.INSTANCE.getUserKey());
        // Each test gives the server-side user its own phone number.
        user.phone = phone;
        JsonObject photo = new JsonObject();
        photo.addProperty("spec_name", "一寸");
        orderId = OrderEndpoints.newOrder(user, "idphoto", photo).orderId;
        View login = NewsTest.mine(main).requireView().findViewById(R.id.tv_login);
        // The login prompt turning GONE shows that Mine has loaded the signed-in user.
        await(() -> login.getVisibility() == View.GONE);
        Activity list = NewsTest.open(main, R.id.conOderList, OrderListActivity.class);
        AppHost.waitFor(list, "反馈");
        AppHost.tap(list.findViewById(R.id.tv_ele_order_feedback));
        // The screen is built from the intent the list started when its feedback button was
        // tapped.
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class, shadowOf(list).getNextStartedActivity()).setup().visible().get();
        RecyclerView types = feedback.findViewById(R.id.rg_feedback);
        // The types come from the server, so the list is empty until they arrive.
        await(() -> types.getChildCount() > 0);
        AppHost.tap(types.getChildAt(0).findViewById(R.id.cb_cancel));
        return feedback;
    }

    /** Taps the add slot and answers the picker with the file. */
    private static void pickPhoto(Activity activity, File file) throws InterruptedException {
        RecyclerView photos = activity.findViewById(R.id.rv_feedback_photo);
        Thread.sleep(1100); // the add slot takes one tap a second
        // The add slot is the last child of the photo list, so after one pick it still comes after
        // the thumbnail.
        AppHost.tap(photos.getChildAt(photos.getChildCount() - 1).findViewById(R.id.iv_photo_add));
        android.app.Fragment picker = activity.getFragmentManager().findFragmentByTag("easyphotos.AlbumBuilder");
        assertNotNull(picker);
        // The request code the picker fragment expects, with a file Uri, stands in for the album's
        // answer.
        picker.onActivityResult(0x4550, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        AppHost.idle();
    }

    private static File photo(int color) throws Exception {
        // 40 x 30 pixels, so the width assertion on the uploads expects 40.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return AppHost.imageFile(bitmap, Bitmap.CompressFormat.PNG, 100);
    }

    /** Idles the main thread until the condition holds, for 10 s at most. */
    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            // The deadline is checked before each idle, so a condition that never holds fails
            // after 10 s with this message.
            assertTrue("not reached within 10 s", System.currentTimeMillis() < end);
            AppHost.idle();
        }
    }
}
