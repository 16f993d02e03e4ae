/*
 * Per-row click handler for SkinColourAdapter's radio buttons. It makes its row the selected one
 * and reports that position to the adapter's listener, if one is set. It does not refresh the
 * list, so other rows show the change only when they are next bound.
 */
package com.melrenia.fitlive.adapter;

import android.view.View;

class SkinColourClickListener implements View.OnClickListener{
    final int position;
    final SkinColourAdapter adapter;

    SkinColourClickListener(SkinColourAdapter adapter, int position) {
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
