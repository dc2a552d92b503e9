/*
 * Keeps one Context for toasts and dp conversion, and loads pictures into ImageViews through
 * xUtils with preset options. init must run first, with an Application, because it casts the
 * Context and every other method uses the stored one. The display methods differ only in the
 * ImageOptions they pass to x.image().bind.
 */
package com.evtato.chuangya.util;

import android.app.Application;
import android.content.Context;
import android.widget.ImageView;
import android.widget.Toast;

import com.evtato.chuangya.R;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 提示与 xUtils 图片加载
 */
public class XUtils {
    private static Context mContext;

    public static void init(Context context) {
        mContext = context;
        // The cast throws ClassCastException if an Activity is passed.
        x.Ext.init((Application) context);
    }

    public static void show(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    public static int dip2px(float dpValue) {
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 25dp at density
        // 1.5 gives 37.5 + 0.5 = 38.
        return (int) (dpValue * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Base options shared by the display methods below. load_photo is used both while loading and
     * on failure.
     */
    private static ImageOptions.Builder builder() {
        return new ImageOptions.Builder()
                .setLoadingDrawableId(R.drawable.load_photo)
                .setFailureDrawableId(R.drawable.load_photo);
    }

    /**
     * 按原图加载, 不设占位图
     */
    public static void displayNoOptions(ImageView iv, String url) {
        x.image().bind(iv, url);
    }

    /**
     * 加载中与失败时显示 load_photo
     */
    public static void displayFall(ImageView iv, String url) {
        x.image().bind(iv, url, builder().build());
    }

    public static void displaySmall(ImageView iv, String url) {
        // Decodes to an 80dp square and crops to fill it.
        x.image().bind(iv, url, builder().setSize(dip2px(80), dip2px(80)).setCrop(true).build());
    }

    public static void displaySmallByWidth(ImageView iv, String url, int width) {
        x.image().bind(iv, url, builder().setSize(width, 0).build());
    }

    public static void displaySmallByWidthHeight(ImageView iv, String url, int width, int height) {
        // Crops to fill the given box exactly, unlike displayCorpByWindow, which fits the whole
        // picture.
        x.image().bind(iv, url, builder().setSize(width, height).setCrop(true).build());
    }

    public static void displayCorpByWidth(ImageView iv, String url, int width) {
        x.image().bind(iv, url, builder().setSize(width, 0).setCrop(true).build());
    }

    /**
     * 按窗口大小加载整张图片
     */
    public static void displayCorpByWindow(ImageView iv, String url, int width, int height) {
        // FIT_CENTER scales the whole picture into the box without cropping.
        x.image().bind(iv, url, builder().setSize(width, height)
                .setImageScaleType(ImageView.ScaleType.FIT_CENTER).build());
    }

    /**
     * 圆形头像, 失败时显示默认头像
     */
    public static void displayHeader(ImageView iv, String url) {
        // Builds its own options instead of builder(), so ic_head replaces load_photo.
        x.image().bind(iv, url, new ImageOptions.Builder().setCircular(true)
                .setLoadingDrawableId(R.drawable.ic_head)
                .setFailureDrawableId(R.drawable.ic_head).build());
    }

    /**
     * 显示资源图片; 经由 xUtils 绑定, 该视图之前未完成的加载不会再覆盖它
     */
    public static void displayRes(ImageView iv, int resId) {
        x.image().bind(iv, "res:" + resId, new ImageOptions.Builder().setFailureDrawableId(resId).build());
    }
}
