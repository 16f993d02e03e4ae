// The app's host here: runs FitLive under Robolectric from the launcher activity named in the
// manifest, with the real Application class and the stand-in servers on loopback, lets each
// screen's start-up run, and prints every screen it reaches with the texts it shows. Where a
// screen waits for the user, it taps the views named in the system property fitlive.start.taps
// (view id names, comma-separated; by default the agreement's "Agree", then "Sign in"), in order.
// `./start` runs it; it is not one of the tests. With -Dfitlive.bracelet=on the stand-in bracelet
// is switched on.
package standin;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() throws Exception {
        Hosts.start();
        if ("on".equals(System.getProperty("fitlive.bracelet"))) {
            Bracelet.on();
        }
        android.content.Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        java.util.Deque<String> taps = new java.util.ArrayDeque<>(java.util.Arrays.asList(
                System.getProperty("fitlive.start.taps", "bt_agree,tv_easy_login").split(",")));
        while (intent != null) {
            Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            System.out.println("== " + activity.getClass().getName());
            print(activity.getWindow().getDecorView());
            intent = nextScreen(activity);
            int id = taps.isEmpty() ? 0 : app.getResources().getIdentifier(taps.peek(), "id", app.getPackageName());
            if (intent == null && id != 0 && activity.findViewById(id) != null) {
                System.out.println("-> tap " + taps.pop());
                activity.findViewById(id).performClick();
                intent = nextScreen(activity);
            }
        }
    }

    /** Lets the screen's start-up run for up to 10 s of app time and returns what it opens. */
    static Intent nextScreen(Activity activity) throws InterruptedException {
        for (int step = 0; step < 100; step++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        return null;
    }

    static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof EditText) {
            System.out.println("   [" + ((EditText) view).getHint() + "] " + ((EditText) view).getText());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
