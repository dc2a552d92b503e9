/*
 * Profile screen that shows the stored user's nickname and picture, and lets the user change both.
 * It uses the same pick, crop, Base64 and appChangeLogo upload path as the settings screen. The
 * difference is that the finished JSON body is passed through a main-thread Handler message before
 * sendPhoto runs. onCreate must build the Handler before any result can arrive, and it must call
 * initView before loginChange because loginChange writes to the views that initView looks up.
 * After a successful upload or a nickname result, the screen re-reads the user from MyApp instead
 * of keeping its own copy.
 */
package com.evtato.chuangya.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtato.chuangya.R;
import com.evtato.chuangya.app.MyApp;
import com.evtato.chuangya.entity.User;
import com.evtato.chuangya.https.RxRequestMore;
import com.evtato.chuangya.util.PhotoPathUtil;
import com.evtato.chuangya.util.ShareSDKUtils;
import com.evtato.chuangya.util.XUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import me.yokeyword.fragmentation.SupportActivity;

import rx.Subscriber;

public class UserInfoActivity extends SupportActivity {
	
	public int SELECT_PIC = 16;
	public int SELECT_PIC_KITKAT = 17;
	public int REQ_CUT_PHOTO = 18;
	/**
	 * Same value as REQ_CUT_PHOTO, which is why the last branch of onActivityResult acts as the
	 * nickname refresh.
	 */
	public int REQ_CHANGE_NICK = 18;
	private MyApp mApp;
	private Handler mHandler;
	private TextView mNick;
	private ImageView mPhoto;
	private View progress;
	private RxRequestMore request;
		
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
		
		mApp = (MyApp)getApplication();
		
		// A Handler made with no arguments binds to the thread that creates it, which is the main
		// thread in onCreate. handleMessage pulls "postBody" from the message bundle and uploads
		// only when the string is non-empty.
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				String postBody = msg.getData().getString("postBody");

				if(!TextUtils.isEmpty(postBody)){
					sendPhoto(postBody);
				}
				
				super.handleMessage(msg);
			}
		};
		
		initView();
		// Fills nickname and picture at start; does nothing if no user is stored.
		loginChange();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);		
		
		// The picked URI is turned into a filesystem path, because cutPhoto builds a file URI from
		// a path.
		if ((requestCode == SELECT_PIC || requestCode == SELECT_PIC_KITKAT) && resultCode == RESULT_OK && data!=null){
			Uri uri = data.getData();
			cutPhoto(PhotoPathUtil.getPath(UserInfoActivity.this, uri));
		}
		else if (requestCode == REQ_CUT_PHOTO && resultCode == RESULT_OK && data !=null){
			Bitmap bmp = data.getParcelableExtra("data");
			// A crop screen that answers without the inline bitmap has given nothing to upload.
			if (bmp == null){
				XUtils.show("获取图片出错");
				return;
			}
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.PNG, 70, bos);        				
			byte[] bytes = bos.toByteArray();
			String img = android.util.Base64.encodeToString(bytes, android.util.Base64.NO_WRAP);
			
			// The uid is appended unquoted-escaped after the Base64 image, giving
			// {"img":"…","uid":"…"}.
			String postBody = "{\"img\":\""+ img + "\",\"uid\":\"" + mApp.getmUser().getUid() + "\"}";
			Bundle bundle = new Bundle();
			bundle.putString("postBody", postBody);
			Message msg = new Message();
			msg.setData(bundle);
			// sendMessage only queues the body, so sendPhoto runs after this method returns, once
			// the stream is closed and the bitmap is recycled.
			mHandler.sendMessage(msg);
				
			try {
			    bos.close(); 
			} catch (IOException e) {
			    e.printStackTrace(); 
			}
			
			// The image now lives in the Base64 string, so the bitmap's pixel memory can be freed
			// right away.
			if (!bmp.isRecycled()){
				bmp.recycle();
			}
		}
		// REQ_CUT_PHOTO and REQ_CHANGE_NICK share a value, so any other result with this code refreshes the nickname
		else if (requestCode == REQ_CHANGE_NICK){
			mNick.setText(mApp.getmUser().getNickName());
		}
	}
	
	private void initView() {
		View back = findViewById(R.id.setting_back);
		View suggest = findViewById(R.id.setting_suggest);
		View share = findViewById(R.id.setting_share);
		mPhoto = (ImageView) findViewById(R.id.setting_photo);
		mNick = (TextView) findViewById(R.id.setting_nick);
		progress = findViewById(R.id.ll_progress);
		
		// The layout reuses the settings view ids; suggestion and share are hidden here, though
		// their listeners are still attached below.
		suggest.setVisibility(View.GONE);
		share.setVisibility(View.GONE);
		
		back.setOnClickListener(mClickLis);
		share.setOnClickListener(mClickLis);
		suggest.setOnClickListener(mClickLis);
		mPhoto.setOnClickListener(mClickLis);
		mNick.setOnClickListener(mClickLis);
	}
	
	private View.OnClickListener mClickLis = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.setting_back:
					finish();
					break;
				case R.id.setting_photo:
					Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
					pickIntent.addCategory(Intent.CATEGORY_OPENABLE);
					pickIntent.setType("image/jpeg");
					if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
						startActivityForResult(pickIntent, SELECT_PIC_KITKAT);
					}else{
						startActivityForResult(pickIntent, SELECT_PIC);
					}
					break;
				case R.id.setting_nick:
					Intent intent2 = new Intent(UserInfoActivity.this, UserSubmitActivity.class);
					intent2.putExtra("type", UserSubmitActivity.CHANGE_NICK);
					startActivityForResult(intent2, REQ_CHANGE_NICK);
					break;
				case R.id.setting_suggest:
					Intent intent = new Intent(UserInfoActivity.this, UserSubmitActivity.class);
					intent.putExtra("type", UserSubmitActivity.SUBMIT_SUGGEST);
					startActivityForResult(intent, REQ_CHANGE_NICK);
					break;
				case R.id.setting_share:
					ShareSDKUtils.share(UserInfoActivity.this, "示例应用", "http://www.company.example/webInterface/download/index.html");
					break;
			}
		}
	};
	
	private void sendPhoto(String postBody) {
		progress.setVisibility(View.VISIBLE);
		
		if (request == null){
			request = new RxRequestMore();
		}		
		request.getUser(this, "appChangeLogo", postBody).subscribe(new Subscriber<Object>() {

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
					XUtils.show("上传头像成功");
					
					mApp.getmUser().setLogo(response.getLogoUrl());
					mApp.saveUser();
					// Redraws from the stored user, which now holds the new logo URL.
					loginChange();
					
					Intent intent = new Intent();
					intent.putExtra("user_data", 1);
					intent.setAction("com.miaoqu.userFlag");
					sendBroadcast(intent);
				}
				else if(response.getResult().equals("insertFail")){
					XUtils.show("数据插入失败");
				}
				else{
					XUtils.show("上传头像失败");
				}
			}
		});
	}
	
	public void cutPhoto(String path) {
		Intent intent = new Intent("com.android.camera.action.CROP");
	    intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
	    intent.putExtra("crop", "true");
	    intent.putExtra("aspectX", 1);
	    intent.putExtra("aspectY", 1);
	    intent.putExtra("outputX", 300);
	    intent.putExtra("outputY", 300);
	    intent.putExtra("return-data", true);
	    startActivityForResult(intent, REQ_CUT_PHOTO); //调用Android系统自带的一个图片剪裁页面,
	}
	
	/**
	 * Copies the stored user into the views. An empty logo falls back to the bundled default head
	 * drawable, and a missing user leaves the views untouched.
	 */
	private void loginChange(){
		if (mApp.getmUser() != null){
			mNick.setText(mApp.getmUser().getNickName());
			
			if (!TextUtils.isEmpty(mApp.getmUser().getLogo())){
				XUtils.displayHeader(mPhoto, mApp.getmUser().getLogo());
			}
			else {
				XUtils.displayRes(mPhoto, R.drawable.ic_head);
			}
		}
	}
	
}
