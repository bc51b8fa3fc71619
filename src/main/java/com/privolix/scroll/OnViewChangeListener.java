/*
 * Callback interface that hands an int view value to OnViewChange.
 */
package com.privolix.scroll;

public interface OnViewChangeListener
{
	void OnViewChange(int view);
}
