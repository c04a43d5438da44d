/*
 * Checks the share entries when neither WeChat nor an app market is installed, by tapping through
 * the app and reading the intents it starts or the toasts it shows. Sharing from Mine falls back
 * to a system chooser carrying the link. The home red packet opens its dialog only after the share
 * activity has loaded, and its button toasts that WeChat is missing. A share result then arrives
 * as a local broadcast, and the test counts how many reports `ActivityViewModel` makes. The
 * free-share page toasts when no market is found and starts the web page screen for customer
 * service.
 */
package com.cymezo.idPhotoVerify;

import static com.cymezo.idPhotoVerify.LoginTest.nextStarted;
import static com.cymezo.idPhotoVerify.LoginTest.openMine;
import static com.cymezo.idPhotoVerify.LoginTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cymezo.baselibrary.model.BaseCode;
import com.cymezo.idPhotoVerify.util.InjectorUtil;
import com.cymezo.idPhotoVerify.view.activity.FreeShareActivity;
import com.cymezo.idPhotoVerify.view.activity.MainActivity;
import com.cymezo.idPhotoVerify.view.activity.WebPageActivity;
import com.cymezo.idPhotoVerify.view.fragment.HomeFragment;
import com.cymezo.idPhotoVerify.view.fragment.MineFragment;
import com.cymezo.idPhotoVerify.viewmodel.ActivityViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Share the app from Mine, the home screen's share promotion and its free-share page; neither WeChat nor an app market is installed here. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShareTest {

    @Test
    public void shareFromMineWithoutWechatOffersTheLinkToOtherApps() {
        MineFragment mine = openMine(LoginTest.start());
        AppHost.tap(mine.requireView().findViewById(R.id.v_share));
        // Without WeChat, tapping the WeChat option in the share dialog starts a chooser instead.
        AppHost.tap(LoginTest.lastDialog(mine.getParentFragmentManager()).requireView().findViewById(R.id.share_wechat));

        Intent chooser = nextStarted(mine.requireActivity());
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The link travels in the plain send intent that the chooser wraps.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://www.sample-host.example/activity/index.html", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void homeSharePromotionOpensOnceTheActivityIsLoadedAndNeedsWechat() throws Exception {
        MainActivity main = LoginTest.start();
        // Tapped twice, so the single report checked below covers more than one share attempt.
        for (int i = 0; i < 2; i++) {
            // the red packet opens its dialog once the share activity (activity_info) has answered
            until(() -> {
                AppHost.tap(main.findViewById(R.id.img_red));
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            });
            ImageView button = ShadowDialog.getLatestDialog().findViewById(R.id.ivBtn);
            until(() -> button.getDrawable() != null); // Glide sets the button's picture on its own thread
            AppHost.tap(button);
            assertEquals("没有安装微信", ShadowToast.getTextOfLatestToast());
        }
        // the share tapped twice and then done: the share is reported once
        HomeFragment home = null;
        // Finds the home fragment, the owner of the view model whose share result is counted.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) home = (HomeFragment) f;
        }
        List<BaseCode> reported = new ArrayList<>();
        // With the home fragment as owner and the same factory, the provider returns the
        // fragment's own view model, so every share result it posts is collected.
        new ViewModelProvider(home, InjectorUtil.INSTANCE.getActivityVMFactory()).get(ActivityViewModel.class).getShareResult().observeForever(reported::add);
        // The app listens for a local broadcast with action "2", and `errCode` 0 makes it report
        // the share.
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("2").putExtra("errCode", 0));
        until(() -> !reported.isEmpty());
        // The wait and the idle give any second report time to arrive before the count is checked.
        Thread.sleep(1000);
        AppHost.idle();
        assertEquals(1, reported.size());
    }

    @Test
    public void freeShareOffersTheMarketAndTheCustomerService() {
        MainActivity main = LoginTest.start();
        // The floating button starts the free-share page.
        AppHost.tap(main.findViewById(R.id.floatBtn));
        FreeShareActivity free = Robolectric.buildActivity(FreeShareActivity.class, nextStarted(main)).setup().visible().get();
        AppHost.tap(free.findViewById(R.id.txtMarket));
        assertEquals("未找到应用市场", ShadowToast.getTextOfLatestToast());
        AppHost.tap(free.findViewById(R.id.txtService));
        Intent service = nextStarted(free);
        assertEquals(WebPageActivity.class.getName(), service.getComponent().getClassName());
        // Customer service opens in the app's web page screen at the URL passed in the intent's
        // `url` extra.
        assertTrue(service.getStringExtra("url").startsWith("https://cschat.antcloud.com.cn/"));
    }
}
