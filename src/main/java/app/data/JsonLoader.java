/*
 * Loads JSON over an HTTP GET on a background thread, parses it with Gson into the requested
 * class, and keeps the raw text in a JsonCache keyed by URL. loadCachedOrFetch chooses between the
 * cache and the network by the age of the cached entry. fetchJson writes to the cache only after a
 * 200 response. The params map is passed along but never read.
 */
package app.data;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.google.gson.Gson;

import app.base.common.cache.JsonCache;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class JsonLoader {


    /**
     * Handler() binds to the Looper of the thread that constructs the loader, so posted callbacks
     * run on that thread. Constructing the loader on a thread without a Looper throws.
     */
    private Handler handler = new Handler();
    private JsonCache cache;

    public JsonLoader(Context context) {
        cache = new JsonCache(context);
    }

    /**
     * Runs on a new thread. Both callbacks are posted back through the handler; onFailure gets -1
     * when the request fails without an HTTP status.
     */
    private <T> void fetchJson(String url,  Map<String, String> params, Class<T> t, Callback<T> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL u = new URL(url);
                    HttpURLConnection conn = (HttpURLConnection) u.openConnection();
                    conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                    conn.setRequestMethod("GET");
                    conn.connect();
                    if (conn.getResponseCode() == 200) {
                        InputStream is = conn.getInputStream();
                        ByteArrayOutputStream os = new ByteArrayOutputStream();
                        byte[] buffer = new byte[1024];
                        int length;
                        // Collects the whole body in 1024-byte chunks before decoding it as UTF-8.
                        while ((length = is.read(buffer)) != -1) {
                            os.write(buffer, 0, length);
                        }
                        is.close();
                        final String json = os.toString("UTF-8");
                        Log.i("FindOut",json);
                        final T result = new Gson().fromJson(json, t);
                        // Parsing has already succeeded at this point, and the old entry for this
                        // url is replaced with the fresh text.
                        cache.remove(url);
                        cache.save(url,json);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(result);
                            }
                        });
                    }else{
                        final int code = conn.getResponseCode();
                        // The status is read again on the worker thread, so the posted lambda only
                        // captures a plain int.
                        handler.post(() -> callback.onFailure(code));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    handler.post(() -> callback.onFailure(-1));
                }

            }
        }).start();
    }

    public <T> void  loadCachedOrFetch(String url, Map<String, String> params, Class<T> t, Callback<T> callback){
        // A cached response is reused for one day
        if(cache.getSaveTime(url) +24*60*60*1000 < System.currentTimeMillis()){
            Log.i("FindOut","load url:"+url);
            fetchJson(url,params,t,callback);
        }else{
            // The cached path calls onSuccess synchronously on the caller's thread. The network
            // path posts its result later through the handler.
            callback.onSuccess(new Gson().fromJson(cache.getJson(url),t));
        }
    }
}
