/*
 * Shows a single-choice list of display themes for the bracelet. On start it broadcasts a
 * set-theme action, resets the saved theme index to 0 if it is no longer below the device's theme
 * count, and builds labels only when the device reports at least two themes. Selection and click
 * handling go to listener objects that receive this activity, and the adapter is given the saved
 * index to mark.
 */
package com.melrenia.fitlive.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melrenia.fitlive.R;
import com.melrenia.fitlive.adapter.ThemeListAdapter;
import com.melrenia.fitlive.data.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class DeviceThemeActivity extends Activity implements View.OnClickListener {
    private final String TAG = "DeviceThemeActivity";
    private ListView themeList;
    private Context context;
    ThemeListAdapter themeAdapter;
    int selectedTheme;
    DeviceInfo settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_theme);
        context=DeviceThemeActivity.this;
        settings=new DeviceInfo(context);
        bindViews();
        initList();
        loadThemes();
    }

    private void bindViews() {
        TextView tv_title = (TextView) findViewById(R.id.public_head_title);
        tv_title.setText(getString(R.string.device_theme_title));
        findViewById(R.id.public_head_back).setOnClickListener(this);
        themeList = (ListView) findViewById(R.id.device_theme_list);
    }
    /**
     * Must run after bindViews, because it uses themeList, which is assigned there.
     */
    void initList(){
        themeAdapter = new ThemeListAdapter(context);

        themeAdapter.setItemSelectedListener(new DeviceThemeSelectListener(this));
        themeList.setAdapter(themeAdapter);
        themeList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        themeList.setOnItemClickListener(new DeviceThemeItemClickListener(this));

    }
    private void loadThemes(){
        int deviceThemeCount = settings.getThemeCount();
        // The broadcast is sent before the saved index is checked, and it carries only an action
        // with no extras.
        sendThemeBroadcast();
        int selectedIndex = settings.getTheme();
        int totalThemeCount = settings.getThemeCount();
        // Clamps an out-of-range saved index. For example, a saved 3 with a count of 3 is reset to
        // 0.
        if(selectedIndex>=totalThemeCount){
            settings.saveTheme(0);
        }
        // With zero or one theme, no items are set from here and the adapter keeps whatever its
        // constructor gave it.
        if(deviceThemeCount>=2){
            List<String> items=new ArrayList<>();
            int i =0;
            while( i < deviceThemeCount){
                // For a count of 3 the labels are the default-theme string, then device_theme +
                // "1" and device_theme + "2".
                if(i==0){
                    items.add(getString(R.string.defult_theme));
                }else {
                    items.add(getString(R.string.device_theme) + String.valueOf(i));
                }
                i++;
            }
            themeAdapter.setItems(items);
            // Reads the theme again instead of reusing selectedIndex, so the index reset to 0
            // above is the one marked.
            themeAdapter.setSelectedIndex(settings.getTheme());
            themeAdapter.notifyDataSetChanged();
        }
    }
    @Override
    public void onClick(View v) {
        int i= v.getId();
        if (i == R.id.public_head_back) {
            finish();

        }
    }
    void sendThemeBroadcast(){
     Intent intent=new Intent();
        intent.setAction("com.melrenia.myapp.ACTION_NOTIFICATION_SEND_SET_DEVICE_THEME");
        sendBroadcast(intent);
    }
}
