package com.ew.intl.ui.fragment;

/**
 * An activity that shows BaseFragments in one container.
 */
public interface FragmentHost {

    BaseFragment findFragment(String tag);

    void showFragment(BaseFragment fragment, boolean addToBackStack, boolean animate);
}
