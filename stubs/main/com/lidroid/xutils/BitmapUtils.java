// Stand-in for xUtils' BitmapUtils (com.lidroid.xutils, not served): only display(view, uri). It
// fetches the image at the address on a worker thread, decodes it and sets it on the view on the
// UI thread (an ImageView's bitmap, any other view's background). Failures leave the view as is.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapUtils {
    /**
     * Memory only, at most 32 bitmaps, since LruCache counts entries by default; xUtils also keeps
     * a disk cache.
     */
    private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(32);
    private static final ExecutorService loader = Executors.newFixedThreadPool(3);
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final Context context;

    public BitmapUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    public <T extends View> void display(final T container, final String uri) {
        if (container == null || TextUtils.isEmpty(uri)) {
            return;
        }
        Bitmap cached = cache.get(uri);
        if (cached != null) {
            show(container, cached);
            return;
        }
        // Unlike xUtils, no earlier load for this view is cancelled, so if two loads finish, the
        // one done last is shown.
        loader.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(uri);
                if (bitmap == null) {
                    return;
                }
                cache.put(uri, bitmap);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        show(container, bitmap);
                    }
                });
            }
        });
    }

    private Bitmap load(String uri) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(uri).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            InputStream in = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void show(View container, Bitmap bitmap) {
        if (container instanceof ImageView) {
            ((ImageView) container).setImageBitmap(bitmap);
        } else {
            container.setBackground(new BitmapDrawable(context.getResources(), bitmap));
        }
    }
}
