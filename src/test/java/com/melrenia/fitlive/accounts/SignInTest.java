/*
 * Exercises the ways in: the choice screen, e-mail sign-in on LoginActivity, automatic sign-in
 * from SplashActivity and platform sign-in, each against a Backend that Hosts.start gives every
 * test. Tests create accounts on the Backend with account() and drive the screens through
 * Robolectric. They then check the next screen opened, the toasts, and what ended up in
 * SharedPreferences and SettingsStore. The static helpers are also used by RegisterTest. next
 * consumes each started screen, so successive calls on one activity see its starts in order, while
 * toast waits only until any toast exists.
 */
package com.melrenia.fitlive.accounts;

import android.app.Activity;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.melrenia.fitlive.EasyLoginActivity;
import com.melrenia.fitlive.HomeActivity;
import com.melrenia.fitlive.LoginActivity;
import com.melrenia.fitlive.Loop;
import com.melrenia.fitlive.R;
import com.melrenia.fitlive.SplashActivity;
import com.melrenia.fitlive.data.SettingsStore;
import com.melrenia.fitlive.forget.EmailForgetPswActivity;
import com.melrenia.fitlive.register.EmailRegistActivity;
import com.melrenia.fitlive.setting.PrivacyProtocolActivity;
import com.melrenia.fitlive.setting.ProfileInitActivity;
import com.melrenia.fitlive.util.PrefsUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.Backend;
import standin.Hosts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * Static so the static helpers can reach it; servers() gives each test a new one.
     */
    static Backend backend;

    @Before
    public void servers() throws Exception {
        backend = Hosts.start();
    }

    /** Waits until the screen opens another one and returns that one's class name. */
    static String next(Activity activity) throws Exception {
        // Peeks first so that waiting does not consume the intent; getNextStartedActivity then
        // removes it. The next call on the same activity therefore returns the screen started
        // after this one.
        Loop.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    static String toast() throws Exception {
        // Returns at once if any toast was shown earlier, so callers reset ShadowToast when they
        // need a newer toast.
        Loop.until(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    static String string(int id) {
        // Resolves through the application's resources, so the text follows the locale that the
        // test's @Config qualifiers select.
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Types the account and password into the sign-in screen and taps sign-in. */
    static LoginActivity signIn(String account, String password) {
        // Each call builds a fresh LoginActivity and does not wait for the result, so callers
        // follow with next or toast.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.activity_login_et_username)).setText(account);
        ((EditText) login.findViewById(R.id.activity_login_et_password)).setText(password);
        login.findViewById(R.id.tv_login).performClick();
        return login;
    }

    static JSONObject account(String mail, String height) throws Exception {
        // Every account gets the password "secret1". The height decides the path after sign-in: in
        // the tests below, an empty height leads to ProfileInitActivity and a set one to
        // HomeActivity. Callers read c_uid from the returned record.
        return backend.newUser(new JSONObject().put("c_mail", mail).put("c_password", "secret1").put("c_name", "Ann")
                .put("c_height", height).put("c_weight", "55").put("c_birthday", "1990.05.12").put("c_ydmb", "8000"));
    }

    @Test
    public void theChoiceScreenLeadsToEachWayIn() throws Exception {
        EasyLoginActivity choice = Robolectric.buildActivity(EasyLoginActivity.class).setup().get();
        choice.findViewById(R.id.tv_easy_login).performClick();
        // Each next call consumes one start, so the three clicks are checked in order on the same
        // screen.
        assertEquals(LoginActivity.class.getName(), next(choice));
        choice.findViewById(R.id.tv_easy_regist).performClick();
        assertEquals(EmailRegistActivity.class.getName(), next(choice));
        choice.findViewById(R.id.tv_privacy).performClick();
        assertEquals(PrivacyProtocolActivity.class.getName(), next(choice));
        // The more button shows the platform panel in place, and the back control hides it again;
        // neither starts a screen.
        choice.findViewById(R.id.tv_easy_more).performClick();
        assertEquals(View.VISIBLE, choice.findViewById(R.id.lin_more_login).getVisibility());
        choice.findViewById(R.id.more_platform_back).performClick();
        assertEquals(View.GONE, choice.findViewById(R.id.lin_more_login).getVisibility());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press only warns with the out_app toast; the second one finishes the
        // choice screen.
        choice.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(string(R.string.out_app), toast());
        assertFalse(choice.isFinishing());
        choice.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(choice.isFinishing());
    }

    @Test
    public void signInStoresTheProfileAndOpensTheMainScreen() throws Exception {
        String uid = account("ann@example.com", "168").getString("c_uid");
        LoginActivity login = signIn("ann@example.com", "secret1");
        assertEquals(HomeActivity.class.getName(), next(login));
        assertEquals(uid, PrefsUtil.getString(login, "uid", ""));
        // The Backend's "1990.05.12" is kept as "1990-05-12", and its first four digits are kept
        // as the year.
        assertEquals("1990-05-12", PrefsUtil.getString(login, "birthday", ""));
        assertEquals("1990", PrefsUtil.getString(login, "year", ""));
        // The Backend's c_ydmb value "8000" is stored under calory_target.
        assertEquals("8000", PrefsUtil.getString(login, "calory_target", ""));
        // The logged-in flag is set when sign-in reaches the main screen; compare the profile-less
        // case below, where it stays false.
        assertTrue(new SettingsStore(login).isLoggedIn());
    }

    @Test
    public void signInWithoutAProfileOpensTheFirstRunProfile() throws Exception {
        // An empty height counts as no profile.
        account("bob@example.com", "");
        LoginActivity login = signIn("bob@example.com", "secret1");
        assertEquals(ProfileInitActivity.class.getName(), next(login));
        // The flag stays false while the profile is still to be filled in.
        assertFalse(new SettingsStore(login).isLoggedIn());
    }

    @Test
    public void signInRefusesBadInput() throws Exception {
        account("cid@example.com", "170");
        LoginActivity login = signIn("cid@example.com", "wrong");
        assertEquals(string(R.string.account_number_or_password_is_wrong), toast());
        // Reset so the next toast() waits for the unregistered-account message.
        ShadowToast.reset();
        signIn("nobody@example.com", "secret1");
        assertEquals(string(R.string.the_account_is_not_registered), toast());
        // The next three attempts must be stopped by local checks; the request count taken here is
        // compared after them.
        int sent = backend.requests.size();
        signIn("", "secret1");
        assertEquals(string(R.string.input_your_email), ShadowToast.getTextOfLatestToast());
        signIn("cid@example.com", "");
        assertEquals(string(R.string.input_your_pas), ShadowToast.getTextOfLatestToast());
        // A phone-style number is refused as not being an e-mail address.
        signIn("13800000000", "secret1");
        assertEquals(string(R.string.wrong_input_format_email), ShadowToast.getTextOfLatestToast());
        assertEquals(sent, backend.requests.size());
        // The first, refused sign-in started no screen.
        assertNull(shadowOf(login).getNextStartedActivity());

        // Checking cb_login_checkbox makes the password field show its text, and unchecking masks
        // it again; only the variation bits of the input type are compared.
        EditText password = login.findViewById(R.id.activity_login_et_password);
        ((CheckBox) login.findViewById(R.id.cb_login_checkbox)).setChecked(true);
        assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType() & InputType.TYPE_MASK_VARIATION);
        ((CheckBox) login.findViewById(R.id.cb_login_checkbox)).setChecked(false);
        assertEquals(InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType() & InputType.TYPE_MASK_VARIATION);

        // The forget-password and register links open the e-mail versions of those screens.
        login.findViewById(R.id.rl_forget_paswd).performClick();
        assertEquals(EmailForgetPswActivity.class.getName(), next(login));
        login.findViewById(R.id.tv_login_regist).performClick();
        assertEquals(EmailRegistActivity.class.getName(), next(login));
    }

    @Test
    public void autoSignInAtStartOpensTheMainScreen() throws Exception {
        String uid = account("dee@example.com", "160").getString("c_uid");
        // The calibration value is added after the account is created, so the start-up path can be
        // shown to copy it into SettingsStore.
        backend.user(uid).put("c_calibration_heart", "66");
        // A normal sign-in comes first, so the app holds the stored password that the automatic
        // sign-in reuses.
        next(signIn("dee@example.com", "secret1"));
        // With the uid cleared, the later uid check can only pass if the splash sign-in restored
        // it.
        PrefsUtil.putString(RuntimeEnvironment.getApplication(), "uid", "");
        new SettingsStore(RuntimeEnvironment.getApplication()).setAutoLoginEnabled(true);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(HomeActivity.class.getName(), next(splash));
        assertEquals(uid, PrefsUtil.getString(splash, "uid", ""));
        // The password is kept in a form that passwordMatches accepts but that does not contain
        // the plain text.
        assertTrue(PrefsUtil.passwordMatches(splash, "secret1"));
        assertFalse(PrefsUtil.getString(splash, "password", "").contains("secret1"));
        assertEquals(66, new SettingsStore(splash).getCalibrationHeart());
    }

    @Test
    public void aHeightAndWeightWithDecimalsAreStoredWholeAtSignInAndAtStart() throws Exception {
        // The Backend's 170.5 and 62.5 are stored with their fractions dropped, as 170 and 62.
        String uid = account("decimals@example.com", "170.5").getString("c_uid");
        backend.user(uid).put("c_weight", "62.5");
        LoginActivity login = signIn("decimals@example.com", "secret1");
        assertEquals(HomeActivity.class.getName(), next(login));
        assertEquals(170, new SettingsStore(login).getHeight());
        assertEquals(62, new SettingsStore(login).getWeight());
        // Zeroing the height and clearing the uid mean the splash's own sign-in must restore the
        // height, 170 again.
        new SettingsStore(login).setHeight(0);
        PrefsUtil.putString(login, "uid", "");
        new SettingsStore(login).setAutoLoginEnabled(true);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(HomeActivity.class.getName(), next(splash));
        assertEquals(170, new SettingsStore(splash).getHeight());
    }

    @Test
    public void autoSignInRetriesThenOffersSignIn() throws Exception {
        String uid = account("eve@example.com", "160").getString("c_uid");
        next(signIn("eve@example.com", "secret1"));
        // Removing the user makes every automatic sign-in fail.
        backend.users.remove(uid);
        new SettingsStore(RuntimeEnvironment.getApplication()).setAutoLoginEnabled(true);
        // autoLogin requests already made are counted first, so only the ones from this splash are
        // measured.
        int before = autoLogins();

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(EasyLoginActivity.class.getName(), next(splash));
        // Exactly three attempts are made before the splash gives up and opens the choice screen.
        assertEquals(3, autoLogins() - before);
    }

    static int autoLogins() {
        // Counts requests whose m field is "autoLogin". optString returns an empty string when m
        // is absent, so such requests add zero.
        int n = 0;
        synchronized (backend.requests) {
            for (JSONObject request : backend.requests) {
                n += "autoLogin".equals(request.optString("m")) ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    public void thirdPartySignInCreatesTheAccountOnce() throws Exception {
        EasyLoginActivity choice = Robolectric.buildActivity(EasyLoginActivity.class).setup().get();
        int accounts = backend.users.size();
        choice.findViewById(R.id.more_platform_wechat).performClick();
        // The first platform sign-in creates one Backend user and, with no profile, opens the
        // first-run screen.
        assertEquals(ProfileInitActivity.class.getName(), next(choice));
        assertEquals(accounts + 1, backend.users.size());
        String uid = PrefsUtil.getString(choice, "uid", "");
        // The new platform account leaves "10000" in calory_target.
        assertEquals("10000", PrefsUtil.getString(choice, "calory_target", ""));

        // A second sign-in from a fresh choice screen reuses the same account: no new user and the
        // same uid.
        choice = Robolectric.buildActivity(EasyLoginActivity.class).setup().get();
        choice.findViewById(R.id.more_platform_wechat).performClick();
        next(choice);
        assertEquals(accounts + 1, backend.users.size());
        assertEquals(uid, PrefsUtil.getString(choice, "uid", ""));

        // The more_platform_facebook button only shows the not_installed toast.
        choice.findViewById(R.id.more_platform_facebook).performClick();
        assertEquals(string(R.string.not_installed), toast());
    }
}
