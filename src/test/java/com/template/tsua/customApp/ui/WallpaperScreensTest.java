/*
 * Checks the wallpaper menu and its clock, particle and static paths against what they store and
 * which picker they start. Each of these paths saves WALLPAPER_TYPE_SELECTED_PREF: clock as 1,
 * particles as 2 and static as 3, in these tests. Each then starts the system live wallpaper
 * chooser with MyWallpaper as the component. The helpers read which drawable resource a view
 * shows, send a drag as plain touch events, and check that exactly one button in a choice group is
 * marked.
 */
package com.template.tsua.customApp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.template.tsua.AppTestBase;
import com.template.tsua.launcher3.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Native graphics mode gives bitmaps real pixels, which the clock test needs for its size and
 * getPixel checks.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperScreensTest extends AppTestBase {

    private static int resourceOf(Drawable drawable) {
        // The shadow records the resource id a drawable was created from, so tests compare ids
        // instead of images.
        return shadowOf(drawable).getCreatedFromResId();
    }

    private static void assertLiveWallpaperPickerStarted(android.app.Activity from) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each call checks a
        // fresh start; if nothing was started it returns null and the next line fails.
        Intent picker = shadowOf(from).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.getAction());
        ComponentName wallpaper = picker.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        assertEquals(MyWallpaper.class.getName(), wallpaper.getClassName());
    }

    private static WallpapersActivity openWallpapers() {
        return open(startApp(), R.id.txtWallpaper, WallpapersActivity.class);
    }

    @Test
    public void wallpaperMenuMarksTheStoredTypeAndStaticOpensThePicker() {
        prefs().edit().putInt("WALLPAPER_TYPE_SELECTED_PREF", 1).commit();
        // setup runs create, start and resume, so the marks are drawn from pref value 1 written
        // just above.
        ActivityController<WallpapersActivity> controller = Robolectric.buildActivity(WallpapersActivity.class).setup();
        WallpapersActivity menu = controller.get();
        assertEquals(R.drawable.thumb_selected, resourceOf(((ImageView) menu.findViewById(R.id.imgClockWallpaperSelect)).getDrawable()));
        assertEquals(R.drawable.thumb_not_selected, resourceOf(((ImageView) menu.findViewById(R.id.imgStaticWallpaperSelect)).getDrawable()));

        menu.findViewById(R.id.txtStaticWallpaper).performClick();
        // The static choice stores 3 straight away, before any picker result.
        assertEquals(3, prefs().getInt("WALLPAPER_TYPE_SELECTED_PREF", -1));
        assertLiveWallpaperPickerStarted(menu);
        // After a pause and resume the marks follow the newly stored 3: static selected, clock
        // not.
        controller.pause().resume();
        assertEquals(R.drawable.thumb_selected, resourceOf(((ImageView) menu.findViewById(R.id.imgStaticWallpaperSelect)).getDrawable()));
        assertEquals(R.drawable.thumb_not_selected, resourceOf(((ImageView) menu.findViewById(R.id.imgClockWallpaperSelect)).getDrawable()));
    }

    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long now = SystemClock.uptimeMillis();
        // All three events share one timestamp and use view-local coordinates; the clock should
        // move by the finger's offset, so going from 150,220 to 180,260 moves it by 30 and 40.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    @Test
    public void clockCanBeDraggedResetToTheCentreAndStored() {
        prefs().edit().putInt("SELECTED_THEME_PREF", 1).commit();
        ClockPositionActivity screen = open(openWallpapers(), R.id.txtClockWallpaper, ClockPositionActivity.class);
        BitmapDrawable background = (BitmapDrawable) screen.findViewById(R.id.background).getBackground();
        // The background bitmap is 320 by 470, the size the centre sums below rely on.
        assertEquals(320, background.getBitmap().getWidth());
        assertEquals(470, background.getBitmap().getHeight());
        // The top-left pixel must be the exact ARGB value the test expects for stored theme 1.
        assertEquals(0xFF0D3B66, background.getBitmap().getPixel(0, 0));
        View clock = screen.findViewById(R.id.imgClockPreview);
        // Centring leaves half the spare space on each side: for example, a 100 by 70 clock would
        // sit at 110, 200.
        int centreX = (320 - clock.getWidth()) / 2;
        int centreY = (470 - clock.getHeight()) / 2;
        assertEquals(centreX, (int) clock.getX());
        assertEquals(centreY, (int) clock.getY());

        drag(clock, 150, 220, 180, 260);
        assertEquals(centreX + 30, (int) clock.getX());
        assertEquals(centreY + 40, (int) clock.getY());
        // Reset returns the clock to the centre, not to where it was before the drag.
        screen.findViewById(R.id.txtResetPosition).performClick();
        assertEquals(centreX, (int) clock.getX());
        assertEquals(centreY, (int) clock.getY());

        // A drag of minus 20 on both axes, so the stored position is the centre minus 20, for
        // example 90 and 180 for the 100 by 70 clock above.
        drag(clock, 150, 220, 130, 200);
        screen.findViewById(R.id.imgNext).performClick();
        assertEquals(centreX - 20, prefs().getInt("POSITION_X_PREF", -1));
        assertEquals(centreY - 20, prefs().getInt("POSITION_Y_PREF", -1));
        // Next stores type 1 for the clock, then starts the picker and finishes.
        assertEquals(1, prefs().getInt("WALLPAPER_TYPE_SELECTED_PREF", -1));
        assertLiveWallpaperPickerStarted(screen);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void backLeavesAtOnceUnlessTheClockMovedThenItAsks() {
        // A stored position places the clock at 40, 50 instead of the centre.
        prefs().edit().putInt("POSITION_X_PREF", 40).putInt("POSITION_Y_PREF", 50).commit();
        ClockPositionActivity unmoved = Robolectric.buildActivity(ClockPositionActivity.class).setup().get();
        assertEquals(40, (int) unmoved.findViewById(R.id.imgClockPreview).getX());
        assertEquals(50, (int) unmoved.findViewById(R.id.imgClockPreview).getY());
        // With the clock untouched, back leaves without asking.
        unmoved.onBackPressed();
        assertTrue(unmoved.isFinishing());

        ClockPositionActivity screen = Robolectric.buildActivity(ClockPositionActivity.class).setup().get();
        // Moving the clock by 30 and 40 leaves an unsaved position, which makes back ask first.
        drag(screen.findViewById(R.id.imgClockPreview), 60, 70, 90, 110);

        screen.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.exit_without_saving_position),
                ((TextView) dialog.findViewById(R.id.txtDialogUniversalMessage)).getText().toString());
        // No dismisses the dialog and keeps the screen open.
        dialog.findViewById(R.id.btnDialogUniversalNo).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(screen.isFinishing());

        screen.onBackPressed();
        // The second back shows a new dialog, which getLatestDialog returns; Yes finishes the
        // screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogUniversalYes).performClick();
        assertTrue(screen.isFinishing());
    }

    /**
     * The button ids of each choice group, from smallest to largest; assertSelected checks a whole
     * group at once.
     */
    private static int[] SIZES = {R.id.txtSizeSmall, R.id.txtSizeMedium, R.id.txtSizeLarge};
    private static int[] DENSITIES = {R.id.txtDensityLow, R.id.txtDensityMedium, R.id.txtDensityHigh};
    private static int[] SPEEDS = {R.id.txtSpeedSlow, R.id.txtSpeedMedium, R.id.txtSpeedFast};

    private static void assertSelected(android.app.Activity screen, int[] group, int selected) {
        for (int id : group) {
            // Only the chosen id may carry btn_normal_sel and every other button must carry
            // btn_normal, so two marks or none both fail.
            assertEquals(id == selected ? R.drawable.btn_normal_sel : R.drawable.btn_normal,
                    resourceOf(screen.findViewById(id).getBackground()));
        }
    }

    @Test
    public void particleChoicesAreStoredShownAgainAndNextOpensThePicker() {
        WallpapersActivity menu = openWallpapers();
        ParticleSettingsActivity screen = open(menu, R.id.txtParticleWallpaper, ParticleSettingsActivity.class);
        // With nothing stored, each group starts on its first choice.
        assertSelected(screen, SIZES, R.id.txtSizeSmall);
        assertSelected(screen, DENSITIES, R.id.txtDensityLow);
        assertSelected(screen, SPEEDS, R.id.txtSpeedSlow);

        screen.findViewById(R.id.txtSizeMedium).performClick();
        screen.findViewById(R.id.txtDensityHigh).performClick();
        screen.findViewById(R.id.txtSpeedFast).performClick();
        assertSelected(screen, SIZES, R.id.txtSizeMedium);
        assertSelected(screen, DENSITIES, R.id.txtDensityHigh);
        // Each choice is stored as that value's string resource, not as an index.
        assertEquals(screen.getString(R.string.value_size_medium), prefs().getString("PARTICLE_SIZE_PREF", null));
        assertEquals(screen.getString(R.string.value_density_high), prefs().getString("PARTICLE_DENSITY_PREF", null));
        assertEquals(screen.getString(R.string.value_speed_fast), prefs().getString("PARTICLE_SPEED_PREF", null));

        // Opening the screen again from the same menu must rebuild all three marks from the stored
        // strings.
        ParticleSettingsActivity again = open(menu, R.id.txtParticleWallpaper, ParticleSettingsActivity.class);
        assertSelected(again, SIZES, R.id.txtSizeMedium);
        assertSelected(again, DENSITIES, R.id.txtDensityHigh);
        assertSelected(again, SPEEDS, R.id.txtSpeedFast);

        again.findViewById(R.id.imgNext).performClick();
        // Next stores type 2 for particles, starts the picker and finishes.
        assertEquals(2, prefs().getInt("WALLPAPER_TYPE_SELECTED_PREF", -1));
        assertLiveWallpaperPickerStarted(again);
        assertTrue(again.isFinishing());
    }
}
