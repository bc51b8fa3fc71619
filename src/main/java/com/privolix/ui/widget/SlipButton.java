/* SHELL: to be written for real */
package com.privolix.ui.widget;

public class SlipButton extends android.view.View {
	public boolean flag = false;
	public SlipButton(android.content.Context c, android.util.AttributeSet a) { super(c, a); }
	public void SetOnChangedListener(OnChangedListener l) { }
}
