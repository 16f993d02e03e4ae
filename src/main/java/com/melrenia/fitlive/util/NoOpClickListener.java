package com.melrenia.fitlive.util;

import android.view.View;

/**
 * Click handler for buttons that need a listener but no action, such as the positive button in
 * ServerUtils.checkNetworkAndWarn.
 */
final class NoOpClickListener implements View.OnClickListener
{

	@Override
	public void onClick(View v)
	{
		// No-op. Explicitly do nothing.
	}
}
