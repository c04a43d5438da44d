package com.cymezo.idPhotoVerify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.cymezo.baselibrary.model.AdverBean;
import com.cymezo.baselibrary.model.Information;
import com.cymezo.idPhotoVerify.util.CacheUtil;
import com.cymezo.idPhotoVerify.util.InjectorUtil;
import com.cymezo.idPhotoVerify.view.activity.MainActivity;
import com.cymezo.idPhotoVerify.view.activity.NewsActivity;
import com.cymezo.idPhotoVerify.view.activity.PhaseHallActivity;
import com.cymezo.idPhotoVerify.view.fragment.MineFragment;
import com.cymezo.idPhotoVerify.viewmodel.NewsViewModel;
import com.cymezo.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Mine's news entry: the articles of the server, their count kept, an article opened in the web page screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NewsTest {

    @Test
    public void newsListShowsTheServersArticles() {
        MainActivity main = home();
        mine(main);
        Activity news = open(main, R.id.v_news, NewsActivity.class);
        AppHost.tap(news.findViewById(R.id.rl_exam));
        AppHost.waitFor(news, "各类考试报名照片要求汇总");
        assertEquals(Integer.valueOf(2), CacheUtil.INSTANCE.getInt("NewsSize"));

        AppHost.tap(((RecyclerView) news.findViewById(R.id.rv_news)).getChildAt(0));
        Activity page = Robolectric.buildActivity(PhaseHallActivity.class, shadowOf(news).getNextStartedActivity()).setup().get();
        WebView web = page.findViewById(R.id.pay_rule_web_view);
        assertEquals("https://articles.example/tips", shadowOf(web).getLastLoadedUrl());
        assertEquals(page, shadowOf(web).getJavascriptInterface("android"));
        // the bridge stays with the article's site: another site opens in the browser, and no mixed content loads
        WebViewClient client = shadowOf(web).getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(web, "https://articles.example/more"));
        assertTrue(client.shouldOverrideUrlLoading(web, "https://elsewhere.example/"));
        assertEquals("https://elsewhere.example/", shadowOf(page).getNextStartedActivity().getDataString());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());

        // answers without articles or notices mark them as new
        AdverBean none = new AdverBean();
        none.setCode(500);
        NewsViewModel model = new ViewModelProvider((NewsActivity) news, InjectorUtil.INSTANCE.getNewsVMFactory()).get(NewsViewModel.class);
        model.newsData().setValue(none);
        assertEquals(View.VISIBLE, news.findViewById(R.id.messageDots2).getVisibility());
        Information noNotices = new Information();
        noNotices.setCode(500);
        model.informationData().setValue(noNotices);
        assertEquals(View.VISIBLE, news.findViewById(R.id.messageDots1).getVisibility());
    }

    /** The app started as at its first start (consent asked again: preferences outlive a test), on its home screen. */
    static MainActivity home() {
        AppServer.start();
        return AppHost.startToHome("一寸");
    }

    /** The Mine tab of the home screen. */
    static MineFragment mine(MainActivity main) {
        AppHost.tap(main.findViewById(R.id.tab_mine));
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) return (MineFragment) f;
        }
        throw new AssertionError("no Mine tab");
    }

    /** Clicks the view of the main screen and shows the screen it starts. */
    static Activity open(MainActivity main, int viewId, Class<? extends Activity> screen) {
        while (shadowOf(main).getNextStartedActivity() != null) ;
        AppHost.tap(main.findViewById(viewId));
        FeedbackTest.await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().visible().get();
    }
}
