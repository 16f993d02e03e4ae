/*
 * Handles the IME search key on AddAndSearchActivity's friendSearchEdit. It hides the soft
 * keyboard and trims the typed text. For non-empty input it shows the list, empties friendList and
 * calls searchFriend. Whitespace-only input does nothing beyond hiding the keyboard.
 */
package com.melrenia.fitlive.friend;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class KeywordSearchEditorListener
	implements  TextView.OnEditorActionListener
{
	final AddAndSearchActivity activity;
	
	KeywordSearchEditorListener(AddAndSearchActivity activity)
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
            // The keyboard is hidden only when the input method reports itself active.
            if (imm.isActive())
            {
                imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
            }           
           
            String input = activity.friendSearchEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(input))
            {
            	activity.emptyDataLayout.setVisibility(View.GONE);
    			activity.searchListView.setVisibility(View.VISIBLE);
    			// Clearing here matters because SearchFriendCallback appends to friendList;
    			// without it, results from earlier searches would stay in the list.
    			activity.friendList.clear();
            	activity.searchFriend(input);
            }           
            // The search action is consumed even for empty input; other actions return false and
            // get the default editor handling.
            return true;
        }
        return false;
	}
	
}
