/*
 * Backs the booking forms with two bottom popups of wheel pickers: province, city and district
 * read from an asset file, and room, hall and bath counts. It also holds the fixed form choices
 * and checks the format of email, landline and mobile input. Subclasses call initPopupWindow and
 * initRoomSelect before showing mCityPopup or mRoomPopup. Every wheel reports to onChanged, which
 * keeps the mCurrent* fields matched to the visible selection. A province change cascades through
 * updateCities into updateAreas, so city and district always belong to the chosen province.
 */
package com.evtato.chuangya.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.evtato.chuangya.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;
import me.yokeyword.fragmentation.SupportActivity;

/**
 * 预约页面的基类
 * 省市区三级滚轮、户型滚轮、各选项数据及格式校验
 */
public class BaseOrderActivity extends SupportActivity implements OnWheelChangedListener {

    /**
     * onChanged indexes these arrays directly by wheel position, so each wheel's adapter must be
     * built from the same array.
     */
    private static final String[] ROOMS = {"1室", "2室", "3室", "4室", "5室"};
    private static final String[] HALLS = {"0厅", "1厅", "2厅", "3厅"};
    private static final String[] BATHS = {"1卫", "2卫", "3卫"};

    protected PopupWindow mCityPopup, mRoomPopup;
    // 字段名及列表选项,下标与OrderActivity的字段下标一致
    protected String[] strs;
    /**
     * Only indexes with a fixed choice list get an entry here: 4 (性别) and 6 to 11. get returns
     * null for the rest, such as 0 (姓名) or 5 (户型).
     */
    protected SparseArray<String[]> mOrderDatas;

    /**
     * Read by subclasses when a popup closes. The district is set in updateAreas and onChanged.
     */
    protected String mCurrentProviceName, mCurrentCityName, mCurrentDistrictName;
    protected String mCurrentRoom, mCurrentHall, mCurrentBath;

    // 省 -> 市 -> 区,读自assets/region.txt(每行: 省 市 区)
    private Map<String, Map<String, List<String>>> mRegions;
    /**
     * Wheel positions index into these arrays, so each array is replaced together with its wheel's
     * adapter.
     */
    private String[] mProvinces, mCities, mDistricts;
    private WheelView mViewProvince, mViewCity, mViewDistrict;
    private WheelView mViewRoom, mViewHall, mViewBath;

    /**
     * Order matters. mRegions must be filled before provinces are listed, and all three wheels
     * must exist before updateCities writes to the city and district wheels. Provinces appear in
     * file order because mRegions is a LinkedHashMap.
     */
    protected void initPopupWindow() {
        readRegions();
        mProvinces = mRegions.keySet().toArray(new String[0]);
        mViewProvince = new WheelView(this);
        mViewCity = new WheelView(this);
        mViewDistrict = new WheelView(this);
        mViewProvince.setViewAdapter(new ArrayWheelAdapter<>(this, mProvinces));
        updateCities();
        mCityPopup = createWheelPopup(mViewProvince, mViewCity, mViewDistrict);
    }

    protected void initRoomSelect() {
        mViewRoom = new WheelView(this);
        mViewHall = new WheelView(this);
        mViewBath = new WheelView(this);
        mViewRoom.setViewAdapter(new ArrayWheelAdapter<>(this, ROOMS));
        mViewHall.setViewAdapter(new ArrayWheelAdapter<>(this, HALLS));
        mViewBath.setViewAdapter(new ArrayWheelAdapter<>(this, BATHS));
        // These defaults match position 0 of each wheel, so a user who never scrolls still gets
        // 1室, 0厅, 1卫.
        mCurrentRoom = ROOMS[0];
        mCurrentHall = HALLS[0];
        mCurrentBath = BATHS[0];
        mRoomPopup = createWheelPopup(mViewRoom, mViewHall, mViewBath);
    }

    protected void initOrderDatas() {
        strs = new String[]{"姓名", "电话", "邮箱", "所在地区", "性别", "户型", "房屋类型", "房屋面积",
                "装修方式", "装修预算", "装修时间", "了解渠道", "装修想法"};
        mOrderDatas = new SparseArray<>();
        mOrderDatas.put(4, new String[]{"男", "女"});
        mOrderDatas.put(6, new String[]{"新房", "二手房", "别墅", "商铺"});
        mOrderDatas.put(7, new String[]{"60㎡以下", "60-90㎡", "90-120㎡", "120-150㎡", "150㎡以上"});
        mOrderDatas.put(8, new String[]{"清包", "半包", "全包"});
        mOrderDatas.put(9, new String[]{"5万以下", "5-10万", "10-20万", "20万以上"});
        mOrderDatas.put(10, new String[]{"一个月内", "三个月内", "半年内", "半年以后"});
        mOrderDatas.put(11, new String[]{"网络", "朋友介绍", "广告", "其他"});
    }

    /**
     * Province and city changes rebuild the dependent wheels and read names from the wheels rather
     * than from newValue. The other wheels copy the label at newValue.
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == mViewProvince) {
            updateCities();
        } else if (wheel == mViewCity) {
            updateAreas();
        } else if (wheel == mViewDistrict) {
            mCurrentDistrictName = mDistricts[newValue];
        } else if (wheel == mViewRoom) {
            mCurrentRoom = ROOMS[newValue];
        } else if (wheel == mViewHall) {
            mCurrentHall = HALLS[newValue];
        } else if (wheel == mViewBath) {
            mCurrentBath = BATHS[newValue];
        }
    }

    /**
     * 省份改变,重新填充市与区
     */
    private void updateCities() {
        mCurrentProviceName = mProvinces[mViewProvince.getCurrentItem()];
        mCities = mRegions.get(mCurrentProviceName).keySet().toArray(new String[0]);
        mViewCity.setViewAdapter(new ArrayWheelAdapter<>(this, mCities));
        // The city wheel is reset to 0 so that updateAreas picks the first city of the new
        // province.
        mViewCity.setCurrentItem(0);
        updateAreas();
    }

    /**
     * 城市改变,重新填充区
     */
    private void updateAreas() {
        mCurrentCityName = mCities[mViewCity.getCurrentItem()];
        // mCurrentProviceName must already name the selected province, because districts are
        // looked up through both names.
        mDistricts = mRegions.get(mCurrentProviceName).get(mCurrentCityName).toArray(new String[0]);
        mViewDistrict.setViewAdapter(new ArrayWheelAdapter<>(this, mDistricts));
        mViewDistrict.setCurrentItem(0);
        mCurrentDistrictName = mDistricts[0];
    }

    /**
     * Each line is trimmed and split on whitespace runs into province, city and district, and
     * needs at least three fields. For example "广东 广州 天河" appends 天河 to the list under 广东 → 广州. A
     * repeated province or city reuses the existing map or list. An IOException is rethrown
     * unchecked.
     */
    private void readRegions() {
        mRegions = new LinkedHashMap<>();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open("region.txt"), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                String[] names = line.trim().split("\\s+");
                Map<String, List<String>> cities = mRegions.get(names[0]);
                if (cities == null) {
                    cities = new LinkedHashMap<>();
                    mRegions.put(names[0], cities);
                }
                List<String> districts = cities.get(names[1]);
                if (districts == null) {
                    districts = new ArrayList<>();
                    cities.put(names[1], districts);
                }
                districts.add(names[2]);
            }
            reader.close();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Lays the wheels side by side with width 0 and weight 1, so each gets an equal share. This
     * activity becomes the listener of every wheel. The popup is full width and focusable.
     */
    private PopupWindow createWheelPopup(WheelView... wheels) {
        LinearLayout popupWindowView = new LinearLayout(this);
        popupWindowView.setBackgroundColor(Color.argb(240, 250, 250, 250));
        for (WheelView wheel : wheels) {
            wheel.addChangingListener(this);
            popupWindowView.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }

        //设置过场动画及背景
        PopupWindow popup = new PopupWindow(popupWindowView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setAnimationStyle(R.style.AnimationBottomFade);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return popup;
    }

    public static boolean isEmail(String str) {
        return Pattern.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+", str);
    }

    /**
     * 固定电话,区号可有可无,如 010-12345678
     */
    public static boolean isPhone(String str) {
        // Allows an optional 0 plus 2–3 digits with an optional hyphen, then 7–8 digits starting
        // 1–9. "01012345678" passes as 010 followed by 12345678.
        return Pattern.matches("(0\\d{2,3}-?)?[1-9]\\d{6,7}", str);
    }

    /**
     * 手机号码,如 13812345678
     */
    public static boolean isMobile(String str) {
        // Requires exactly eleven digits: 1, then 3–9, then nine more.
        return Pattern.matches("1[3-9]\\d{9}", str);
    }
}
