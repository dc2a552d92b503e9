package com.evtato.chuangya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.evtato.chuangya.activity.MainActivity;
import com.evtato.chuangya.adapter.NewsFifthAdapter;
import com.evtato.chuangya.adapter.NewsFourthAdapter;
import com.evtato.chuangya.app.MyApp;
import com.evtato.chuangya.entity.User;
import com.evtato.chuangya.fragment.fifth.FifthUserFragment;
import com.evtato.chuangya.fragment.fifth.NewsFifthPagerFragment;
import com.evtato.chuangya.fragment.first.FirstHomeFragment;
import com.evtato.chuangya.fragment.first.NewsFirstPagerFragment;
import com.evtato.chuangya.fragment.fourth.FourthPhotoFragment;
import com.evtato.chuangya.fragment.fourth.NewsFourthPagerFragment;
import com.evtato.chuangya.fragment.second.SecondCaseFragment;
import com.evtato.chuangya.util.SharedPrefUtils;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import me.yokeyword.fragmentation.SupportActivity;

@RunWith(RobolectricTestRunner.class)
public class FrameTest {

    private static final int[] TABS = {R.id.main_tab_first, R.id.main_tab_second, R.id.main_tab_fourth, R.id.main_tab_fifth};
    private static final Class<?>[] PAGES = {FirstHomeFragment.class, SecondCaseFragment.class,
            FourthPhotoFragment.class, FifthUserFragment.class};

    /** Starts the app as the launcher does: MyApp, then the activity of the launcher intent. */
    private static Activity launch() throws Exception {
        TestSupport.startServer();
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Runs the main looper a frame ahead, so posted work and layout passes happen. */
    private static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    private static List<String> screen(Activity a) {
        frame();
        return TestSupport.texts(a.getWindow().getDecorView());
    }

    private static boolean shows(Activity a, String text) {
        for (String s : screen(a)) if (s.contains(text)) return true;
        return false;
    }

    /**
     * The README's start command: prints the first screen and saves target/first-screen.png.
     * The picture is real with -Drobolectric.graphicsMode=NATIVE (Robolectric has no native graphics
     * for Linux on Arm; an annotation would also give this test its own sandbox and server).
     */
    @Test
    public void start() throws Exception {
        final Activity a = launch();
        assertTrue(a instanceof MainActivity);
        TestSupport.waitFor(() -> shows(a, "现代简约别墅"));
        for (int i = 0; i < 50; i++) { // the pictures arrive from the server a moment later
            frame();
            Thread.sleep(20);
        }
        System.out.println("---- first screen ----");
        for (String s : screen(a)) System.out.println(s);
        View decor = a.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/first-screen.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + png.getAbsolutePath());
    }

    /** Each bottom tab shows its page alone and is marked; so does selectTab (home's case "more"). */
    @Test
    public void tabs() throws Exception {
        final MainActivity a = (MainActivity) launch();
        for (int i = 3; i >= 0; i--) {
            a.findViewById(TABS[i]).performClick();
            frame();
            checkTab(a, i);
        }
        TestSupport.waitFor(() -> shows(a, "现代简约别墅"));
        a.findViewById(R.id.home_scend_more).performClick();
        frame();
        checkTab(a, 1);
    }

    private static void checkTab(SupportActivity a, int tab) {
        for (int i = 0; i < 4; i++) {
            Fragment f = a.getSupportFragmentManager().findFragmentByTag(PAGES[i].getName());
            assertEquals(i == tab, f != null && f.isVisible());
            assertEquals(i == tab, a.findViewById(TABS[i]).isSelected());
        }
    }

    /** The user saved by an earlier login is back at start. */
    @Test
    public void restoresSavedUser() throws Exception {
        User user = new Gson().fromJson("{\"uid\":\"1\",\"nickName\":\"小雅\"}", User.class);
        SharedPrefUtils.saveUser(RuntimeEnvironment.getApplication(), user);
        MainActivity a = (MainActivity) launch();
        assertEquals("1", ((MyApp) a.getApplication()).getmUser().getUid());
        a.selectTab(3);
        assertTrue(shows(a, "小雅"));
    }

    /** A back press goes to the shown page first: an open dropdown closes before the screen does. */
    @Test
    public void backClosesDropdownFirst() throws Exception {
        MainActivity a = (MainActivity) launch();
        a.selectTab(1);
        final ViewGroup bar = a.findViewById(R.id.second_case_etv);
        TestSupport.waitFor(() -> bar.getChildCount() > 0);
        bar.getChildAt(0).performClick();
        PopupWindow dropdown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(dropdown.isShowing());
        a.onBackPressed();
        assertFalse(dropdown.isShowing());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    /** The me tab's share button offers title and address to the share targets. */
    @Test
    public void share() throws Exception {
        MainActivity a = (MainActivity) launch();
        a.selectTab(3);
        frame();
        a.findViewById(R.id.user_share).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("示例家居") && text.contains("/shopWebInterface/download/index.html"));
    }

    /** Each static page shows its fixed articles. */
    @Test
    public void staticPages() throws Exception {
        checkPage(NewsFirstPagerFragment.newInstance(), "最新活动");
        NewsFourthAdapter fourth = (NewsFourthAdapter) checkPage(NewsFourthPagerFragment.newInstance(), "最全面最最实用的办公家具风水知识");
        TestSupport.assertAppends(fourth, fourth::setMoreDatas);
        NewsFifthAdapter fifth = (NewsFifthAdapter) checkPage(NewsFifthPagerFragment.newInstance(), "入户门对卧室门的风水知识及化解方法");
        TestSupport.assertAppends(fifth, fifth::setMoreDatas);
    }

    /** Shows the page; returns the adapter of its list, if it has one. */
    private static Object checkPage(Fragment page, String text) {
        SupportActivity a = Robolectric.buildActivity(SupportActivity.class).setup().get();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        assertTrue(text, shows(a, text));
        RecyclerView list = a.findViewById(R.id.news_second_recy);
        return list == null ? null : list.getAdapter();
    }
}
