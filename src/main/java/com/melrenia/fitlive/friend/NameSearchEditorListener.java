/*
 * Same search-key handling as the keyword listener, but it reads AddAndSearchActivity's
 * addSearchEdit. It hides the keyboard, trims the input, and for non-empty text resets the list
 * views, clears friendList and calls searchFriend.
 */
package com.melrenia.fitlive.friend;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class NameSearchEditorListener
	implements  TextView.OnEditorActionListener
{
	final AddAndSearchActivity activity;
	
	NameSearchEditorListener(AddAndSearchActivity activity)
	{
	    this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
	{
        if (actionId == EditorInfo.IME_ACTION_SEARCH)
        {
            // / 隐藏键盘
        	InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
            if (imm.isActive())
            {
                imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
            }           
           
            // Input is trimmed first, so "  bob " searches for "bob" and "   " is treated as
            // empty.
            String input = activity.addSearchEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(input))
            {
            	activity.emptyDataLayout.setVisibility(View.GONE);
    			activity.searchListView.setVisibility(View.VISIBLE);
    			// The list is emptied before the request, because the search callback only appends
    			// results.
    			activity.friendList.clear();
    			
            	activity.searchFriend(input);
            	System.out.println("通过关键字，调用");
            }           
            // Returning true for the search action stops the default editor action from also
            // running.
            return true;
        }
        return false;
	}
	
}
