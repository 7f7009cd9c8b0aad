// Stand-in for the sign-in services' own account pickers (Google, Facebook, LINE, Huawei, Twitter
// and Naver sign-in are not here): a plain dialog asking for the account. "Sign in" answers the
// callback with the keys that service's callbacks read, each made from the account typed; an
// empty account answers an error, "Cancel" or back answers onCancel.
package com.quatetia.signin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import java.util.HashMap;
import java.util.Map;

import app.util.LoginProvider;
import app.util.PickCallback;

public class SignInPrompt implements LoginProvider {
    private final String service;
    private final String[] keys;

    public SignInPrompt(String service, String... keys) {
        this.service = service;
        this.keys = keys;
    }

    @Override
    public void login(Activity activity, final PickCallback callback) {
        final EditText account = new EditText(activity);
        account.setId(android.R.id.edit);
        account.setHint(service + " account");
        new AlertDialog.Builder(activity)
                .setTitle("Sign in with " + service)
                .setView(account)
                .setPositiveButton("Sign in", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = account.getText().toString().trim();
                        if (name.isEmpty()) {
                            callback.onResult(service + " sign-in failed: no account chosen");
                            return;
                        }
                        Map<String, String> result = new HashMap<>();
                        for (String key : keys) {
                            result.put(key, key.equals("id") ? name : key + "-" + name);
                        }
                        callback.onResult(result);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onCancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        callback.onCancel();
                    }
                })
                .show();
    }
}
