/*
 * Base fragment that builds a fresh view through createContentView and initViews on every
 * onCreateView, unlike BaseFragment, which reuses its view. It also shows or hides that view as
 * its menu visibility changes.
 */
package com.melrenia.fitlive.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseMeasureFragment extends Fragment {
	public Context activity;
	public View rootView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		rootView = createContentView();
		initViews();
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

	@Override
	public void setMenuVisibility(boolean visible) {
		// Before the view exists, only the menu flag is updated; once it exists, the root view
		// switches between VISIBLE and GONE along with the flag.
		if (getView() != null) {
			getView().setVisibility(visible ? View.VISIBLE : View.GONE);
		}
		super.setMenuVisibility(visible);
	}
}
