/*
 * Settings screen that shows the app version, lets the stored user replace their profile picture,
 * and opens the nickname, feedback and share actions. A photo tap opens a JPEG picker, and
 * onActivityResult turns the pick into a file path for cutPhoto. The crop result comes back to
 * onActivityResult, which encodes the bitmap as Base64 PNG inside a JSON body for sendPhoto.
 * sendPhoto posts that body as appChangeLogo and, on success, updates and saves the user in MyApp,
 * redraws the picture and broadcasts the change. Request codes are the only link between the
 * steps, so the values below must stay distinct where onActivityResult tells them apart.
 */
package com.evtato.chuangya.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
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

import me.yokeyword.fragmentation.SupportActivity;

import rx.Subscriber;

public class SettingActivity extends SupportActivity {
	
	public int SELECT_PIC = 16;
	public int SELECT_PIC_KITKAT = 17;
	public int REQ_CUT_PHOTO = 18;
	/**
	 * Holds 18, the same value as REQ_CUT_PHOTO, so onActivityResult can only separate these
	 * results by resultCode and data.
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
		setContentView(R.layout.activity_setting);
		
		// The application object holds the logged-in user; every upload step reads and saves it
		// there.
		mApp = (MyApp)getApplication();
		
		initView();
	}
	
	private void initView() {
		View back = findViewById(R.id.setting_back);
		View suggest = findViewById(R.id.setting_suggest);
		View share = findViewById(R.id.setting_share);
		TextView ver = (TextView) findViewById(R.id.setting_ver);
		mPhoto = (ImageView) findViewById(R.id.setting_photo);
		mNick = (TextView) findViewById(R.id.setting_nick);
		progress = findViewById(R.id.ll_progress);
		
		// getVersion never throws, so the label always gets some text.
		ver.setText(getVersion());
		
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
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
					intent.addCategory(Intent.CATEGORY_OPENABLE);
					intent.setType("image/jpeg");
					// Both request codes lead to the same branch in onActivityResult; only the
					// code sent differs by platform level.
					if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
						startActivityForResult(intent, SELECT_PIC_KITKAT);
					}else{
						startActivityForResult(intent, SELECT_PIC);
					}
					break;
				case R.id.setting_nick:
					Intent intent2 = new Intent(SettingActivity.this, UserSubmitActivity.class);
					intent2.putExtra("type", UserSubmitActivity.CHANGE_NICK);
					startActivityForResult(intent2, REQ_CHANGE_NICK);
					break;
				case R.id.setting_suggest:
					Intent intent3 = new Intent(SettingActivity.this, UserSubmitActivity.class);
					intent3.putExtra("type", UserSubmitActivity.SUBMIT_SUGGEST);
					// Feedback also uses REQ_CHANGE_NICK, so its result arrives under code 18 too.
					startActivityForResult(intent3, REQ_CHANGE_NICK);
					break;
				case R.id.setting_share:
					// Hands the app title and download page link to the shared share helper.
					ShareSDKUtils.share(SettingActivity.this, "示例应用", "http://www.company.example/webInterface/download/index.html");
					break;
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// As on the profile screen: the picked image is cropped, then uploaded as the logo of the
		// stored user; with no user there is nobody to upload it for.
		if ((requestCode == SELECT_PIC || requestCode == SELECT_PIC_KITKAT) && resultCode == RESULT_OK && data != null && mApp.getmUser() != null){
			cutPhoto(PhotoPathUtil.getPath(this, data.getData()));
		}
		else if (requestCode == REQ_CUT_PHOTO && resultCode == RESULT_OK && data != null){
			Bitmap bmp = data.getParcelableExtra("data");
			if (bmp == null){
				XUtils.show("获取图片出错");
				return;
			}
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// PNG is lossless, so the quality value 70 has no effect on the output.
			bmp.compress(Bitmap.CompressFormat.PNG, 70, bos);
			// NO_WRAP keeps the Base64 on one line, and its alphabet has no quote or backslash, so
			// it can be placed in the JSON string without escaping.
			String img = Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
			sendPhoto("{\"img\":\""+ img + "\",\"uid\":\"" + mApp.getmUser().getUid() + "\"}");
		}
	}
	
	/**
	 * Opens the system crop activity for a 300x300 square; the bitmap comes back under REQ_CUT_PHOTO.
	 */
	private void cutPhoto(String path) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		// Asks the crop screen to return the bitmap inline under the "data" extra, which
		// onActivityResult reads.
		intent.putExtra("return-data", true);
		startActivityForResult(intent, REQ_CUT_PHOTO);
	}
	
	private void sendPhoto(String postBody) {
		progress.setVisibility(View.VISIBLE);
		// One RxRequestMore is created lazily and reused for later uploads from this screen.
		if (request == null){
			request = new RxRequestMore();
		}
		request.getUser(this, "appChangeLogo", postBody).subscribe(new Subscriber<Object>() {
			@Override
			public void onCompleted() {
				// The progress view is hidden on both completion and error, so a failed request
				// does not leave it showing.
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
				// Only "success" changes state; "insertFail" and any other result just show a
				// toast.
				if (response.getResult().equals("success")){
					XUtils.show("上传头像成功");
					// The in-memory user is updated before saveUser so the saved copy carries the
					// new logo URL.
					mApp.getmUser().setLogo(response.getLogoUrl());
					mApp.saveUser();
					XUtils.displayHeader(mPhoto, response.getLogoUrl());
					
					Intent intent = new Intent();
					// Other screens listening for this action learn that user data changed; the
					// extra is always 1 here.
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
	
	/**
	 * Reads versionName for this package and prefixes a label. Any exception, such as a missing
	 * package entry, returns fixed fallback text instead.
	 */
	public String getVersion() {
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			
			String version = info.versionName;
			
			return "当前版本号是" + version;
		} catch (Exception e) {
			e.printStackTrace();
			
			return "未获取到应用版本号";
		}
	}
}
