/*
 * Drives the phone and e-mail registration screens and the two password-reset screens through
 * Robolectric against a Backend that Hosts.start gives each test. The screens ask the Backend for
 * a verification code, and code() reads that code back from the Backend's log. The test then types
 * it, or a deliberately wrong one, and checks the toast, the next screen started and the user
 * record the Backend holds. The helpers next, toast, string and signIn come from SignInTest.
 * toast() only waits until some toast exists, so ShadowToast.reset is called before any step whose
 * toast must be a new one.
 */
package com.melrenia.fitlive.accounts;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.melrenia.fitlive.HomeActivity;
import com.melrenia.fitlive.LoginActivity;
import com.melrenia.fitlive.Loop;
import com.melrenia.fitlive.R;
import com.melrenia.fitlive.forget.EmailForgetPswActivity;
import com.melrenia.fitlive.forget.ForgetPswActivity;
import com.melrenia.fitlive.register.EmailRegistActivity;
import com.melrenia.fitlive.register.RegistActivity;
import com.melrenia.fitlive.setting.ProfileInitActivity;
import com.melrenia.fitlive.util.PrefsUtil;
import com.melrenia.fitlive.util.ServerUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.Backend;
import standin.Hosts;

import static com.melrenia.fitlive.accounts.SignInTest.next;
import static com.melrenia.fitlive.accounts.SignInTest.signIn;
import static com.melrenia.fitlive.accounts.SignInTest.string;
import static com.melrenia.fitlive.accounts.SignInTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Registration by phone and e-mail, and the password reset, with the codes the backend stand-in "sends". */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    /**
     * Static so the static code() helper can read the Backend's log; servers() replaces it before
     * every test.
     */
    static Backend backend;

    @Before
    public void servers() throws Exception {
        backend = Hosts.start();
    }

    /** Waits for the code sent to this address and returns it. */
    static String code(String to) throws Exception {
        // A one-element array, because the lambda given to Loop.until cannot assign a local
        // variable.
        String[] code = new String[1];
        Loop.until(() -> {
            // The log is read under its own lock, since the Backend may append to it while the
            // app's request is being served.
            synchronized (backend.log) {
                // Every line is scanned and the last match wins, so after a resend the newest code
                // for the address is returned. The leading space and the colon keep one address
                // from matching inside a longer one.
                for (String line : backend.log) {
                    if (line.contains(" " + to + ": verification code ")) {
                        // The code is the text after the last space: a line ending "13911110001:
                        // verification code 482913" gives "482913".
                        code[0] = line.substring(line.lastIndexOf(' ') + 1);
                    }
                }
            }
            return code[0] != null;
        });
        return code[0];
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void registerByPhoneWithTheTextedCode() throws Exception {
        String phone = "13911110001";
        RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
        type(regist, R.id.et_phone_number, phone);
        // Asks for a code; code(phone) then blocks until the Backend has logged one for this
        // number.
        regist.findViewById(R.id.btn_regist_get_code).performClick();
        String code = code(phone);
        TextView resend = regist.findViewById(R.id.btn_regist_get_code);
        // the code is logged before the app has the answer that starts the countdown
        Loop.until(() -> !resend.isClickable());
        // While the countdown runs, the button's label is the resend text followed by "(" and the
        // countdown.
        assertTrue(resend.getText().toString().startsWith(string(R.string.resend) + "("));

        // Picks a code that surely differs from the real one: "654321" if the Backend issued
        // "123456", otherwise "123456".
        type(regist, R.id.activity_regist_msgcode, code.equals("123456") ? "654321" : "123456");
        type(regist, R.id.regist_et_password1, "secret1");
        type(regist, R.id.regist_et_password2, "secret1");
        regist.findViewById(R.id.btn_regist_ok).performClick();
        // A wrong code is refused before any account exists, so the Backend still has no user with
        // this number.
        assertEquals(string(R.string.code_wrong_try_again), toast());
        assertNull(backend.findUser("c_mobile", phone));

        // Same screen and passwords as before, now with the right code.
        type(regist, R.id.activity_regist_msgcode, code);
        regist.findViewById(R.id.btn_regist_ok).performClick();
        // A new account has no profile yet, so the app opens the first-run profile screen rather
        // than the main one.
        assertEquals(ProfileInitActivity.class.getName(), next(regist));
        JSONObject user = backend.findUser("c_mobile", phone);
        assertEquals("secret1", user.getString("c_password"));
        // The uid the Backend assigned is the one the app keeps in its preferences.
        assertEquals(user.getString("c_uid"), PrefsUtil.getString(regist, "uid", ""));

        // Clears earlier toasts so toast() waits for the one from this second attempt, not the
        // earlier code_wrong_try_again.
        ShadowToast.reset();
        regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
        type(regist, R.id.et_phone_number, phone);
        // Asking for a code for a number that already has an account is refused at this step,
        // before any code is sent.
        regist.findViewById(R.id.btn_regist_get_code).performClick();
        assertEquals(string(R.string.user_already_exists), toast());
    }

    @Test
    public void registerByEmailThenSignIn() throws Exception {
        EmailRegistActivity regist = Robolectric.buildActivity(EmailRegistActivity.class).setup().get();
        type(regist, R.id.et_phone_number, "fay@example.com");
        type(regist, R.id.regist_et_password1, "secret1");
        type(regist, R.id.regist_et_password2, "secret2");
        // Backend requests are counted before the two local checks, so the test can show that
        // neither check reached the server.
        int sent = backend.requests.size();
        regist.findViewById(R.id.btn_regist_ok).performClick();
        // These input checks show their toast during the click itself, so the latest toast is read
        // directly without waiting.
        assertEquals(string(R.string.password_not_same), ShadowToast.getTextOfLatestToast());
        // The passwords now match, but five characters are rejected as too short; the
        // seven-character "secret1" below passes.
        type(regist, R.id.regist_et_password1, "12345");
        type(regist, R.id.regist_et_password2, "12345");
        regist.findViewById(R.id.btn_regist_ok).performClick();
        assertEquals(string(R.string.password_size_wrong), ShadowToast.getTextOfLatestToast());
        // No request was sent for either refused attempt.
        assertEquals(sent, backend.requests.size());

        type(regist, R.id.regist_et_password1, "secret1");
        type(regist, R.id.regist_et_password2, "secret1");
        // E-mail registration needs no code, so valid passwords lead straight to the first-run
        // profile screen.
        regist.findViewById(R.id.btn_regist_ok).performClick();
        assertEquals(ProfileInitActivity.class.getName(), next(regist));
        // The new account signs in with the same e-mail and password; with no profile yet, that
        // sign-in also opens the first-run screen.
        assertEquals(ProfileInitActivity.class.getName(), next(signIn("fay@example.com", "secret1")));
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void resetThePasswordByPhone() throws Exception {
        // The user has a height, so a successful sign-in after the reset leads to HomeActivity
        // rather than to the profile screen.
        backend.newUser(new JSONObject().put("c_mobile", "13922220002").put("c_password", "oldpass").put("c_height", "170"));
        ForgetPswActivity forget = Robolectric.buildActivity(ForgetPswActivity.class).setup().get();
        // An unregistered number is refused when the code is requested.
        type(forget, R.id.et_modefine_number, "13922229999");
        forget.findViewById(R.id.btn_modefine_get_code).performClick();
        assertEquals(string(R.string.the_account_is_not_registered), toast());

        type(forget, R.id.et_modefine_number, "13922220002");
        forget.findViewById(R.id.btn_modefine_get_code).performClick();
        type(forget, R.id.activity_modefine_msgcode, code("13922220002"));
        type(forget, R.id.forget_password1, "newpass");
        type(forget, R.id.forget_password2, "newpass");
        // a code check answered without a result does not confirm the code
        Backend busy = new Backend();
        // Only requests naming cTC get this reply. The assertion below expects exactly one request
        // to arrive at this Backend.
        busy.on("cTC", data -> new JSONObject().put("msg", "busy"));
        busy.start();
        // SERVER_URL is a static field, so it is saved and then restored in finally. Otherwise
        // later steps, and other tests in the same JVM, would keep calling the second Backend.
        String server = ServerUtils.SERVER_URL;
        ServerUtils.SERVER_URL = busy.url() + "/zh";
        try {
            ShadowToast.reset();
            forget.findViewById(R.id.btn_modefine_ok).performClick();
            assertEquals(string(R.string.code_wrong_try_again), toast());
            // A count of exactly one shows the app checked the code once and did not retry.
            assertEquals(1, busy.requests.size());
        } finally {
            ServerUtils.SERVER_URL = server;
            busy.stop();
        }
        // The fields still hold the real code and the new password, so the same click now succeeds
        // against the main Backend and returns to sign-in.
        forget.findViewById(R.id.btn_modefine_ok).performClick();
        assertEquals(LoginActivity.class.getName(), next(forget));
        // Signing in with the new password shows the Backend stored it.
        assertEquals(HomeActivity.class.getName(), next(signIn("13922220002", "newpass")));
    }

    @Test
    public void resetThePasswordByEmail() throws Exception {
        backend.newUser(new JSONObject().put("c_mail", "gus@example.com").put("c_password", "oldpass").put("c_height", "170"));
        EmailForgetPswActivity forget = Robolectric.buildActivity(EmailForgetPswActivity.class).setup().get();
        type(forget, R.id.et_modefine_number, "gus@example.com");
        forget.findViewById(R.id.btn_modefine_get_code).performClick();
        String code = code("gus@example.com");
        // Same wrong-code choice as in the phone test.
        type(forget, R.id.activity_modefine_msgcode, code.equals("123456") ? "654321" : "123456");
        type(forget, R.id.forget_password1, "newpass");
        type(forget, R.id.forget_password2, "newpass");
        forget.findViewById(R.id.btn_modefine_ok).performClick();
        assertEquals(string(R.string.code_wrong_try_again), toast());
        // A refused code leaves the stored password untouched.
        assertEquals("oldpass", backend.findUser("c_mail", "gus@example.com").getString("c_password"));

        type(forget, R.id.activity_modefine_msgcode, code);
        forget.findViewById(R.id.btn_modefine_ok).performClick();
        assertEquals(LoginActivity.class.getName(), next(forget));
        // Reset so that toast() below waits for the sign-in's own toast.
        ShadowToast.reset();
        signIn("gus@example.com", "oldpass");
        // After the reset the old password is no longer accepted.
        assertEquals(string(R.string.account_number_or_password_is_wrong), toast());
        assertEquals(HomeActivity.class.getName(), next(signIn("gus@example.com", "newpass")));
    }
}
