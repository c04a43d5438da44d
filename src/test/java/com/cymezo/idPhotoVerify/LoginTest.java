package com.cymezo.idPhotoVerify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.cymezo.idPhotoVerify.config.AppConfig;
import com.cymezo.idPhotoVerify.view.activity.DiscountChooseActivity;
import com.cymezo.idPhotoVerify.view.activity.LoginActivity;
import com.cymezo.idPhotoVerify.view.activity.MainActivity;
import com.cymezo.idPhotoVerify.view.activity.ShortMessageActivity;
import com.cymezo.idPhotoVerify.view.activity.WelcomeActivity;
import com.cymezo.idPhotoVerify.view.fragment.MineFragment;
import com.cymezo.server.AppServer;
import com.cymezo.server.ServerState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

/** Log in by SMS from Mine (the one-tap stand-in fails over to LoginActivity), Mine shows the user, log out, another user. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LoginTest {

    @Test
    public void smsLoginShowsTheUserInMineThenLogoutRestartsWithANewKeyAndTheNextUserShows() throws Exception {
        MineFragment mine = openMine(start());
        ServerState.User first = signIn(mine);

        // log out behind the confirm dialog: a new anonymous key, and the app starts again at the launcher
        AppHost.tap(mine.requireView().findViewById(R.id.tv_login_off));
        confirm(mine.getParentFragmentManager());
        Intent restart = nextStarted(mine.requireActivity());
        assertEquals(WelcomeActivity.class.getName(), restart.getComponent().getClassName());
        // Logging out must replace the key, not just clear the phone on the old one.
        assertNotEquals(first.userKey, AppConfig.INSTANCE.getUserKey());
        assertFalse(AppServer.state().user(AppConfig.INSTANCE.getUserKey()).bound());

        // Mine no longer shows the first user, and a second one signs in
        mine = openMine(relaunch(restart));
        assertEquals(View.VISIBLE, mine.requireView().findViewById(R.id.tv_login).getVisibility());
        assertNotEquals(first.nickname, signIn(mine).nickname);
    }

    /** Signs a new phone number in from Mine's 登录 (a wrong code first), then Mine shows its user; the user. */
    static ServerState.User signIn(MineFragment mine) throws Exception {
        MainActivity main = (MainActivity) mine.requireActivity();
        AppHost.tap(mine.requireView().findViewById(R.id.tv_login));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, nextStarted(main)).setup().visible().get();
        // The suffix lies in 10000000..99999998, so it always has eight digits and the number has
        // eleven. For example, a remainder of 0 gives 13910000000. Each call gets a new number, so
        // the second sign-in makes a second user.
        String phone = "139" + (10000000 + System.nanoTime() % 89999999);
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        AppHost.screenshot(login, "login");
        AppHost.tap(login.findViewById(R.id.checkbox));
        AppHost.tap(login.findViewById(R.id.tv_get_code));
        ShortMessageActivity sms = Robolectric.buildActivity(ShortMessageActivity.class, nextStarted(login)).setup().visible().get();
        String code = AppServer.state().smsCode(phone);
        AppHost.screenshot(sms, "sms_code");

        // a wrong code gets the server's message and keeps the screen
        EditText codeField = sms.findViewById(R.id.et_code);
        // The wrong code only has to differ from the real one: "1111" when the server sent "0000",
        // otherwise "0000".
        codeField.setText(code.equals("0000") ? "1111" : "0000");
        // The check is a server answer, so the toast comes later and is waited for.
        until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(sms.isFinishing());

        // No button is tapped. The screen acts on the code as it is set, and a right code moves on
        // to the discount screen.
        codeField.setText(code);
        assertEquals(DiscountChooseActivity.class.getName(), nextStarted(sms).getComponent().getClassName());
        assertTrue(sms.isFinishing());
        ServerState.User user = AppServer.state().userByPhone(phone);
        assertEquals(user.userKey, AppConfig.INSTANCE.getUserKey());

        // Mine updates its login views only when it resumes, as when the login screens close over
        // it.
        resume(main);
        assertEquals(View.GONE, mine.requireView().findViewById(R.id.tv_login).getVisibility());
        assertEquals(View.VISIBLE, mine.requireView().findViewById(R.id.tv_login_off).getVisibility());
        AppHost.waitFor(main, user.nickname);
        return user;
    }

    /** The launcher started again (after a logout) opens MainActivity at once, as the key is stored. */
    static MainActivity relaunch(Intent launcher) {
        // The welcome screen is not made visible. It starts MainActivity as soon as it is set up,
        // because a key is stored.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
        return Robolectric.buildActivity(MainActivity.class, nextStarted(welcome)).setup().visible().get();
    }

    /** Starts the app to the home screen through the consent dialog (the preferences may outlive a test). */
    static MainActivity start() {
        AppServer.start();
        return AppHost.startToHome("一寸");
    }

    /** Shows the Mine tab once it has loaded the user's info. */
    static MineFragment openMine(MainActivity main) {
        AppHost.tap(main.findViewById(R.id.tab_mine));
        // If Mine exists more than once, the last visible one wins. If none is visible, mine stays
        // null and the next line fails.
        MineFragment mine = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) mine = f.isVisible() ? (MineFragment) f : mine;
        }
        View name = mine.requireView().findViewById(R.id.tv_user_name);
        // The name fills in after a server answer. Then the queue of started activities is
        // drained, so later nextStarted calls see only what a later tap starts.
        until(() -> ((android.widget.TextView) name).length() > 0);
        while (shadowOf(main).getNextStartedActivity() != null) ;
        return mine;
    }

    /** Pauses and resumes the activity, as when a screen it opened closes. */
    static void resume(Activity activity) throws Exception {
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(activity);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(activity);
        // onPostResume is protected, so it is called by reflection. Without it Mine's onResume
        // does not run.
        Method postResume = Activity.class.getDeclaredMethod("onPostResume"); // resumes the fragments
        postResume.setAccessible(true);
        postResume.invoke(activity);
        AppHost.idle();
    }

    /** Taps the confirm button of the last dialog shown (MessageDialog, IdPhotoClearDialog). */
    static void confirm(FragmentManager fragments) {
        AppHost.tap(lastDialog(fragments).requireView().findViewById(R.id.commit));
    }

    /** The dialog shown last (the app's dialogs remove and add themselves, which loses their tag). */
    static DialogFragment lastDialog(FragmentManager fragments) {
        // Returns null when no DialogFragment is in the manager.
        DialogFragment dialog = null;
        for (Fragment f : fragments.getFragments()) {
            if (f instanceof DialogFragment) dialog = (DialogFragment) f;
        }
        return dialog;
    }

    /** The next activity the given one starts, waiting for server answers (10 s at most). */
    static Intent nextStarted(Activity activity) {
        // A one-slot array, so the lambda can hand back the intent it took.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent from the queue, so it is read once and kept.
        until(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Idles the main thread until the condition holds, for 10 s at most. */
    static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            // The condition is checked before the clock, so a condition already true returns
            // without idling.
            assertTrue("not reached within 10 s", System.currentTimeMillis() < end);
            AppHost.idle();
            try {
                // The short sleep lets the server's threads answer between idles of the main
                // thread.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // BooleanSupplier and this method declare no checked exceptions, so an interrupt
                // is rethrown unchecked.
                throw new IllegalStateException(e);
            }
        }
    }
}
