/*
 * Downloads a URL to a file on disk asynchronously with OkHttp and reports to a ProgressListener.
 * getInstance lazily creates one shared downloader whose single client serves every call. download
 * enqueues the request and returns at once, and the callback later writes the body to
 * dirPath/fileName in 2048-byte chunks. Listener methods run on OkHttp's callback thread:
 * onProgress during the copy, then onComplete or onError.
 */
package app.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FileDownloader {

    public static FileDownloader instance = null;

    public final OkHttpClient client;

    public FileDownloader() throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException {
        client = new OkHttpClient();
    }

    /**
     * Creates the shared downloader on the first call and returns that same object on later calls.
     */
    public static FileDownloader getInstance() throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException {
        if (instance == null) {
            instance = new FileDownloader();
        }
        return instance;
    }

    /**
     * Returns immediately; directory creation, the transfer and every listener call happen later
     * in the callback.
     */
    public void download(String url, final String dirPath, final String fileName, final ProgressListener listener) {
        Request request = new Request.Builder().url(url).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Connection or I/O failures before any response arrive here, before a target file
                // is opened.
                listener.onError(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len;
                FileOutputStream fos = null;
                // Missing directories are created before the target is opened; the mkdirs result
                // is not checked, so a failure shows up when FileOutputStream throws and is
                // reported through onError.
                File file = new File(dirPath);
                if (!file.exists()) {
                    file.mkdirs();
                }
                File target = new File(file, fileName);
                try {
                    // an error status has no file to save: the existing file stays
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    is = response.body().byteStream();
                    long total = response.body().contentLength();
                    // Opening the stream truncates any existing file with that name, so a transfer
                    // that fails midway leaves a partial file.
                    fos = new FileOutputStream(target);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // Percentage of contentLength. For example, 512 of 2048 bytes gives 25. An
                        // unknown length (-1) reports no progress.
                        int progress = (int) (sum * 1.0f / total * 100);
                        if (total > 0) listener.onProgress(progress);
                    }
                    fos.flush();
                    // onComplete fires only after every byte has been written and flushed; the
                    // streams are closed afterwards in finally.
                    listener.onComplete(target);

                } catch (Exception e) {
                    listener.onError(e);
                } finally {
                    try {
                        if (is != null) is.close();
                        if (fos != null) fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        });
    }

    public interface ProgressListener {
        void onProgress(int progress);

        void onComplete(File file);

        void onError(Exception e);
    }

}
