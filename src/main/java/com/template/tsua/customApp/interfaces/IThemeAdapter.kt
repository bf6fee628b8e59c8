/*
 * Single-method callback that receives the clicked item's position.
 */
package com.template.tsua.customApp.interfaces

interface IThemeAdapter {
    fun onThemeAdapterItemClicked(position: Int)
}
