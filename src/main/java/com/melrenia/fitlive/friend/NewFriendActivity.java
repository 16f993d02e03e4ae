/*
 * Screen that lists pending friend requests sent to the current user and lets them accept one.
 * onCreate reads uid from prefs, builds the views and adapter, then posts a gFRL request that
 * AcceptFriendCallback feeds into showFriendList. Pull-to-refresh repeats that load. A row action
 * calls acceptFriend, which posts a uFR request handled by AddFriendCallback. Both callbacks call
 * hideLoading, which also stops the refresh spinner. The request field is shared by both calls.
 */
package com.melrenia.fitlive.friend;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melrenia.fitlive.R;
import com.melrenia.fitlive.adapter.NewFriendAdapter;
import com.melrenia.fitlive.health.NewFriendModel;
import com.melrenia.fitlive.net.BaseRequest;
import com.melrenia.fitlive.net.HttpClient;
import com.melrenia.fitlive.util.AppManager;
import com.melrenia.fitlive.util.PrefsUtil;
import com.melrenia.fitlive.util.ServerUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is to accept
 * friend request from other users.
 */

public class NewFriendActivity extends Activity
    implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener
{
	/**
	 * Get the application context
	 */	
	private Context context;

    /**
     * This value is the tag passed to HttpClient.post for both requests.
     */
    private static final String TAG = "NewFriend";
	
	/** 标题*/
	private TextView title;
	
	/**
	 * The activity registers itself here in onCreate, and the back button closes it through the
	 * same object.
	 */
	private AppManager pageNavigator;
	
	/**
	 * acceptFriend and loadFriendList both overwrite this field just before posting.
	 */
	private JSONObject request;
	
	/**
	 * Get the progress bar
	 * used while a request is running
	 */	
	private LinearLayout progressBar;

	private ListView friendList;
	
	private LinearLayout emptyLayout;
	
    // pull-to-refresh container of the list
    private SwipeRefreshLayout refreshLayout;

	/**
	 * The user id read from prefs in onCreate; it is sent as c_des_uid, so it defaults to "" when
	 * none is stored.
	 */
	String uid;

	String mobile;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_friend);

		// get the current context
        context = this;
		
		pageNavigator = AppManager.getInstance();
		pageNavigator.addActivity(this);
		
		uid = PrefsUtil.getString(context, "uid", "");
		mobile = PrefsUtil.getString(context, "mobile", "");
		

		// initialize the UI components
		initViews();
		
		// This must follow initViews, because loadFriendList uses friendAdapter and progressBar,
		// which initViews creates.
		initData();
        
	}
	private void initViews()
	{
        refreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipe_new_friend);
        refreshLayout.setColorSchemeColors(
                Color.GRAY, Color.GREEN);
        refreshLayout.setOnRefreshListener(this);
		
		progressBar = (LinearLayout)findViewById(R.id.progress_bar);

		friendList = (ListView)findViewById(R.id.new_friend_list);

		title = (TextView)findViewById(R.id.public_head_title);
		title.setText(getString(R.string.care_accept_frend));
		findViewById(R.id.public_head_back).setOnClickListener(this);
		
		emptyLayout = (LinearLayout)findViewById(R.id.lin_new_friend_rank_frag);

		// The adapter is built here so it exists before initData clears it.
		setupAdapter();
	}
	
	private void initData()
	{
		loadFriendList();
	}
	
    NewFriendAdapter friendAdapter;
        
    void setupAdapter()
    {
    	// itemActionListener is a field initializer, so it is already set when onCreate reaches
    	// this call.
    	friendAdapter = new NewFriendAdapter(this, itemActionListener);

    	friendList.setAdapter(friendAdapter);
    }
    
    private NewFriendAdapter.OnItemActionListener itemActionListener =
        new AcceptFriendClickListener(this);
    
    /**
     * Builds the accept request as a JSON literal. For example, fid 42 gives
     * {c:"ctl000003",m:"uFR",data:{c_fid:"42", c_agree:"1"}}. JSONObject.quote adds the quotes and
     * escapes any special characters in the id.
     */
    public void acceptFriend(String fid)
    {
        progressBar.setVisibility(View.VISIBLE);
        
        // API call
        String urls = "{c:\"ctl000003\",m:\"uFR\""
        		+ ",data:{c_fid:" + JSONObject.quote(fid) + ", c_agree:\"1\"}"
				+ "}";
		
		try {
			request = new JSONObject(urls);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		System.out.println("接受好友 = " + request.toString());
		
		HttpClient.post(this,
				ServerUtils.SERVER_URL,
				TAG,
				request,
				new AddFriendCallback(this, this,
				BaseRequest.listener,
				BaseRequest.errorListener));
    }
    
	/**
	 * Clears the adapter before the request, so a refresh replaces the rows instead of adding to
	 * them. The rows come back through AcceptFriendCallback into showFriendList.
	 */
	private void loadFriendList()
	{
		friendAdapter.clear();

        progressBar.setVisibility(View.VISIBLE);
        
        // API call
        String urls = "{c:\"ctl000003\",m:\"gFRL\""
        		+ ",data:{c_des_uid:" + JSONObject.quote(uid) + "}"
				+ "}";
		
		try {
			request = new JSONObject(urls);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		System.out.println("添加好友  = " + request.toString());
		
		HttpClient.post(this,
				ServerUtils.SERVER_URL,
				TAG,
				request,
				new AcceptFriendCallback(this, this,
				BaseRequest.listener,
				BaseRequest.errorListener));
	}
	/**
	 * Turns a successful gFRL response into rows. A null parse result and an empty list both show
	 * emptyLayout. Otherwise emptyLayout is hidden and every model is appended to the adapter,
	 * which loadFriendList has already cleared.
	 */
	void showFriendList(JSONObject result){
		System.out.println("接受好友 result = " + result);
        ArrayList<NewFriendModel> friends = NewFriendModel.parseNewFriends(result);
        if (friends != null) {
        	System.out.println("接受好友 不等于空");
        	if(friends.size() > 0){
        		emptyLayout.setVisibility(View.GONE);
        		for (int i = 0; i < friends.size(); i++) {
            		friendAdapter.addItem(friends.get(i));
                	// notifyDataSetChanged runs after each add, so with 3 friends the list is told
                	// of a change 3 times.
                	friendAdapter.notifyDataSetChanged();
            	}
        	}else{
        		emptyLayout.setVisibility(View.VISIBLE);
    			System.out.println("接受好友 长度 = " + friends.size());
            	friendAdapter.notifyDataSetChanged();
        	}
        }
        else {
        	emptyLayout.setVisibility(View.VISIBLE);
			System.out.println("添加好友 等于空了！！");
        	friendAdapter.notifyDataSetChanged();
        }
	}
	/**
	 * A pull gesture reloads the list, and hideLoading stops the spinner when the response or
	 * error arrives.
	 */
	@Override
	public void onRefresh() {
		loadFriendList();
	}

    @Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.public_head_back) {
			pageNavigator.finishActivity(this);
		} 
	}
    /**
     * Called by both request callbacks. It hides the progress bar and stops the swipe spinner only
     * if one is running, so a load started from onCreate does not toggle it.
     */
    final void hideLoading()
    {
        progressBar.setVisibility(View.GONE);

        if (refreshLayout != null) {
            if  (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
        }
    }
    @Override
    protected void onStop()
    {
        super.onStop();
    }
}
