/*
 * Drives the account screens end to end under Robolectric: each test types into fields and clicks,
 * then checks toasts, started intents, the user held by MyApp and SharedPrefUtils, and what the
 * stub server recorded. Requests run off the main thread, so results are awaited with
 * TestSupport.waitFor or waitToast rather than read right after a click. setUp starts the server
 * before every test. The server keeps its data across tests while Robolectric gives each test a
 * new application, so a test that changes user 1 on the server sets it back. Screens started by
 * other screens are built by hand from the captured intent, and their results are fed back with
 * receiveResult.
 */
package com.evtato.chuangya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evtato.chuangya.activity.LoginActivity;
import com.evtato.chuangya.activity.MainActivity;
import com.evtato.chuangya.activity.OrderActivity;
import com.evtato.chuangya.activity.RegisterActivity;
import com.evtato.chuangya.activity.SerivceActivity;
import com.evtato.chuangya.activity.SettingActivity;
import com.evtato.chuangya.activity.UserInfoActivity;
import com.evtato.chuangya.activity.UserSubmitActivity;
import com.evtato.chuangya.app.MyApp;
import com.evtato.chuangya.entity.User;
import com.evtato.chuangya.fragment.fifth.FifthUserFragment;
import com.evtato.chuangya.util.SharedPrefUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UserTest {

    /**
     * The cast works only while the manifest names MyApp as the application class.
     */
    private final MyApp app = (MyApp) RuntimeEnvironment.getApplication();
    /** Stand-in user 1 as the app saved it, under a nick the server no longer has. */
    private final User saved = new Gson().fromJson("{\"uid\":\"1\",\"nickName\":\"旧名\"}", User.class);

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    /**
     * Sets the text as typing would leave it, with no key events; TextWatchers on the field still
     * run.
     */
    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Passes as soon as the latest toast has exactly this text, so a step whose message equals the
     * previous step's would pass without waiting; the message lists in these tests change at every
     * step.
     */
    private static void waitToast(String text) {
        TestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The address of the picture xUtils has put into the view ("" while loading). */
    private static String shownUrl(ImageView view) {
        // The class and method are looked up by name at run time, and any lookup failure becomes
        // an AssertionError that fails the test.
        try {
            Method key = Class.forName("org.xutils.image.ReusableDrawable").getMethod("getMemCacheKey");
            key.setAccessible(true);
            // A drawable of another class, such as a placeholder, or no drawable at all gives "",
            // since isInstance(null) is false.
            return key.getDeclaringClass().isInstance(view.getDrawable()) ? key.invoke(view.getDrawable()).toString() : "";
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Most recent entry recorded for api; with none recorded, get(-1) throws
     * IndexOutOfBoundsException.
     */
    private static JsonObject last(String api) {
        List<JsonObject> all = StubServer.stored(api);
        return all.get(all.size() - 1);
    }

    /** The me tab's view, shown in MainActivity. */
    private static View meTab(MainActivity m) {
        m.selectTab(3);
        return m.findFragment(FifthUserFragment.class).getView();
    }

    /**
     * Robolectric removes the intent it returns, so each call yields the next start in order and
     * null once none are left; a test must call it once per start it expects.
     */
    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void registerShowsEachCheckMessage() {
        RegisterActivity a = Robolectric.setupActivity(RegisterActivity.class);
        String[][] cases = { // account, password, again, nick: message
                {"", "abc123", "abc123", "n", "账号不能为空！"},
                {"abc", "", "", "n", "密码不能为空！"},
                {"abc", "abc", "abc", "n", "密码不小于6位"},
                {"abc", "abc123", "abc123", "", "昵称不能为空！"},
                {"1abc", "abc123", "abc123", "n", "账号应以字母或下划线开头, 并且只能包含字母、数字和下划线"},
                {"abc", "abc123", "abc124", "n", "两次输入的密码不一致"}};
        for (String[] c : cases) {
            type(a, R.id.activity_reg_acc, c[0]);
            type(a, R.id.activity_reg_pwd1, c[1]);
            type(a, R.id.activity_reg_pwd2, c[2]);
            type(a, R.id.activity_reg_nick, c[3]);
            a.findViewById(R.id.activity_reg_reg).performClick();
            // Runs the tasks posted up to one second ahead on the paused main looper, not only
            // those due now.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // The message may come as a toast or as visible text in the window. The latest toast
            // survives from the previous case, but every case expects a different message, so a
            // stale one cannot match.
            assertTrue(c[4], c[4].equals(ShadowToast.getTextOfLatestToast()) || TestSupport.texts(a.getWindow().getDecorView()).contains(c[4]));
        }
        // Four of the cases use account abc; the server must have seen no register call for it, so
        // none of those checks may let the request through.
        assertTrue(StubServer.received("register").stream().noneMatch(q -> q.get("account").getAsString().equals("abc")));
    }

    @Test
    public void registerThenLogin() {
        RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class,
                new Intent().putExtra("is2Login", true)).setup().get();
        type(r, R.id.activity_reg_acc, "test");
        type(r, R.id.activity_reg_pwd1, "abc123");
        type(r, R.id.activity_reg_pwd2, "abc123");
        type(r, R.id.activity_reg_nick, "新人");
        r.findViewById(R.id.activity_reg_reg).performClick();
        // Account test already exists on the server, so this first try must be refused with the
        // already-registered toast.
        waitToast("账号已被注册");

        type(r, R.id.activity_reg_acc, "newbie");
        r.findViewById(R.id.activity_reg_sex).performClick();
        // The sex field opens a popup whose first child is the ListView of choices; position 1
        // shows 女 and is later sent to the server as sex 2.
        ViewGroup popup = (ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView();
        ((ListView) popup.getChildAt(0)).performItemClick(null, 1, 1);
        assertEquals("女", text(r.getWindow().getDecorView(), R.id.activity_reg_sex));
        r.findViewById(R.id.activity_reg_reg).performClick();
        waitToast("注册成功");
        // The screen is already finishing by the time the success toast is seen.
        assertTrue(r.isFinishing());
        // The password goes to the server as this 32-character hex digest, not as typed.
        assertEquals("e99a18c428cb38d5f260853678922e03", last("register").get("psw").getAsString());
        assertEquals(2, last("register").get("sex").getAsInt());

        // The login screen is built from the intent the register screen started after success, so
        // it sees whatever extras that screen put in.
        LoginActivity l = Robolectric.buildActivity(LoginActivity.class, next(r)).setup().get();
        // Unknown account, locked account and wrong password, each with its own toast; the texts
        // differ from one another, so each waitToast really waits for its own step.
        String[][] tries = {{"nobody", "未有此人", "无此用户"}, {"locked", "123456", "账户被禁用"}, {"newbie", "abc124", "密码错误"}};
        for (String[] t : tries) {
            type(l, R.id.activity_login_acc, t[0]);
            type(l, R.id.activity_login_pwd, t[1]);
            l.findViewById(R.id.activity_login_login).performClick();
            waitToast(t[2]);
        }
        l.findViewById(R.id.activity_login_reg).performClick();
        // The register link only starts RegisterActivity; next(l) consumes that intent before the
        // real login.
        assertEquals(RegisterActivity.class.getName(), next(l).getComponent().getClassName());
        type(l, R.id.activity_login_acc, "newbie");
        type(l, R.id.activity_login_pwd, "abc123");
        l.findViewById(R.id.activity_login_login).performClick();
        // A good login finishes the screen; the nick given at registration above must then be in
        // both MyApp and the saved preferences.
        TestSupport.waitFor(l::isFinishing);
        assertEquals("新人", app.getmUser().getNickName());
        assertEquals("新人", SharedPrefUtils.getUser(app).getNickName());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Only the last broadcast is checked: it must be the login flag with user_data 1.
        Intent flag = sent.get(sent.size() - 1);
        assertEquals("com.miaoqu.userFlag", flag.getAction());
        assertEquals(1, flag.getIntExtra("user_data", 0));
    }

    @Test
    public void meTabLogsInAndOut() {
        MainActivity m = Robolectric.setupActivity(MainActivity.class);
        View tab = meTab(m);
        // While logged out, the name slot shows "/".
        assertEquals("/", text(tab, R.id.user_center));
        tab.findViewById(R.id.user_login_in).performClick();
        LoginActivity l = Robolectric.buildActivity(LoginActivity.class, next(m)).setup().get();
        type(l, R.id.activity_login_acc, "test");
        type(l, R.id.activity_login_pwd, "123456");
        l.findViewById(R.id.activity_login_login).performClick();
        // The tab is not touched again after the click, so it must update itself on login; the
        // visible logout button is the sign the change has landed.
        TestSupport.waitFor(() -> tab.findViewById(R.id.user_login_out).getVisibility() == View.VISIBLE);
        // Account test is user 1 on the server.
        assertEquals("1", app.getmUser().getUid());
        assertEquals(app.getmUser().getNickName(), text(tab, R.id.user_center));

        tab.findViewById(R.id.user_login_out).performClick();
        // One drain of the main looper is enough for the tab to show the logged-out state again
        // and for the saved user to be gone.
        TestSupport.idle();
        assertEquals("/", text(tab, R.id.user_center));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.user_login_in).getVisibility());
        assertNull(SharedPrefUtils.getUser(app));
    }

    /** The me tab listens for login changes while its view lives: one receiver, redrawing the view shown. */
    @Test
    public void meTabViewRebuiltListensOnce() {
        MainActivity m = Robolectric.setupActivity(MainActivity.class);
        meTab(m);
        FifthUserFragment f = m.findFragment(FifthUserFragment.class);
        // Detaching destroys the fragment's view, and its receiver must go with it: none is left
        // for the flag action.
        m.getSupportFragmentManager().beginTransaction().detach(f).commitNow();
        Intent flag = new Intent("com.miaoqu.userFlag").putExtra("user_data", 1);
        assertEquals(0, shadowOf(app).getReceiversForIntent(flag).size());
        m.getSupportFragmentManager().beginTransaction().attach(f).commitNow();
        // After attach builds a new view, exactly one receiver exists, not one per view ever
        // built.
        assertEquals(1, shadowOf(app).getReceiversForIntent(flag).size());
        app.setmUser(saved);
        // The broadcast carries no user, so the nick the tab shows must come from the user set in
        // MyApp just before.
        app.sendBroadcast(flag);
        TestSupport.idle();
        // Checked on f.getView(), the rebuilt view, so the receiver must update the view shown now
        // rather than the destroyed one.
        assertEquals("旧名", text(f.getView(), R.id.user_center));
    }

    @Test
    public void savedUserShownAtStartThenRefreshed() {
        SharedPrefUtils.saveUser(app, saved);
        View tab = meTab(Robolectric.setupActivity(MainActivity.class));
        // The nick saved in preferences shows as soon as the tab is up.
        assertEquals("旧名", text(tab, R.id.user_center));
        // A refreshMessage request for uid 1 then replaces it with the server's nick, which
        // differs from the saved one.
        TestSupport.waitFor(() -> !text(tab, R.id.user_center).equals("旧名"));
        assertEquals(app.getmUser().getNickName(), text(tab, R.id.user_center));
        assertEquals("1", StubServer.received("refreshMessage").get(0).get("uid").getAsString());
    }

    @Test
    public void meTabRowsOpenTheirScreens() {
        MainActivity m = Robolectric.setupActivity(MainActivity.class);
        View tab = meTab(m);
        int[] rows = {R.id.user_order, R.id.user_call, R.id.user_service, R.id.user_flow, R.id.user_setting,
                R.id.user_photo, R.id.user_login_reg, R.id.user_share};
        // Eight rows but seven screens: the last row, share, opens a chooser instead and is
        // checked in the else branch.
        Class<?>[] screens = {OrderActivity.class, SerivceActivity.class, SerivceActivity.class,
                SerivceActivity.class, SettingActivity.class, LoginActivity.class, RegisterActivity.class};
        Intent flow = null;
        for (int i = 0; i < rows.length; i++) {
            // Each click must start exactly one activity, or next(m) would pair a row with the
            // wrong intent. With no user set, the photo row (index 5) leads to login.
            tab.findViewById(rows[i]).performClick();
            Intent started = next(m);
            if (i < screens.length) {
                assertEquals(screens[i].getName(), started.getComponent().getClassName());
            } else {
                assertEquals(Intent.ACTION_CHOOSER, started.getAction());
            }
            // Keeps the intent of row 3, user_flow, to open that service screen after the loop.
            flow = i == 3 ? started : flow;
        }
        SerivceActivity s = Robolectric.buildActivity(SerivceActivity.class, flow).setup().get();
        String url = shadowOf((WebView) s.findViewById(R.id.activity_serivce_webview)).getLastLoadedUrl();
        // Row 3's screen loads a page whose address ends in /process.html.
        assertTrue(url, url.endsWith("/process.html"));
        s.findViewById(R.id.activity_serivce_back).performClick();
        assertTrue(s.isFinishing());
    }

    @Test
    public void settingsShowsVersionOpensFormsAndUploadsPhoto() {
        app.setmUser(saved);
        SettingActivity s = Robolectric.setupActivity(SettingActivity.class);
        assertEquals("当前版本号是1.0", text(s.getWindow().getDecorView(), R.id.setting_ver));
        s.findViewById(R.id.setting_nick).performClick();
        // The nick and suggestion rows are told apart by the type extra of the intents they start.
        assertEquals(UserSubmitActivity.CHANGE_NICK, next(s).getIntExtra("type", 0));
        s.findViewById(R.id.setting_suggest).performClick();
        assertEquals(UserSubmitActivity.SUBMIT_SUGGEST, next(s).getIntExtra("type", 0));
        s.findViewById(R.id.setting_share).performClick();
        assertEquals(Intent.ACTION_CHOOSER, next(s).getAction());
        s.findViewById(R.id.setting_photo).performClick();
        // The photo row asks for a file through ACTION_GET_CONTENT and waits for its result.
        IntentForResult pick = shadowOf(s).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File file = new File(s.getCacheDir(), "pick.jpg");
        // Only a Uri is returned, and the test never writes the file; the crop request must carry
        // that same Uri.
        shadowOf(s).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        IntentForResult crop = shadowOf(s).getNextStartedActivityForResult();
        assertEquals(Uri.fromFile(file), crop.intent.getData());
        Bitmap bmp = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        // The cropped picture comes back as a Bitmap in the data extra, which the screen then
        // uploads.
        shadowOf(s).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", bmp));
        waitToast("上传头像成功");
        // After the upload, the user saved in preferences holds the new logo address under the
        // server's /pics/logo1_ path.
        assertTrue(SharedPrefUtils.getUser(app).getLogo().startsWith(StubServer.BASE + "/pics/logo1_"));
    }

    @Test
    public void nickChangeIsStoredAndShown() {
        SharedPrefUtils.saveUser(app, saved);
        MainActivity m = Robolectric.setupActivity(MainActivity.class);
        View tab = meTab(m);
        // Waits for the refresh so that before holds the server's nick, which is written back at
        // the end.
        TestSupport.waitFor(() -> !text(tab, R.id.user_center).equals("旧名"));
        String before = app.getmUser().getNickName();
        // With a user set, the photo row opens the profile screen rather than login.
        tab.findViewById(R.id.user_photo).performClick();
        UserInfoActivity u = Robolectric.buildActivity(UserInfoActivity.class, next(m)).setup().get();
        u.findViewById(R.id.setting_nick).performClick();
        IntentForResult form = shadowOf(u).getNextStartedActivityForResult();
        UserSubmitActivity s = Robolectric.buildActivity(UserSubmitActivity.class, form.intent).setup().get();
        s.findViewById(R.id.activity_us_save).performClick();
        // The empty-name toast is checked right after the click, with no wait.
        assertEquals("新昵称不能为空，请输入！", ShadowToast.getTextOfLatestToast());
        type(s, R.id.activity_us_name, "改过的名");
        s.findViewById(R.id.activity_us_save).performClick();
        TestSupport.waitFor(s::isFinishing);
        // The form's result is delivered as cancelled with no data, so the profile's new nick
        // cannot come from the result intent.
        shadowOf(u).receiveResult(form.intent, Activity.RESULT_CANCELED, null);
        assertEquals("改过的名", last("appChangeName").get("name").getAsString());
        assertEquals("改过的名", text(u.getWindow().getDecorView(), R.id.setting_nick));
        // The me tab shows the new nick too, with no further wait.
        assertEquals("改过的名", text(tab, R.id.user_center));
        // user 1 gets its nick back for the other tests sharing this server
        s = Robolectric.buildActivity(UserSubmitActivity.class, form.intent).setup().get();
        // A new form built from the same intent writes the remembered nick back; waiting for it to
        // finish lets that request complete before the test ends.
        type(s, R.id.activity_us_name, before);
        s.findViewById(R.id.activity_us_save).performClick();
        TestSupport.waitFor(s::isFinishing);
    }

    @Test
    public void profileCropResultUploadsLogo() {
        app.setmUser(saved);
        UserInfoActivity u = Robolectric.setupActivity(UserInfoActivity.class);
        u.findViewById(R.id.setting_photo).performClick();
        IntentForResult pick = shadowOf(u).getNextStartedActivityForResult();
        File file = new File(u.getCacheDir(), "pick.jpg");
        shadowOf(u).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        IntentForResult crop = shadowOf(u).getNextStartedActivityForResult();
        assertEquals(Uri.fromFile(file), crop.intent.getData());
        shadowOf(u).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());   // a crop screen that keeps the picture
        // A crop result without the data extra gives the picture-error toast at once.
        assertEquals("获取图片出错", ShadowToast.getTextOfLatestToast());
        Bitmap bmp = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        shadowOf(u).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", bmp));
        waitToast("上传头像成功");
        String logo = app.getmUser().getLogo();
        // The new logo address must match in MyApp and in preferences, and the server's
        // appChangeLogo record must be for uid 1.
        assertTrue(logo, logo.startsWith(StubServer.BASE + "/pics/logo1_"));
        assertEquals(logo, SharedPrefUtils.getUser(app).getLogo());
        assertEquals("1", last("appChangeLogo").get("uid").getAsString());
        ImageView photo = u.findViewById(R.id.setting_photo);
        // The picture loads in the background, so the test waits until the view's xUtils drawable
        // carries the new address.
        TestSupport.waitFor(() -> shownUrl(photo).startsWith(logo));
    }

    @Test
    public void feedbackChecksFieldsThenIsStored() {
        app.setmUser(saved);
        UserSubmitActivity f = Robolectric.buildActivity(UserSubmitActivity.class,
                new Intent().putExtra("type", UserSubmitActivity.SUBMIT_SUGGEST)).setup().get();
        // The SUBMIT_SUGGEST type sets the form's title.
        assertEquals("反馈与建议", text(f.getWindow().getDecorView(), R.id.activity_us_title));
        String[][] cases = { // name, contact, content: message
                {"", "", "", "请输入真实姓名"},
                {"张三", "", "", "请输入手机或邮箱"},
                {"张三", "zs@example.com", "", "请输入反馈或建议内容"},
                {"张三", "zs@", "很好", "手机或邮箱格式错误"},
                {"张三", "13812345678", "很好", "反馈已提交，感谢您的反馈与建议。"}};
        // The same form is refilled for each case, and each case fills the field the previous one
        // complained about, in the order the form checks them. A contact like zs@ is refused,
        // while a phone number passes.
        for (String[] c : cases) {
            type(f, R.id.activity_us_name, c[0]);
            type(f, R.id.activity_us_phone, c[1]);
            type(f, R.id.activity_us_suggest_input, c[2]);
            f.findViewById(R.id.activity_us_save).performClick();
            waitToast(c[3]);
        }
        // The valid last case submits, and the form closes.
        assertTrue(f.isFinishing());
        assertEquals("13812345678", last("appFeedback").get("contact").getAsString());
        assertEquals("很好", last("appFeedback").get("content").getAsString());
    }
}
