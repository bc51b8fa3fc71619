/* SHELL: to be written for real */
package com.privolix.ui;

public class IndexActivity extends BaseActivity {
}
