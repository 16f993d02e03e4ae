/*
 * Maps animation progress t to 1 + (t - 1)^3, a cubic ease-out that starts fast and settles; for
 * example 0.5 gives 0.875.
 */
package com.melrenia.fitlive.pager;

import android.view.animation.Interpolator;

final class CubicEaseOutInterpolator implements Interpolator {
	CubicEaseOutInterpolator() {
	}

	@Override
	public final float getInterpolation(float paramFloat) {
		float f = paramFloat - 1.0F;
		return 1.0F + f * (f * f);
	}
}
