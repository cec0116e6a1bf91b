/*
 * Fetches and decodes a picture on a cached thread pool, then posts exactly one callback to the
 * main thread: onLoadSuccess with the bitmap, or onLoadFail with a reason. downPictureBitmap uses
 * a 15-second timeout, while getPictureBitmap takes its own. Requests run in parallel with no
 * cache, so a repeated URL is fetched again and callbacks may arrive in any order.
 */
package com.brilavan.core.common.img;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.brilavan.core.common.utils.LogUtil;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures off the main thread from any URL that java.net.URL opens (http, https, file),
 * decodes them and answers on the main thread.
 */
public class NewPictureLoader {
    public static final int DEFAULT_TIMEOUT = 15000;
    public static NewPictureLoader instance;

    public static NewPictureLoader getInstance() {
        if (instance == null) {
            instance = new NewPictureLoader();
        }
        return instance;
    }

    public interface PictureBitmapListener {
        void onLoadSuccess(String url, Bitmap bitmap);

        void onLoadFail(String url, String reason);
    }

    /**
     * The pool creates threads as needed and reuses idle ones, so many requests at once mean many
     * threads.
     */
    public ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper, so callbacks run on the main thread whichever thread made the
     * request.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    public void downPictureBitmap(Context context, String url, PictureBitmapListener listener) {
        getPictureBitmap(context, url, DEFAULT_TIMEOUT, listener);
    }

    /**
     * timeout is the connect and read timeout in milliseconds; 0 waits without limit.
     */
    public void getPictureBitmap(Context context, final String url, final int timeout, final PictureBitmapListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                String reason;
                try {
                    URLConnection connection = new URL(url).openConnection();
                    connection.setConnectTimeout(timeout);
                    connection.setReadTimeout(timeout);
                    InputStream in = connection.getInputStream();
                    try {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        // Closed in finally, so the stream is released even when decoding throws.
                        in.close();
                    }
                    // decodeStream returns null for data it cannot read, which becomes a failure
                    // with its own reason.
                    reason = bitmap == null ? "picture can't be decoded" : null;
                } catch (Exception e) {
                    // Any failure, such as a malformed URL, a timeout or an I/O error, becomes the
                    // reason through its toString.
                    reason = e.toString();
                }
                final Bitmap result = bitmap;
                final String failReason = reason;
                LogUtil.d("NewPictureLoader", url + " -> " + (result != null ? "loaded" : failReason));
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            listener.onLoadSuccess(url, result);
                        } else {
                            listener.onLoadFail(url, failReason);
                        }
                    }
                });
            }
        });
    }
}
