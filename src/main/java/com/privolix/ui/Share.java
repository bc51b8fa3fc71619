/* SHELL: to be written for real */
package com.privolix.ui;

public class Share extends android.app.Activity {
}
