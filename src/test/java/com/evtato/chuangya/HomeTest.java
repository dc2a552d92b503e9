/*
 * Robolectric tests of the home screen and the screens it opens, run against the local stub server
 * that TestSupport starts. The helpers lay the window out at 480x6000 px, search the view tree for
 * a text, poll until all expected texts appear, and click the row holding a text to capture the
 * intent it starts. The tests cover the home sections and carousel, the home answer cached under
 * "FirstHomeFragment", a partly failing server, and the news, about, green, join and details
 * screens. Tests that stop the stub server start it again in a finally block, so later tests still
 * find it running.
 */
package com.evtato.chuangya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evtato.chuangya.activity.AboutActivity;
import com.evtato.chuangya.activity.DetailsActivity;
import com.evtato.chuangya.activity.FineActivity;
import com.evtato.chuangya.activity.GreenActivity;
import com.evtato.chuangya.activity.JoinActivity;
import com.evtato.chuangya.activity.MainActivity;
import com.evtato.chuangya.activity.NewsActivity;
import com.evtato.chuangya.fragment.first.FirstHomeFragment;
import com.evtato.chuangya.fragment.second.SecondCaseFragment;
import com.evtato.chuangya.util.ACache;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * The server must run before setup(), because setup() drives the activity through create,
     * start and resume. The intent may be null when the screen needs no extras.
     */
    private static <T extends Activity> T start(Class<T> c, Intent intent) {
        TestSupport.startServer();
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /** Lays the screen out tall enough for every row, then the first text view holding text. */
    private static TextView find(Activity a, String text) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        // Layout follows measure with the same 480x6000 size, so every row gets real bounds before
        // the search.
        root.layout(0, 0, 480, 6000);
        return find(root, text);
    }

    /**
     * Depth-first pre-order search: a TextView is tested before its children, and children are
     * tested in index order, so the first match in that order wins. It returns null when nothing
     * matches. Because contains() is used, an empty text matches any TextView.
     */
    private static TextView find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return (TextView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = find(((ViewGroup) v).getChildAt(i), text);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    /**
     * Each poll calls find(Activity), which lays the window out again, so rows that arrive after a
     * network answer can still be found.
     */
    private static void waitShown(Activity a, String... texts) {
        TestSupport.waitFor(() -> {
            for (String t : texts) {
                if (find(a, t) == null) {
                    return false;
                }
            }
            return true;
        });
    }

    /** Clicks the row showing text and returns the screen it opened. */
    private static Intent clickRow(Activity a, String text) {
        // The text must be on screen, since find() returns null otherwise. The walk climbs from
        // the text to the first ancestor with a click listener. If a parent is an AdapterView, the
        // list's item-click path is used instead, because list rows are handled there rather than
        // by the row's own listener.
        View v = find(a, text);
        while (!v.hasOnClickListeners()) {
            View p = (View) v.getParent();
            if (p instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) p;
                list.performItemClick(v, list.getPositionForView(v), 0);
                // getNextStartedActivity() hands over the oldest started intent not yet taken, so
                // each click is matched with its own intent.
                return shadowOf(a).getNextStartedActivity();
            }
            v = p;
        }
        v.performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * The article id travels as the string extra "id", not as an int.
     */
    private static void opensDetails(Activity a, String title, String id) {
        Intent in = clickRow(a, title);
        assertEquals(DetailsActivity.class.getName(), in.getComponent().getClassName());
        assertEquals(id, in.getStringExtra("id"));
    }

    /**
     * Texts from across the home sections. All of them must be shown before home counts as loaded.
     */
    private static final String[] HOME = {"现代简约别墅", "中式庭院别墅", "家装设计", "全屋定制",
            "科技公司办公室", "【 公司动态 】公司荣获设计大奖"};

    @Test
    public void homeShowsFiveSectionsThenItsCacheWithoutServer() {
        MainActivity a = start(MainActivity.class, null);
        waitShown(a, HOME);
        assertEquals(3, ((ViewPager) a.findViewById(R.id.main_header_vp)).getAdapter().getCount());
        // The second activity below can only show home from the cache, so the test waits until the
        // first answer has been stored.
        TestSupport.waitFor(() -> ACache.get(a).getAsString("FirstHomeFragment") != null);

        StubServer.stop();
        try {
            // Built directly instead of through start(), which would start the server again.
            MainActivity b = Robolectric.buildActivity(MainActivity.class).setup().get();
            waitShown(b, HOME);
            TestSupport.waitFor(() -> "网络请求失败!".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(3, ((ViewPager) b.findViewById(R.id.main_header_vp)).getAdapter().getCount());
        } finally {
            StubServer.ensureStarted();
        }
    }

    @Test
    public void homeRefreshesAdvancesAndOpensEveryScreen() {
        MainActivity a = start(MainActivity.class, null);
        waitShown(a, HOME);
        SwipeRefreshLayout refresh = a.findViewById(R.id.firsthome_refresh_layout);
        // The initial load must finish first, so that the secArtList count below is a stable
        // baseline.
        TestSupport.waitFor(() -> !refresh.isRefreshing());
        int sent = StubServer.received("secArtList").size();
        FirstHomeFragment home = (FirstHomeFragment) a.getSupportFragmentManager()
                .findFragmentByTag(FirstHomeFragment.class.getName());
        refresh.setRefreshing(true);
        // Calling onRefresh() after setRefreshing(true) stands in for a pull gesture. Exactly one
        // more secArtList request must reach the server, for example 1 before and 2 after.
        home.onRefresh();
        TestSupport.waitFor(() -> !refresh.isRefreshing());
        assertEquals(sent + 1, StubServer.received("secArtList").size());

        // the carousel advances by itself; a finger on it holds pull-to-refresh off
        ViewPager vp = a.findViewById(R.id.main_header_vp);
        // Advancing the main looper clock by 3100 ms lets exactly one automatic page turn run,
        // moving the carousel from item 0 to item 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals(1, vp.getCurrentItem());
        long t = SystemClock.uptimeMillis();
        // While a finger is down on the carousel, pull-to-refresh is disabled, so a sideways drag
        // is not taken as a pull. ACTION_UP enables it again.
        vp.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertFalse(refresh.isEnabled());
        vp.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
        assertTrue(refresh.isEnabled());

        // Called only for its layout pass, so the header and "more" views below have bounds. The
        // empty text matches the first TextView, and the result is ignored.
        find(a, "");
        int[] ids = {R.id.firsthome_header_news, R.id.firsthome_header_about, R.id.firsthome_header_green,
                R.id.firsthome_header_join, R.id.home_third_more, R.id.home_fourth_more, R.id.home_fifth_more};
        Class<?>[] screens = {NewsActivity.class, AboutActivity.class, GreenActivity.class,
                JoinActivity.class, NewsActivity.class, FineActivity.class, NewsActivity.class};
        // -1 is the default of getIntExtra, so it means the screen was opened without a "type"
        // extra. For example, home_third_more opens NewsActivity with type 2.
        int[] types = {0, -1, -1, -1, 2, -1, 0};
        for (int i = 0; i < ids.length; i++) {
            a.findViewById(ids[i]).performClick();
            Intent in = shadowOf(a).getNextStartedActivity();
            assertEquals(screens[i].getName(), in.getComponent().getClassName());
            assertEquals(types[i], in.getIntExtra("type", -1));
        }
        opensDetails(a, "公司荣获设计大奖", "401");
        assertEquals("103", clickRow(a, "欧式公寓").getStringExtra("id"));

        // The second section's "more" switches the main tab to the case page: that fragment
        // becomes visible and home is hidden.
        a.findViewById(R.id.home_scend_more).performClick();
        assertFalse(a.getSupportFragmentManager().findFragmentByTag(SecondCaseFragment.class.getName()).isHidden());
        assertTrue(home.isHidden());
    }

    @Test
    public void homeWithOneFailedAnswerShowsTheRestAndToasts() throws Exception {
        StubServer.stop();
        // A bare server on the stub's address and port answers failure for secArtList only. Every
        // other path gets one article, "只此一篇". A backlog of 0 means the system default.
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), StubServer.PORT), 0);
        s.createContext("/", ex -> {
            byte[] b = (ex.getRequestURI().getPath().endsWith("secArtList") ? "{\"result\":\"failure\"}"
                    : "{\"result\":\"success\",\"articleList\":[{\"id\":\"9\",\"title\":\"只此一篇\"}]}")
                    .getBytes(StandardCharsets.UTF_8);
            // The exact byte count is sent as the content length. close() ends the exchange.
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        s.start();
        try {
            MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
            TestSupport.waitFor(() -> "网络请求不完全,请下拉刷新重新加载".equals(ShadowToast.getTextOfLatestToast()));
            assertNotNull(find(a, "只此一篇"));
            // One failed answer is enough to keep home out of the cache, while the successful
            // answers are still shown.
            assertNull(ACache.get(a).getAsString("FirstHomeFragment"));
        } finally {
            // stop(0) frees the port at once, so the stub server can bind it again.
            s.stop(0);
            StubServer.ensureStarted();
        }
    }

    @Test
    public void newsOpensAtTheAskedServerTab() {
        // Type 1 selects the second pager page, as the assertion on getCurrentItem() shows.
        NewsActivity a = start(NewsActivity.class, new Intent().putExtra("type", 1));
        waitShown(a, "公司动态", "行业新闻", "装修知识", "家装行业年度报告");
        assertEquals(1, ((ViewPager) a.findViewById(R.id.activity_news_vp)).getCurrentItem());
        opensDetails(a, "环保材料新标准", "404");
    }

    @Test
    public void aboutShowsItsServerTabs() {
        AboutActivity a = start(AboutActivity.class, null);
        waitShown(a, "公司简介", "企业文化", "公司介绍", "我们的理念");
        opensDetails(a, "发展历程", "502");
    }

    @Test
    public void greenTitleTabsSwitchLists() {
        GreenActivity a = start(GreenActivity.class, null);
        waitShown(a, "绿色施工", "自然采光设计");
        opensDetails(a, "自然采光设计", "602");
        // The right title tab replaces the list, so rows from the first list disappear.
        a.findViewById(R.id.second_green_title_right).performClick();
        waitShown(a, "甲醛检测服务");
        assertNull(find(a, "自然采光设计"));
        opensDetails(a, "环保施工流程", "603");
    }

    @Test
    public void joinShowsItsPage() {
        JoinActivity a = start(JoinActivity.class, null);
        assertTrue(shadowOf((android.webkit.WebView) a.findViewById(R.id.activity_serivce_webview)).getLastLoadedUrl().endsWith("joinUs.html"));
        a.findViewById(R.id.activity_serivce_back).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void detailsShowsTheArticlePageAndItsTitle() {
        DetailsActivity a = start(DetailsActivity.class, new Intent().putExtra("id", "401"));
        android.webkit.WebView web = a.findViewById(R.id.details_webview);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("?id=401"));
        // The test delivers the page title itself through the WebChromeClient, and the screen
        // shows it in its title view.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "公司荣获设计大奖");
        assertNotNull(find(a, "公司荣获设计大奖"));
        a.findViewById(R.id.activity_details_share).performClick();
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the title, a space, then the page address.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("公司荣获设计大奖 http"));
    }
}
