/*
 * Key listener for the Mine screen that consumes the Back key's down event so no further handling
 * sees it.
 */
package com.melrenia.fitlive.mine;

import android.view.KeyEvent;
import android.view.View;

class MinesKeyListener implements View.OnKeyListener {

	final MinesFragment f;

	MinesKeyListener(MinesFragment f) {
		this.f = f;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// 拦截返回事件，不做任何事
			System.out.println("测试01111111222222");
			return true;
		}
		// Returning false lets other keys, and Back's up event, continue to normal handling.
		return false;
	}
}
