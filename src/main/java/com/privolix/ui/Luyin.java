/* SHELL: to be written for real */
package com.privolix.ui;

public class Luyin extends android.app.Activity {
}
