/*
 * Base for screens that show one fragment at a time inside a container view. onCreate runs the
 * subclass hooks in a fixed order, and initFragments creates the navigator and shows the restored
 * or default fragment. findFragment resolves a tag through an in-memory cache, then the
 * FragmentManager, then createFragment, and showFragment hands the result to the navigator.
 * currentFragment is updated through onFragmentChanged, gets the first chance at back presses, and
 * is saved by tag across recreation.
 */
package com.ew.intl.ui.activity;

import android.os.Bundle;

import com.ew.intl.open.BaseActivity;
import com.ew.intl.ui.fragment.BaseFragment;
import com.ew.intl.ui.fragment.FragmentHost;
import com.ew.intl.ui.fragment.FragmentNavigator;
import com.ew.intl.ui.fragment.FragmentChangeListener;
import com.ew.intl.util.StringUtil;
import com.ew.intl.util.LogUtil;

import java.util.LinkedHashMap;

public abstract class BaseFragmentActivity extends BaseActivity
        implements FragmentHost, FragmentChangeListener {

    private static final String TAG = LogUtil.makeTag("BaseFragmentActivity");
    private static final String KEY_CURRENT_FRAGMENT = "current_fragment";
    protected LinkedHashMap<String, BaseFragment> fragmentCache;
    protected BaseFragment currentFragment;
    protected FragmentNavigator navigator;
    private boolean isStateSaved;

    @Override
    public BaseFragment findFragment(String tag) {
        // The cache is created lazily, so findFragment also works when it is called before
        // anything else has set it up.
        if (fragmentCache == null) {
            fragmentCache = new LinkedHashMap<>();
        }
        if (StringUtil.isEmpty(tag)) {
            return null;
        }
        // A null createFragment result is stored as well, but because this check treats null as
        // missing, the next call looks the tag up again.
        if (fragmentCache.get(tag) == null) {
            BaseFragment fragment = (BaseFragment) getFragmentManager().findFragmentByTag(tag);
            if (null == fragment) {
                fragment = createFragment(tag);
            }
            fragmentCache.put(tag, fragment);
        }
        return fragmentCache.get(tag);
    }

    protected abstract void initData(Bundle savedInstanceState);

    protected abstract void findViews();

    protected abstract String getDefaultFragmentTag();

    protected abstract BaseFragment createFragment(String tag);

    protected abstract String getContainerViewName();

    protected abstract void initViews();

    protected abstract String getLayoutName();

    protected void initFragments(Bundle savedInstanceState) {
        navigator = new FragmentNavigator(this);
        BaseFragment firstFragment;
        if (savedInstanceState != null) {
            firstFragment = (BaseFragment) getFragmentManager().findFragmentByTag(
                    savedInstanceState.getString(KEY_CURRENT_FRAGMENT));
            // currentFragment is set from the restored tag even when the lookup fails, which
            // leaves it null until onFragmentChanged runs.
            currentFragment = firstFragment;
            if (firstFragment == null) {
                firstFragment = findFragment(getDefaultFragmentTag());
            }
        } else {
            firstFragment = findFragment(getDefaultFragmentTag());
        }
        // If neither the restored tag nor the default tag yields a fragment, nothing is shown and
        // the container stays empty.
        if (firstFragment == null) {
            return;
        }
        showFragment(firstFragment, false, true);
    }

    protected void superOnBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        if (currentFragment != null && currentFragment.canGoBack()) {
            currentFragment.goBack();
        } else {
            superOnBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutID(getLayoutName()));
        initData(savedInstanceState);
        findViews();
        // initFragments must run before any showFragment call, because it creates the navigator
        // that showFragment uses.
        initFragments(savedInstanceState);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the flag here allows fragment switches again after they were blocked by
        // onSaveInstanceState.
        isStateSaved = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (currentFragment != null) {
            outState.putString(KEY_CURRENT_FRAGMENT, currentFragment.getFragmentTag());
        }
        // The flag is set before the super call. A switch requested after this point and before
        // the next onResume is dropped, not queued.
        isStateSaved = true;
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onFragmentChanged(BaseFragment newCurrentFragment) {
        currentFragment = newCurrentFragment;
    }

    @Override
    public void showFragment(final BaseFragment fragment, boolean addToBackStack, boolean animate) {
        // 状态已保存后不再切换fragment
        if (isStateSaved) {
            return;
        }
        navigator.switchFragment(fragment, getViewId(getContainerViewName()),
                fragment.getFragmentTag(), addToBackStack, animate);
    }

}
