/*
 * Each path is read from disk, sent through HttpRequestFactory to url with event, and the JSON
 * reply decides the outcome. execute runs all paths in order inside one background task, so
 * uploads go one after another, and each callback is posted to the main thread as soon as its own
 * upload ends.
 */
package app.util;

import android.util.Base64;

import com.quatetia.sdk.network.HttpRequestFactory;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 在后台线程逐张上传图片（Base64 放在 image 字段），每张的结果在主线程交给 UploadCallback：
 * 成功时是服务器返回的图片地址，失败时是本地路径。
 */
public class ImageUploader {
    public final String url;
    public final String event;
    public final UploadCallback callback;

    public ImageUploader(String url, String event, UploadCallback callback) {
        this.url = url;
        this.event = event;
        this.callback = callback;
    }

    public static ImageUploader upload(String url, String event, UploadCallback callback) {
        return new ImageUploader(url, event, callback);
    }

    public void execute(final String... paths) {
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                for (String path : paths) {
                    uploadOne(path);
                }
            }
        });
    }

    private void uploadOne(final String path) {
        String uploaded = null;
        // When the file can't be read, no request is sent; uploaded stays null and the path goes
        // to onFailure.
        byte[] bytes = FileUtil.readBytes(path);
        if (bytes != null) {
            HashMap params = new HashMap();
            params.put("image", Base64.encodeToString(bytes, Base64.NO_WRAP));
            String response = HttpRequestFactory.buildRequestWithUrl(url, event, params).execute();
            try {
                JSONObject json = new JSONObject(response);
                // Only resultCode 200 counts as success, and a missing resultCode reads as 0. Any
                // exception while parsing is logged and leaves uploaded null.
                if (json.optInt("resultCode") == 200) {
                    uploaded = json.getJSONObject("data").getString("url");
                }
            } catch (Exception e) {
                LogUtil.logLong("upload image error " + e);
            }
        }
        // Copied into a final local so the main-thread Runnable can read it.
        final String result = uploaded;
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (result != null) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailure(path);
                }
            }
        });
    }

    public interface UploadCallback {
        void onSuccess(String path);

        void onFailure(String path);
    }
}
