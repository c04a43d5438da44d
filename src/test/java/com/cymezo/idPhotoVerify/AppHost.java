package com.cymezo.idPhotoVerify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.cymezo.idPhotoVerify.config.AppConfig;
import com.cymezo.idPhotoVerify.util.AppPrefs;
import com.cymezo.idPhotoVerify.view.activity.MainActivity;
import com.cymezo.idPhotoVerify.view.activity.PaymentActivity;
import com.cymezo.idPhotoVerify.view.activity.WelcomeActivity;
import com.cymezo.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: runs the app inside Robolectric's sandbox as Android starts it (IDApplication, then the
 * launcher WelcomeActivity) against the server stand-in, accepts the consent dialog, reaches the home
 * screen of MainActivity, prints the texts it shows and writes target/screenshots/home.png.
 * Started from {@link AppMain}, not by surefire (no *Test name).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppHost {

    @Test
    public void run() throws Exception {
        // The server has to be up before the launcher starts, because with no user key the
        // launcher asks it for one.
        AppServer.start();
        MainActivity main = startToHome("一寸");
        View root = main.getWindow().getDecorView();
        System.out.println("AppHost: the home screen shows " + texts(root));
        System.out.println("AppHost: screenshot " + screenshot(main, "home").getAbsolutePath());
    }

    /** Draws the activity's window, as the screen shows it, to target/screenshots/{name}.png. */
    static File screenshot(Activity activity, String name) throws IOException {
        // Layout and frames have to run first: with a decor view still 0 x 0, Bitmap.createBitmap
        // throws for a zero width or height.
        idle();
        View root = activity.getWindow().getDecorView();
        // At w360dp-h640dp-xhdpi (2 px a dp) the window is 720 x 1280 px, so the picture is too.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screenshots/" + name + ".png");
        // Creates target/screenshots on the first run; its result is ignored because it is false
        // when the folder already exists.
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality of 100 has no effect; compress returns false when it
            // cannot write, which fails the run.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream));
        }
        return out;
    }

    /** Starts the launcher, agrees in its consent dialog and shows the MainActivity it opens, until the home screen shows {@code text}. */
    static MainActivity startToHome(String text) {
        new AppPrefs().setLaunch(false); // a first start (the preferences outlive a test in this JVM)
        AppConfig.INSTANCE.setUserKey(""); // with no user key yet: the launcher asks the server for a new one
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        idle();
        // The launcher shows its consent under the tag "launchDialog"; with no such fragment this
        // line fails before any tap.
        DialogFragment consent = (DialogFragment) welcome.getSupportFragmentManager().findFragmentByTag("launchDialog");
        tap(consent.requireView().findViewById(R.id.tv_pass));
        // getNextStartedActivity removes the intent it returns, so each call in the loop sees only
        // a screen started since the last call.
        Intent next = shadowOf(welcome).getNextStartedActivity();
        // The next screen can follow a server answer from another thread, so this polls with
        // pause() for up to 10 s of wall time.
        for (long end = System.currentTimeMillis() + 10_000; next == null; next = shadowOf(welcome).getNextStartedActivity()) {
            assertTrue("the launcher opened no screen within 10 s", System.currentTimeMillis() < end);
            pause();
        }
        // Robolectric records the start but does not run it; building MainActivity from the
        // recorded intent keeps its extras, and visible() gives its views a size, which tap()
        // requires.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
        waitFor(main, text);
        return main;
    }

    /** Starts the app to the home screen, with the album allowed, and opens the screen that the home's entry starts. */
    static <T extends Activity> T openFromHome(int entry, Class<T> screen) throws InterruptedException {
        AppServer.start();
        MainActivity main = startToHome("一寸");
        // Granted before the tap, so the entry finds the album permission already held.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        tap(main.findViewById(entry));
        // The screen is built from the intent that the home screen recorded, so it gets the same
        // extras.
        return Robolectric.buildActivity(screen, IdPhotoTest.nextStarted(main, screen)).setup().visible().get();
    }

    /** Taps the view and answers the system album picker it opens with the photo. */
    static void answerAlbum(Activity activity, View view, File photo) {
        tap(view);
        // The album request and its answer share this intent, so receiveResult delivers the answer
        // to the request the tap made.
        ShadowActivity.IntentForResult album = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, album.intent.getAction());
        shadowOf(activity).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Runs the screen's handling of the album result before the caller goes on.
        idle();
    }

    /** The bitmap written to a new temporary file in the format, as a photo of the album. */
    static File imageFile(Bitmap bitmap, Bitmap.CompressFormat format, int quality) throws IOException {
        // Only PNG gets ".png"; every other format gets ".jpg".
        File file = File.createTempFile("album", format == Bitmap.CompressFormat.PNG ? ".png" : ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, quality, out);
        }
        return file;
    }

    /** The checkout of the order that the activity starts shows the fee and an order number, unpaid; its intent. */
    static Intent unpaidOrder(Activity from, String fee) throws InterruptedException {
        Intent checkout = IdPhotoTest.nextStarted(from, PaymentActivity.class);
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, checkout).setup().get();
        waitFor(payment, fee);
        // All texts of the content are joined, so the check finds "订单号：E" in whichever TextView
        // shows it.
        assertTrue(String.join(" ", texts(payment.findViewById(android.R.id.content))).contains("订单号：E"));
        return checkout;
    }

    /** The checkout shows the fee; paying (unpaid at the server) leaves it open. */
    static void payFails(Intent checkout, String fee) {
        PaymentActivity pay = Robolectric.buildActivity(PaymentActivity.class, checkout).setup().get();
        waitFor(pay, fee);
        tap(pay.findViewById(R.id.btn_payment_pay));
        // The server keeps the order unpaid, so paying must leave the checkout open.
        assertFalse(pay.isFinishing());
    }

    /** Runs what is due on the main thread (server answers arrive there), and the frames that lay the screen out. */
    static void idle() {
        // In Robolectric's paused looper this moves the main clock on by 50 ms and runs every task
        // due by then, frames included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Idles until the activity's window shows {@code text}, for 10 s at most. */
    static void waitFor(android.app.Activity activity, String text) {
        // Wall time, not the looper's clock: idle() moves that clock on by itself, while answers
        // from other threads take real time.
        long end = System.currentTimeMillis() + 10_000;
        while (!texts(activity.getWindow().getDecorView()).contains(text)) {
            assertTrue("'" + text + "' not shown within 10 s: " + texts(activity.getWindow().getDecorView()),
                    System.currentTimeMillis() < end);
            pause();
        }
    }

    /** Idles, then sleeps 10 ms so that answers from other threads can arrive. */
    private static void pause() {
        idle();
        try {
            // Real time in which background threads can post their answers to the main looper.
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Taps the view as a user does: once laid out (a scrolling parent scrolled to it, as a user scrolls), it must be
     * shown, have a size, show a text, picture or background, and have its centre inside its window; then it is
     * clicked and what is due runs.
     */
    static void tap(View view) {
        idle();
        // The message names the view by its id's resource entry name, or by toString() when it has
        // no id.
        String name = view.getId() == View.NO_ID ? view.toString() : view.getResources().getResourceEntryName(view.getId());
        assertTrue(name + " is not shown", view.isShown());
        // immediate = true scrolls without animation, so the new position holds after the next
        // idle().
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        idle();
        assertTrue(name + " has no size", view.getWidth() > 0 && view.getHeight() > 0);
        assertTrue(name + " shows nothing", shows(view));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View window = view.getRootView();
        // Example: a view at 100,200 in its window, 80 x 40 in size, has its centre at 140,220.
        int x = at[0] + view.getWidth() / 2, y = at[1] + view.getHeight() / 2;
        assertTrue(name + " lies outside its window at " + x + "," + y,
                x >= 0 && y >= 0 && x < window.getWidth() && y < window.getHeight());
        // performClick runs the click listener directly; no touch events are sent.
        view.performClick();
        idle();
    }

    /** Whether the view, or a shown view inside it, draws a text, a picture or a background. */
    private static boolean shows(View view) {
        // A view that is not VISIBLE, or has no width or height, shows nothing, whatever it holds.
        if (view.getVisibility() != View.VISIBLE || view.getWidth() == 0 || view.getHeight() == 0) return false;
        Drawable background = view.getBackground();
        // A fully transparent ColorDrawable counts as no background; any other background drawable
        // counts.
        if (background != null && !(background instanceof ColorDrawable && ((ColorDrawable) background).getAlpha() == 0)) return true;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) return true;
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (shows(((ViewGroup) view).getChildAt(i))) return true;
        }
        return false;
    }

    /** The non-empty texts of the shown TextViews under {@code view}, in layout order. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // An INVISIBLE or GONE view adds nothing, and neither does anything under it.
        if (view.getVisibility() != View.VISIBLE) return out;
        // Depth first: a view's own text comes before its children's.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
