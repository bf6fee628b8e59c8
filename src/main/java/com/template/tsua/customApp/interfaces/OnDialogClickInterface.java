/*
 * Callback for a tap on an item in a dialog, given its position.
 */
package com.template.tsua.customApp.interfaces;

public interface OnDialogClickInterface {

    public void onDialogItemClick(int position);
}
