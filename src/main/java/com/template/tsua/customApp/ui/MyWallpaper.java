/*
 * A live wallpaper whose engine draws one of three modes: a static background, an analog clock
 * over the background, or falling particles. The mode, theme and particle settings come from the
 * app's SharedPreferences, named after the package. SetBitmaps loads drawables named after the
 * theme index and scales them to the surface. A Handler message drives Draw, and each Draw queues
 * the next one. The lifecycle callbacks start and stop that loop, and the real (non-preview)
 * engine records whether it is running in WALLPAPER_SET_PREF. When a frame fails, the loop stops,
 * the flag is cleared and RESET_WALLPAPER is broadcast locally.
 */
package com.template.tsua.customApp.ui;

import android.annotation.SuppressLint;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.SurfaceHolder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.template.tsua.customApp.helpers.Const;
import com.template.tsua.customApp.helpers.Flake;
import com.template.tsua.launcher3.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/**
 * The service only hands out engines; all drawing state lives in the engine instance.
 */
public class MyWallpaper extends WallpaperService {
    private static final String TAG = "MyWallpaper";

    /**
     * Callback that AsyncInitHelper fires once bitmaps are loaded; the engine implements it to
     * draw its first frame.
     */
    public interface InitListener {
        void onInitComplete();
    }

    @Override
    public Engine onCreateEngine() {
        // A new engine is created on each call, so a preview and the active wallpaper each keep
        // their own bitmaps, flakes and message loop.
        return new MyWallpaperEngine();
    }

    @SuppressLint("HandlerLeak")
    public class MyWallpaperEngine extends Engine implements InitListener {
        /**
         * The screens width
         */
        private int SCREEN_WIDTH;
        /**
         * The screens height
         */
        private int SCREEN_HEIGHT;
        /**
         * Top-left corner of the clock face in pixels, re-read from preferences on every clock
         * frame; -1 in either means no stored position.
         */
        private int x;
        private int y;
        /**
         * Particle settings, parsed from string preferences in SetBitmaps; onVisibilityChanged
         * compares them with stored values to decide whether to reload.
         */
        private int speed;
        private int size = 0;
        /**
         * Number of flakes created on load; the flake list is only trimmed while it holds more
         * than density + 10 entries.
         */
        private int density;
        /**
         * The clock width is used for both axes, so the face is treated as square when its centre
         * is found.
         */
        private int clockWidth;
        /**
         * Pivot point shared by all three hands, derived from x, y and clockWidth in Draw.
         */
        private int centerX;
        private int centerY;
        private Bitmap backgroundClock;
        private Bitmap backgroundImage;
        private Bitmap secondsHand;
        private Bitmap minuteHand;
        private Bitmap hourHand;
        private Bitmap particle;

        /**
         * The only message type; callers remove it before sending so at most one frame is pending.
         */
        private static final int MSG_UPDATE_TIME = 0;
        private Paint handsPaint;
        /**
         * One matrix reused for every flake to avoid allocating per frame; setTranslate overwrites
         * the previous flake's translation.
         */
        private Matrix flakeMatrix = new Matrix();
        private ArrayList<Flake> flakes = new ArrayList<>();
        private ArrayList<Bitmap> particles = new ArrayList<>();
        private float screenDensity;
        /**
         * Time of the last particle frame; it is reset whenever the loop restarts so the first
         * step after a pause does not include the hidden time.
         */
        private long prevTime = System.currentTimeMillis();
        /**
         * Snapshot of the theme and mode used by the last load; onVisibilityChanged reloads when
         * preferences differ from it.
         */
        private int lastSelectedBG = 0;
        private int lastSelectedWallpaperType = Const.WALLPAPER_TYPE_STATIC;

        @SuppressLint("HandlerLeak")
        MyWallpaperEngine() {
        }

        /**
         * Draws one frame: lock the canvas, clear it, centre the background, add the clock or the
         * particles, post the canvas, then schedule the next frame.
         */
        private void Draw() {
            SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = null;

            try {
                canvas = holder.lockCanvas();
                if (canvas != null) {
                    //Clear the canvas
                    canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                    Matrix matrix = new Matrix();
                    // The shift binds looser than the subtraction, so this halves the leftover
                    // space. A 1200 px wide image on a 1080 px screen gives -60, so it overhangs
                    // by 60 px on each side.
                    matrix.setTranslate(SCREEN_WIDTH - backgroundImage.getWidth() >> 1, SCREEN_HEIGHT - backgroundImage.getHeight() >> 1);
                    canvas.drawBitmap(backgroundImage, matrix, handsPaint);

                    if (lastSelectedWallpaperType == Const.WALLPAPER_TYPE_CLOCK){
                        clockWidth = backgroundClock.getWidth();
                        // Position is read every frame so a move stored elsewhere shows on the
                        // next tick.
                        x = getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("POSITION_X_PREF", -1);
                        y = getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("POSITION_Y_PREF", -1);
                        // With no stored position, the clock is centred and saved. On a 1080x1920
                        // screen with a 600 px face, x = 240 and y = 660.
                        if (x == -1 || y == -1) {
                            x = SCREEN_WIDTH / 2 - clockWidth / 2;
                            y = SCREEN_HEIGHT / 2 - clockWidth / 2;
                            getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putInt("POSITION_X_PREF", x).apply();
                            getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putInt("POSITION_Y_PREF", y).apply();
                        }

                        // Centre of the face: 600 / 2 + 240 = 540 horizontally.
                        centerX = clockWidth / 2 + x;
                        centerY = clockWidth / 2 + y;
                        DrawClockBackground(canvas);
                        DrawMainClockHands(canvas);
                    } else if (lastSelectedWallpaperType == Const.WALLPAPER_TYPE_PARTICLE){
                        //Calculate the time difference between last and current frame, to move flakes accordingly
                        long curTime = System.currentTimeMillis();
                        // Movement is scaled by real elapsed time; a 16 ms gap gives 0.016 s.
                        float elapsedSeconds = (curTime - prevTime) / 1000f;
                        prevTime = curTime;
                        //Move and draw flakes
                        for (int i = 0; i < flakes.size(); i++) {
                            TopToBottom(flakes.get(i), elapsedSeconds, i, canvas);
                        }
                    }
                }
                // Post only a canvas that was actually locked.
                if (canvas != null) {
                    holder.unlockCanvasAndPost(canvas);
                }

                // Static mode also redraws once a second, repainting the background each time.
                if (lastSelectedWallpaperType == Const.WALLPAPER_TYPE_CLOCK || lastSelectedWallpaperType == Const.WALLPAPER_TYPE_STATIC) {
                    //Synchronize with Timer
                    long interval = TimeUnit.SECONDS.toMillis(1);
                    // Clock and static types wake on the next whole second so the second hand ticks
                    // in step with the clock. At 12:00:00.300 the delay is 700 ms.
                    long timeToNextUpdate = interval - (System.currentTimeMillis() % interval);
                    update.sendEmptyMessageDelayed(MSG_UPDATE_TIME, timeToNextUpdate);
                } else {
                    // Particle mode queues the next frame with no delay, so frames follow back to
                    // back on the handler's thread.
                    update.sendEmptyMessageDelayed(MSG_UPDATE_TIME, 0L);
                    Log.d("WALLPAPER", "SEND MSG_UPDATE_TIME");
                }
            } catch (Exception e) {
                // Any exception, for example from a bitmap that did not load, ends the loop. The
                // canvas is released if it is still held; the inner try absorbs a second unlock
                // when it was already posted. The pending frame is dropped, the flag is cleared,
                // and a local broadcast tells a listener to reset.
                e.printStackTrace();
                if (canvas != null) {
                    try {
                        holder.unlockCanvasAndPost(canvas);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
                update.removeMessages(MSG_UPDATE_TIME);
                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("WALLPAPER_SET_PREF", false).apply();
                LocalBroadcastManager.getInstance(MyWallpaper.this).sendBroadcast(new Intent("RESET_WALLPAPER"));
            }
        }

        /**
         * Moves one flake down by speed × elapsed seconds and sideways by angle per frame (not
         * time-scaled), wraps it horizontally, recycles it once it falls past the bottom, then
         * draws it. With speed 200 and 0.016 s, y grows by 3.2.
         */
        private void TopToBottom(Flake flake, float elapsedSeconds, int i, Canvas canvas) {
            // Random bitmap for a restarted flake; with the single particle loaded by SetBitmaps
            // this is always 0.
            int bitmapIndex = (int) (Math.random() * particles.size());
            flake.y += flake.speed * elapsedSeconds;
            flake.x += flake.angle;
            // A flake fully off one side reappears just beyond the other side.
            if (flake.x < -flake.width) {
                flake.x = SCREEN_WIDTH + flake.width;
            } else if (flake.x > SCREEN_WIDTH + flake.width) {
                flake.x = -flake.width;
            }
            // A flake more than twice its height below the screen is restarted at the top. While
            // the list is larger than density + 10, entry i is also removed, which shrinks the
            // list back toward the configured count.
            if (flake.y > SCREEN_HEIGHT + flake.height * 2) {
                if (flakes.size() > density+10)
                    flakes.remove(i);
                flake.Restart(SCREEN_WIDTH, SCREEN_HEIGHT,1,speed,size, particles.get(bitmapIndex), screenDensity);
            }
            // Rotation accumulates at rotationSpeed per second; only the translation below is
            // applied when drawing.
            flake.rotation += flake.rotationSpeed * elapsedSeconds;
            flakeMatrix.setTranslate(flake.x, flake.y);
            canvas.drawBitmap(flake.bitmap, flakeMatrix, null);
        }

        /**
         * Draws the clock face at the stored corner, or centres it when both coordinates are -1.
         */
        private void DrawClockBackground(Canvas canvas) {
            Matrix matrix = new Matrix();
            if (x == -1 && y == -1)
                matrix.setTranslate(SCREEN_WIDTH - backgroundClock.getWidth() >> 1, SCREEN_HEIGHT - backgroundClock.getHeight() >> 1);
            else
                matrix.setTranslate(x, y);
            canvas.drawBitmap(backgroundClock, matrix, handsPaint);
        }

        /**
         * Each hand is rotated about its own centre and then moved so that centre lands on
         * centerX/centerY, so hand images must have their pivot in the middle. For the hour hand
         * at 3:30, HOUR (0–11) gives 3 × 30 + 30 × 0.5 = 105°.
         */
        private void DrawMainClockHands(Canvas c) {
            Calendar now = Calendar.getInstance();

            Matrix matrix = new Matrix();
            // postRotate is applied before postTranslate, so the bitmap turns in place before it
            // is positioned.
            matrix.postRotate(((float) (now.get(Calendar.HOUR) * 30 + now.get(Calendar.MINUTE) * 0.5)) % 360,
                    hourHand.getWidth() >> 1, hourHand.getHeight() >> 1);
            matrix.postTranslate(centerX - (hourHand.getWidth() >> 1),
                    centerY - (hourHand.getHeight() >> 1));
            c.drawBitmap(hourHand, matrix, handsPaint);

            Matrix matrix2 = new Matrix();
            // The minute and second hands move 6° per unit and jump a whole step at a time.
            matrix2.postRotate((now.get(Calendar.MINUTE) * 6) % 360,
                    minuteHand.getWidth() >> 1, minuteHand.getHeight() >> 1);
            matrix2.postTranslate(centerX - (minuteHand.getWidth() >> 1),
                    centerY - (minuteHand.getHeight() >> 1));
            c.drawBitmap(minuteHand, matrix2, handsPaint);

            Matrix matrix3 = new Matrix();
            matrix3.postRotate((now.get(Calendar.SECOND) * 6) % 360,
                    secondsHand.getWidth() >> 1, secondsHand.getHeight() >> 1);
            matrix3.postTranslate(centerX - (secondsHand.getWidth() >> 1),
                    centerY - (secondsHand.getHeight() >> 1));
            c.drawBitmap(secondsHand, matrix3, handsPaint);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            // When the wallpaper becomes visible, bitmaps are reloaded only if any of the five
            // preferences differs from the loaded values; the loop then restarts after 500 ms.
            // Particle preferences must hold integer strings, because parseInt throws otherwise.
            if (visible) {
                Log.e(TAG, "onVisibilityChanged: Visible");

                if (lastSelectedBG != getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("SELECTED_THEME_PREF", 0) ||
                        lastSelectedWallpaperType != getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("WALLPAPER_TYPE_SELECTED_PREF",
                                Const.WALLPAPER_TYPE_STATIC) ||
                        speed != Integer.parseInt
                                (getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("PARTICLE_SPEED_PREF", getString(R.string.value_speed_slow))) ||
                        size != Integer.parseInt
                                (getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("PARTICLE_SIZE_PREF", getString(R.string.value_size_small))) ||
                        density != Integer.parseInt
                                (getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("PARTICLE_DENSITY_PREF", getString(R.string.value_density_low))))
                    SetBitmaps();

                // Reset so flakes do not jump by the time spent hidden.
                prevTime = System.currentTimeMillis();
                update.removeMessages(MSG_UPDATE_TIME);
                update.sendEmptyMessageDelayed(MSG_UPDATE_TIME, 500);
            } else {
                Log.e(TAG, "onVisibilityChanged: Invisible");
                // Hidden: stop the loop so nothing draws off screen.
                update.removeMessages(MSG_UPDATE_TIME);
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            // Runs on every size change. It stores the new dimensions, rebuilds the paint and
            // reloads bitmaps scaled to the new size, then restarts the loop; Draw and SetBitmaps
            // depend on the sizes set here.
            if (isPreview()) {
                Log.e(TAG, "onSurfaceChanged: Preview!");
            } else {
                Log.e(TAG, "onSurfaceChanged: NOT Preview!");

            }

            SCREEN_WIDTH = width;
            SCREEN_HEIGHT = height;

            handsPaint = new Paint();
            // Filtering and antialiasing smooth the scaled background and the rotated hands.
            handsPaint.setFilterBitmap(true);
            handsPaint.setAntiAlias(true);
            SetBitmaps();

            prevTime = System.currentTimeMillis();
            update.removeMessages(MSG_UPDATE_TIME);
            update.sendEmptyMessageDelayed(MSG_UPDATE_TIME, 500);
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);

            if (isPreview()) {
                Log.e(TAG, "onSurfaceCreated: Preview!");
            } else {
                Log.e(TAG, "onSurfaceCreated: NOT Preview!");
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            // The loop is stopped before bitmaps are recycled so a queued Draw cannot use them.
            update.removeMessages(MSG_UPDATE_TIME);
            DestroyBitmaps();

            if (isPreview()) {
                Log.e(TAG, "onSurfaceDestroyed: Preview!");
            } else {
                Log.e(TAG, "onSurfaceDestroyed: NOT Preview!");
                // Only the real wallpaper clears the flag; a preview closing leaves it unchanged.
                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("WALLPAPER_SET_PREF", false).apply();
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            update.removeMessages(MSG_UPDATE_TIME);
            DestroyBitmaps();

            if (isPreview()) {
                Log.e(TAG, "onDestroy: Preview!");
            } else {
                Log.e(TAG, "onDestroy: NOT Preview!");
                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("WALLPAPER_SET_PREF", false).apply();
            }
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);

            if (isPreview()) {
                Log.e(TAG, "onCreate: Preview!");
            } else {
                Log.e(TAG, "onCreate: NOT Preview!");
                // Only the real wallpaper marks itself as set; previews never write the flag.
                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("WALLPAPER_SET_PREF", true).apply();

            }
        }

        /**
         * Loads bitmaps in doInBackground, then calls the listener from onPostExecute, which
         * AsyncTask runs on the main thread.
         */
        public class AsyncInitHelper extends AsyncTask<Void, Void, Void> {
            InitListener mInitListener;

            public AsyncInitHelper(InitListener initListener) {
                super();
                mInitListener = initListener;
                Log.e("WALLPAPER", "ASYNC START!");
            }

            @Override
            protected Void doInBackground(Void... voids) {
                // SetBitmaps writes engine fields from the background thread here.
                SetBitmaps();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                Log.e("WALLPAPER", "ON POST EXECUTE START!");
                mInitListener.onInitComplete();
            }
        }

        @Override
        public void onInitComplete() {
            // Reset the frame clock, then draw once; that Draw schedules every later frame.
            prevTime = System.currentTimeMillis();
            Draw();
        }

        /**
         * Loads the bitmaps of the selected theme and wallpaper type and scales them to the screen
         */
        void SetBitmaps() {
            // Reads mode and theme, decodes "wallpaper_<theme>" and the drawables for the mode,
            // and scales them to the surface. Any exception is only logged, leaving the fields
            // assigned before the failure in place.
            try {
                Log.e(TAG, "SetBitmaps: Bitmaps Created!");

                lastSelectedWallpaperType = getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("WALLPAPER_TYPE_SELECTED_PREF", Const.WALLPAPER_TYPE_STATIC);
                screenDensity = getResources().getDisplayMetrics().density;
                int selected_theme_pref = getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("SELECTED_THEME_PREF", 0);
                lastSelectedBG = selected_theme_pref;
                backgroundImage = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("wallpaper_" + selected_theme_pref, "drawable", getPackageName()));

                // One factor is computed from the background and reused for the clock parts so
                // their proportions match it.
                float scale = CheckDimensions(backgroundImage.getWidth(), backgroundImage.getHeight(), SCREEN_WIDTH, SCREEN_HEIGHT);
                if (scale != -1) {
                    backgroundImage = Bitmap.createScaledBitmap(backgroundImage, (int) (backgroundImage.getWidth() * scale), (int) (backgroundImage.getHeight() * scale), true);
                }
                Log.e("SET", "BITMAPS");

                if (lastSelectedWallpaperType == Const.WALLPAPER_TYPE_CLOCK) {
                    backgroundClock = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("ticks_" + selected_theme_pref, "drawable", getPackageName()));
                    hourHand = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("hour_" + selected_theme_pref, "drawable", getPackageName()));
                    minuteHand = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("min_" + selected_theme_pref, "drawable", getPackageName()));
                    secondsHand = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("sec_" + selected_theme_pref, "drawable", getPackageName()));
                    if (scale != 1) {
                        backgroundClock = Bitmap.createScaledBitmap(backgroundClock, (int) (backgroundClock.getWidth() * scale), (int) (backgroundClock.getHeight() * scale), true);
                        hourHand = Bitmap.createScaledBitmap(hourHand, (int) (hourHand.getWidth() * scale), (int) (hourHand.getHeight() * scale), true);
                        minuteHand = Bitmap.createScaledBitmap(minuteHand, (int) (minuteHand.getWidth() * scale), (int) (minuteHand.getHeight() * scale), true);
                        secondsHand = Bitmap.createScaledBitmap(secondsHand, (int) (secondsHand.getWidth() * scale), (int) (secondsHand.getHeight() * scale), true);
                    }
                } else if (lastSelectedWallpaperType == Const.WALLPAPER_TYPE_PARTICLE){
                    // These preferences are stored as strings; the defaults come from string
                    // resources.
                    speed = Integer.parseInt
                            (getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("PARTICLE_SPEED_PREF", getString(R.string.value_speed_slow)));
                    size = Integer.parseInt
                            (getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("PARTICLE_SIZE_PREF", getString(R.string.value_size_small)));
                    density = Integer.parseInt
                            (getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("PARTICLE_DENSITY_PREF", getString(R.string.value_density_low)));
                    // The list holds a single decoded particle, so every flake starts with that
                    // bitmap.
                    particles = new ArrayList<>();
                    particle = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("particle_" + selected_theme_pref, "drawable", getPackageName()));
                    particles.add(particle);
                    // Cleared first so a reload replaces the flakes instead of adding density
                    // more.
                    flakes.clear();
                    if (particles.size() > 0)
                        addFlakes(density);
                }
                prevTime = System.currentTimeMillis();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Returns a cover-fit factor. When the image is larger or smaller on both axes, it takes
         * the larger ratio: 1200x2400 on 1080x1920 gives max(0.9, 0.8) = 0.9, i.e. 1080x2160. When
         * only the width is larger, the height ratio is used: 1200x1600 becomes 1440x1920.
         * Otherwise the width ratio is used.
         */
        private float CheckDimensions(int imageWidth, int imageHeight, int screenWidth, int screenHeight) {
            float scale = -1;
            if (imageWidth >= screenWidth && imageHeight >= screenHeight) {
                scale = Math.max(((float) screenWidth / imageWidth), ((float) screenHeight / imageHeight));
            } else if (imageWidth <= screenWidth && imageHeight <= screenHeight) {
                scale = Math.max(((float) screenWidth / imageWidth), ((float) screenHeight / imageHeight));
            } else if (imageWidth > screenWidth) {
                scale = ((float) screenHeight / imageHeight);
            } else {
                scale = ((float) screenWidth / imageWidth);
            }
            return scale;
        }

        /**
         * initialize the {@link #flakes} ArrayList by creating {@link Flake} instances
         */
        void addFlakes(int count) {
            for (int i = 0; i < count; i++)
                flakes.add(Flake.createFlake(SCREEN_WIDTH, SCREEN_HEIGHT,particles.get(0),1, speed, size, density, screenDensity));
        }

        /**
         * Recycles every bitmap the engine holds and drops the references. It also clears
         * Flake.bitmapMap, which is static and so shared with every engine in the process.
         */
        private void DestroyBitmaps() {
            // Stopping the loop here makes the method safe to call from any lifecycle path.
            update.removeMessages(MSG_UPDATE_TIME);

            if (backgroundClock != null) {
                backgroundClock.recycle();
                backgroundClock = null;
            }

            if (hourHand != null) {
                hourHand.recycle();
                hourHand = null;
            }

            if (minuteHand != null) {
                minuteHand.recycle();
                minuteHand = null;
            }

            if (secondsHand != null) {
                secondsHand.recycle();
                secondsHand = null;
            }

            if (backgroundImage != null) {
                backgroundImage.recycle();
                backgroundImage = null;
            }

            for (Bitmap bitmap : particles) {
                if (bitmap != null)
                    bitmap.recycle();
            }

            for (Flake flake : flakes) {
                if (flake.bitmap != null) {
                    flake.bitmap.recycle();
                    flake.bitmap = null;
                }
            }

            if (particle != null) {
                particle.recycle();
                particle = null;
            }

            // The map is cleared and nulled only when it holds entries.
            if (Flake.bitmapMap != null && Flake.bitmapMap.size() > 0) {
                Flake.bitmapMap.clear();
                Flake.bitmapMap = null;
            }
            Log.e("TAG", "DESTROY");
        }

        /**
         * Handler of incoming messages
         */
        private Handler update = new Handler() {
            /**
             * Message handler method used to redraw the wallpaper
             * @param msg a message
             */
            @Override
            public void handleMessage(Message msg) {
                // The Handler is bound to the looper of the thread that constructed the engine.
                // Each MSG_UPDATE_TIME runs Draw, which queues the next message, and that cycle is
                // the render loop.
                switch (msg.what) {
                    case MSG_UPDATE_TIME: {
                        Draw();
                    }
                    break;
                }
            }
        };

        /**
         * Decodes "wallpaper_<pos>", scales it with the same cover-fit as SetBitmaps, and installs
         * it as the system's static wallpaper sized to the screen. Offset steps of 1 mean a single
         * page; errors, including running out of memory, are only logged.
         */
        private void SetWallpaper(int pos) {
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(getApplicationContext());
            try {
                Bitmap tempWallpaper = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("wallpaper_" + pos, "drawable", getPackageName()));
                float scale = CheckDimensions(tempWallpaper.getWidth(), tempWallpaper.getHeight(), SCREEN_WIDTH, SCREEN_HEIGHT);
                if (scale != -1) tempWallpaper = Bitmap.createScaledBitmap(tempWallpaper, (int) (tempWallpaper.getWidth() * scale), (int) (tempWallpaper.getHeight() * scale), true);
                wallpaperManager.setBitmap(tempWallpaper);
                wallpaperManager.setWallpaperOffsetSteps(1f, 1f);
                wallpaperManager.suggestDesiredDimensions(SCREEN_WIDTH, SCREEN_HEIGHT);
                Log.e(TAG, "SetWallpaper: TRUE");
            } catch (Exception | OutOfMemoryError e) {
                e.printStackTrace();
                Log.e(TAG, "SetWallpaper: FALSE");
            }

        }
    }
}
