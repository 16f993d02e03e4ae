/*
 * Drives the app's launch flow against the local servers that Hosts.start() brings up before each
 * test. The splash screen picks the next screen, and each later activity is built from the intent
 * the one before it started. The first test walks a fresh install from the splash screen through
 * the agreement to sign-in. The second presets the auto-login flag to take the path a later start
 * takes.
 */
package com.melrenia.fitlive;

import android.content.Intent;
import android.widget.TextView;

import com.melrenia.fitlive.data.SettingsStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Hosts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void servers() throws Exception {
        Hosts.start();
    }

    @Test
    public void firstStartGoesThroughTheAgreementToSignIn() throws Exception {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash screen decides later, so the looper is pumped until it has started something.
        // Peeking leaves the intent in place for the next line to take.
        Loop.until(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(CheckAgreementActivity.class.getName(), next.getComponent().getClassName());
        // The backend keeps the bodies it received, and this only checks that one of them carries
        // the "upd" key.
        assertTrue(Hosts.start().requests.toString().contains("\"upd\""));

        CheckAgreementActivity agreement = Robolectric.buildActivity(CheckAgreementActivity.class, next).setup().get();
        agreement.findViewById(R.id.bt_agree).performClick();
        next = shadowOf(agreement).getNextStartedActivity();
        assertEquals(EasyLoginActivity.class.getName(), next.getComponent().getClassName());
        // Agreeing also turns on the auto-login flag, the same flag the second test sets by hand
        // to skip the agreement.
        assertTrue(new SettingsStore(agreement).isAutoLoginEnabled());

        EasyLoginActivity signIn = Robolectric.buildActivity(EasyLoginActivity.class, next).setup().get();
        assertEquals("Sign in", ((TextView) signIn.findViewById(R.id.tv_easy_login)).getText().toString());
    }

    @Test
    public void laterStartWithoutAnAccountOpensSignIn() throws Exception {
        // With the flag already set and no signed-in account, the splash screen goes straight to
        // sign-in.
        new SettingsStore(RuntimeEnvironment.getApplication()).setAutoLoginEnabled(true);
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Loop.until(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(EasyLoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
