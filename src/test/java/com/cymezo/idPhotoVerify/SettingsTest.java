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

import androidx.appcompat.app.AlertDialog;

import com.cymezo.idPhotoVerify.config.AppConfig;
import com.cymezo.idPhotoVerify.util.AppPrefs;
import com.cymezo.idPhotoVerify.view.activity.MainActivity;
import com.cymezo.idPhotoVerify.view.activity.SettingActivity;
import com.cymezo.idPhotoVerify.view.activity.WebPageActivity;
import com.cymezo.idPhotoVerify.view.activity.WelcomeActivity;
import com.cymezo.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Settings from Mine: cancel the account; clear the cache, check the version, rate, export the personal data, withdraw the consent. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static SettingActivity openSettings() {
        MainActivity main = LoginTest.start();
        openMine(main).requireView().findViewById(R.id.v_setting).performClick();
        return Robolectric.buildActivity(SettingActivity.class, nextStarted(main)).setup().get();
    }

    @Test
    public void cancelAccountRemovesItAndRestartsWithANewKey() {
        SettingActivity settings = openSettings();
        String oldKey = AppConfig.INSTANCE.getUserKey();
        settings.findViewById(R.id.tv_cancel_account).performClick();
        AppHost.idle();
        confirm(settings.getSupportFragmentManager());
        assertEquals(WelcomeActivity.class.getName(), nextStarted(settings).getComponent().getClassName());
        assertNull(AppServer.state().user(oldKey));
        assertNotEquals(oldKey, AppConfig.INSTANCE.getUserKey());
    }

    @Test
    public void clearCacheVersionCheckExportAndWithdrawConsent() throws Exception {
        SettingActivity settings = openSettings();
        File cached = new File(settings.getCacheDir(), "photo.jpg");
        assertTrue(cached.createNewFile());
        settings.findViewById(R.id.tv_clear_cache).performClick();
        AppHost.idle();
        confirm(settings.getSupportFragmentManager());
        assertFalse(cached.exists());

        settings.findViewById(R.id.tv_version).performClick();
        until(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        settings.findViewById(R.id.tv_rate).performClick(); // no app market here
        assertEquals("未找到应用市场", ShadowToast.getTextOfLatestToast());

        // the export: WebPageActivity's title button fetches personal_info/excel and downloads the sheet
        settings.findViewById(R.id.tv_export).performClick();
        WebPageActivity export = Robolectric.buildActivity(WebPageActivity.class, nextStarted(settings)).setup().get();
        export.findViewById(R.id.txtSave).performClick();
        until(() -> "个人信息已存放Pictures文件目录下".equals(ShadowToast.getTextOfLatestToast()));
        ShadowDownloadManager downloads = shadowOf((DownloadManager) export.getSystemService(Context.DOWNLOAD_SERVICE));
        String url = shadowOf(downloads.getRequest(downloads.getRequestCount() - 1)).getUri().toString();
        assertTrue(url, url.endsWith("files/personal_info/" + AppConfig.INSTANCE.getUserKey() + ".xls"));

        settings.findViewById(R.id.tv_withdraw).performClick();
        Intent withdraw = nextStarted(settings);
        WebPageActivity page = Robolectric.buildActivity(WebPageActivity.class, withdraw).setup().get();
        page.findViewById(R.id.txtSave).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        assertFalse(new AppPrefs().isLaunch());
        assertTrue(page.isFinishing() && settings.isFinishing());
    }
}
