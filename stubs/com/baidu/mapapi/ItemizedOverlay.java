/* SHELL: to be written as the stand-in for Baidu map SDK 1.x */
package com.baidu.mapapi;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay { public ItemizedOverlay(android.graphics.drawable.Drawable d) { } protected abstract Item createItem(int i); public abstract int size(); protected final void populate() { } protected boolean onTap(int index) { return false; } }
