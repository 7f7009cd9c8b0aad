/*
 * Fetches Firebase Remote Config and logs an analytics event when one boolean parameter is true.
 * fetchConfig applies default settings and registers false as that parameter's in-app default. It
 * then fetches and activates in the background. The completion listener logs the outcome and reads
 * the parameter only when activation reported new values.
 */
package app.util;

import android.os.Bundle;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.HashMap;
import java.util.Map;

public abstract class RemoteConfigHelper {


    public static void fetchConfig() {
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        remoteConfig.setConfigSettingsAsync(new FirebaseRemoteConfigSettings.Builder().build());

        Map<String, Object> defaults = new HashMap<>();
        // Until a fetched value overrides it, the flag reads as false, so no event is logged.
        defaults.put(PARAM_SPEND, false);

        remoteConfig.setDefaultsAsync(defaults);

        remoteConfig
                .fetchAndActivate()

                .addOnCompleteListener(new OnCompleteListener<Boolean>() {

                    @Override
                    public void onComplete(Task<Boolean> task) {
                        if (task.isSuccessful()) {

                            Boolean updated = task.getResult();
                            LogUtil.logLong( "Config params updated: " + updated);

                            // The result is true only when newly fetched values were activated; if
                            // the active values were already current, the event is skipped even
                            // when the flag is true.
                            if(updated != null && updated) {
                                boolean test = remoteConfig.getBoolean(PARAM_SPEND);
                                LogUtil.logLong( "Config params updated for test1: " + test);

                                if(test) {
                                    FirebaseTracker.logEvent("prediction_payer", new Bundle());
                                }
                            }

                        } else {
                            LogUtil.logLong( "Firebase Remote Config Fetch failed");
                        }

                    }
                });
    }

    private static final String PARAM_SPEND = "spend_android";
}
