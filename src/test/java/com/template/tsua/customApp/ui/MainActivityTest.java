package com.template.tsua.customApp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.template.tsua.AppTestBase;
import com.template.tsua.customApp.helpers.FakeLauncherActivity;
import com.template.tsua.launcher3.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class MainActivityTest extends AppTestBase {

    private static final int[] MENU = {R.id.txtTheme, R.id.txtWallpaper, R.id.txtSetAsDefaultLauncher,
            R.id.txtMoreApps, R.id.txtPrivacyPolicy};

    @Test
    public void loadingStaysThreeSecondsThenShowsTheMenu() {
        long start = SystemClock.uptimeMillis();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(start, 2900);
        assertEquals(View.VISIBLE, main.findViewById(R.id.groupLoading).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.avi).getVisibility());

        idleUntil(start, 3600);
        assertEquals(View.GONE, main.findViewById(R.id.groupLoading).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.avi).getVisibility());
        String[] texts = {"Themes", "Wallpapers", "Set as default launcher", "More apps", "Privacy policy"};
        for (int i = 0; i < MENU.length; i++) {
            TextView entry = main.findViewById(MENU[i]);
            assertEquals(texts[i], entry.getText().toString());
            assertTrue(entry.isShown());
        }
    }

    @Test
    public void pausingHaltsTheCountdownAndResumingGoesOn() {
        long start = SystemClock.uptimeMillis();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idleUntil(start, 1500);
        controller.pause();
        idleFor(10000);
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.groupLoading).getVisibility());

        long resumed = SystemClock.uptimeMillis();
        controller.resume();
        idleUntil(resumed, 1400);
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.groupLoading).getVisibility());
        idleUntil(resumed, 2100);
        assertEquals(View.GONE, controller.get().findViewById(R.id.groupLoading).getVisibility());
    }

    @Test
    public void aLoadedStartAdIsShownAfterThreeSecondsAndItsClosingDropsTheLoadingScreen() {
        AdRequest.setFillForTests(true);
        long start = SystemClock.uptimeMillis();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(start, 2900);
        assertEquals(View.VISIBLE, main.findViewById(R.id.groupLoading).getVisibility());
        // No fade: interstitialClosed removes the loading screen at once.
        idleUntil(start, 3050);
        assertEquals(View.GONE, main.findViewById(R.id.groupLoading).getVisibility());
    }

    @Test
    public void setAsDefaultLauncherAsksThenOpensTheHomeChooser() {
        MainActivity main = startApp();
        main.findViewById(R.id.txtSetAsDefaultLauncher).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(R.id.txtDialogUniversalMessage);
        assertEquals(main.getString(R.string.set_default_launcher_message), message.getText().toString());

        dialog.findViewById(R.id.btnDialogUniversalYes).performClick();
        assertTrue(!dialog.isShowing());
        Intent home = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, main.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(main, FakeLauncherActivity.class)));
    }

    @Test
    public void aNativeAdFillsTheHolder() {
        AdRequest.setFillForTests(true);
        MainActivity main = startApp();
        View holder = main.findViewById(R.id.NativeHolder);
        assertEquals(View.VISIBLE, holder.getVisibility());
        TextView headline = holder.findViewById(R.id.txtTittle);
        assertEquals("Test ad", headline.getText().toString());
        assertTrue(headline.getWidth() >= headline.getPaint().measureText("Test ad"));
        assertEquals("A native ad of the ads stand-in", ((TextView) holder.findViewById(R.id.txtBody)).getText().toString());
        assertEquals("Open", ((TextView) holder.findViewById(R.id.btnCTA)).getText().toString());
    }

    @Test
    public void backShowsTheExitAdWhenLoadedAndFinishesWhenItCloses() {
        MainActivity unfilled = startApp();
        unfilled.onBackPressed();
        assertTrue(unfilled.isFinishing());

        AdRequest.setFillForTests(true);
        MainActivity main = startApp();
        main.onBackPressed();
        assertFalse(main.isFinishing());
        idleFor(100);
        assertTrue(main.isFinishing());
    }
}
