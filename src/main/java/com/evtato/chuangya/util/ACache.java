/*
 * Stores strings as UTF-8 files, one per key, in an ACache folder under the app's cache directory.
 * get makes sure the folder exists. put writes through a temporary file and a rename. getAsString
 * reads the whole file back, and returns null when the file is missing or unreadable.
 */
package com.evtato.chuangya.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * 字符串缓存, 每个 key 一个文件, 存放在应用的缓存目录下
 */
public class ACache {
    private final File mDir;

    private ACache(File dir) {
        mDir = dir;
    }

    public static ACache get(Context context) {
        File dir = new File(context.getCacheDir(), "ACache");
        // mkdirs returns false when the folder already exists, which is the usual case after the
        // first start.
        dir.mkdirs();
        return new ACache(dir);
    }

    /**
     * 先写临时文件再改名, 读的一方不会读到写了一半的内容
     */
    public void put(String key, String value) {
        // The thread id in the name gives each writing thread its own temporary file, so two
        // threads putting the same key never write into one file.
        File tmp = new File(mDir, key + "." + Thread.currentThread().getId() + ".tmp");
        try (FileOutputStream out = new FileOutputStream(tmp)) {
            out.write(value.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        tmp.renameTo(new File(mDir, key));
    }

    /**
     * @return 保存的内容, 没有时为 null
     */
    public String getAsString(String key) {
        File file = new File(mDir, key);
        if (!file.exists()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            // The buffer is sized from the file length. The loop is needed because read may return
            // fewer bytes than asked for.
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                // If the file shrank while being read, only the bytes actually read are decoded.
                if (n < 0) break;
                read += n;
            }
            return new String(bytes, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
