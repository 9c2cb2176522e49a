package com.ew.intl.ui.fragment;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

/**
 * Switches the fragment shown in a container: the shown one is hidden (kept), the new one added
 * once and shown. The activity, when a FragmentChangeListener, hears of each switch.
 */
public class FragmentNavigator {

    private final Activity activity;
    private BaseFragment current;

    public FragmentNavigator(Activity activity) {
        this.activity = activity;
    }

    public void switchFragment(BaseFragment fragment, int containerId, String tag,
                               boolean addToBackStack, boolean animate) {
        if (fragment == null || fragment == current) {
            return;
        }
        FragmentManager manager = activity.getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        if (animate) {
            transaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
        }
        if (current != null && current.isAdded()) {
            transaction.hide(current);
        }
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(containerId, fragment, tag);
        }
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commit();
        current = fragment;
        if (activity instanceof FragmentChangeListener) {
            ((FragmentChangeListener) activity).onFragmentChanged(fragment);
        }
    }
}
