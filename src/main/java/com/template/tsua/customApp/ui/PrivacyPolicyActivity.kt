package com.template.tsua.customApp.ui

import android.app.Activity
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.widget.TextView
import com.template.tsua.launcher3.R

class PrivacyPolicyActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy_policy)

        //Allow To Handle <a> links in Text
        var t = findViewById<TextView>(R.id.txtPrivacyPolicyBody)
        // Without a link movement method, the links in this text show but do not respond to taps.
        // Each TextView needs its own.
        t.movementMethod = LinkMovementMethod.getInstance()
        //Allow To Handle <a> links in Text
        t = findViewById(R.id.txtPrivacyPolicyLink)
        t.movementMethod = LinkMovementMethod.getInstance()
    }
}
