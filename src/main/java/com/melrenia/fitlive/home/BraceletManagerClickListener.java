/*
 * Dialog button callback that opens BraceletManagersActivity from the fragment's context, whatever
 * button index it receives.
 */
package com.melrenia.fitlive.home;

import android.content.DialogInterface;
import android.content.Intent;

import com.melrenia.fitlive.mine.BraceletManagersActivity;

class BraceletManagerClickListener implements DialogInterface.OnClickListener {

    final HomeFragment fragment;

    BraceletManagerClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.startActivity(new Intent(fragment.context, BraceletManagersActivity.class));
    }
}
