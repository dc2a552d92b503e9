/*
 * Robolectric tests that drive the cases, photos, gallery, single photo, case detail, essence and
 * search screens against StubServer, which TestSupport starts before each test. Helpers idle the
 * main looper in 50 ms steps, gather the texts of visible views by id, take the latest PopupWindow
 * and the last JSON body sent to an api, and check which activity was started next. Replies arrive
 * from io threads, so checks wait through waitFor or settle instead of asserting at once. The tall
 * screen gives room for whole lists to lay out; the essence test uses a shorter one so its list
 * can scroll.
 */
package com.evtato.chuangya;

import static com.evtato.chuangya.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evtato.chuangya.activity.CaseActivity;
import com.evtato.chuangya.activity.FineActivity;
import com.evtato.chuangya.activity.GalleryActivity;
import com.evtato.chuangya.activity.MainActivity;
import com.evtato.chuangya.activity.PhotoActivity;
import com.evtato.chuangya.activity.SearchActivity;
import com.evtato.chuangya.adapter.FourthPhotoAdapter;
import com.evtato.chuangya.entity.Photo;
import com.evtato.chuangya.util.ACache;
import com.evtato.chuangya.view.ExpandTabView;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class CasesTest {

    /**
     * The asserts compare full picture URLs, which all start with this server prefix.
     */
    private static final String PICS = StubServer.BASE + "/pics/";

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    private static void frame() {
        // Runs main-looper tasks due within the next 50 ms of looper time, so posted UI work and
        // Rx results delivered to the main thread get to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Texts of the shown views with this id under root, in screen order. */
    private static List<String> texts(View root, int id) {
        // Calls frame first, so pending adapter updates and layout are reflected in the texts.
        frame();
        List<String> out = new ArrayList<>();
        collect(root, id, out);
        return out;
    }

    private static void collect(View v, int id, List<String> out) {
        // Skips views that are not VISIBLE, along with everything under them, so hidden rows and
        // footers are not counted.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v.getId() == id && v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, out);
        }
    }

    /** Lets an answer from the stand-in arrive (about half a second). */
    private static void settle() {
        // 25 rounds of a 50 ms looper idle plus a 20 ms real sleep. The sleep gives io threads
        // wall-clock time to finish, while the idle lets their results reach the main thread.
        for (int i = 0; i < 25; i++) {
            frame();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private static List<String> titles(Activity a) {
        // The cases and photos tabs share the case_content_recy id for their lists.
        return texts(a.findViewById(R.id.case_content_recy), R.id.recy_item_title);
    }

    private static PopupWindow popup() {
        // Robolectric's record of the popup shown most recently. Callers fetch it again after each
        // tap that opens one.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static JsonObject last(String api) {
        List<JsonObject> got = StubServer.received(api);
        // Throws if the api never received a request.
        return got.get(got.size() - 1);
    }

    private static Intent next(Activity a, Class<?> cls) {
        Intent i = shadowOf(a).getNextStartedActivity();
        // Also fails with NullPointerException if no activity was started, because i is then null.
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    private static MainActivity tab(int id) {
        // setup takes the activity through create, start and resume, so its first requests are
        // already sent.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.findViewById(id).performClick();
        return a;
    }

    @Test
    public void casesTabSwitchesFiltersSearchesAndBackClosesDropdown() {
        ACache cache = ACache.get(RuntimeEnvironment.getApplication());   // a list stored by an earlier start
        // The key holds an old list with the single title 旧. The waits below check that both the
        // screen and the cache file end up with the fresh reply.
        cache.put("artListByAttrId31", "{\"result\":\"success\",\"articleList\":[{\"title\":\"旧\"}],\"pAttrList\":[]}");
        MainActivity a = tab(R.id.main_tab_second);
        waitFor(() -> titles(a).equals(Arrays.asList("现代简约别墅", "中式庭院别墅", "欧式公寓", "现代公寓")));
        waitFor(() -> cache.getAsString("artListByAttrId31").contains("现代简约别墅"));   // the fresh answer replaces it

        // The title's right button switches the cases tab to another category. Its request carries
        // pid 32, as checked below.
        a.findViewById(R.id.second_case_title_right).performClick();
        waitFor(() -> titles(a).equals(Arrays.asList("科技公司办公室", "精品酒店大堂", "主题餐厅")));
        assertEquals("32", last("artListByAttrId").get("pid").getAsString());

        ExpandTabView etv = a.findViewById(R.id.second_case_etv);
        assertEquals("类型 ▾", ((TextView) etv.getChildAt(0)).getText().toString());
        // The first back only closes the open dropdown and leaves the activity running.
        etv.getChildAt(0).performClick();
        assertTrue(popup().isShowing());
        a.onBackPressed();
        assertFalse(popup().isShowing());
        assertFalse(a.isFinishing());

        etv.getChildAt(0).performClick();
        PopupWindow drop = popup();
        ((ListView) drop.getContentView()).performItemClick(null, 1, 1);   // 酒店, aid 42
        // Picking a row closes its dropdown before the list reloads.
        assertFalse(drop.isShowing());
        waitFor(() -> titles(a).equals(Arrays.asList("精品酒店大堂")));
        JsonObject body = last("artListByAttrId");
        // aid joins one pick per group with a dash, 0 standing for a group with no pick yet, as
        // 42-0 here and 42-52 below show.
        assertEquals("42-0", body.get("aid").getAsString());
        assertEquals("33", body.get("atid").getAsString());

        // a pick in the other group and then a search keep the 酒店 pick
        etv.getChildAt(1).performClick();
        ((ListView) popup().getContentView()).performItemClick(null, 1, 1);   // 风格: 奢华, aid 52
        SwipeRefreshLayout refresh = a.findViewById(R.id.case_content_refresh_layout);
        // Waits for the reload to end, so the request for the new pick has been sent before its
        // body is read.
        waitFor(() -> !refresh.isRefreshing());
        assertEquals("42-52", last("artListByAttrId").get("aid").getAsString());
        a.findViewById(R.id.second_case_search).performClick();
        View search = popup().getContentView();
        ((EditText) search.findViewById(R.id.firsthome_tv_search)).setText(" 餐厅 ");
        search.findViewById(R.id.popup_search).performClick();
        // No article matches the search, so the list empties.
        waitFor(() -> titles(a).isEmpty());
        // The search text is sent trimmed, and the attribute picks stay in the same body.
        assertEquals("餐厅", last("artListByAttrId").get("message").getAsString());
        assertEquals("42-52", last("artListByAttrId").get("aid").getAsString());

        a.onBackPressed();
        // With no dropdown open, back finishes the activity.
        assertTrue(a.isFinishing());
    }

    @Test
    public void photosTabOpensGalleryFromSetsAndPhotoFromRows() {
        // The photos tab lists sets of pictures in the same list id.
        MainActivity a = tab(R.id.main_tab_fourth);
        RecyclerView grid = a.findViewById(R.id.case_content_recy);
        waitFor(() -> texts(grid, R.id.recy_item_title).size() == 4);
        FourthPhotoAdapter sets = (FourthPhotoAdapter) grid.getAdapter();
        TestSupport.assertAppends(sets, sets::setMoreDatas);
        // The grid shows two sets per row.
        assertEquals(2, ((android.support.v7.widget.GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals("客厅套图 暖色调客厅 [" + PICS + "p8.png, " + PICS + "p9.png, " + PICS + "p10.png, " + PICS + "p11.png, "
                + PICS + "p12.png]", firstSet(a, grid));

        // after a filter or a search each set still opens its own pictures
        ((ExpandTabView) a.findViewById(R.id.second_case_etv)).getChildAt(1).performClick();
        ((ListView) popup().getContentView()).performItemClick(null, 1, 1);   // 色调: 冷色
        // The cold-tone pick in the second group narrows the sets to two.
        waitFor(() -> texts(grid, R.id.recy_item_title).equals(Arrays.asList("卧室套图", "客厅冷色套图")));
        assertEquals("卧室套图 冷色调卧室 [" + PICS + "p9.png, " + PICS + "p1.png]", firstSet(a, grid));
        a.findViewById(R.id.fouth_photo_search).performClick();
        View search = popup().getContentView();
        ((EditText) search.findViewById(R.id.firsthome_tv_search)).setText("冷色");
        search.findViewById(R.id.popup_search).performClick();
        waitFor(() -> texts(grid, R.id.recy_item_title).equals(Arrays.asList("客厅冷色套图")));
        assertEquals("客厅冷色套图 冷色调客厅 [" + PICS + "p11.png, " + PICS + "p2.png]", firstSet(a, grid));

        // The right button replaces the grid with a new RecyclerView under the same id. Waiting
        // for a different instance keeps the old grid from being read.
        a.findViewById(R.id.fourth_photo_title_right).performClick();
        waitFor(() -> {
            RecyclerView rows = a.findViewById(R.id.case_content_recy);
            return rows != grid && rows.getChildCount() == 4;
        });
        View row2 = ((RecyclerView) a.findViewById(R.id.case_content_recy)).getChildAt(1);   // 卧室套图: pictures 1 and 4
        row2.findViewById(R.id.recy_item_img4).performClick();
        assertEquals(PICS + "p1.png", next(a, PhotoActivity.class).getStringExtra("photo"));
        row2.findViewById(R.id.recy_item_img2).performClick();
        // A slot without a picture starts no activity when tapped.
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }

    /** Taps the first set shown: the gallery's title, text and picture addresses. */
    private static String firstSet(Activity a, RecyclerView grid) {
        // Tapping the first set starts GalleryActivity. Its photos extra gives the set's title and
        // text from the first photo, followed by every picture URL in order.
        grid.getChildAt(0).performClick();
        List<String> urls = new ArrayList<>();
        ArrayList<Photo> photos = next(a, GalleryActivity.class).getParcelableArrayListExtra("photos");
        for (Photo p : photos) urls.add(p.getUrl());
        return photos.get(0).getTitle() + " " + photos.get(0).getText() + " " + urls;
    }

    private static Photo photo(String url) {
        // Title and text carry the file name, so strings such as 套图 p1.png can be predicted in the
        // asserts.
        Photo p = new Photo();
        p.setTitle("套图 " + url);
        p.setText("说明 " + url);
        p.setUrl(PICS + url);
        return p;
    }

    /** Opens the save popup from the heart and presses one of its buttons. */
    private static void popupPress(Activity a, int id) {
        a.findViewById(R.id.only_photo_favorite).performClick();
        popup().getContentView().findViewById(id).performClick();
        // Each button is expected to close the popup.
        assertFalse(popup().isShowing());
    }

    /** Saves the shown picture: a PNG appears in dir under external storage and a toast says so. */
    private static void saveAndCopy(Activity a, ImageView shown, String dir, String url) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Saving needs the decoded picture, so the helper waits until the view holds a
        // BitmapDrawable.
        waitFor(() -> shown.getDrawable() instanceof BitmapDrawable);
        popupPress(a, R.id.popup_photo_save);
        waitFor(() -> ShadowToast.showedToast("收藏成功"));
        File png = new File(Environment.getExternalStorageDirectory(), dir).listFiles()[0];
        assertTrue(png.getName().endsWith(".png"));
        // Bytes 1 to 3 of every PNG file are the ASCII letters PNG, just after its first byte.
        assertEquals("PNG", new String(Files.readAllBytes(png.toPath()), 1, 3, StandardCharsets.US_ASCII));
        popupPress(a, R.id.popup_photo_copy_url);
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts the picture's URL on the clipboard as the first item of the primary clip.
        assertEquals(url, cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void galleryKeepsCounterStripAndPagerInStep() throws Exception {
        ArrayList<Photo> photos = new ArrayList<>(Arrays.asList(photo("p1.png"), photo("p2.png"), photo("p3.png")));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class).putParcelableArrayListExtra("photos", photos);
        GalleryActivity a = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        View top = a.findViewById(R.id.activity_photo_top);
        // The counter starts at 1 of 3, and the title is the first photo's.
        assertEquals(Arrays.asList("套图 p1.png", "1", "/3"), Arrays.asList(text(a, R.id.activity_gallery_title),
                text(a, R.id.activity_gallery_curnum), text(a, R.id.activity_gallery_totalnum)));
        ViewPager vp = a.findViewById(R.id.activity_gallery_vp);
        vp.setCurrentItem(2);
        RecyclerView strip = a.findViewById(R.id.activity_photo_bottom);
        frame();
        assertEquals("3", text(a, R.id.activity_gallery_curnum));
        // Only the thumbnail of the current page shows its selection mark.
        assertEquals(Arrays.asList(View.INVISIBLE, View.INVISIBLE, View.VISIBLE), marks(strip));
        strip.getChildAt(1).performClick();
        // A full second of looper time lets the pager's smooth scroll to the tapped page finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, vp.getCurrentItem());
        assertEquals("2", text(a, R.id.activity_gallery_curnum));
        assertEquals(Arrays.asList(View.INVISIBLE, View.VISIBLE, View.INVISIBLE), marks(strip));

        View page = null;
        // The page on screen is the child whose left edge equals the pager's scroll offset.
        for (int i = 0; i < vp.getChildCount(); i++) if (vp.getChildAt(i).getLeft() == vp.getScrollX()) page = vp.getChildAt(i);
        page.performClick();
        // One tap hides both the top bar and the thumbnail strip, and a second tap brings the top
        // bar back.
        assertEquals(View.GONE, top.getVisibility());
        assertEquals(View.GONE, strip.getVisibility());
        page.performClick();
        assertEquals(View.VISIBLE, top.getVisibility());
        // The gallery saves into DemoPhoto, while PhotoActivity saves into ChuangYaPhoto.
        saveAndCopy(a, (ImageView) page, "DemoPhoto", PICS + "p2.png");
    }

    private static List<Integer> marks(RecyclerView strip) {
        frame();
        List<Integer> out = new ArrayList<>();
        for (int i = 0; i < strip.getChildCount(); i++) out.add(strip.getChildAt(i).findViewById(R.id.recy_item_select).getVisibility());
        return out;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void photoTogglesChromeSavesAndCopies() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoActivity.class).putExtra("photo", PICS + "p4.png");
        PhotoActivity a = Robolectric.buildActivity(PhotoActivity.class, intent).setup().get();
        ImageView photo = a.findViewById(R.id.activity_photo);
        photo.performClick();
        assertEquals(View.GONE, a.findViewById(R.id.activity_photo_top).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.activity_photo_bottom).getVisibility());
        photo.performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.activity_photo_bottom).getVisibility());
        saveAndCopy(a, photo, "ChuangYaPhoto", PICS + "p4.png");
    }

    private static View footer(ListView lv) {
        // The footer is the adapter's last item, built here by getView without a view to reuse.
        return lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
    }

    @Test
    public void caseDetailShowsCaseChangesAndOpensRelated() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CaseActivity.class).putExtra("id", "101");
        CaseActivity a = Robolectric.buildActivity(CaseActivity.class, intent).setup().get();
        waitFor(() -> "现代简约别墅".equals(text(a, R.id.case_header_title)));
        assertEquals("家居别墅", text(a, R.id.case_main_title));
        ViewGroup attrs = a.findViewById(R.id.case_items_ll);
        assertEquals(5, attrs.getChildCount());   // three names, two dividers
        assertEquals("现代", ((TextView) attrs.getChildAt(0)).getText().toString());
        ListView lv = a.findViewById(R.id.activity_case_lv);
        // The count minus two extra items, one of them the footer, leaves 4 case rows at positions
        // 1 to 4.
        assertEquals(4, lv.getAdapter().getCount() - 2);
        View pic = lv.getAdapter().getView(1, null, lv);
        assertFalse(((TextView) pic.findViewById(R.id.list_item_case_text1)).getText().toString().isEmpty());
        pic.findViewById(R.id.list_item_case_img).performClick();
        assertTrue(next(a, PhotoActivity.class).getStringExtra("photo").startsWith(PICS));
        pic = lv.getAdapter().getView(4, pic, lv);   // the row recycled for the last item, which has no picture
        assertEquals("玄关", ((TextView) pic.findViewById(R.id.list_item_case_text1)).getText().toString());
        pic.findViewById(R.id.list_item_case_img).performClick();
        // Tapping the recycled row after it is bound to an item with no picture starts nothing.
        assertEquals(null, shadowOf(a).getNextStartedActivity());
        View foot = footer(lv);
        assertEquals(Arrays.asList("中式庭院别墅", "欧式公寓", "现代公寓"), texts(foot, R.id.footer_item_text));

        List<String> first = texts(foot, R.id.footer_item_text);
        // Up to five tries, each tapping change and settling for about half a second, until the
        // three related titles differ from the first set.
        for (int i = 0; i < 5 && texts(foot, R.id.footer_item_text).equals(first); i++) {   // random: the same three may come back
            foot.findViewById(R.id.footer_tv_change).performClick();
            settle();
        }
        // Each change request asks for 3 related articles under atid 43.
        assertEquals("43", last("artRandom").get("atid").getAsString());
        assertEquals("3", last("artRandom").get("num").getAsString());
        assertEquals(3, texts(foot, R.id.footer_item_text).size());
        assertFalse(texts(foot, R.id.footer_item_text).equals(first));
        ((ViewGroup) foot.findViewById(R.id.case_footer_ll)).getChildAt(2).performClick();
        // Tapping the third related item opens another case with a non-empty id.
        assertFalse(next(a, CaseActivity.class).getStringExtra("id").isEmpty());
    }

    @Test
    public void unknownCaseToastsAndStillChangesRelated() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CaseActivity.class).putExtra("id", "999");
        CaseActivity a = Robolectric.buildActivity(CaseActivity.class, intent).setup().get();
        // The case request for id 999 fails, which the result-error toast shows.
        waitFor(() -> ShadowToast.showedToast("请求结果出错!"));
        View foot = footer(a.findViewById(R.id.activity_case_lv));
        foot.findViewById(R.id.footer_tv_change).performClick();
        // Waits until no related title is blank, meaning the change request filled all of them.
        waitFor(() -> !texts(foot, R.id.footer_item_text).contains(""));
        // The related request succeeded on its own, so no network-error toast appeared.
        assertFalse(ShadowToast.showedToast("网络请求出错!"));
        ((ViewGroup) foot.findViewById(R.id.case_footer_ll)).getChildAt(0).performClick();
        assertFalse(next(a, CaseActivity.class).getStringExtra("id").isEmpty());
    }

    /** Saving while the picture is still on its way tells so instead of failing. */
    @Test
    public void saveBeforeThePictureArrivesToasts() throws Exception {
        try (ServerSocket silent = new ServerSocket(0)) {   // a picture server that never answers
            // The port comes from the bound socket, so a connection to it is accepted but never
            // answered.
            String url = "http://127.0.0.1:" + silent.getLocalPort() + "/p.png";
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoActivity.class).putExtra("photo", url);
            popupPress(Robolectric.buildActivity(PhotoActivity.class, intent).setup().get(), R.id.popup_photo_save);
            // Saving before any bitmap has arrived shows a toast instead of failing.
            assertEquals("获取图片出错", ShadowToast.getTextOfLatestToast());
            Photo photo = photo("p1.png");
            photo.setUrl(url);
            intent = new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class)
                    .putParcelableArrayListExtra("photos", new ArrayList<>(Arrays.asList(photo)));
            GalleryActivity g = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
            frame();
            popupPress(g, R.id.popup_photo_save);
            // Exactly two toasts over both screens means the gallery showed its own toast too.
            assertEquals(2, ShadowToast.shownToastCount());
            assertEquals("获取图片出错", ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * Runs on a 500dp-tall screen, so 400 px of scrolling moves the list far enough to bring up
     * the back-to-top button.
     */
    @Test
    @Config(qualifiers = "w360dp-h500dp")
    public void essenceListsRefreshesAndScrollsBack() {
        FineActivity a = Robolectric.buildActivity(FineActivity.class).setup().get();
        RecyclerView recy = a.findViewById(R.id.fine_recy);
        waitFor(() -> recy.getAdapter().getItemCount() == 5 && texts(recy, R.id.list_item_title).contains("现代简约别墅"));
        // Counted before the refresh, so exactly one more request proves a single reload.
        int asked = StubServer.received("artListByEssence").size();
        SwipeRefreshLayout refresh = a.findViewById(R.id.fine_refresh_layout);
        refresh.setRefreshing(true);   // as the pull does, before it calls onRefresh
        a.onRefresh();
        waitFor(() -> !refresh.isRefreshing());
        assertEquals(asked + 1, StubServer.received("artListByEssence").size());
        // The refresh asks for 10 items.
        assertEquals("10", last("artListByEssence").get("num").getAsString());

        View fab = a.findViewById(R.id.fine_fab);
        recy.scrollBy(0, 400);
        frame();
        assertEquals(View.VISIBLE, fab.getVisibility());
        fab.performClick();
        // Lets the smooth scroll back to the top finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("现代简约别墅", texts(recy, R.id.list_item_title).get(0));
        // Back at the top, the button is hidden again.
        assertTrue(fab.getVisibility() != View.VISIBLE);

        recy.getChildAt(0).performClick();
        assertEquals("101", next(a, CaseActivity.class).getStringExtra("id"));
        a.findViewById(R.id.activity_fine_search).performClick();
        next(a, SearchActivity.class);
    }

    @Test
    public void searchListsMatchingArticles() {
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText input = a.findViewById(R.id.search_input);
        RecyclerView recy = a.findViewById(R.id.search_recy);
        input.setText("别墅");
        a.findViewById(R.id.search_bt).performClick();
        waitFor(() -> texts(recy, R.id.recy_item_title).equals(Arrays.asList("现代简约别墅", "中式庭院别墅")));
        input.setText("套图");
        // The keyboard's search action runs the same search as the button.
        input.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> texts(recy, R.id.recy_item_title).size() == 4);
        recy.getChildAt(0).performClick();
        // The first hit opens the case with id 201.
        assertEquals("201", next(a, CaseActivity.class).getStringExtra("id"));
    }
}
