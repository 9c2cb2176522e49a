package com.ew.intl.ui.fragment;

/**
 * Told which fragment is shown after each switch.
 */
public interface FragmentChangeListener {
    void onFragmentChanged(BaseFragment newCurrentFragment);
}
