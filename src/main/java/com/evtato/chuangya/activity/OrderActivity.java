/*
 * Collects a thirteen-field booking form, validates it and posts it to the "submitOrder" service.
 * The list index of each field is also its view tag, and the inherited strs titles and mOrderDatas
 * options use that same index. Fields 0–2 are typed directly. Fields 3 and 5 are filled from
 * inherited wheel popups through onChanged, fields 4 and 6–11 from one shared list popup, and
 * field 12 from a separate text popup. On submit, the form is checked, its values are built into
 * JSON text, that text is parsed into OrderData and sent, and the activity finishes on a "success"
 * result.
 */
package com.evtato.chuangya.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evtato.chuangya.R;
import com.evtato.chuangya.entity.OrderData;
import com.evtato.chuangya.entity.Result;
import com.evtato.chuangya.https.RxRequestAid;
import com.evtato.chuangya.util.XUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.WheelView;

import rx.Subscriber;

/**
 * 预约页面
 * 支持省市三级查询
 * 支持列表查询功能
 */
public class OrderActivity extends BaseOrderActivity {

    private TextView textHint, textSubmit;
    private PopupWindow mOrderPopup;
    private PopupAdapter mPopupAdapter;
    /**
     * Form fields in fixed order. A field's position here is its tag and its key into strs and
     * mOrderDatas, so reordering the adds in initView shifts all three.
     */
    private List<TextView> mTexts;
    /**
     * Field the shared list popup is filling; getmOrderPopup sets it before the popup shows, and
     * the item click reads it.
     */
    private int mCurrentTvNum = 0;
    private ImageView imgBack;
    /**
     * Fetched on the first popup opening and reused after that.
     */
    private InputMethodManager imm;
    /**
     * Holds a field index when validation fails; this class only writes it.
     */
    private int errorNum;
    /**
     * Header row of the shared list popup; it is relabelled with the field title each time the
     * popup opens.
     */
    private TextView mTvItemTitle;
    private PopupWindow mThinkPopup;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);

        initView();
    }

    private void initView() {
        mTexts = new ArrayList<>();
        mTexts.add((TextView) findViewById(R.id.activity_order_name));
        mTexts.add((TextView) findViewById(R.id.activity_order_phone));
        mTexts.add((TextView) findViewById(R.id.activity_order_email));
        mTexts.add((TextView) findViewById(R.id.activity_order_place));
        mTexts.add((TextView) findViewById(R.id.activity_order_sex));
        mTexts.add((TextView) findViewById(R.id.activity_order_house_j));
        mTexts.add((TextView) findViewById(R.id.activity_order_house_type));
        mTexts.add((TextView) findViewById(R.id.activity_order_house));
        mTexts.add((TextView) findViewById(R.id.activity_order_material));
        mTexts.add((TextView) findViewById(R.id.activity_order_price));
        mTexts.add((TextView) findViewById(R.id.activity_order_time));
        mTexts.add((TextView) findViewById(R.id.activity_order_know));
        mTexts.add((TextView) findViewById(R.id.activity_order_think));
        textHint = (TextView) findViewById(R.id.activity_order_hint);
        textSubmit = (TextView) findViewById(R.id.activity_order_submit);
        imgBack = (ImageView) findViewById(R.id.activity_order_back);

        for (int i = 0; i < mTexts.size(); i++) {
            TextView tv = mTexts.get(i);
            tv.setTag(i);
            tv.setOnClickListener(clickLis);

            // Only the three typed fields get watchers. Resetting the hint before an edit clears a
            // shown error once the user starts correcting it.
            if (i >= 0 && i < 3) {
                tv.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        textHint.setEnabled(true);
                        textHint.setText("报名享受免费报价,量房服务");
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
            }
        }

        initPopupWindow();
        initRoomSelect();
        initOrderDatas();
        initOrderPopup();
        initThinkPopup();

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderActivity.this.finish();
            }
        });

        textSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //先遍历内容是否为空,如果为空,提示用户输入内容
                //在判断电话号码的格式是否正确,邮箱的格式是否正确
                for (int i = 0; i < mTexts.size() - 2; i++) {
                    TextView tv = mTexts.get(i);
                    String text = tv.getText().toString().trim();

                    if (!TextUtils.isEmpty(text)) {
                        continue;
                    }

                    errorNum = i;

                    // Fields 0–2 are typed and later ones are picked, so the prompt verb differs.
                    // For example, a blank field 3 uses strs[3] with the picking wording.
                    String str = i > 2 ? "选择" : "输入";
                    textHint.setText(strs[i] + "不能为空，请" + str);
                    textHint.setEnabled(false);
                    return;
                }

                String tel = mTexts.get(1).getText().toString().trim();
                boolean isMobile = isMobile(tel);
                boolean isPhone = isPhone(mTexts.get(1).getText().toString().trim());

                // The number is accepted if either check passes, so it only has to match one of
                // the two formats.
                if (!isMobile && !isPhone) {
                    errorNum = 2;
                    textHint.setText("电话格式输入有误，请重新输入");
                    textHint.setEnabled(false);
                    return;
                }

                boolean isEmail = isEmail(mTexts.get(2).getText().toString().trim());
                if (!isEmail) {
                    errorNum = 2;
                    textHint.setText("邮箱格式输入有误，请重新输入");
                    textHint.setEnabled(false);
                    return;
                }

                // Placeholders take the arguments below in order, which is not list order: remark
                // gets field 12, attribute4 gets field 10 and attribute7 gets field 11. Field 3's
                // text is not sent; city is the inherited province, city and district names joined
                // with commas.
                String format = "{\"city\":\"%s\",\"name\":\"%s\",\"tel\":\"%s\",\"email\":\"%s\",\"sex\":\"%s\",\"remark\":\"%s\",\"attribute1\":\"%s\"," +
                        "\"attribute2\":\"%s\",\"attribute3\":\"%s\",\"attribute4\":\"%s\",\"attribute5\":\"%s\",\"attribute6\":\"%s\",\"attribute7\":\"%s\"}";
                String jsonBody = String.format(format,
                        jsonEscape(mCurrentProviceName + "," + mCurrentCityName + "," + mCurrentDistrictName),
                        jsonEscape(mTexts.get(0).getText().toString().trim()),
                        jsonEscape(mTexts.get(1).getText().toString().trim()),
                        jsonEscape(mTexts.get(2).getText().toString().trim()),
                        jsonEscape(mTexts.get(4).getText().toString().trim()),
                        jsonEscape(mTexts.get(12).getText().toString().trim()),
                        jsonEscape(mTexts.get(5).getText().toString().trim()),
                        jsonEscape(mTexts.get(6).getText().toString().trim()),
                        jsonEscape(mTexts.get(7).getText().toString().trim()),
                        jsonEscape(mTexts.get(10).getText().toString().trim()),
                        jsonEscape(mTexts.get(8).getText().toString().trim()),
                        jsonEscape(mTexts.get(9).getText().toString().trim()),
                        jsonEscape(mTexts.get(11).getText().toString().trim()));
                // Thanks to jsonEscape, quotes or backslashes in user input cannot break this text
                // before Gson maps it onto OrderData.
                Gson mGson = new Gson();
                OrderData postBody = mGson.fromJson(jsonBody, OrderData.class);
                httpSend(postBody);
            }
        });

    }

    /**
     * 转义用户输入,使其可安全放入JSON字符串的引号内
     */
    private static String jsonEscape(String value) {
        // Gson writes the value as a quoted, escaped JSON string, and removing the first and last
        // characters keeps only the escaped body. For example, a"b becomes a\"b, ready to drop
        // inside the format's own quotes.
        String quoted = new Gson().toJson(value);
        return quoted.substring(1, quoted.length() - 1);
    }

    private void httpSend(OrderData postBody) {
        new RxRequestAid().get2Data(this, "submitOrder", postBody).subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                XUtils.show("网络请求出错!");
            }

            @Override
            public void onNext(Object o) {
                Result result = (Result) o;
                // Any result other than "success" keeps the form open so the user can submit
                // again.
                if (result.getResult().equals("success")) {
                    XUtils.show("预定订单成功！");
                    OrderActivity.this.finish();
                } else {
                    XUtils.show("预定订单失败！");
                }
            }
        });
    }

    /**
     * Shows the popup at the bottom centre and hides the soft keyboard through the first field's
     * window token, so the keyboard does not cover the popup.
     */
    protected void showPopupWindow(PopupWindow popup) {
        View rootview = getLayoutInflater().inflate(R.layout.activity_photo, null);
        popup.showAtLocation(rootview, Gravity.BOTTOM | Gravity.CENTER, 0, 0);

        if (imm == null) {
            imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        }

        imm.hideSoftInputFromWindow(mTexts.get(0).getWindowToken(), 0);
    }

    protected void showPopupWindowNoBottom(PopupWindow popup) {
        View rootview = getLayoutInflater().inflate(R.layout.activity_photo, null);
        // Same as showPopupWindow, but the popup sits 20dp above the bottom edge.
        popup.showAtLocation(rootview, Gravity.BOTTOM | Gravity.CENTER, 0, XUtils.dip2px(20.0F));

        if (imm == null) {
            imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        }

        imm.hideSoftInputFromWindow(mTexts.get(0).getWindowToken(), 0);
    }

    /**
     * Runs when any inherited wheel moves. Both summary fields are rewritten from the inherited
     * current values whichever wheel changed: field 3 gets province, city and district with no
     * separator, and field 5 gets room, hall and bath.
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        super.onChanged(wheel, oldValue, newValue);

        mTexts.get(3).setText(mCurrentProviceName + mCurrentCityName + mCurrentDistrictName);
        mTexts.get(5).setText(mCurrentRoom + mCurrentHall + mCurrentBath);
    }

    View.OnClickListener clickLis = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            textHint.setEnabled(true);
            textHint.setText("报名享受免费报价,量房服务");

            // Tags are the list indices set in initView. Fields 0–2 have no case, so a tap only
            // resets the hint and typing works as normal.
            switch ((int) v.getTag()) {
                case 3:
                    showPopupWindow(mCityPopup);
                    break;
                case 5:
                    showPopupWindow(mRoomPopup);
                    break;
                case 4:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                    // All list-choice fields share one popup; getmOrderPopup loads that field's
                    // options into it before it is shown.
                    showPopupWindowNoBottom(getmOrderPopup((int) v.getTag()));
                    break;
                case 12:
                    showPopupWindow(mThinkPopup);
                    break;
            }
        }
    };

    protected void initOrderPopup() {
        FrameLayout popupWindowView = new FrameLayout(this);
        ListView listView = new ListView(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.setMargins(XUtils.dip2px(20.0F), 0, XUtils.dip2px(20.0F), 0);
        mPopupAdapter = new PopupAdapter(new String[]{});
        listView.setBackgroundColor(Color.argb(240, 250, 250, 250));
        listView.setLayoutParams(params);
        mTvItemTitle = new TextView(this);
        mTvItemTitle.setGravity(Gravity.CENTER);
        AbsListView.LayoutParams tvParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, XUtils.dip2px(36.0F));
        mTvItemTitle.setLayoutParams(tvParams);
        mTvItemTitle.setTextColor(Color.BLACK);
        // The header takes list position 0, so item positions are one more than option indices.
        listView.addHeaderView(mTvItemTitle);
        listView.setAdapter(mPopupAdapter);
        popupWindowView.addView(listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the title header and is ignored. Position n writes option n−1 of
                // the current field; for example, tapping position 2 writes
                // mOrderDatas.get(mCurrentTvNum)[1].
                if (position > 0) {
                    mTexts.get(mCurrentTvNum).setText(mOrderDatas.get(mCurrentTvNum)[position - 1]);
                    mOrderPopup.dismiss();
                }
            }
        });

        //设置过场动画及背景
        mOrderPopup = new PopupWindow(popupWindowView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The popup was built focusable, so it takes input while shown; the transparent background
        // below lets a touch outside close it.
        mOrderPopup.setAnimationStyle(R.style.AnimationBottomFade);
        // Giving the popup a background, even a transparent one, lets a touch outside it dismiss
        // the popup.
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        mOrderPopup.setBackgroundDrawable(dw);
    }

    private PopupWindow getmOrderPopup(int type) {
        // Must run before the popup shows, so the options, the header title and mCurrentTvNum all
        // refer to the same field index taken from the tag.
        mPopupAdapter.setDatas(mOrderDatas.get(type));

        mTvItemTitle.setText(strs[type]);
        mCurrentTvNum = type;

        return mOrderPopup;
    }

    protected void initThinkPopup() {
        LinearLayout popupWindowView = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_order_think, null);
        ImageView imageView = (ImageView) popupWindowView.findViewById(R.id.think_close);
        TextView tvSave = (TextView) popupWindowView.findViewById(R.id.think_save);
        final TextView tvIsSave = (TextView) popupWindowView.findViewById(R.id.think_is_save);
        final EditText etInput = (EditText) popupWindowView.findViewById(R.id.think_input);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing without saving leaves field 12 unchanged. The EditText belongs to this
                // single popup view, so the unsaved draft is still there next time it opens.
                mThinkPopup.dismiss();
            }
        });

        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving copies the draft into field 12 and hides the unsaved marker until the
                // next edit.
                tvIsSave.setVisibility(View.INVISIBLE);
                mTexts.get(12).setText(etInput.getText());
                mThinkPopup.dismiss();
            }
        });

        etInput.setHint("不超过1000字");
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Shows the unsaved marker as soon as editing starts after a save.
                if (tvIsSave.getVisibility() == View.INVISIBLE && !s.toString().equals(mTexts.get(12))) {
                    tvIsSave.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //设置过场动画及背景
        mThinkPopup = new PopupWindow(popupWindowView,
                ViewGroup.LayoutParams.MATCH_PARENT, XUtils.dip2px(450.0F), true);
        // Unlike the list popup, this one has a fixed 450dp height.
        mThinkPopup.setAnimationStyle(R.style.AnimationBottomFade);
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        mThinkPopup.setBackgroundDrawable(dw);
    }

    /**
     * Backs the shared list popup. datas is replaced whole through setDatas, and the starting
     * empty array shows only the header.
     */
    class PopupAdapter extends BaseAdapter {
        String[] datas;

        public PopupAdapter(String[] datas) {
            this.datas = datas;
        }

        public void setDatas(String[] datas) {
            this.datas = datas;

            notifyDataSetChanged();
        }

        public String[] getDatas() {
            return datas;
        }

        @Override
        public int getCount() {
            // Needs a non-null array, because the row count comes straight from its length.
            return datas.length;
        }

        @Override
        public Object getItem(int position) {
            return datas[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Builds a new centred 36dp black row for each position and does not reuse
            // convertView.
            TextView tv = new TextView(OrderActivity.this);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, XUtils.dip2px(36.0F));
            tv.setGravity(Gravity.CENTER);
            tv.setLayoutParams(params);
            tv.setTextColor(Color.BLACK);
            tv.setText(datas[position]);
            return tv;
        }
    }
}
