/*
 * Robolectric tests for the settings screens: profile editing, first-run profile setup, step and
 * sleep targets, password change, feedback, the about and help pages, device binding and sign-out.
 * Each test first calls signIn, which puts an account into the backend returned by Hosts.start and
 * writes the matching signed-in state into the app's preferences and SettingsStore. The test then
 * drives the screens through clicks, dialogs and picker drags. It waits on Loop.until for
 * asynchronous work to land in the backend account object or in a started intent. Several tests
 * finish by signing in again to check that values survive a fresh login.
 */
package com.melrenia.fitlive.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.melrenia.fitlive.Loop;
import com.melrenia.fitlive.R;
import com.melrenia.fitlive.data.SettingsStore;
import com.melrenia.fitlive.util.PrefsUtil;
import com.melrenia.fitlive.view.PickerView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Backend;
import standin.Hosts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The static backend is shared by the helpers and the tests, so whichever Hosts.start call ran
 * last decides which backend the assertions read.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileSettingsTest {
    /**
     * Assigned in servers and again in signIn; tests count its requests and feedback lists before
     * an action and compare afterwards.
     */
    static Backend backend;

    /**
     * Runs before each test, so a backend exists even for a test that does not call signIn.
     */
    @Before
    public void servers() throws Exception {
        backend = Hosts.start();
    }

    /** An account at the backend stand-in, signed in on the phone as the sign-in screens leave it. */
    public static JSONObject signIn() throws Exception {
        // Restarting here also refreshes the static field, so callers outside this class get a
        // live backend too.
        backend = Hosts.start();
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The uid is derived from the current account count, so repeated calls on the same backend
        // get distinct ids: the first is 50000, the next 50001. The mobile number and mail are
        // built from it, so they are distinct as well.
        String uid = String.valueOf(50000 + backend.users.size());
        JSONObject user = new JSONObject().put("c_uid", uid).put("c_name", "Ada").put("c_password", "secret1")
                .put("c_height", "170").put("c_weight", "60").put("c_sex", "1").put("c_birthday", "1990-5-17")
                .put("c_mobile", "138000" + uid).put("c_mail", "ada" + uid + "@example.com").put("c_ydmb", "8000");
        // The put is made while holding the backend's monitor, so it cannot interleave with other
        // code that locks the same backend object.
        synchronized (backend) {
            // The tests later poll this same JSONObject, so they depend on the backend updating
            // the stored account in place rather than replacing it.
            backend.users.put(uid, user);
        }
        // Each pair maps a preference key to the account field whose value it copies, so the
        // phone-side profile matches the server-side one.
        for (String[] pref : new String[][]{{"uid", "c_uid"}, {"username", "c_name"},
                {"height", "c_height"}, {"weight", "c_weight"}, {"sex", "c_sex"}, {"birthday", "c_birthday"}}) {
            PrefsUtil.putString(app, pref[0], user.getString(pref[1]));
        }
        PrefsUtil.putPassword(app, user.getString("c_password"));
        // Height and weight are also written as numbers into SettingsStore, alongside the string
        // copies in the preferences above.
        new SettingsStore(app).setHeight(170);
        new SettingsStore(app).setWeight(60);
        // Setting both auto-login and logged-in lets later screens, such as the splash screen,
        // treat the app as signed in.
        new SettingsStore(app).setAutoLoginEnabled(true);
        new SettingsStore(app).setLoggedIn(true);
        // Resets the bracelet service between tests so no connection state carries over.
        standin.Bracelet.resetService();
        return user;
    }

    /** Signs in again on the sign-in screen, as after signing out; gives the screen it opens. */
    static Intent signInAgain(JSONObject user, String password) throws Exception {
        // Blanking the stored uid leaves the phone as if signed out before the login screen opens.
        PrefsUtil.putString(RuntimeEnvironment.getApplication(), "uid", "");
        com.melrenia.fitlive.LoginActivity login = open(com.melrenia.fitlive.LoginActivity.class);
        ((EditText) login.findViewById(R.id.activity_login_et_username)).setText(user.getString("c_mail"));
        ((EditText) login.findViewById(R.id.activity_login_et_password)).setText(password);
        // The click starts the login asynchronously, so the next line waits until a started
        // activity is queued before taking it.
        login.findViewById(R.id.tv_login).performClick();
        Loop.until(() -> shadowOf(login).peekNextStartedActivity() != null);
        // getNextStartedActivity removes the intent it returns, unlike peekNextStartedActivity
        // used for waiting.
        return shadowOf(login).getNextStartedActivity();
    }

    static <T extends Activity> T open(Class<T> screen) {
        // setup runs the activity through create, start, resume and visible, so its views are laid
        // out and listeners attached.
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    static View dialogView(int id) {
        // Idling the main looper first lets a dialog opened by the previous click actually show;
        // every call looks up the latest dialog again, so it follows whichever dialog is open now.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.findViewById(id);
    }

    /** Drags a picker by the given number of rows (up moves to later items). */
    static void drag(PickerView picker, int rows) {
        // One drag step is a little over 0.35 of the picker's height; the tests count on each step
        // moving exactly one row.
        float row = 0.35f * picker.getHeight() + 1;
        long t = SystemClock.uptimeMillis();
        // The gesture starts at a fixed point; for positive rows each move goes one step further
        // up, which the comment above says moves to later items.
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 500, 0));
        for (int i = 1; i <= Math.abs(rows); i++) {
            picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 500 - Math.signum(rows) * row * i, 0));
        }
        // Release point after the final step.
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 500 - Math.signum(rows) * row * rows, 0));
    }

    static String text(Activity activity, int id) {
        // Returns the shown text as a plain String so it can be compared with equals.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void profileFieldsGoToTheBackendAndComeBack() throws Exception {
        JSONObject user = signIn();
        ProfileActivity profile = open(ProfileActivity.class);
        // The name comes from the preferences written by signIn.
        assertEquals("Ada", text(profile, R.id.tv_profile_name));

        profile.findViewById(R.id.rl_profile_name).performClick();
        ((EditText) dialogView(R.id.et_nick_name)).setText("Ada L");
        dialogView(R.id.tv_nick_name_ok).performClick();
        // Each edit is checked on the backend account before the next dialog opens, so a failed
        // upload stops the test at the field that failed.
        Loop.until(() -> "Ada L".equals(user.optString("c_name")));

        profile.findViewById(R.id.rl_profile_height).performClick();
        // Five rows up from the stored 170 is expected to give 175.
        drag((PickerView) dialogView(R.id.pv_height), 5);
        dialogView(R.id.tv_height_ok).performClick();
        Loop.until(() -> "175".equals(user.optString("c_height")));

        profile.findViewById(R.id.rl_profile_sex).performClick();
        dialogView(R.id.iv_boy_dialog).performClick();
        dialogView(R.id.tv_sex_ok).performClick();
        // Picking the boy icon is expected to store sex "0", replacing the "1" set by signIn.
        Loop.until(() -> "0".equals(user.optString("c_sex")));

        profile.findViewById(R.id.rl_profile_birthday).performClick();
        ((DatePicker) dialogView(R.id.dp_birthday)).updateDate(1988, 1, 3);
        dialogView(R.id.tv_birthday_ok).performClick();
        Loop.until(() -> "1988-2-3".equals(user.optString("c_birthday")));

        profile.findViewById(R.id.rl_profile_wear_way).performClick();
        dialogView(R.id.iv_wear_way_right).performClick();
        dialogView(R.id.tv_wear_way_ok).performClick();
        Loop.until(() -> "0".equals(user.optString("c_wear_way")));

        // A fresh screen must show the edited values, proving they were saved locally and not only
        // in the first screen's views.
        ProfileActivity again = open(ProfileActivity.class);
        assertEquals("Ada L", text(again, R.id.tv_profile_name));
        // startsWith allows a unit suffix after the number.
        assertTrue(text(again, R.id.tv_profile_height).startsWith("175"));
        assertEquals(profile.getString(R.string.boy), text(again, R.id.tv_profile_sex));
        assertEquals("1988-2-3", text(again, R.id.tv_profile_birthday));
        assertEquals(profile.getString(R.string.wear_way_right), text(again, R.id.tv_profile_wear_way));

        // After a new login the profile is rebuilt from what the server returns, so these
        // assertions check the round trip.
        signInAgain(user, "secret1");
        ProfileActivity signedIn = open(ProfileActivity.class);
        assertEquals("Ada L", text(signedIn, R.id.tv_profile_name));
        assertTrue(text(signedIn, R.id.tv_profile_height).startsWith("175"));
        assertEquals("1988-2-3", text(signedIn, R.id.tv_profile_birthday));
        assertEquals(profile.getString(R.string.wear_way_right), text(signedIn, R.id.tv_profile_wear_way));
    }

    @Test
    public void firstRunProfileSendsEverythingOnceAndOpensTheMainScreen() throws Exception {
        JSONObject user = signIn();
        // Blanking the server-side height gives the account an incomplete profile.
        user.put("c_height", "");
        ProfileInitActivity init = Robolectric.buildActivity(ProfileInitActivity.class,
                new Intent().putExtra("intent_type", "0").putExtra("intent_name", "Bo")).setup().get();
        init.findViewById(R.id.button_complete).performClick();
        // Completing before any field is chosen must be refused with the error toast.
        assertEquals(init.getString(R.string.user_par_erroe1), ShadowToast.getTextOfLatestToast());

        init.findViewById(R.id.rl_profile_init_height).performClick();
        // Two rows down from 170 is expected to give 168.
        drag((PickerView) dialogView(R.id.pv_height), -2);
        dialogView(R.id.tv_height_ok).performClick();
        init.findViewById(R.id.rl_profile_init_weight).performClick();
        drag((PickerView) dialogView(R.id.pv_weight), 3);
        dialogView(R.id.tv_weight_ok).performClick();
        init.findViewById(R.id.rl_profile_init_birthday).performClick();
        ((DatePicker) dialogView(R.id.dp_birthday)).updateDate(1995, 6, 9);
        dialogView(R.id.tv_birthday_ok).performClick();
        init.findViewById(R.id.rl_profile_init_sex).performClick();
        dialogView(R.id.iv_boy_dialog).performClick();
        dialogView(R.id.tv_sex_ok).performClick();
        init.findViewById(R.id.rl_profile_par).performClick();
        // The dialog is accepted without changes; the test expects blood-pressure level 2 and
        // systolic 120 as the result.
        dialogView(R.id.tv_par_ok).performClick();
        // Counting requests just before completing lets the check below prove that every field
        // went in a single request.
        int sent = backend.requests.size();
        init.findViewById(R.id.button_complete).performClick();

        Loop.until(() -> shadowOf(init).peekNextStartedActivity() != null);
        assertEquals(com.melrenia.fitlive.HomeActivity.class.getName(),
                shadowOf(init).getNextStartedActivity().getComponent().getClassName());
        assertEquals(sent + 1, backend.requests.size());
        // The name comes from the intent extra, not from a dialog.
        assertEquals("Bo", user.getString("c_name"));
        assertEquals("168", user.getString("c_height"));
        assertEquals("68", user.getString("c_weight"));
        assertEquals("1995-7-9", user.getString("c_birthday"));
        assertEquals("0", user.getString("c_sex"));
        assertEquals("2", user.getString("c_blood_pressure_level"));
        assertEquals("120", user.getString("c_calibration_systolic"));
    }

    @Test
    public void targetsAreStoredAndUploaded() throws Exception {
        JSONObject user = signIn();
        TargetStepActivity steps = Robolectric.buildActivity(TargetStepActivity.class,
                new Intent().putExtra("target_steps", "8000")).setup().get();
        // Four rows from 8000 is expected to read 12000, so each row is 1000 steps.
        drag((PickerView) steps.findViewById(R.id.pv_target_steps), 4);
        assertEquals("12000", text(steps, R.id.tv_target_steps_seekbar));
        steps.findViewById(R.id.bton_target_step_ok).performClick();
        // The screen finishes after saving, so finishing marks the point where both server and
        // local values can be read.
        Loop.until(steps::isFinishing);
        assertEquals("12000", user.getString("c_ydmb"));
        assertEquals("12000", new SettingsStore(steps).getTargetSteps());

        SleepTargetActivity sleep = Robolectric.buildActivity(SleepTargetActivity.class,
                new Intent().putExtra("target_sleep_hour", "7").putExtra("target_sleep_min", "0")).setup().get();
        drag((PickerView) sleep.findViewById(R.id.pv_target_sleep_hour), 1);
        // The hour moves 7 to 8 and the minutes 0 to 30, so the target is 8 × 60 + 30 = 510
        // minutes.
        drag((PickerView) sleep.findViewById(R.id.pv_target_sleep_min), 30);
        sleep.findViewById(R.id.bton_sleep_target_ok).performClick();
        Loop.until(sleep::isFinishing);
        assertEquals("510", user.getString("c_sleep_target"));
        assertEquals("510", new SettingsStore(sleep).getSleepTarget());
        // The step screen is then given the old extra of 8000, yet it must show 12000, which can
        // only come from the saved target.
        signInAgain(user, "secret1");
        TargetStepActivity again = Robolectric.buildActivity(TargetStepActivity.class,
                new Intent().putExtra("target_steps", "8000")).setup().get();
        assertEquals("12000", text(again, R.id.tv_target_steps_seekbar));
    }

    @Test
    public void passwordChangeChecksTheOldOneAndTheNewOnesLength() throws Exception {
        JSONObject user = signIn();
        UpdatePasswordActivity screen = open(UpdatePasswordActivity.class);
        // Each row holds old password, new, repeated new, and the name of the string resource
        // expected in the toast, ordered so each row fails a different check.
        String[][] refused = {{"wrong1", "abcdef1", "abcdef1", "old_password_wrong"},
                {"secret1", "abc", "abc", "password_size_wrong"},
                {"secret1", "abcdef1", "abcdef2", "password_not_same"}};
        for (String[] attempt : refused) {
            ((EditText) screen.findViewById(R.id.mine_modefine_number_old)).setText(attempt[0]);
            ((EditText) screen.findViewById(R.id.mine_modefine_number_new)).setText(attempt[1]);
            ((EditText) screen.findViewById(R.id.mine_modefine_number_newagain)).setText(attempt[2]);
            screen.findViewById(R.id.bt_mine_modefy_pasw_ok).performClick();
            // The resource is looked up by the name held in the row, so a renamed string breaks
            // this lookup rather than the comparison.
            assertEquals(screen.getString(screen.getResources().getIdentifier(attempt[3], "string", screen.getPackageName())),
                    ShadowToast.getTextOfLatestToast());
        }
        ((EditText) screen.findViewById(R.id.mine_modefine_number_new)).setText("abcdef1");
        ((EditText) screen.findViewById(R.id.mine_modefine_number_newagain)).setText("abcdef1");
        screen.findViewById(R.id.bt_mine_modefy_pasw_ok).performClick();
        // The change must be confirmed in the alert before anything is sent.
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
        Loop.until(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(com.melrenia.fitlive.LoginActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("abcdef1", user.getString("c_password"));
        // Signing in with the new password must reach the home screen.
        assertEquals(com.melrenia.fitlive.HomeActivity.class.getName(), signInAgain(user, "abcdef1").getComponent().getClassName());
    }

    @Test
    public void feedbackNeedsTextAndAnEmail() throws Exception {
        signIn();
        FeedBackActivity screen = open(FeedBackActivity.class);
        // Submitting with both fields empty gives the empty-feedback toast.
        screen.findViewById(R.id.bt_feedback_submit).performClick();
        assertEquals(screen.getString(R.string.feedback_null), ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.ed_feedback_advice)).setText("The strap is loose");
        ((EditText) screen.findViewById(R.id.et_feedback_email)).setText("ada@example");
        // An address without a top-level domain is refused with the email format toast.
        screen.findViewById(R.id.bt_feedback_submit).performClick();
        assertEquals(screen.getString(R.string.wrong_input_format_email), ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.et_feedback_email)).setText("ada@example.com");
        // The index of the entry this submission adds, so only the new entry is checked.
        int before = backend.feedback.size();
        screen.findViewById(R.id.bt_feedback_submit).performClick();
        Loop.until(screen::isFinishing);
        assertEquals("The strap is loose", backend.feedback.get(before).getString("c_feekback"));
        assertEquals("ada@example.com", backend.feedback.get(before).getString("c_email"));
    }

    @Test
    public void aboutLeadsToTheHelpAndAgreementPages() throws Exception {
        signIn();
        AboutActivity about = open(AboutActivity.class);
        // rows and screens are parallel arrays: a click on rows[i] must start screens[i].
        int[] rows = {R.id.rl_about_instructions, R.id.rl_about_common_problem, R.id.rl_about_feedback, R.id.tv_user, R.id.tv_privacy};
        Class<?>[] screens = {InstructionsActivity.class, CommonProblemActivity.class, FeedBackActivity.class,
                UserProtocolActivity.class, PrivacyProtocolActivity.class};
        for (int i = 0; i < rows.length; i++) {
            about.findViewById(rows[i]).performClick();
            // Each click's intent is taken off the queue, so the next pass sees only its own.
            assertEquals(screens[i].getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
        }
        UserProtocolActivity user = open(UserProtocolActivity.class);
        assertEquals("http://www.vendor.example/user_FitLive_en.html",
                shadowOf((android.webkit.WebView) user.findViewById(R.id.wv_privacy_protocol)).getLastLoadedUrl());
        PrivacyProtocolActivity privacy = open(PrivacyProtocolActivity.class);
        assertEquals("http://www.privacy-policy.example/privacy_en.html",
                shadowOf((android.webkit.WebView) privacy.findViewById(R.id.wv_privacy_protocol)).getLastLoadedUrl());

        InstructionsActivity guide = open(InstructionsActivity.class);
        android.support.v4.view.ViewPager pager = guide.findViewById(R.id.in_viewpager);
        // The guide has four pages; moving to page 2 must shift the highlight dot right.
        assertEquals(4, pager.getAdapter().getCount());
        View dot = guide.findViewById(R.id.iv_light_dots);
        int start = ((android.widget.RelativeLayout.LayoutParams) dot.getLayoutParams()).leftMargin;
        pager.setCurrentItem(2);
        // The dot's margin is updated through the looper, so it is idled before the check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(((android.widget.RelativeLayout.LayoutParams) dot.getLayoutParams()).leftMargin > start);

        CommonProblemActivity faq = open(CommonProblemActivity.class);
        android.support.v7.widget.RecyclerView list = faq.findViewById(R.id.rv);
        // Seven questions; tapping the first must make its answer area visible.
        assertEquals(7, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals(faq.getString(R.string.common_problem_list_title1), ((TextView) row.findViewById(R.id.contactName)).getText().toString());
        row.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, row.findViewById(R.id.list_lin).getVisibility());
        BleConnectProblemActivity ble = open(BleConnectProblemActivity.class);
        // The connection-problem list has five entries.
        assertEquals(5, ((android.support.v7.widget.RecyclerView) ble.findViewById(R.id.rv)).getAdapter().getItemCount());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "zh-rCN")
    public void weixinBindingRegistersTheBraceletMac() throws Exception {
        signIn();
        com.melrenia.fitlive.data.DeviceInfo device = new com.melrenia.fitlive.data.DeviceInfo(RuntimeEnvironment.getApplication());
        // The device must know a bracelet address and version before binding.
        device.setBraceletMac("C4:7F:51:02:AA:10");
        device.setDeviceVersion(30);
        AboutActivity about = open(AboutActivity.class);
        about.findViewById(R.id.rela_weixin).performClick();
        assertEquals(WeixinActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());

        WeixinActivity weixin = open(WeixinActivity.class);
        weixin.findViewById(R.id.bt_weixin_bind).performClick();
        // The bind button is re-enabled when the request finishes, so its state marks completion.
        Loop.until(() -> weixin.findViewById(R.id.bt_weixin_bind).isEnabled());
        assertTrue(text(weixin, R.id.tv_weixin_result).contains("http://we.qq.com/d/"));
        // The address is expected to be registered with its colons removed.
        assertTrue(Hosts.weixin.devices.containsValue("C47F5102AA10"));
    }

    @Test
    public void signOutClearsTheSignedInStateAndReturnsToSignIn() throws Exception {
        signIn();
        ProfileActivity profile = open(ProfileActivity.class);
        profile.findViewById(R.id.bt_profile_exit).performClick();
        // Signing out must be confirmed in the dialog.
        dialogView(R.id.btn_pos).performClick();
        assertEquals(com.melrenia.fitlive.EasyLoginActivity.class.getName(),
                shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        assertTrue(!new SettingsStore(profile).isLoggedIn());

        // A fresh splash screen must also route to the easy-login screen, because the logged-in
        // flag is now false.
        com.melrenia.fitlive.SplashActivity splash = Robolectric.buildActivity(com.melrenia.fitlive.SplashActivity.class).setup().get();
        Loop.until(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(com.melrenia.fitlive.EasyLoginActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
