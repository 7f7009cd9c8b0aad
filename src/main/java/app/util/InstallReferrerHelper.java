/*
 * Gets the Play install referrer once and then triggers the first-open report. If a stored install
 * time exists, the referrer lookup is skipped and only the report is scheduled. Otherwise the code
 * connects to the referrer service. On success it stores the raw referrer and a URL-encoded
 * summary of timestamps in SpUtils, then schedules the report. On any other setup result it
 * schedules the report without that data. Reports go through SdkController.trackFirstOpen after
 * 2000 ms.
 */
package app.util;

import android.content.Context;
import android.os.Handler;
import android.os.RemoteException;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

import java.net.URLEncoder;

public abstract class InstallReferrerHelper {

    public static void startReferrerConnection(Context context) {
        try {
            long installTimestamp = SpUtils.getLong("appInstallTime", -1);
            // -1 is the default meaning nothing is stored.
            if (installTimestamp != -1) {
                // new Handler() binds to the calling thread's looper; a thread without one throws,
                // and the catch below only prints that.
                scheduleReport(new Handler(), 2000);
                return;
            }
            final InstallReferrerClient installReferrerClient = InstallReferrerClient.newBuilder(context).build();
            installReferrerClient.startConnection(new InstallReferrerStateListener() {
                @Override
                public void onInstallReferrerSetupFinished(final int responseCode) {
                    switch (responseCode) {
                        case InstallReferrerClient.InstallReferrerResponse.OK:
                            handleReferrer(installReferrerClient);
                            break;
                        // Every response other than OK still sends the report, just without
                        // referrer details.
                        default:
                            scheduleReport(new Handler(), 2000);
                            break;
                    }
                }

                @Override
                public void onInstallReferrerServiceDisconnected() {

                }
            });
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    public static void handleReferrer(InstallReferrerClient client) {
        readReferrer(client);
    }

    public static void readReferrer(final InstallReferrerClient client) {
        try {
            // Get the install referrer from the client
            ReferrerDetails response = client.getInstallReferrer();

            final String referrer = response.getInstallReferrer();
            long referrerClickTime = response.getReferrerClickTimestampSeconds();
            long appInstallTime = response.getInstallBeginTimestampSeconds();
            boolean instantExperienceLaunched = response.getGooglePlayInstantParam();
            final long referrerClickTimeServerSeconds = response.getReferrerClickTimestampServerSeconds();
            final long installBeginTimeSeconds = response.getInstallBeginTimestampServerSeconds();
            String installVersion = response.getInstallVersion();
            // Stored under the key that DeviceUtils.getCampaign reads.
            SpUtils.putString("qwradslfkjalser", referrer);
            String installCampaigns;

            try {
                // Builds a query-style string such as
                // "appInstallTime=5&referrerClickTime=3&instantExperienceLaunched=false&..." from
                // the six values; encoding then turns each & and = into %26 and %3D, so the whole
                // string fits as one parameter value.
                installCampaigns = String.format("appInstallTime=%s&" + "referrerClickTime=%d&" + "instantExperienceLaunched=%s&" + "installVersion=%s&" + "installBeginTimestampServerSeconds=%d&" + "referrerClickTimestampServerSeconds=%d", appInstallTime, referrerClickTime, instantExperienceLaunched, installVersion, installBeginTimeSeconds, referrerClickTimeServerSeconds);
                installCampaigns = URLEncoder.encode(installCampaigns, "UTF-8");
            } catch (Exception exc) {
                // On a format or encoding failure, the exception message is stored instead.
                installCampaigns = exc.getLocalizedMessage();
            }
            SpUtils.putString("campaignOther", installCampaigns);
            // The report is scheduled only after both preferences are written, so it can read
            // them.
            scheduleReport(new Handler(), 2000);
        } catch (RemoteException e) {
            e.printStackTrace();
        } finally {
            // The connection is ended whether reading succeeds or throws.
            client.endConnection();
        }
    }

    public static void scheduleReport(Handler handler, int delay) {
        // A null handler reports at once on the current thread; otherwise the report runs on the
        // handler's thread after delay milliseconds.
        if(handler==null){
            SdkController.getInstance().trackFirstOpen();
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SdkController.getInstance().trackFirstOpen();
                }
            }, delay);
        }

    }
}
