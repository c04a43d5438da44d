/*
 * Tests the settings screen opened from Mine, using LoginTest's helpers for starting, confirming
 * dialogs, catching started intents and polling up to 10 s. One test cancels the account. It
 * expects the server to drop the old key, the app to hold a new one, the launcher to restart and
 * Mine to show 登录. The other test clears a file from the cache directory and checks the toasts for
 * the version check and for rating. It exports the personal data as a download named by the user
 * key. Last, it withdraws the consent, which clears the launch preference and finishes both
 * screens.
 */
package com.cymezo.idPhotoVerify;

import static com.cymezo.idPhotoVerify.LoginTest.confirm;
import static com.cymezo.idPhotoVerify.LoginTest.nextStarted;
import static com.cymezo.idPhotoVerify.LoginTest.openMine;
import static com.cymezo.idPhotoVerify.LoginTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.cymezo.idPhotoVerify.config.AppConfig;
import com.cymezo.idPhotoVerify.util.AppPrefs;
import com.cymezo.idPhotoVerify.view.activity.MainActivity;
import com.cymezo.idPhotoVerify.view.activity.SettingActivity;
import com.cymezo.idPhotoVerify.view.activity.WebPageActivity;
import com.cymezo.idPhotoVerify.view.activity.WelcomeActivity;
import com.cymezo.idPhotoVerify.view.fragment.MineFragment;
import com.cymezo.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Settings from Mine: cancel the account; clear the cache, check the version, rate, export the personal data, withdraw the consent. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsTest {

    /**
     * Starts the server and app to home, taps v_setting on Mine, and builds the SettingActivity
     * from the intent the main screen started.
     */
    private static SettingActivity openSettings() {
        MainActivity main = LoginTest.start();
        AppHost.tap(openMine(main).requireView().findViewById(R.id.v_setting));
        return Robolectric.buildActivity(SettingActivity.class, nextStarted(main)).setup().visible().get();
    }

    @Test
    public void cancelAccountRemovesItAndRestartsWithANewKey() {
        SettingActivity settings = openSettings();
        // The key is read before cancelling so the one after can be compared with it.
        String oldKey = AppConfig.INSTANCE.getUserKey();
        AppHost.tap(settings.findViewById(R.id.tv_cancel_account));
        // confirm taps commit on the last DialogFragment added, the confirmation the tap just
        // showed.
        confirm(settings.getSupportFragmentManager());
        Intent restart = nextStarted(settings);
        assertEquals(WelcomeActivity.class.getName(), restart.getComponent().getClassName());
        // The server no longer knows the old key, while the app already holds a different one.
        assertNull(AppServer.state().user(oldKey));
        assertNotEquals(oldKey, AppConfig.INSTANCE.getUserKey());
        // Mine shows the new anonymous user: 登录
        MineFragment mine = openMine(LoginTest.relaunch(restart));
        assertEquals(View.VISIBLE, mine.requireView().findViewById(R.id.tv_login).getVisibility());
    }

    @Test
    public void clearCacheVersionCheckExportAndWithdrawConsent() throws Exception {
        SettingActivity settings = openSettings();
        // The file is created in the cache directory so that clearing the cache must delete it.
        File cached = new File(settings.getCacheDir(), "photo.jpg");
        assertTrue(cached.createNewFile());
        AppHost.tap(settings.findViewById(R.id.tv_clear_cache));
        confirm(settings.getSupportFragmentManager());
        assertFalse(cached.exists());

        AppHost.tap(settings.findViewById(R.id.tv_version));
        // The version answer comes from the server, so the toast is polled rather than read at
        // once.
        until(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        AppHost.tap(settings.findViewById(R.id.tv_rate)); // no app market here
        assertEquals("未找到应用市场", ShadowToast.getTextOfLatestToast());

        // the export: WebPageActivity's title button fetches personal_info/excel and downloads the sheet
        AppHost.tap(settings.findViewById(R.id.tv_export));
        WebPageActivity export = Robolectric.buildActivity(WebPageActivity.class, nextStarted(settings)).setup().visible().get();
        AppHost.tap(export.findViewById(R.id.txtSave));
        until(() -> "个人信息已存放Pictures文件目录下".equals(ShadowToast.getTextOfLatestToast()));
        ShadowDownloadManager downloads = shadowOf((DownloadManager) export.getSystemService(Context.DOWNLOAD_SERVICE));
        // The latest request of the shadowed DownloadManager is the export; its URI must end in
        // files/personal_info/<user key>.xls.
        String url = shadowOf(downloads.getRequest(downloads.getRequestCount() - 1)).getUri().toString();
        assertTrue(url, url.endsWith("files/personal_info/" + AppConfig.INSTANCE.getUserKey() + ".xls"));

        AppHost.tap(settings.findViewById(R.id.tv_withdraw));
        Intent withdraw = nextStarted(settings);
        WebPageActivity page = Robolectric.buildActivity(WebPageActivity.class, withdraw).setup().visible().get();
        AppHost.tap(page.findViewById(R.id.txtSave));
        // The positive button of the AlertDialog confirms the withdrawal.
        AppHost.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        // AppPrefs.isLaunch reads false once the consent is withdrawn, and the web page and
        // settings both finish.
        assertFalse(new AppPrefs().isLaunch());
        assertTrue(page.isFinishing() && settings.isFinishing());
    }
}
