package com.melrenia.fitlive;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.melrenia.fitlive.data.SettingsStore;
import com.melrenia.fitlive.test.TestActivity;
import com.melrenia.fitlive.util.PrefsUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Backend;
import standin.Hosts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    Backend backend;
    String uid;

    @Before
    public void signedIn() throws Exception {
        backend = Hosts.start();
        Context app = RuntimeEnvironment.getApplication();
        uid = "u" + System.nanoTime();
        PrefsUtil.putString(app, "uid", uid);
        new SettingsStore(app).setLoggedIn(true);
        Hosts.bind(com.melrenia.fitlive.service.BleService.class);
    }

    @Test
    public void mainScreenShowsFourTabsSwitchedByTapAndSwipe() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(4, home.viewPager.getAdapter().getCount());
        home.findViewById(R.id.health).performClick();
        assertEquals(1, home.viewPager.getCurrentItem());
        assertEquals(home.getResources().getColor(R.color.bootom_color_on),
                ((TextView) home.findViewById(R.id.bootom_menu_text2)).getCurrentTextColor());
        home.findViewById(R.id.mine).performClick();
        assertEquals(3, home.viewPager.getCurrentItem());
        home.viewPager.setCurrentItem(2);
        assertEquals(2, home.viewPager.getCurrentItem());
    }
}
