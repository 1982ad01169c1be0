/*
 * Keeps one RequestQueue and ImageLoader for the whole app. init must run before getInstance
 * returns anything but null. The queue's HurlStack passes every request URL through toServer, and
 * the Glide module does the same with image URLs. toServer swaps a listed host for serverUrl,
 * which the constructor reads from resources. init replaces the instance each time it runs.
 */
package com.ralmetix.app.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.ralmetix.app.R;

import java.net.URL;

/**
 * The app's one Volley queue and image loader, set up by {@link com.ralmetix.app.Controller}.
 * Calls to the hosts the code names go to the server address of the setting {@code R.string.server_url}.
 */
public class VolleySingleton {

    /**
     * Only URLs whose host exactly equals one of these entries are rewritten.
     */
    private static final String[] SERVER_HOSTS = {"203.0.113.10", "203.0.113.1"};

    private static VolleySingleton mInstance;
    /**
     * Static so that the static toServer can use it. Until the constructor runs it is null.
     */
    private static String serverUrl;
    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;

    private VolleySingleton(Context context) {
        serverUrl = context.getString(R.string.server_url);
        // Each request's URL is rewritten by the stack before the connection opens.
        mRequestQueue = Volley.newRequestQueue(context, new HurlStack(new HurlStack.UrlRewriter() {
            @Override
            public String rewriteUrl(String originalUrl) {
                return toServer(originalUrl);
            }
        }));
        mImageLoader = new ImageLoader(mRequestQueue, new ImageLoader.ImageCache() {
            // LruCache counts entries by default, so the cache holds at most 20 bitmaps whatever
            // their size.
            private final LruCache<String, Bitmap> cache = new LruCache<>(20);

            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    public static synchronized void init(Context context) {
        // The application context keeps the queue from holding on to an activity. Every call
        // builds a new queue and image loader.
        mInstance = new VolleySingleton(context.getApplicationContext());
    }

    public static VolleySingleton getInstance() {
        // Null until init has been called.
        return mInstance;
    }

    /**
     * Maps a URL on one of the app's server hosts to the same path on the configured server.
     */
    public static String toServer(String url) {
        try {
            String host = new URL(url).getHost();
            for (String serverHost : SERVER_HOSTS) {
                if (serverHost.equals(host)) {
                    return serverUrl + url.substring(url.indexOf(host) + host.length());
                }
            }
        } catch (Exception e) {
            // not a URL: left as it is
        }
        // Reached for unlisted hosts and for text that is not a URL, which both come back
        // unchanged.
        return url;
    }

    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        mRequestQueue.add(req);
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // A null or empty tag becomes "VolleySingleton", so
        // cancelPendingRequests("VolleySingleton") cancels those requests.
        req.setTag(TextUtils.isEmpty(tag) ? "VolleySingleton" : tag);
        mRequestQueue.add(req);
    }

    public void cancelPendingRequests(Object tag) {
        // Guards against a missing queue.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }
}
