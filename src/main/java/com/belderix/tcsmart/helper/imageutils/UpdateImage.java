/*
 * Avatar helpers. One decodes a file scaled to a target size, and one saves a bitmap as PNG under
 * external storage. The third uploads a file as multipart form data with a token and returns the
 * URL from the JSON reply.
 */
package com.belderix.tcsmart.helper.imageutils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.belderix.opena.sdk.helper.Configuration;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

//头像的缩放、保存与上传
public class UpdateImage {

    private static final OkHttpClient client = new OkHttpClient();

    //读取图片并缩放到width x height
    public static Bitmap convertToBitmap(String path, int width, int height) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
        BitmapFactory.decodeFile(path, opts);
        // Width and height must be positive. For a 4000x3000 photo and a 200x200 target this gives
        // min(20,15) = 15, which the decoder rounds down to a power of two, 8. The max keeps the
        // value at 1 for images smaller than the target.
        opts.inSampleSize = Math.max(1, Math.min(opts.outWidth / width, opts.outHeight / height));
        opts.inJustDecodeBounds = false;
        // createScaledBitmap then stretches to the exact size, ignoring aspect ratio.
        return Bitmap.createScaledBitmap(BitmapFactory.decodeFile(path, opts), width, height, true);
    }

    //以PNG保存到外部存储的folder下
    public static File saveBitmapFile(Bitmap bitmap, String folder, String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        File file = new File(dir, name);
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The File is returned even when writing threw, so it may not exist or may be partial.
        return file;
    }

    /**
     * 同步上传,需在子线程调用;返回图片地址,失败返回""
     */
    public static String upload(File file, String token) {
        try {
            RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/png"), file))
                    .build();
            Request request = new Request.Builder().url(Configuration._UPLOADIMG())
                    .addHeader("Authorization", token).post(body).build();
            String answer = client.newCall(request).execute().body().string();
            // Expects a reply shaped like {"message":{"url":...}}. Any other shape, or a network
            // error, lands in the catch and returns "".
            return new JSONObject(answer).getJSONObject("message").getString("url");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
