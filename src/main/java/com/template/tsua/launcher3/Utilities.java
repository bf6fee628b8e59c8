package com.template.tsua.launcher3;

import android.os.Build;

public final class Utilities {
    public static final boolean ATLEAST_OREO = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
}
