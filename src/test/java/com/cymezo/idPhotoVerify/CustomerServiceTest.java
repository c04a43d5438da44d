/*
 * Checks two customer-service paths under Robolectric. Tapping Mine's service entry must start
 * WebPageActivity with an https "url" extra. A CustomerServiceActivity opened with a paid order's
 * extras must show the phone number first and the problem text after it. LoginTest supplies the
 * start-up and intent helpers, and AppHost drives the taps and the main-thread idling.
 */
package com.cymezo.idPhotoVerify;

import static com.cymezo.idPhotoVerify.LoginTest.nextStarted;
import static com.cymezo.idPhotoVerify.LoginTest.openMine;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.cymezo.idPhotoVerify.view.activity.CustomerServiceActivity;
import com.cymezo.idPhotoVerify.view.activity.WebPageActivity;
import com.cymezo.idPhotoVerify.view.fragment.MineFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Customer service: Mine's entry opens the online service page; the order's service screen shows the numbers and problems. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CustomerServiceTest {

    @Test
    public void mineOpensTheServicePageAndTheServiceScreenShowsNumbersAndProblems() {
        // LoginTest.start() brings the app up, and openMine hands back the Mine tab's fragment, so
        // its view exists before the entry is tapped.
        MineFragment mine = openMine(LoginTest.start());
        AppHost.tap(mine.requireView().findViewById(R.id.v_service));
        Intent page = nextStarted(mine.requireActivity());
        assertEquals(WebPageActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").startsWith("https://"));

        // as a paid order's detail opens it
        Intent intent = new Intent(mine.requireContext(), CustomerServiceActivity.class)
                .putExtra("from_service", true).putExtra("id", -1).putExtra("orderId", "1");
        // visible() attaches the window, so the decor view holds the texts that waitFor and texts
        // search.
        CustomerServiceActivity service = Robolectric.buildActivity(CustomerServiceActivity.class, intent).setup().visible().get();
        AppHost.waitFor(service, "400-000-0000");
        // Each pass rebuilds the decor view's text dump and checks the 10 s deadline before
        // idling, so a missing problem fails with a message instead of hanging.
        for (long end = System.currentTimeMillis() + 10_000; !AppHost.texts(service.getWindow().getDecorView()).toString().contains("照片不合格怎么办？"); ) {
            assertTrue("the service's problems not shown", System.currentTimeMillis() < end);
            AppHost.idle(); // the problems arrive after the number
        }
    }
}
