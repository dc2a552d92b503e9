/*
 * Robolectric tests of the booking form. A fresh OrderActivity is built for each test, since JUnit
 * creates a new test instance per method. Fields are reached by index into IDS. Wheel, list and
 * note popups are taken from Robolectric's latest shown popup and driven directly. A full submit
 * is checked through the stub server's stored JSON, and the validation messages through the hint
 * view.
 */
package com.evtato.chuangya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evtato.chuangya.activity.OrderActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import kankan.wheel.widget.WheelView;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class OrderTest {
    /**
     * Index map used below: 0 name, 1 phone, 2 email, 3 region wheels, 4 sex list, 5 room wheels,
     * 6 to 11 list popups, 12 note popup.
     */
    private static final int[] IDS = {R.id.activity_order_name, R.id.activity_order_phone,
            R.id.activity_order_email, R.id.activity_order_place, R.id.activity_order_sex,
            R.id.activity_order_house_j, R.id.activity_order_house_type, R.id.activity_order_house,
            R.id.activity_order_material, R.id.activity_order_price, R.id.activity_order_time,
            R.id.activity_order_know, R.id.activity_order_think};

    /**
     * Built when the test instance is created, before any test body runs. The server is started
     * only where a submit must succeed.
     */
    private OrderActivity activity = Robolectric.buildActivity(OrderActivity.class).setup().get();

    private TextView field(int i) {
        return (TextView) activity.findViewById(IDS[i]);
    }

    /** Clicks field i and returns the popup it shows. */
    private PopupWindow open(int i) {
        field(i).performClick();
        // The application shadow returns the most recently shown popup, so this is the one the
        // click just opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup;
    }

    /**
     * The popup content must be a ViewGroup whose child at index wheel is a WheelView. The field
     * text updates on each turn, as the assertions after each call show.
     */
    private void turn(PopupWindow popup, int wheel, int item) {
        ((WheelView) ((ViewGroup) popup.getContentView()).getChildAt(wheel)).setCurrentItem(item);
    }

    private String submit() {
        activity.findViewById(R.id.activity_order_submit).performClick();
        // Submit reports a validation problem by writing it into the hint view, so its text is
        // returned.
        return ((TextView) activity.findViewById(R.id.activity_order_hint)).getText().toString();
    }

    @Test
    public void fillsEveryFieldAndSubmits() {
        TestSupport.startServer();
        field(0).setText("张三");
        field(1).setText("13812345678");
        field(2).setText("zs@example.com");

        PopupWindow region = open(3);
        turn(region, 0, 1);
        assertEquals("广东省广州市天河区", field(3).getText().toString());
        turn(region, 1, 1);
        turn(region, 2, 2);
        // Province 1, city 1 and district 2 give 广东省深圳市罗湖区. The field is rebuilt from all three
        // wheels after every turn.
        assertEquals("广东省深圳市罗湖区", field(3).getText().toString());
        turn(region, 0, 2);
        assertEquals("浙江省杭州市西湖区", field(3).getText().toString());

        PopupWindow rooms = open(5);
        turn(rooms, 0, 2);
        turn(rooms, 1, 2);
        assertEquals("3室2厅1卫", field(5).getText().toString());

        for (int i : new int[]{4, 6, 7, 8, 9, 10, 11}) {
            PopupWindow list = open(i);
            ListView lv = (ListView) ((ViewGroup) list.getContentView()).getChildAt(0);
            // Clicking position 1 with a null view copies that item's text into the field and
            // closes the popup.
            lv.performItemClick(null, 1, 0);
            assertEquals(lv.getItemAtPosition(1), field(i).getText().toString());
            assertFalse(list.isShowing());
        }

        View note = open(12).getContentView();
        ((TextView) note.findViewById(R.id.think_input)).setText("北欧风格");
        note.findViewById(R.id.think_save).performClick();
        assertEquals("北欧风格", field(12).getText().toString());

        submit();
        TestSupport.waitFor(() -> activity.isFinishing());
        assertEquals("预定订单成功！", ShadowToast.getTextOfLatestToast());
        List<JsonObject> orders = StubServer.stored("submitOrder");
        JsonObject order = orders.get(orders.size() - 1);
        assertEquals("张三", order.get("name").getAsString());
        // The region is stored comma-separated, while the field shows the same three parts joined
        // without separators. The room choice is stored as attribute1.
        assertEquals("浙江省,杭州市,西湖区", order.get("city").getAsString());
        assertEquals("3室2厅1卫", order.get("attribute1").getAsString());
        assertEquals("北欧风格", order.get("remark").getAsString());
    }

    @Test
    public void hintShowsTheFirstProblem() {
        assertEquals("姓名不能为空，请输入", submit());
        // All fields 0 to 10 except sex get "x". The sex message comes before the phone and email
        // format messages, so the empty-field check for sex runs first.
        for (int i = 0; i < 11; i++) {
            field(i).setText(i == 4 ? "" : "x");
        }
        assertEquals("性别不能为空，请选择", submit());
        // While the hint shows a problem it is disabled. Editing a field, here the name, enables
        // it again.
        assertFalse(activity.findViewById(R.id.activity_order_hint).isEnabled());
        field(4).setText("男");
        assertEquals("电话格式输入有误，请重新输入", submit());
        // A landline passes the phone check, so the invalid email "x" is reported next.
        field(1).setText("010-12345678");
        assertEquals("邮箱格式输入有误，请重新输入", submit());
        field(0).setText("张三");
        assertTrue(activity.findViewById(R.id.activity_order_hint).isEnabled());
    }

    @Test
    public void formatChecks() {
        // A mobile number must have 11 digits, and a leading 12 fails. A phone may be area code
        // plus number, with or without a dash, or 8 bare digits. An email needs an @ and a dotted
        // domain.
        assertTrue(OrderActivity.isMobile("13812345678"));
        assertFalse(OrderActivity.isMobile("12812345678"));
        assertFalse(OrderActivity.isMobile("1381234567"));
        assertTrue(OrderActivity.isPhone("010-12345678"));
        assertTrue(OrderActivity.isPhone("07551234567"));
        assertTrue(OrderActivity.isPhone("87654321"));
        assertFalse(OrderActivity.isPhone("12345"));
        assertTrue(OrderActivity.isEmail("a.b@c.com"));
        assertFalse(OrderActivity.isEmail("a@b"));
        assertFalse(OrderActivity.isEmail("ab.com"));
    }
}
