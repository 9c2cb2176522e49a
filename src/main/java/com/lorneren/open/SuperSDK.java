/*
 * Offers static helpers with no state of their own. Opening customer service is delegated to
 * SuperSdkManager. The network check runs on a worker thread through TaskDispatcher, then switches
 * to the main thread to show a dialog. It gathers connection state and type, the first
 * non-loopback IPv4 address, and the time a HEAD request to the configured API URL takes. It then
 * picks a verdict text by resource key.
 */
package com.lorneren.open;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.lorneren.logic.DomainConfigManager;
import com.lorneren.logic.SDKUtils;
import com.lorneren.logic.SuperSdkManager;
import com.lorneren.ui.view.ButtonInfo;
import com.lorneren.ui.view.SDKDialog;
import com.lorneren.util.Logger;
import com.lorneren.util.NetworkUtils;
import com.lorneren.util.ResourceUtils;
import com.lorneren.util.TaskDispatcher;

import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.util.Collections;

/**
 * Static entry points used by the SDK's own dialogs and by the channel SDK.
 */
public class SuperSDK {
    private static final String TAG = Logger.getTag("SuperSDK");
    /**
     * Connect and read timeout of the lag check, in milliseconds.
     */
    private static final int LAG_TIMEOUT = 5000;

    private SuperSDK() {
    }

    /**
     * Opens customer service; gameInfo may be null.
     */
    public static void doGetCustomService(Activity activity, GameInfo gameInfo) {
        SuperSdkManager.getInstance().openCustomerService(activity, gameInfo);
    }

    /**
     * Checks the network off the main thread (connection, type, local IP, time to reach the SDK's
     * API host) and shows the findings in a dialog.
     */
    public static void showCheckNetworkDialog(final Activity activity) {
        // The background work uses the application context for resource lookups, because the
        // activity may be gone by the time the check ends. The activity itself is checked again
        // before the dialog is shown.
        final Context context = activity.getApplicationContext();
        TaskDispatcher.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                boolean connected = NetworkUtils.isNetworkConnected(context);
                String type = NetworkUtils.getNetworkType(context);
                String ip = getLocalIpAddress();
                // Lag is measured only when the device is connected. -1 stands both for "not
                // measured" and for "unreachable"; a request that hits the 5000 ms timeout also
                // yields -1.
                long lag = connected ? measureLag(DomainConfigManager.getInstance().getApiUrl()) : -1;
                String resultKey;
                // There are three verdicts. Disconnected; connected and the host answered (lag >=
                // 0); connected but the host gave no answer (lag -1), which only says the network
                // may work.
                if (!connected) {
                    resultKey = "super_network_result_disconnected";
                } else if (lag >= 0) {
                    resultKey = "super_network_result_ok";
                } else {
                    resultKey = "super_network_result_maybe_ok";
                }
                // Only the verdict line comes from resources; the labels are fixed English text. A
                // lag of 120 prints "Lag: 120 ms", -1 prints "Lag: -", and an empty IP prints "IP:
                // ".
                final String message = "Connected: " + connected
                        + "\nType: " + type
                        + "\nIP: " + ip
                        + "\nLag: " + (lag >= 0 ? lag + " ms" : "-")
                        + "\n\n" + ResourceUtils.getString(context, resultKey);
                Logger.debug(TAG, "network check: " + message);
                // The finished message is handed to the main thread, where the dialog is built.
                SDKUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The activity may have finished while the check ran; in that case the
                        // result is dropped and no dialog is shown.
                        if (!SDKUtils.isActivityAlive(activity)) {
                            return;
                        }
                        // The same dismiss-only button object is passed twice to SDKDialog.show.
                        ButtonInfo sureButton = ButtonInfo.sureButton(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        SDKDialog.show(activity, ResourceUtils.getString(context, "super_network_check_done"),
                                message, null, sureButton, null, sureButton);
                    }
                });
            }
        });
    }

    /**
     * First IPv4 address of an interface that is up and not loopback, or "" when there is none.
     */
    private static String getLocalIpAddress() {
        try {
            // Interfaces are walked in the order the system lists them, so when several are up,
            // that order decides which address is returned.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!networkInterface.isUp() || networkInterface.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    // IPv6 addresses are skipped, so an interface that has only IPv6 yields
                    // nothing and the search moves on.
                    if (address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // Any failure ends in "". This includes getNetworkInterfaces returning null, which
            // makes Collections.list throw.
            Logger.error(TAG, "getLocalIpAddress: " + e);
        }
        return "";
    }

    /**
     * Milliseconds until the host answers (any HTTP status counts), or -1 when it cannot be reached.
     */
    private static long measureLag(String url) {
        // A null or empty API URL counts as unreachable.
        if (TextUtils.isEmpty(url)) {
            return -1;
        }
        HttpURLConnection connection = null;
        // The clock starts before the connection opens, so the time includes name lookup, connect
        // and waiting for the response headers.
        long start = System.currentTimeMillis();
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(LAG_TIMEOUT);
            connection.setReadTimeout(LAG_TIMEOUT);
            // HEAD asks for headers only, so the size of the page body does not add to the
            // measured time.
            connection.setRequestMethod("HEAD");
            // A 404 or a 500 still counts as reached. Only exceptions, such as a timeout, an
            // unknown host or a malformed URL, lead to -1.
            connection.getResponseCode();
            return System.currentTimeMillis() - start;
        } catch (Exception e) {
            Logger.error(TAG, "measureLag: " + e);
            return -1;
        } finally {
            // The connection is released on both the success and the failure path.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
