/*
 * Two Robolectric tests of the launch flow on a 360 x 640 dp xhdpi screen. The first test goes
 * through AppHost.startToHome, checks that AppPrefs.isLaunch is then true, taps the Mine tab and
 * looks for a visible MineFragment. It then builds WelcomeActivity again and checks that it
 * forwards to MainActivity and finishes. The second test clears the launch flag first and works
 * from the dialog tagged launchDialog.
 */
package com.cymezo.idPhotoVerify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.cymezo.idPhotoVerify.util.AppPrefs;
import com.cymezo.idPhotoVerify.view.activity.MainActivity;
import com.cymezo.idPhotoVerify.view.activity.WelcomeActivity;
import com.cymezo.idPhotoVerify.view.fragment.MineFragment;
import com.cymezo.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The start: launcher, consent, home screen with the server's specs, the Mine tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {

    @Test
    public void consentOpensHomeWithServerSpecsThenMineTab() {
        AppServer.start();
        MainActivity main = AppHost.startToHome("一寸");
        assertTrue(new AppPrefs().isLaunch());

        AppHost.tap(main.findViewById(R.id.tab_mine));
        Fragment mine = null;
        // If several MineFragment instances are listed, the last one is kept. If the tap added
        // none, mine stays null and the assertion fails.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) mine = f;
        }
        assertTrue(mine != null && mine.isVisible());

        // a later start skips the consent and opens MainActivity at once (screens started before are passed over)
        while (shadowOf(main).getNextStartedActivity() != null) ;
        // setup() takes the activity through create, start and resume, so WelcomeActivity has
        // already decided where to go when the next started activity is read.
        WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void decliningConsentLeavesTheApp() {
        new AppPrefs().setLaunch(false); // a first start (the preferences outlive a test in this JVM)
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        AppHost.idle();
        // The cast lets a null through, so a missing tag shows up as a NullPointerException from
        // requireView on the next line.
        DialogFragment consent = (DialogFragment) welcome.getSupportFragmentManager().findFragmentByTag("launchDialog");
        AppHost.tap(consent.requireView().findViewById(R.id.tv_back));
        assertTrue(welcome.isFinishing());
        // Null means the tap started no screen at all, the home screen included.
        assertNull(shadowOf(welcome).getNextStartedActivity());
        // The flag is still false, so declining the dialog does not record a launch.
        assertFalse(new AppPrefs().isLaunch());
    }
}
