/*
 * Orders pager ItemInfo entries by ascending position for sorting; compare casts both arguments,
 * so any other type throws ClassCastException.
 */
package com.melrenia.fitlive.pager;

import java.util.Comparator;

final class ItemPositionComparator implements Comparator {
	ItemPositionComparator() {
	}

	@Override
	public int compare(Object paramObject1, Object paramObject2) {
		return comparePosition((LazyViewPager.ItemInfo) paramObject1,
				(LazyViewPager.ItemInfo) paramObject2);
	}

	public int comparePosition(LazyViewPager.ItemInfo paramItemInfo1,
			LazyViewPager.ItemInfo paramItemInfo2) {
		// Subtraction yields negative, zero or positive as compareTo needs; positions 2 and 5 give
		// -3.
		return paramItemInfo1.position - paramItemInfo2.position;
	}
}
