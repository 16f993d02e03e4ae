/*
 * Per-row click handler for ThemeListAdapter's radio buttons. It makes its row the selected index
 * and reports the position to the adapter's listener, if one is set. It does not redraw the list,
 * so other rows update only when they are next bound.
 */
package com.melrenia.fitlive.adapter;

import android.view.View;

class ThemeItemClickListener implements View.OnClickListener{
    final int position;
    final ThemeListAdapter adapter;

    ThemeItemClickListener(ThemeListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
    @Override
    public void onClick(View v) {
        adapter.selectedIndex = position;
        if (adapter.itemSelectedListener != null) {
            adapter.itemSelectedListener.onItemSelected(adapter.selectedIndex);
        }
    }
}
