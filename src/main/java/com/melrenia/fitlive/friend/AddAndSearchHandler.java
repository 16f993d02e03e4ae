/*
 * Handler that runs after a search finishes; it ignores the message content. It rebuilds the
 * search list adapter from activity.friendList and, when that list is empty, swaps the list view
 * for the empty-data layout.
 */
package com.melrenia.fitlive.friend;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class AddAndSearchHandler extends Handler
{
	final AddAndSearchActivity activity;

    AddAndSearchHandler (AddAndSearchActivity activity)
    {
        this.activity = activity;
    }
    @Override
    public void handleMessage(Message msg)
    {
    	AddAndSearchActivity.SearchResultAdapter adapter = activity.new SearchResultAdapter(activity.friendList);
    	activity.searchListView.setAdapter(adapter);
    	// Nothing is done for a non-empty result because the search editor listeners already made
    	// the list visible and hid the empty layout before the search started.
    	if(activity.friendList.size() > 0){
    		
    	}else{
    		activity.emptyDataLayout.setVisibility(View.VISIBLE);
    		activity.searchListView.setVisibility(View.GONE);
    	}
    }
    
}
