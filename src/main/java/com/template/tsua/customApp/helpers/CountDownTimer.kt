package com.template.tsua.customApp.helpers

import android.os.Handler
import android.os.Looper
import android.os.SystemClock

/**
 * A countdown on the main thread that can be paused. onTick gets the time left at the start and
 * every countDownInterval after it; onFinish comes when none is left. pause keeps the time left,
 * resume goes on from it, and cancel stops the timer for good.
 */
abstract class CountDownTimer(private val millisInFuture: Long, private val countDownInterval: Long) {

    private val handler = Handler(Looper.getMainLooper())
    private var stopTime = 0L
    private var millisLeft = millisInFuture
    private var running = false
    private var cancelled = false

    private val tick = object : Runnable {
        override fun run() {
            millisLeft = stopTime - SystemClock.elapsedRealtime()
            if (millisLeft <= 0) {
                running = false
                onFinish()
            } else {
                onTick(millisLeft)
                if (running) handler.postDelayed(this, minOf(millisLeft, countDownInterval))
            }
        }
    }

    abstract fun onTick(millisUntilFinished: Long)

    abstract fun onFinish()

    fun start(): CountDownTimer {
        cancelled = false
        millisLeft = millisInFuture
        run()
        return this
    }

    fun pause() {
        if (!running) return
        handler.removeCallbacks(tick)
        millisLeft = stopTime - SystemClock.elapsedRealtime()
        running = false
    }

    fun resume() {
        if (!running && !cancelled && millisLeft > 0) run()
    }

    fun cancel() {
        handler.removeCallbacks(tick)
        running = false
        cancelled = true
    }

    private fun run() {
        handler.removeCallbacks(tick)
        stopTime = SystemClock.elapsedRealtime() + millisLeft
        running = true
        handler.post(tick)
    }
}
