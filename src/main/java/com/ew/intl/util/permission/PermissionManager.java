/*
 * Runs each request through its own Flow, which walks the descriptors by index and records one
 * PermissionResult before moving to the next. Control passes back and forth between Flow and the
 * headless PermissionFragment: ask adds the fragment, points it at the flow and starts the system
 * request, and the fragment's callback removes the fragment and hands the answer back. Every
 * dialog button and system answer ends in done, which records a result and calls next. Results
 * therefore arrive in descriptor order, and the listener is called when the index passes the last
 * descriptor.
 */
package com.ew.intl.util.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.ew.intl.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for permissions one after another. For each: a permission already held is granted at once;
 * otherwise the before tip (if any) is shown, the system is asked, and after a refusal the
 * descriptor decides whether to explain and ask again; a permission still refused shows the
 * missing tip (if any) with a way to the app's settings. The system answer reaches a headless
 * fragment added to the activity. Without an activity nothing is asked and the current state is
 * reported.
 */
public class PermissionManager {
    private static final String TAG = LogUtil.makeTag("PermissionManager");
    private static final String FRAGMENT_TAG = "ew_permission_fragment";
    /**
     * The fragment ignores results that come back under any other request code.
     */
    private static final int REQUEST_CODE = 0x4557;
    private static volatile PermissionManager instance;

    private PermissionManager() {
    }

    public static PermissionManager getInstance() {
        if (instance == null) {
            synchronized (PermissionManager.class) {
                if (instance == null) {
                    instance = new PermissionManager();
                }
            }
        }
        return instance;
    }

    public void request(Context context, List<PermissionDescriptor> descriptors, PermissionListener listener) {
        Activity activity = findActivity(context);
        List<PermissionResult> results = new ArrayList<>();
        // A finishing activity takes the same path as no activity: nothing is asked, and each
        // permission is reported as currently granted or not.
        if (activity == null || activity.isFinishing()) {
            for (PermissionDescriptor descriptor : descriptors) {
                results.add(new PermissionResult(descriptor.getPermission(), isGranted(context, descriptor.getPermission())));
            }
            finish(listener, results);
            return;
        }
        new Flow(activity, descriptors, listener).next();
    }

    private static boolean isGranted(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    private static Activity findActivity(Context context) {
        // Unwraps ContextWrapper layers until an Activity turns up; an application context ends
        // the loop with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private static void finish(PermissionListener listener, List<PermissionResult> results) {
        if (listener != null) {
            listener.onFinished(results);
        }
    }

    /**
     * The walk over one request's descriptors.
     */
    private static final class Flow {
        private final Activity activity;
        private final List<PermissionDescriptor> descriptors;
        private final PermissionListener listener;
        private final List<PermissionResult> results = new ArrayList<>();
        /**
         * Starts at -1 because next increments before reading, so the first call lands on
         * descriptor 0.
         */
        private int index = -1;
        /**
         * Allows at most one repeat request per descriptor; next clears it for each new
         * descriptor.
         */
        private boolean askedAgain;

        Flow(Activity activity, List<PermissionDescriptor> descriptors, PermissionListener listener) {
            this.activity = activity;
            this.descriptors = descriptors;
            this.listener = listener;
        }

        void next() {
            index++;
            askedAgain = false;
            if (index >= descriptors.size()) {
                finish(listener, results);
                return;
            }
            final PermissionDescriptor descriptor = descriptors.get(index);
            if (isGranted(activity, descriptor.getPermission())) {
                done(true);
                return;
            }
            if (!TextUtils.isEmpty(descriptor.getBeforeTip())) {
                // Cancelling the before tip records a refusal without asking the system.
                showTip(descriptor.getBeforeTip(), android.R.string.ok, this::ask, () -> done(false));
            } else {
                ask();
            }
        }

        private void ask() {
            PermissionFragment fragment = new PermissionFragment();
            fragment.flow = this;
            FragmentManager manager = activity.getFragmentManager();
            // executePendingTransactions attaches the fragment now, because requestPermissions
            // needs it added to the activity; commitAllowingStateLoss avoids an exception after
            // the activity has saved its state.
            manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
            manager.executePendingTransactions();
            // Only the current permission is asked, so the first entry of the answer is the one
            // that counts.
            fragment.requestPermissions(new String[]{descriptors.get(index).getPermission()}, REQUEST_CODE);
        }

        void onSystemAnswer(boolean granted) {
            if (granted) {
                done(true);
                return;
            }
            final PermissionDescriptor descriptor = descriptors.get(index);
            // This is false once the user has chosen not to be asked again, and both repeat routes
            // are skipped then.
            boolean canAskAgain = activity.shouldShowRequestPermissionRationale(descriptor.getPermission());
            // The SDK route wins when it has rationale text. With empty text it falls to the
            // system route if that flag is set, and otherwise to missing.
            if (!askedAgain && canAskAgain && descriptor.isRequestBySdkAgain()
                    && !TextUtils.isEmpty(descriptor.getRationaleTip())) {
                askedAgain = true;
                // Cancelling the rationale leads to the missing tip, not to an immediate refusal.
                showTip(descriptor.getRationaleTip(), android.R.string.ok, this::ask, this::missing);
            } else if (!askedAgain && canAskAgain && descriptor.isRequestBySystemAgain()) {
                askedAgain = true;
                ask();
            } else {
                // The second refusal also ends here, because askedAgain is already true by then.
                missing();
            }
        }

        private void missing() {
            PermissionDescriptor descriptor = descriptors.get(index);
            if (TextUtils.isEmpty(descriptor.getMissingTip())) {
                done(false);
                return;
            }
            // OK opens the app's details page and records the refusal at once; the flow does not
            // wait for the user to come back.
            showTip(descriptor.getMissingTip(), android.R.string.ok, () -> {
                try {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", activity.getPackageName(), null));
                    activity.startActivity(intent);
                } catch (Exception e) {
                    LogUtil.e(TAG, "open settings: " + e);
                }
                done(false);
            }, () -> done(false));
        }

        private void done(boolean granted) {
            // Records a result and advances, so each path must reach done exactly once per
            // descriptor for the results to stay in line with the descriptors.
            results.add(new PermissionResult(descriptors.get(index).getPermission(), granted));
            next();
        }

        private void showTip(String message, int positiveText, final Runnable onPositive, final Runnable onNegative) {
            // Not cancelable, so back presses and outside touches cannot leave the flow stuck
            // without a button choice.
            new AlertDialog.Builder(activity)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(positiveText, (dialog, which) -> onPositive.run())
                    .setNegativeButton(android.R.string.cancel, (dialog, which) -> onNegative.run())
                    .show();
        }
    }

    /**
     * Receives the system's answer for the flow that added it, then removes itself.
     */
    @SuppressWarnings("deprecation")
    public static class PermissionFragment extends Fragment {
        private Flow flow;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // flow is null once an answer has been handled, and also in a fragment the system
            // recreated, since the field is not restored.
            if (requestCode != REQUEST_CODE || flow == null) {
                return;
            }
            Flow current = flow;
            // Cleared before handing on, so a second delivery to this fragment is ignored.
            flow = null;
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            // An empty result array, which the system returns for an interrupted request, counts
            // as refused.
            current.onSystemAnswer(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        }
    }
}
