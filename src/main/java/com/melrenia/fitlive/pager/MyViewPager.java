package com.melrenia.fitlive.pager;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The main screen's pager of the four tabs (home_viewpager).
 */
public class MyViewPager extends LazyViewPager {

	/**
	 * The layout inflater calls this constructor when the pager is declared in XML.
	 */
	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
