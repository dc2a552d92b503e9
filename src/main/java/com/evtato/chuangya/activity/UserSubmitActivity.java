/*
 * One form screen serving two purposes chosen by the caller's "type" extra: changing the nickname
 * or sending feedback. onCreate reads the type before initView, because initView relabels the
 * screen and reveals the extra input part only for feedback. A save tap dispatches on the same
 * type to changeNick or submitSuggest. Each validates the trimmed input, builds a JSON body with
 * JSONObject.quote, posts it through a lazily created RxRequestMore and, on success, updates and
 * saves the user in MyApp, broadcasts the change and closes the screen.
 */
package com.evtato.chuangya.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evtato.chuangya.R;
import com.evtato.chuangya.app.MyApp;
import com.evtato.chuangya.entity.User;
import com.evtato.chuangya.https.RxRequestMore;
import com.evtato.chuangya.util.XUtils;

import org.json.JSONObject;

import me.yokeyword.fragmentation.SupportActivity;

import rx.Subscriber;

public class UserSubmitActivity extends SupportActivity {
	
	/**
	 * Callers put these values in the "type" extra to pick the form.
	 */
	public final static int CHANGE_NICK = 12;
	public final static int SUBMIT_SUGGEST = 13;
		
	private int mType;
	private MyApp mApp;
	private TextView mTitle;
	private TextView mName;
	private TextView mPhone;
	private TextView mSuggest;
	private TextView mSubmit;
	private View mBack;
	private View mPart;
	private View progress;
	private RxRequestMore request;
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_submit);
		
		// A missing extra falls back to the nickname form.
		mType = getIntent().getIntExtra("type", CHANGE_NICK);
		mApp = (MyApp)getApplication();
		
		initView();
	}
	
	private void initView() {
		mTitle = (TextView) findViewById(R.id.activity_us_title);
		mName = (TextView) findViewById(R.id.activity_us_name);
		mPhone = (TextView) findViewById(R.id.activity_us_phone);
		mSuggest = (TextView) findViewById(R.id.activity_us_suggest_input);
		mSubmit = (TextView) findViewById(R.id.activity_us_save);
		mBack = findViewById(R.id.activity_us_back);
		mPart = findViewById(R.id.activity_us_part);
		
		progress = findViewById(R.id.ll_progress);
		
		// Nickname mode keeps the layout defaults; only feedback mode changes hint, title, button
		// text and shows mPart.
		if (mType == SUBMIT_SUGGEST){
			mName.setHint("请输入您的真实姓名");
			mTitle.setText("反馈与建议");
			mSubmit.setText("提交");
			mPart.setVisibility(View.VISIBLE);
		}
		
		mBack.setOnClickListener(mClickLis);
		mSubmit.setOnClickListener(mClickLis);
	}
	
	private View.OnClickListener mClickLis = new View.OnClickListener(){
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.activity_us_back:
					finish();
					break;
				case R.id.activity_us_save:
					// A type that is neither value makes the save button do nothing.
					if (mType == CHANGE_NICK){
						changeNick();
					}
					else if (mType == SUBMIT_SUGGEST){
						submitSuggest();
					}
					break;

			}
		}
	};
	
	private void changeNick() {
		String name = mName.getText().toString().trim();
		
		// Trimming first means whitespace-only input counts as empty and is rejected without a
		// request.
		if (TextUtils.isEmpty(name)){
			XUtils.show("新昵称不能为空，请输入！");
		}
		else{
			// JSONObject.quote escapes and wraps the text, so a name like a"b is sent as "a\"b".
			// The uid is added as-is.
			String postBody = "{\"name\":" + JSONObject.quote(name) + ",\"uid\":\"" + mApp.getmUser().getUid() + "\"}";
			progress.setVisibility(View.VISIBLE);
			
			if (request == null){
				request = new RxRequestMore();
			}		
			request.getUser(this, "appChangeName", postBody).subscribe(new Subscriber<Object>() {

				@Override
				public void onCompleted() {
					progress.setVisibility(View.GONE);
				}

				@Override
				public void onError(Throwable e) {
					progress.setVisibility(View.GONE);
					
					e.printStackTrace();
					XUtils.show("网络请求出错!");
				}

				@Override
				public void onNext(Object object) {
					User response = (User)object;
					if (response.getResult().equals("success")){
						XUtils.show("修改昵称成功");
						
						// The nickname saved locally is the one the server returns, not the typed
						// text.
						mApp.getmUser().setNickName(response.getName());
						mApp.saveUser();
						
						Intent intent = new Intent();
						intent.putExtra("user_data", 1);
						intent.setAction("com.miaoqu.userFlag");
						sendBroadcast(intent);
						// Only success closes the screen; on failure it stays open so the user can
						// retry.
						finish();
					}
					else if(response.getResult().equals("insertFail")){
						XUtils.show("数据插入失败");
					}
					else{
						XUtils.show("修改昵称失败");
					}
				}
			});
		}
	}
	
	private void submitSuggest() {
		String name = mName.getText().toString().trim();
		String phone = mPhone.getText().toString().trim();
		String suggest = mSuggest.getText().toString().trim();
		
		// Checks run in order and only the first missing field is reported.
		if (TextUtils.isEmpty(name) ){
			XUtils.show("请输入真实姓名");
		}
		else if (TextUtils.isEmpty(phone) ){
			XUtils.show("请输入手机或邮箱");
		}
		else if (TextUtils.isEmpty(suggest) ){
			XUtils.show("请输入反馈或建议内容");
		}
		else if (!OrderActivity.isEmail(phone) && !OrderActivity.isPhone(phone) && !OrderActivity.isMobile(phone)){
			XUtils.show("手机或邮箱格式错误");
		}
		else{
			// All three user-entered fields go through JSONObject.quote, so quotes or line breaks
			// in the feedback cannot break the JSON.
			String postBody = "{\"realName\":" + JSONObject.quote(name) + ",\"contact\":" + JSONObject.quote(phone) + ",\"content\":" + JSONObject.quote(suggest) + ",\"uid\":\"" + mApp.getmUser().getUid() + "\"}";
			progress.setVisibility(View.VISIBLE);
			
			if (request == null){
				request = new RxRequestMore();
			}		
			request.getUser(this, "appFeedback", postBody).subscribe(new Subscriber<Object>() {

				@Override
				public void onCompleted() {
					progress.setVisibility(View.GONE);
				}

				@Override
				public void onError(Throwable e) {
					progress.setVisibility(View.GONE);
					
					e.printStackTrace();
					XUtils.show("网络请求出错!");
				}

				@Override
				public void onNext(Object object) {
					User response = (User)object;
					if (response.getResult().equals("success")){
						XUtils.show("反馈已提交，感谢您的反馈与建议。");
						
						mApp.getmUser().setNickName(response.getName());
						mApp.saveUser();
						
						Intent intent = new Intent();
						intent.putExtra("user_data", 1);
						intent.setAction("com.miaoqu.userFlag");
						sendBroadcast(intent);
						finish();
					}
					else if(response.getResult().equals("insertFail")){
						XUtils.show("数据插入失败");
					}
					else{
						XUtils.show("提交反馈失败");
					}
				}
			});
		}
	}
}
