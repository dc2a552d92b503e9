/*
 * Shows a swipeable full-screen gallery of the photos passed in the launching intent under
 * "photos", alongside a horizontal thumbnail strip that stays in step with the pager. Selecting a
 * page updates the counter and the thumbnail highlight, and tapping a thumbnail moves the pager,
 * so GalleryAdapter and the ViewPager drive each other. Tapping a photo toggles the top bar, strip
 * and caption. Long-pressing a photo or tapping the favorite icon opens a bottom popup whose save,
 * copy-link and close items all go through the shared click listener. Saving writes the current
 * page's bitmap as a PNG on a worker thread and reports back on the UI thread.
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
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.evtato.chuangya.adapter.GalleryAdapter;
import com.evtato.chuangya.entity.Photo;
import com.evtato.chuangya.util.ShareSDKUtils;
import com.evtato.chuangya.util.XUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import me.yokeyword.fragmentation.SupportActivity;

public class GalleryActivity extends SupportActivity {

    private ViewPager viewPager;
    private ArrayList<Photo> mPhotos;
    private TextView mTvText;
    private TextView mTvTitle;
    private TextView mTvTotalNum;
    private TextView mTvCurNum;
    /**
     * Screen size in pixels, read in initView and passed to XUtils.displayCorpByWindow for every
     * page; it is only set when the photo list is non-empty, which is also the only case in which
     * pages exist.
     */
    private int width;
    private int height;
    private RelativeLayout topView;
    private RecyclerView bottomView;
    /**
     * Replaced by a new instance on each initPopupWindow call, so the popup click cases dismiss
     * whichever popup was built last.
     */
    private PopupWindow popupWindow;
    private GalleryAdapter mAdapter;
    /**
     * Whether the top bar, thumbnail strip and caption are visible; it starts true and each tap on
     * a photo flips it.
     */
    private boolean isShow = true;
    private ImageView ivFavorite;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        initView();
    }

    private void initView() {
        // The extra may be absent, in which case only the back button gets a listener and the
        // pager never gets an adapter.
        mPhotos = getIntent().getParcelableArrayListExtra("photos");
        viewPager = (ViewPager)findViewById(R.id.activity_gallery_vp);
        // Converts 15 dp to pixels; on a density-2.0 screen this gives a 30 px gap between pages.
        int margin = (int) (15 * getResources().getDisplayMetrics().density);
        viewPager.setPageMargin(margin);
        ImageView ivBack = (ImageView) findViewById(R.id.only_photo_back);
        ImageView ivShare = (ImageView) findViewById(R.id.only_photo_share);
        ivFavorite = (ImageView) findViewById(R.id.only_photo_favorite);
        mAdapter = new GalleryAdapter(this, mPhotos);
        // Every access that indexes mPhotos is inside this check, so the get(0) calls below cannot
        // run on an empty list.
        if(mPhotos != null && mPhotos.size() > 0){
            viewPager.setAdapter(new ViewPagerAdapter());
            mTvText = (TextView) findViewById(R.id.activity_gallery_text);
            mTvTitle = (TextView) findViewById(R.id.activity_gallery_title);
            mTvTotalNum = (TextView) findViewById(R.id.activity_gallery_totalnum);
            mTvCurNum = (TextView) findViewById(R.id.activity_gallery_curnum);
            bottomView = (RecyclerView) findViewById(R.id.activity_photo_bottom);
            mTvTitle.setText(mPhotos.get(0).getTitle());
            mTvText.setText(mPhotos.get(0).getText());
            mTvTotalNum.setText("/" + mPhotos.size());
            // The counter is 1-based: position 0 shows "1" next to "/N".
            mTvCurNum.setText("1");
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    mTvTotalNum.setText("/" + mPhotos.size());
                    mTvCurNum.setText(String.valueOf(position + 1));
                    mAdapter.setSelectItem(position);
                    bottomView.scrollToPosition(position);
                }
                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            WindowManager wm = this.getWindowManager();
            width = wm.getDefaultDisplay().getWidth();
            height = wm.getDefaultDisplay().getHeight();
            topView = (RelativeLayout)findViewById(R.id.activity_photo_top);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            bottomView.setLayoutManager(linearLayoutManager);
            // When a thumbnail tap actually changes the page, the pager's onPageSelected then
            // updates the counter and highlight, so this callback only needs to move the pager.
            mAdapter.setOnItemClickListener(new GalleryAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    viewPager.setCurrentItem(position);
                }
            });

            bottomView.setAdapter(mAdapter);
            //为分享点击监听
            ivShare.setOnClickListener(mClickLis);
            //收藏点击监听
            ivFavorite.setOnClickListener(mClickLis);
        }
        //为返回点击监听
        ivBack.setOnClickListener(mClickLis);

    }

    // 点击事件
    private View.OnClickListener mClickLis = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One listener serves the toolbar icons and the popup items; the popup ids only occur
            // once initPopupWindow has inflated the popup layout.
            switch (v.getId()) {
                case R.id.only_photo_back:
                    finish();
                    break;
                case R.id.only_photo_share:
                    //分享
                    ShareSDKUtils.share(GalleryActivity.this,"示例家居",
                            "http://download.example/webInterface/download/index.html");

                    break;
                case R.id.only_photo_favorite:
                    initPopupWindow();
                    break;
                case R.id.popup_photo_save:
                    // 保存图片
                    savePhoto();
                    // Dismissal happens as soon as savePhoto returns, while the file write may
                    // still be running on its own thread.
                    popupWindow.dismiss();
                    break;
                case R.id.popup_photo_copy_url:
                    ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    // Copies the URL of the photo at the pager's current index.
                    ClipData urlClip = ClipData.newPlainText(null, mPhotos.get(viewPager.getCurrentItem()).getUrl());
                    clipboardManager.setPrimaryClip(urlClip);
                    XUtils.show("已经复制图片链接到剪贴板");
                    popupWindow.dismiss();
                    break;
                case R.id.popup_photo_close:
                    // Dismissing triggers popupDismissListener, which restores the favorite icon
                    // and the window alpha.
                    popupWindow.dismiss();
                default:
                    break;
            }
        }
    };

    /**
     * Builds one PhotoView per page on demand and remembers the page the ViewPager reports as
     * primary, so that savePhoto can read its drawable.
     */
    class ViewPagerAdapter extends PagerAdapter{

        private PhotoView mCurrentView;

        @Override
        public int getCount() {
            return mPhotos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the page key, so an identity comparison
            // is enough.
            return view == object;
        }
        @Override
        public void destroyItem(ViewGroup view, int position, Object object) {
            // A removed page is rebuilt by instantiateItem when it comes back into range.
            view.removeView((View) object);
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            final PhotoView photoView = new PhotoView(GalleryActivity.this);
            photoView.enable();
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isShow){
                        topView.setVisibility(View.GONE);
                        bottomView.setVisibility(View.GONE);
                        mTvText.setVisibility(View.GONE);
                        isShow = false;
                    }else{
                        topView.setVisibility(View.VISIBLE);
                        bottomView.setVisibility(View.VISIBLE);
                        mTvText.setVisibility(View.VISIBLE);
                        isShow = true;
                    }
                }
            });
            photoView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    initPopupWindow();

                    // Returning false reports the long press as unhandled to the view.
                    return false;
                }
            });
            // Loads the photo's URL with the screen dimensions read in initView.
            XUtils.displayCorpByWindow(photoView, mPhotos.get(position).getUrl(), width, height);
            container.addView(photoView);
            return photoView;

        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // The ViewPager calls this with the key object of the current page, which here is the
            // PhotoView itself.
            mCurrentView = (PhotoView) object;
        }

        /**
         * Returns the last primary page, or null until the ViewPager has first called
         * setPrimaryItem.
         */
        public PhotoView getPrimaryItem(){
            return mCurrentView;
        }

    }

    /**
     * Takes the bitmap of the current page. If external storage is mounted, it creates the
     * DemoPhoto folder and writes the image on a new thread, then shows a toast on the UI thread
     * and registers the file with the media store.
     */
    private void savePhoto() {
        // A page still loading, or showing anything but a bitmap, has no picture to save.
        Drawable drawable = ((ViewPagerAdapter)viewPager.getAdapter()).getPrimaryItem().getDrawable();
        // Only a BitmapDrawable yields a bitmap; any other drawable type is treated as a missing
        // picture.
        final Bitmap bitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
        if(bitmap == null){
            XUtils.show("获取图片出错");
            return;
        }
        // When storage is not mounted, only an error message is shown and nothing is written.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            String sdCardPath = Environment.getExternalStorageDirectory().getPath();
            // 创建图片保存路径
            final File file = new File(sdCardPath + "/DemoPhoto");
            if (!file.exists()) {
                // Creates the folder along with any missing parent folders.
                file.mkdirs();
            }

            // Compression and file I/O run off the UI thread; all UI work is posted back through
            // runOnUiThread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The millisecond timestamp gives repeated saves distinct names, except for
                    // saves made within the same millisecond.
                    File imageFile = new File(file.getAbsolutePath(), "Demo" + System.currentTimeMillis() + ".png");// 图片文件
                    try {
                        FileOutputStream outStream = new FileOutputStream(imageFile);
                        try {
                            // PNG is lossless, so Bitmap.compress ignores the quality value of 90.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 90, outStream);
                            outStream.flush();
                        } finally {
                            // Closing in finally releases the stream even when compress or flush
                            // throws; the exception then reaches the outer catch.
                            outStream.close();
                        }

                         /*
                        实用的Toast自定义样式
                        */
                        GalleryActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast toast = Toast.makeText(getApplicationContext(), "收藏成功", Toast.LENGTH_LONG);
                                //控制toast位置
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                //线性布局
                                // 文字Toast可能没有自带的view(getView()为null)，给它一个带文字的LinearLayout
                                toast.setView(View.inflate(getApplicationContext(), R.layout.toast_saved, null));
                                // The view is the inflated toast_saved layout, so this cast needs
                                // that layout's root to be a LinearLayout.
                                LinearLayout toastView = (LinearLayout) toast.getView();
                                //初始化一个imageview
                                ImageView imageCodeProject = new ImageView(getApplicationContext());
                                //指定imagview图片
                                imageCodeProject.setImageResource(R.drawable.ic_save_success);
                                // Padding is given in raw pixels, not dp.
                                imageCodeProject.setPadding(5, 5, 5, 5);
                                //添加imageview
                                toastView.addView(imageCodeProject, 0);
                                //显示toast
                                toast.show();
                            }
                        });
                        // 发送广播，刷新图片库
                        MediaStore.Images.Media.insertImage(getContentResolver(), imageFile.getAbsolutePath(), "code", null);
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + imageFile)));
                    } catch (Exception e) {
                        // Failures from writing the file, the MediaStore insertion or the
                        // broadcast all land here and are reported on the UI thread.
                        e.printStackTrace();
                        GalleryActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                XUtils.show("保存过程出现异常");
                            }
                        });
                    }

                }
            }).start();
        } else {
            XUtils.show("SD卡出现异常");
        }

    }

    /**
     * Fills the favorite icon, inflates the save/copy/close menu into a focusable full-width popup
     * at the bottom, and dims the window. A new popup is built on every call.
     */
    private void initPopupWindow() {

        ivFavorite.setImageResource(R.drawable.ic_love_full);
        View popupWindowView = getLayoutInflater().inflate(R.layout.pop_save_photo, null);
        // 内容，宽度，高度
        popupWindow = new PopupWindow(popupWindowView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        // 动画效果
        popupWindow.setAnimationStyle(R.style.AnimationBottomFade);
        // 菜单背景色
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        //设置背景
        popupWindow.setBackgroundDrawable(dw);
        // 在底部显示
        popupWindow.showAtLocation(getLayoutInflater().inflate(R.layout.activity_photo, null),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Dims the whole window to half alpha; popupDismissListener sets it back to 1.
        backgroundAlpha(0.5f);//设置屏幕透明度
        // Together with the background drawable set above, the focusable popup can close on an
        // outside touch, and this listener then runs.
        popupWindow.setOnDismissListener(new popupDismissListener());//设置popupwindow关闭监听

        popupWindowView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves touches unconsumed, so the menu items still get their
                // clicks.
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
     * Undoes the popup's side effects when it closes: it restores the outline favorite icon and
     * full brightness.
     */
    class popupDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            ivFavorite.setImageResource(R.drawable.ic_love);
            backgroundAlpha(1f);
        }
    }

    /**
     * Sets the window's alpha; 0.5 dims the screen behind the popup and 1 restores it.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
