/*
 * Receives the outcome of an HttpRequest: a start notice, a JSONObject on success, or an exception
 * on failure.
 */
package app.util;

import com.quatetia.sdk.network.HttpRequest;

import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import org.json.JSONObject;

public interface HttpCallback {
    public void onStart(HttpRequest request);
    /**
     * Implementations may throw these checked security exceptions, and callers must handle them.
     */
    public void onSuccess(HttpRequest request, JSONObject jsonObject) throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException;
    public void onError(HttpRequest request, Exception e);
}
