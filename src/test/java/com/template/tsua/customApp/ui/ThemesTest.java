/*
 * Drives the theme grid and its preview screen through the app's own navigation, then checks what
 * the user sees and what gets stored. The stored SELECTED_THEME_PREF decides which row carries the
 * tick. Tapping a theme's image sends that theme's index to ThemePreviewActivity. Applying writes
 * the index back, sends a CHANGE_THEME local broadcast and closes the preview. Two tests call
 * AdRequest.setFillForTests(true) so that the native, banner and interstitial loads succeed: theme
 * rows after the native ad shift down by one, and back waits for the interstitial to close.
 */
package com.template.tsua.customApp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.template.tsua.AppTestBase;
import com.template.tsua.customApp.adapters.ThemesAdapter;
import com.template.tsua.launcher3.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

public class ThemesTest extends AppTestBase {

    @Test
    public void themeGridListsEveryThemeMarksTheStoredOneAndOpensItsPreview() {
        // commit writes synchronously, so the value is in place before the screen reads it; index
        // 2 should mark the third row, Forest.
        prefs().edit().putInt("SELECTED_THEME_PREF", 2).commit();
        ThemeActivity themes = open(startApp(), R.id.txtTheme, ThemeActivity.class);
        RecyclerView grid = themes.findViewById(R.id.recyclerTheme);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // Four items means themes only; with an ad row the count becomes five, as in the next
        // test.
        assertEquals(4, grid.getAdapter().getItemCount());

        String[] names = {"Rose", "Ocean", "Forest", "Night"};
        for (int i = 0; i < 4; i++) {
            View row = grid.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(names[i], ((TextView) row.findViewById(R.id.txtThemeName)).getText().toString());
            // Exactly one tick: row 2, matching the stored pref, while every other row hides its
            // tick with GONE rather than INVISIBLE.
            assertEquals(i == 2 ? View.VISIBLE : View.GONE, row.findViewById(R.id.imgThemeSelected).getVisibility());
        }

        // Tapping row 1's image (Ocean) must start the preview with extra 1, the theme's index.
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imgTheme).performClick();
        Intent preview = shadowOf(themes).getNextStartedActivity();
        assertEquals(ThemePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(1, preview.getIntExtra("SELECTED_THEME_INTENT", -1));
    }

    @Test
    public void aNativeAdTakesRowTwoAcrossBothColumnsAndShiftsTheThemesAfterIt() {
        AdRequest.setFillForTests(true);
        ThemeActivity themes = open(startApp(), R.id.txtTheme, ThemeActivity.class);
        // The native ad's result is posted to the main looper, so the test idles before reading
        // the grid.
        idleFor(100);
        RecyclerView grid = themes.findViewById(R.id.recyclerTheme);
        ThemesAdapter adapter = (ThemesAdapter) grid.getAdapter();
        // An exact 320 by 2000 measure and layout gives the grid room to bind all five rows, so
        // findViewHolderForAdapterPosition finds a holder at each checked position.
        grid.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 320, 2000);

        // Five items: the four themes plus one ad row inserted at position 2.
        assertEquals(5, adapter.getItemCount());
        assertEquals(ThemesAdapter.VIEW_TYPE_AD, adapter.getItemViewType(2));
        // A span size of 2 in the two-column grid makes the ad row fill the full width.
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanSizeLookup().getSpanSize(2));
        ViewGroup holder = grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.NativeHolder);
        // The loaded native ad's headline must land in txtTittle inside NativeHolder.
        assertEquals("Test ad", ((TextView) holder.findViewById(R.id.txtTittle)).getText().toString());
        View row3 = grid.findViewHolderForAdapterPosition(3).itemView;
        // Position 3 shows the third theme, Forest, so theme rows after the ad map to adapter
        // position minus one.
        assertEquals("Forest", ((TextView) row3.findViewById(R.id.txtThemeName)).getText().toString());

        row3.findViewById(R.id.imgTheme).performClick();
        // The tap sends theme index 2, not adapter position 3.
        assertEquals(2, shadowOf(themes).getNextStartedActivity().getIntExtra("SELECTED_THEME_INTENT", -1));
    }

    @Test
    public void applyStoresTheThemeBroadcastsTheChangeAndLeaves() {
        List<Intent> received = new ArrayList<>();
        MainActivity main = startApp();
        main.findViewById(R.id.txtTheme).performClick();
        // The grid screen's controller is kept so its pause, stop, restart and resume can be
        // driven by hand later.
        ActivityController<ThemeActivity> themesScreen = controlStarted(main, ThemeActivity.class);
        ThemeActivity themes = themesScreen.get();
        // The receiver is registered on the app's LocalBroadcastManager, so every CHANGE_THEME
        // sent during apply is collected and can be counted.
        LocalBroadcastManager.getInstance(themes).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter("CHANGE_THEME"));
        RecyclerView grid = themes.findViewById(R.id.recyclerTheme);
        // Row 3 is Night, the fourth theme; with no ad row, adapter position and theme index
        // agree.
        grid.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.imgTheme).performClick();
        // The grid is paused and stopped as it would be when the preview covers it, so the later
        // restart and resume follow the path of a user returning to it.
        themesScreen.pause().stop();
        ThemePreviewActivity preview = openStarted(themes, ThemePreviewActivity.class);
        assertEquals("Night", ((TextView) preview.findViewById(R.id.txtTittle)).getText().toString());
        assertNotNull(((ImageView) preview.findViewById(R.id.imgThemePreview)).getDrawable());

        preview.findViewById(R.id.txtApplyTheme).performClick();
        idleFor(10);
        // Applying stores index 3 and sends exactly one broadcast; a repeated send fails the size
        // check.
        assertEquals(3, prefs().getInt("SELECTED_THEME_PREF", -1));
        assertEquals(1, received.size());
        // No ad is loaded, so it leaves at once.
        assertTrue(preview.isFinishing());

        // Back on the grid, the applied theme is the one marked.
        themesScreen.restart().resume();
        // Idling after resume lets the grid redraw its ticks from the newly stored pref.
        idleFor(10);
        assertEquals(View.VISIBLE, grid.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.imgThemeSelected).getVisibility());
        assertEquals(View.GONE, grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgThemeSelected).getVisibility());
    }

    @Test
    public void withAdsBackShowsTheBackInterstitialAndLeavesWhenItCloses() {
        AdRequest.setFillForTests(true);
        ThemeActivity themes = open(startApp(), R.id.txtTheme, ThemeActivity.class);
        // Idles so the ad loads posted to the main looper finish before a theme is tapped.
        idleFor(100);
        RecyclerView grid = themes.findViewById(R.id.recyclerTheme);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgTheme).performClick();
        ThemePreviewActivity preview = openStarted(themes, ThemePreviewActivity.class);
        idleFor(100);
        RelativeLayout banners = preview.findViewById(R.id.BannerHolder);
        assertEquals(View.VISIBLE, banners.getVisibility());
        assertTrue(banners.getChildAt(0) instanceof AdView);
        // A positive width shows the holder has been laid out, and the AdView matching that width
        // means the banner spans the holder.
        assertTrue(banners.getWidth() > 0);
        assertEquals(banners.getWidth(), banners.getChildAt(0).getWidth());

        // With a loaded interstitial, back does not finish at once: show posts onAdClosed to the
        // main looper, and only after idling does the close callback finish the screen.
        preview.onBackPressed();
        assertFalse(preview.isFinishing());
        idleFor(100);
        assertTrue(preview.isFinishing());
    }
}
