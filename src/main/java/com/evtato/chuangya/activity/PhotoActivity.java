/*
 * Full-screen viewer for a picture whose address arrives in the launching intent under "photo".
 * initView loads the picture into a zoomable PhotoView and routes the back, share and favorite
 * buttons and taps on the photo through one shared click listener, mClickLis. A tap on the photo
 * toggles the top and bottom bars. A long press or the favorite button opens a bottom popup whose
 * save, copy-link and close entries reuse the same listener. Saving writes the shown bitmap as a
 * PNG on a worker thread, posts toasts back to the UI thread and registers the file with the
 * system gallery.
 */
package com.evtato.chuangya.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.library.PhotoView;
import com.evtato.chuangya.R;
import com.evtato.chuangya.util.ShareSDKUtils;
import com.evtato.chuangya.util.XUtils;

import java.io.File;
import java.io.FileOutputStream;

import me.yokeyword.fragmentation.SupportActivity;

public class PhotoActivity extends SupportActivity {

    private PhotoView photoView;
    private RelativeLayout topView;
    private View bottomView;
    private ImageView ivFavorite;
    private PopupWindow popupWindow;

    /**
     * Tracks whether the top and bottom bars are visible. It starts true to match the layout and
     * is flipped by each tap on the photo.
     */
    private boolean isShow = true;

    /**
     * Picture address taken from the intent and reused by the copy-link entry; it is null when the
     * extra is absent.
     */
    private String photoUrl;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        initView();
    }

    private void initView(){
        //初始化photoview
        photoView = (PhotoView) findViewById(R.id.activity_photo);
        //顶部和底部的容器
        ImageView ivBack = (ImageView) findViewById(R.id.only_photo_back);
        ImageView ivShare = (ImageView) findViewById(R.id.only_photo_share);
        ivFavorite = (ImageView) findViewById(R.id.only_photo_favorite);
        //启动photoview可拉伸功能
        photoView.enable();
        photoUrl = getIntent().getStringExtra("photo");

        // 获得屏幕的宽高
        WindowManager wm = this.getWindowManager();
        // The display's width and height in pixels are passed to the image loader together with
        // the address.
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();

        //加载图片
        XUtils.displayCorpByWindow(photoView,photoUrl,width,height);

        topView = (RelativeLayout) findViewById(R.id.activity_photo_top);
        bottomView = findViewById(R.id.activity_photo_bottom);
        //监听事件，包括点击返回，分享和收藏，还有图片的点击和长按事件
        ivBack.setOnClickListener(mClickLis);
        ivShare.setOnClickListener(mClickLis);
        ivFavorite.setOnClickListener(mClickLis);
        photoView.setOnClickListener(mClickLis);
        // A long press opens the same popup as the favorite button; returning false reports the
        // event as not consumed.
        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                //弹出popupwindow
                initPopupWindow();
                return false;
            }
        });
    }

    /**
     * One listener serves both the activity's buttons and the popup's three entries, dispatching
     * on view id. The popup ids can only arrive after initPopupWindow has attached this listener,
     * so popupWindow is already assigned in those branches.
     */
    private View.OnClickListener mClickLis = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId())
            {
                case R.id.only_photo_back:
                    finish();
                    break;
                case R.id.only_photo_share:
                    ShareSDKUtils.share(PhotoActivity.this,"示例家居","http://www.decor-app.example/appInterface/download/index.html");
                    break;
                case R.id.only_photo_favorite:
                    initPopupWindow();
                    break;
                // Each tap flips the bars, e.g. isShow true sets both to GONE and isShow to false,
                // and the next tap sets them to VISIBLE and isShow back to true.
                case R.id.activity_photo:
                    //简单的点击事件，决定顶部和底部是否显示
                    if (isShow){
                        topView.setVisibility(View.GONE);
                        bottomView.setVisibility(View.GONE);
                        isShow = false;
                    }else
                    {
                        topView.setVisibility(View.VISIBLE);
                        bottomView.setVisibility(View.VISIBLE);
                        isShow = true;
                    }
                    break;
                // savePhoto starts its own thread and returns at once, so the popup is dismissed
                // while the file may still be written.
                case R.id.popup_photo_save:
                    //保存至本地
                    savePhoto();
                    popupWindow.dismiss();
                    break;
                case R.id.popup_photo_copy_url:
                    //复制链接至剪贴板
                    ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    // The clip gets a null label and the unmodified photoUrl as plain text.
                    clipboardManager.setPrimaryClip(ClipData.newPlainText(null,photoUrl));
                    XUtils.show("已经复制图片链接到剪贴板");
                    popupWindow.dismiss();
                    break;
                case R.id.popup_photo_close:
                    popupWindow.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 保存图片到本地内存
     */
    private void savePhoto(){
        //带判断的获取photoview
        final Bitmap bmap = photoView.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) photoView.getDrawable()).getBitmap() : null;
        // Only a BitmapDrawable yields a bitmap; any other drawable type, or no drawable, gives
        // null and stops here with an error toast.
        if (bmap == null){
            XUtils.show("获取图片出错");
            return;
        }

        // Writing goes ahead only when external storage reports MEDIA_MOUNTED; any other state,
        // read-only included, stops here.
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)){
        }else {
            XUtils.show("SD卡出现异常");
            return;
        }

        final String sdCardPath = Environment.getExternalStorageDirectory().getPath();

        // Every save goes to a ChuangYaPhoto folder at the external storage root, created with its
        // parents on first use; if creation fails, the error shows up when the stream is opened
        // and lands in the catch below.
        final File file = new File(sdCardPath+"/ChuangYaPhoto");

        if(!file.exists()){
            file.mkdirs();
        }
        // Compression and file I/O run off the UI thread, so every UI change from here on is
        // posted back through runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The current time in milliseconds gives repeated saves distinct names unless two
                // land in the same millisecond.
                final File file2 = new File(file.getAbsolutePath(),"ChuangYa"+System.currentTimeMillis()+".png");
                try {
                    FileOutputStream outStream = new FileOutputStream(file2);
                    try {
                        // PNG is lossless, so the quality value 90 has no effect; the finally
                        // closes the stream even if compress or flush throws.
                        bmap.compress(Bitmap.CompressFormat.PNG, 90, outStream);
                        outStream.flush();
                    } finally {
                        outStream.close();
                    }

                    PhotoActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The success toast is queued right after the file is written, before
                            // the gallery insert and scan broadcast below.
                            Toast toast = Toast.makeText(getApplicationContext(), "收藏成功", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            // 文字Toast可能没有自带的view(getView()为null)，给它一个带文字的LinearLayout
                            toast.setView(View.inflate(getApplicationContext(), R.layout.toast_saved, null));
                            // The cast relies on toast_saved having a LinearLayout root; the icon
                            // is inserted at index 0 so it appears before the layout's own
                            // children.
                            LinearLayout toastView = (LinearLayout) toast.getView();
                            ImageView imageCodeProject = new ImageView(getApplicationContext());
                            imageCodeProject.setImageResource(R.drawable.ic_save_success);
                            imageCodeProject.setPadding(5,5,5,5);
                            toastView.addView(imageCodeProject, 0); // 添加到第一行
                            toast.show();
                        }
                    });

                    // 插入图库
                    MediaStore.Images.Media.insertImage(getContentResolver(), file2.getAbsolutePath(), "code", null);

                    // 发送广播通知更新图库，这样系统图库可以很快的刷新图片
                    PhotoActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file2)));

                } catch (Exception e) {
                    // Any exception from opening, writing or closing the file, or from the gallery
                    // calls, lands here and shows an error toast on the UI thread.
                    e.printStackTrace();
                    PhotoActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            XUtils.show("保存过程出现异常");
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * 初始化弹出窗口
     */
    private void initPopupWindow(){
        // Each call builds a new PopupWindow and replaces the field. The favorite icon switches to
        // its filled form and the window is dimmed to half alpha until the dismiss listener
        // restores both.
        ivFavorite.setImageResource(R.drawable.ic_love_full);
        View popupWindowView = getLayoutInflater().inflate(R.layout.pop_save_photo, null);
        // The final true makes the popup focusable; together with the background drawable set
        // below, this lets taps outside it dismiss it.
        popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
        popupWindow.setAnimationStyle(R.style.AnimationBottomFade);
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.showAtLocation(getLayoutInflater().inflate(R.layout.activity_photo, null),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        backgroundAlpha(0.5f);
        popupWindow.setOnDismissListener(new popupDismissListener());

        // Returning false leaves touches unconsumed, so they still reach the child entries.
        popupWindowView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        TextView save = (TextView) popupWindowView.findViewById(R.id.popup_photo_save);
        TextView copyUrl = (TextView) popupWindowView.findViewById(R.id.popup_photo_copy_url);
        TextView close = (TextView) popupWindowView.findViewById(R.id.popup_photo_close);

        save.setOnClickListener(mClickLis);
        copyUrl.setOnClickListener(mClickLis);
        close.setOnClickListener(mClickLis);
    }

    /**
     * Sets the activity window's alpha attribute: 0.5 dims the content behind the popup and 1
     * makes it fully opaque again.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * Runs on every dismissal, whether from an entry or a tap outside, and undoes the icon change
     * and dimming from initPopupWindow.
     */
    class popupDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            ivFavorite.setImageResource(R.drawable.ic_love);
            backgroundAlpha(1f);
        }
    }

    @Override
    public void onBackPressed() {
        //点击返回键的方法
        super.onBackPressed();
        finish();
    }
}
