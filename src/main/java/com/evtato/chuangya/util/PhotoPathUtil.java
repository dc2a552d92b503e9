/*
 * Turns an image Uri from a picker into a filesystem path. file Uris give their path directly. On
 * KitKat and later, document Uris from external storage are joined to the storage root, and those
 * from the media provider are looked up by id in MediaStore. Every other Uri is queried for its
 * DATA column through queryData.
 */
package com.evtato.chuangya.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * 由相册选图返回的 Uri 得到图片文件路径
 */
public class PhotoPathUtil {

    /**
     * @return 文件路径, 找不到时为 null
     */
    public static String getPath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            // 文档的id形如 "primary:DCIM/a.jpg" 或 "image:12"
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            // For example, the id primary:DCIM/a.jpg gives the external storage root plus
            // /DCIM/a.jpg. The part before the colon is not checked.
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            }
            // For example, image:12 looks up the row in the external images table whose _ID is 12.
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                return queryData(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Images.Media._ID + "=?", new String[]{split[1]});
            }
        }
        // Reached for content Uris, and for document Uris from any other provider.
        return queryData(context, uri, null, null);
    }

    private static String queryData(Context context, Uri uri, String selection, String[] args) {
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, selection, args, null);
        // A null cursor and an empty cursor both give null.
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            // Closed in finally, so the cursor is released even when getString throws.
            cursor.close();
        }
    }
}
