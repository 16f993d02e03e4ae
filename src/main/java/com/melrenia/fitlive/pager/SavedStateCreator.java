/*
 * Supplies the parcel callbacks for LazyViewPager.SavedState: createFromParcel forwards the parcel
 * and class loader to the SavedState constructor, and newArray allocates an array of the requested
 * length.
 */
package com.melrenia.fitlive.pager;

import android.os.Parcel;
import android.support.v4.os.ParcelableCompatCreatorCallbacks;

final class SavedStateCreator implements ParcelableCompatCreatorCallbacks {
	SavedStateCreator() {
	}

	@Override
	public Object createFromParcel(Parcel paramParcel, ClassLoader paramClassLoader) {
		return createSavedState(paramParcel, paramClassLoader);
	}

	@Override
	public Object[] newArray(int paramInt) {
		return newSavedStateArray(paramInt);
	}

	public LazyViewPager.SavedState createSavedState(
			Parcel paramParcel, ClassLoader paramClassLoader) {
		return new LazyViewPager.SavedState(paramParcel, paramClassLoader);
	}

	public LazyViewPager.SavedState[] newSavedStateArray(int paramInt) {
		return new LazyViewPager.SavedState[paramInt];
	}
}
