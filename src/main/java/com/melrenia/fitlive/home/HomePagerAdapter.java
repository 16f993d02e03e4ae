/*
 * Pages over a caller-supplied fragment list: the page count is the list size and page n is
 * element n. The list is held by reference rather than copied.
 */
package com.melrenia.fitlive.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class HomePagerAdapter extends FragmentPagerAdapter {

	private final List<Fragment> fragments;

	public HomePagerAdapter(FragmentManager fm, List<Fragment> input) {
		super(fm);
		fragments = input;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
