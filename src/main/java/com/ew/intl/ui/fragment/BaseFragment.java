package com.ew.intl.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ew.intl.util.ResourceUtil;

/**
 * A page of a fragment activity. Its layout is named by getLayoutName; its tag identifies it to
 * the host. By default it has no back history of its own.
 */
public abstract class BaseFragment extends Fragment {

    public abstract String getFragmentTag();

    protected abstract String getLayoutName();

    protected abstract void initViews(View root);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), getLayoutName()), container, false);
        initViews(root);
        return root;
    }

    public boolean canGoBack() {
        return false;
    }

    public void goBack() {
    }

    protected <T extends View> T findViewByName(View root, String name) {
        return ResourceUtil.findViewByName(root, name);
    }

    protected String getStringByName(String name) {
        return ResourceUtil.getString(getActivity(), name);
    }
}
