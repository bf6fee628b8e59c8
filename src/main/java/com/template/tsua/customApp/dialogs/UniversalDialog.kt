package com.template.tsua.customApp.dialogs

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.TextView
import com.template.tsua.customApp.interfaces.OnDialogClickInterface
import com.template.tsua.launcher3.R

/**
 * Asks a yes or no question. Each button hands its own view id to onDialogItemClick and closes the
 * dialog.
 */
class UniversalDialog(
    activity: Activity,
    private val onDialogClickInterface: OnDialogClickInterface,
    private val message: String
) : Dialog(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_universal)
        findViewById<TextView>(R.id.txtDialogUniversalMessage).text = message
        val onClick = View.OnClickListener { view ->
            onDialogClickInterface.onDialogItemClick(view.id)
            dismiss()
        }
        findViewById<View>(R.id.btnDialogUniversalYes).setOnClickListener(onClick)
        findViewById<View>(R.id.btnDialogUniversalNo).setOnClickListener(onClick)
    }
}
