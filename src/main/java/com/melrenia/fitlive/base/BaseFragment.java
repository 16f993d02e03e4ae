/*
 * Base fragment that builds its view once through the subclass hooks createContentView and
 * initViews, and returns that same view on later onCreateView calls.
 */
package com.melrenia.fitlive.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {

    public Context activity;
    public View rootView;
    /**
     * get the saved instance state
     */
    protected Bundle savedState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        savedState = savedInstanceState;

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is built and initialized only on the first call and reused afterwards, so any
        // state that initViews set survives view recreation.
        if (rootView == null) {
            rootView = createContentView();
            initViews();
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        // A reused view may still be attached to its old container, and a view that has a parent
        // cannot be added to another one, so it is detached first.
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * create content view
     */
    public abstract View createContentView();

    /**
     * init views
     */
    public abstract void initViews();

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
