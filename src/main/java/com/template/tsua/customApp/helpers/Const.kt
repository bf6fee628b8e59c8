/*
 * Compile-time constants: three int wallpaper type codes, a log tag, and string keys whose values
 * equal their own names.
 */
package com.template.tsua.customApp.helpers

object Const {
    /**
     * Distinct int codes, one per wallpaper kind, so a single stored int is enough to identify the
     * kind.
     */
    const val WALLPAPER_TYPE_CLOCK = 1
    const val WALLPAPER_TYPE_PARTICLE = 2
    const val WALLPAPER_TYPE_STATIC = 3
    const val TAG = "THALIA_LAUNCHER"
    const val SELECTED_THEME_PREF = "SELECTED_THEME_PREF"
    const val SELECTED_THEME_INTENT = "SELECTED_THEME_INTENT"
    const val WALLPAPER_TYPE_SELECTED_PREF = "WALLPAPER_TYPE_SELECTED_PREF"
    const val PARTICLE_DENSITY_PREF = "PARTICLE_DENSITY_PREF"
    const val PARTICLE_SIZE_PREF = "PARTICLE_SIZE_PREF"
    const val PARTICLE_SPEED_PREF = "PARTICLE_SPEED_PREF"
    const val CHANGE_THEME = "CHANGE_THEME"
    const val WALLPAPER_SET_PREF = "WALLPAPER_SET_PREF"
    const val RESET_WALLPAPER = "RESET_WALLPAPER"
    const val POSITION_X_PREF = "POSITION_X_PREF"
    const val POSITION_Y_PREF = "POSITION_Y_PREF"
}
