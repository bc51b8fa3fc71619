/* SHELL: to be written for real */
package com.privolix.ui;

public class About extends android.app.Activity {
}
