/* SHELL: to be written for real */
package com.privolix.ui;

public class NoNetWork extends android.app.Activity {
}
