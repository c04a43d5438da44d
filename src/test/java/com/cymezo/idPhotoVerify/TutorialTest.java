/*
 * A single test that reaches the home screen and the Mine tab through NewsTest helpers. It then
 * checks the address AppConfig holds and what the course and studio screens load into their
 * WebViews. The course page is read straight from the activity that NewsTest.open returns. The
 * studio page needs one more step: tapping tv_jump starts another screen, and the test builds that
 * screen itself from the started Intent.
 */
package com.cymezo.idPhotoVerify;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.cymezo.idPhotoVerify.config.AppConfig;
import com.cymezo.idPhotoVerify.view.activity.MainActivity;
import com.cymezo.idPhotoVerify.view.activity.PhaseHallActivity;
import com.cymezo.idPhotoVerify.view.activity.PhotographActivity;
import com.cymezo.idPhotoVerify.view.activity.WebutilActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Mine's photography course and studio entries open their pages with the addresses the app builds. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TutorialTest {

    @Test
    public void courseAndStudioOpenWithTheirAddresses() {
        MainActivity main = NewsTest.home();
        NewsTest.mine(main);
        // Only the configured value is compared here; nothing in this test loads that address.
        assertEquals("https://lrts.example/adv", AppConfig.INSTANCE.getLrtsUrl());

        Activity course = NewsTest.open(main, R.id.v_course, PhotographActivity.class);
        assertEquals("https://course.example/photography", shadowOf((WebView) course.findViewById(R.id.wv_photograph)).getLastLoadedUrl());

        Activity studio = NewsTest.open(main, R.id.v_studio, WebutilActivity.class);
        AppHost.tap(studio.findViewById(R.id.tv_jump));
        // Robolectric records a started Intent without launching it, so PhaseHallActivity is built
        // from that Intent to keep its extras.
        Activity page = Robolectric.buildActivity(PhaseHallActivity.class, shadowOf(studio).getNextStartedActivity()).setup().get();
        assertEquals("https://studio.example/?appid=YOUR_APP_ID",
                shadowOf((WebView) page.findViewById(R.id.pay_rule_web_view)).getLastLoadedUrl());
    }
}
