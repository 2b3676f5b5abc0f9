/*
 * Shows a fragment that only inflates the metro layout; getInstance builds it and attaches the
 * given Bundle as its arguments.
 */
package com.dratatix.heb.zhidabustravel.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dratatix.heb.zhidabustravel.R;

/**
 * 轨交：只在有轨道交通的城市显示此页
 */
public class MetroFragment extends BaseFragment {

    public static MetroFragment getInstance(Bundle bundle) {
        MetroFragment fragment = new MetroFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.fragment_metro, container, false);
    }
}
