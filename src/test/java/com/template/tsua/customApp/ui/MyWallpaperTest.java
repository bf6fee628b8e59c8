package com.template.tsua.customApp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Looper;
import android.view.Surface;

import com.android.internal.view.BaseSurfaceHolder;
import com.template.tsua.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * Plays the system's part: attaches the engine as a wallpaper (not a preview) to a phone-sized
 * surface whose canvas draws into a bitmap.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyWallpaperTest extends AppTestBase {
    private static final int WIDTH = 360;
    private static final int HEIGHT = 640;

    private static class BitmapSurface extends Surface {
        final Bitmap frame = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        int posted;

        @Override
        public Canvas lockCanvas(Rect dirty) {
            return new Canvas(frame);
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            posted++;
        }
    }

    private final BitmapSurface surface = new BitmapSurface();
    private MyWallpaper.MyWallpaperEngine engine;
    private BaseSurfaceHolder holder;

    private void showWallpaper() throws Exception {
        MyWallpaper service = Robolectric.setupService(MyWallpaper.class);
        engine = (MyWallpaper.MyWallpaperEngine) service.onCreateEngine();
        Class<?> unsafeClass = Class.forName("sun.misc.Unsafe");
        Object unsafe = ReflectionHelpers.getStaticField(unsafeClass, "theUnsafe");
        Object connection = unsafeClass.getMethod("allocateInstance", Class.class).invoke(unsafe,
                Class.forName("android.service.wallpaper.WallpaperService$IWallpaperEngineWrapper"));
        ReflectionHelpers.setField(engine, "mIWallpaperEngine", connection);
        ReflectionHelpers.setField(engine, "mDrawingAllowed", true);
        holder = (BaseSurfaceHolder) engine.getSurfaceHolder();
        holder.mSurface = surface;

        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, WIDTH, HEIGHT);
        engine.onVisibilityChanged(true);
    }

    private int pixel(int x, int y) {
        return surface.frame.getPixel(x, y);
    }

    @Test
    public void clockWallpaperDrawsTheBackgroundAndTheClockAtTheStoredPlaceAndReloadsOnChange() throws Exception {
        prefs().edit().putInt("SELECTED_THEME_PREF", 1).putInt("WALLPAPER_TYPE_SELECTED_PREF", 1)
                .putInt("POSITION_X_PREF", 50).putInt("POSITION_Y_PREF", 80).commit();
        showWallpaper();
        assertTrue(prefs().getBoolean("WALLPAPER_SET_PREF", false));
        idleFor(600);
        assertTrue(surface.posted > 0);

        int background = 0xFF0D3B66;
        int face = 0xFFD0E7FF;
        assertEquals(background, pixel(5, 5));
        assertEquals(background, pixel(52, 82));
        assertEquals(face, pixel(50 + 60, 80 + 3));
        int centre = pixel(50 + 60, 80 + 60);
        assertNotEquals(face, centre);
        assertNotEquals(background, centre);

        prefs().edit().putInt("SELECTED_THEME_PREF", 3).commit();
        engine.onVisibilityChanged(true);
        idleFor(600);
        assertEquals(0xFF2E1A5C, pixel(5, 5));

        engine.onSurfaceDestroyed(holder);
        engine.onDestroy();
        assertFalse(prefs().getBoolean("WALLPAPER_SET_PREF", true));
    }

    private static boolean[][] particles(Bitmap frame, int background) {
        boolean[][] mask = new boolean[WIDTH][HEIGHT];
        for (int x = 0; x < WIDTH; x++) {
            for (int y = 0; y < HEIGHT; y++) {
                mask[x][y] = frame.getPixel(x, y) != background;
            }
        }
        return mask;
    }

    /** How many particle pixels of before are particle pixels again dy lower in after. */
    private static int overlap(boolean[][] before, boolean[][] after, int dy) {
        int count = 0;
        for (int x = 0; x < WIDTH; x++) {
            for (int y = 0; y + dy < HEIGHT; y++) {
                if (before[x][y] && after[x][y + dy]) count++;
            }
        }
        return count;
    }

    @Test
    public void particleWallpaperMovesTheParticlesDown() throws Exception {
        prefs().edit().putInt("SELECTED_THEME_PREF", 2).putInt("WALLPAPER_TYPE_SELECTED_PREF", 2).commit();
        showWallpaper();
        shadowOf(Looper.getMainLooper()).idle();
        // Particles redraw at once after each frame, so frames are run one at a time.
        shadowOf(Looper.getMainLooper()).runOneTask();
        int background = 0xFF1B4D24;
        assertEquals(background, pixel(0, HEIGHT - 1));
        boolean[][] first = particles(surface.frame, background);

        // The wallpaper times its frames with System.currentTimeMillis, which is the real clock here.
        Thread.sleep(150);
        shadowOf(Looper.getMainLooper()).runOneTask();
        boolean[][] second = particles(surface.frame, background);

        int best = 0;
        for (int dy = 1; dy < 60; dy++) {
            if (overlap(first, second, dy) > overlap(first, second, best)) best = dy;
        }
        assertTrue("particles moved by " + best, best >= 5);
        assertTrue(overlap(first, second, best) > 100);
    }
}
