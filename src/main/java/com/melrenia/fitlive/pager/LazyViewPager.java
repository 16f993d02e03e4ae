/*
 * Extends the support ViewPager with its own page-change listener interface, adapted onto the base
 * listener. It also adds a page record type and a saved state whose creator comes from
 * ParcelableCompat.
 */
package com.melrenia.fitlive.pager;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.os.ParcelableCompat;
import android.support.v4.view.AbsSavedState;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Pager of the main screen. Paging itself is the support library's ViewPager; this class adds the
 * page-change listener type and the page records that the pager helpers of this package use.
 */
public class LazyViewPager extends ViewPager {

	public LazyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Wraps the given listener in a base ViewPager listener that forwards all three callbacks with
	 * unchanged arguments. A null listener fails only once a callback fires.
	 */
	public void setOnPageChangeListener(final OnPageChangeListener listener) {
		super.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}

			@Override
			public void onPageSelected(int position) {
				listener.onPageSelected(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				listener.onPageScrollStateChanged(state);
			}
		});
	}

	public interface OnPageChangeListener {
		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		void onPageSelected(int position);

		void onPageScrollStateChanged(int state);
	}

	/**
	 * A plain record of a page object, its position and a scrolling flag, with no behaviour of its
	 * own.
	 */
	static class ItemInfo {
		Object object;
		int position;
		boolean scrolling;
	}

	public static class SavedState extends AbsSavedState {
		public static final Parcelable.Creator<SavedState> CREATOR = ParcelableCompat.newCreator(new SavedStateCreator());

		SavedState(Parcel source, ClassLoader loader) {
			super(source, loader);
		}
	}
}
