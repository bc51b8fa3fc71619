/*
 * Callback interface that hands a new integer value to OnChanged.
 */
package com.privolix.ui.widget;

//数值改变监听器
public interface OnChangedListener {
	public abstract void OnChanged(int changedValue);
}
