package com.template.tsua;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.ads.AdRequest;
import com.template.tsua.customApp.helpers.ThaliaAdManagerChild;
import com.template.tsua.customApp.ui.MainActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Starts each test with a new ad manager and an ad SDK stand-in that does not fill. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void resetAds() {
        ThaliaAdManagerChild.getInstance().destroyInstance();
        AdRequest.setFillForTests(false);
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the given time after since, on SystemClock.uptimeMillis. */
    protected static void idleUntil(long since, long millis) {
        idleFor(since + millis - SystemClock.uptimeMillis());
    }

    protected static SharedPreferences prefs() {
        Context app = RuntimeEnvironment.getApplication();
        return app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
    }

    /** The launcher activity, past its loading screen. */
    protected static MainActivity startApp() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleFor(4000);
        return main;
    }

    /** Taps viewId on from, and starts the activity that the tap asked for, which must be screen. */
    protected static <T extends Activity> T open(Activity from, int viewId, Class<T> screen) {
        from.findViewById(viewId).performClick();
        return openStarted(from, screen);
    }

    /** Starts the activity that from asked for last, which must be screen. */
    protected static <T extends Activity> T openStarted(Activity from, Class<T> screen) {
        return controlStarted(from, screen).get();
    }

    /** As openStarted, but hands back the controller, for the screen's later pause and resume. */
    protected static <T extends Activity> ActivityController<T> controlStarted(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }
}
