/*
 * Loads a bitmap from a URL on a new thread for each call and delivers it to the callback on the
 * main thread. When file caching is on, the cache file is named by the MD5 of the URL inside
 * cachedDir. A cached file is decoded first, and the network is used only when that yields
 * nothing. Downloaded bytes are written to the file only after they decode into a bitmap. Any
 * exception ends in a null bitmap passed back together with the original URL.
 */
package com.belderix.tcsmart.helper.imageutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.belderix.tcsmart.helper.AESCipher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

//后台加载图片,可缓存到文件,在主线程回调
public class AsyncImageLoader {

    /**
     * Static, so every loader instance shares one client and its connection pool.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Off by default, so no file is read or written until it is enabled.
     */
    private boolean cache2File = false;
    private String cachedDir;

    public AsyncImageLoader(Context context) {
        cachedDir = context.getCacheDir().getAbsolutePath();
    }

    public void setCache2File(boolean cache2File) {
        this.cache2File = cache2File;
    }

    /**
     * Only later calls use the new directory; files already in the old one stay there.
     */
    public void setCachedDir(String cachedDir) {
        this.cachedDir = cachedDir;
    }

    /**
     * 失败时回调的bitmap为null
     */
    public void downloadImage(final String url, boolean cache2Memory, final ImageCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    // The same URL always maps to the same 32-character file name, whatever
                    // characters the URL contains.
                    File file = new File(cachedDir, AESCipher.getMd5(url));
                    if (cache2File && file.exists()) {
                        bitmap = BitmapFactory.decodeFile(file.getPath());
                    }
                    // Also reached when a cached file exists but fails to decode, so it is fetched
                    // again.
                    if (bitmap == null) {
                        Response response = client.newCall(new Request.Builder().url(url).build()).execute();
                        if (!response.isSuccessful()) {
                            throw new IOException("HTTP " + response.code());
                        }
                        byte[] data = response.body().bytes();
                        // decodeByteArray returns null for bytes that are not an image, and such
                        // data is not written to the cache.
                        bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                        if (bitmap != null && cache2File) {
                            FileOutputStream out = new FileOutputStream(file);
                            out.write(data);
                            out.close();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A final copy is needed so the inner Runnable can capture the result.
                final Bitmap result = bitmap;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onImageLoaded(result, url);
                    }
                });
            }
        }).start();
    }

    public interface ImageCallback {
        void onImageLoaded(Bitmap bitmap, String imageUrl);
    }
}
