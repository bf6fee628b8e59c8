/*
 * Declares an Activity subclass with no behaviour of its own.
 */
package com.template.tsua.customApp.helpers

import android.app.Activity

class FakeLauncherActivity : Activity()
