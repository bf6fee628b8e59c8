package com.template.tsua.customApp.helpers;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Random;

/**
 * One falling particle of the live wallpaper, in pixels: the particle bitmap scaled to the size
 * preference, falling at the speed preference with a small sideways drift and a spin. Direction 1,
 * top to bottom, is the one the wallpaper moves it in.
 */
public class Flake {
    /**
     * Scaled particle bitmaps by their size in pixels, shared by all flakes. The wallpaper clears
     * it and sets it to null when it frees its bitmaps; it is made again when needed.
     */
    public static HashMap<Integer, Bitmap> bitmapMap;
    private static Bitmap mapSource;
    private static final Random random = new Random();

    public float x, y, speed, angle, rotation, rotationSpeed;
    public int width, height;
    public Bitmap bitmap;

    /**
     * A flake at a random place on the screen, so that the screen does not start empty. size is in
     * dp, speed in dp per second.
     */
    public static Flake createFlake(int screenWidth, int screenHeight, Bitmap particle, int direction,
                                    int speed, int size, int density, float screenDensity) {
        Flake flake = new Flake();
        flake.Restart(screenWidth, screenHeight, direction, speed, size, particle, screenDensity);
        flake.y = random.nextFloat() * screenHeight;
        return flake;
    }

    /** Puts the flake back just above the top edge at a new random x, with a new size and speed. */
    public void Restart(int screenWidth, int screenHeight, int direction, int speed, int size,
                        Bitmap particle, float screenDensity) {
        int pixels = Math.max(1, Math.round(size * screenDensity * (0.6f + 0.4f * random.nextFloat())));
        bitmap = scaled(particle, pixels);
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        x = random.nextFloat() * screenWidth;
        y = -height;
        this.speed = speed * screenDensity * (0.7f + 0.6f * random.nextFloat());
        angle = (random.nextFloat() - 0.5f) * screenDensity;
        rotation = random.nextFloat() * 360;
        rotationSpeed = (random.nextFloat() - 0.5f) * 180;
    }

    private static Bitmap scaled(Bitmap particle, int pixels) {
        if (bitmapMap == null || mapSource != particle) {
            bitmapMap = new HashMap<>();
            mapSource = particle;
        }
        Bitmap bitmap = bitmapMap.get(pixels);
        if (bitmap == null) {
            bitmap = Bitmap.createScaledBitmap(particle, pixels, pixels, true);
            bitmapMap.put(pixels, bitmap);
        }
        return bitmap;
    }
}
