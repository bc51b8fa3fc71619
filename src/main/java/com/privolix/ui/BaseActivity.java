/*
 * Gives every screen that extends it a shared six-item options menu, an exit confirmation dialog,
 * back-key handling and analytics session hooks. The menu item IDs Menu.FIRST + 1 to + 6 are
 * created in onCreateOptionsMenu and matched again in onOptionsItemSelected, which either starts
 * another screen or opens the exit dialog. The exit path runs isExit, then showDialog, then
 * onCreateDialog, then createExitDialog. Confirming in that dialog finishes this activity, sends
 * two broadcasts and clears the shared LocationService.isPlay flag.
 */
package com.privolix.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.umeng.analytics.MobclickAgent;

/**
 * 基础Activity，主要实现了
 * 菜单Menu键
 * Back键
 * 退出事件等处理
 */
class BaseActivity extends Activity {

    /**
     * Dialog id passed to showDialog and matched in onCreateDialog, so a subclass's own dialog ids
     * must not reuse it.
     */
    public final int ID_EXIT_DIALOG = 99;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The item IDs here are the keys that onOptionsItemSelected switches on, so changing one
        // means changing its case too; group ids split the items into four groups and the order
        // argument fixes their display order.
        menu.add(1, Menu.FIRST + 1, 1, "关于我们").setIcon(R.drawable.menu_information);
        menu.add(1, Menu.FIRST + 2, 2, "意见反馈").setIcon(R.drawable.menu_feedback);
        menu.add(2, Menu.FIRST + 3, 3, "分享邀请").setIcon(R.drawable.menu_invite);
        menu.add(2, Menu.FIRST + 4, 4, "切换城市").setIcon(R.drawable.menu_changecity);
        menu.add(3, Menu.FIRST + 5, 5, "使用帮助").setIcon(R.drawable.menu_help);
        menu.add(4, Menu.FIRST + 6, 6, "退出程序").setIcon(R.drawable.menu_exit);

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // Returning true lets the menu show every time without changes.
        return true;
    }

    @Override
    public void onOptionsMenuClosed(Menu menu) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // One Intent serves every branch, and each case sets its own target class before starting
        // it.
        Intent intent = new Intent();
        System.out.println("item.getItemId()" + item.getItemId());
        System.out.println("Menu.FIRST + 1=" + (Menu.FIRST + 1));

        //菜单响应函数
        switch (item.getItemId()) {
            case Menu.FIRST + 1:
                intent.setClass(BaseActivity.this, About.class);
                startActivity(intent);
                break;
            case Menu.FIRST + 2:
                intent.setClass(BaseActivity.this, Feedback.class);
                startActivity(intent);

                break;

            case Menu.FIRST + 3:
                intent.setClass(BaseActivity.this, Share.class);
                startActivity(intent);
                break;

            // For example, tapping the city item added with Menu.FIRST + 4 lands here and opens
            // ChangeCity.
            case Menu.FIRST + 4:
                intent.setClass(BaseActivity.this, ChangeCity.class);
                startActivity(intent);
                break;

            case Menu.FIRST + 5:
                intent.setClass(BaseActivity.this, GuidActivity.class);
                intent.putExtra("flag", "setting");
                startActivity(intent);
                break;

            case Menu.FIRST + 6:
                // Exit does not finish directly; it first asks for confirmation through the
                // dialog.
                isExit();
                break;

        }
        return false;
    }

    public void isExit() {
        // showDialog builds the dialog through onCreateDialog only on first use of this id and
        // reuses that instance afterwards.
        showDialog(ID_EXIT_DIALOG);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Any id other than ID_EXIT_DIALOG leaves this null.
        Dialog dialog = null;
        switch (id) {
            case ID_EXIT_DIALOG:
                dialog = createExitDialog();
                break;
        }
        return dialog;
    }

    public Dialog createExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);

        // The is_exit string is used as a format pattern whose argument is the app name.
        String message = String.format(getResources().getString(R.string.is_exit),
                getResources().getString(R.string.app_name)).toString();
        builder.setIcon(android.R.drawable.ic_lock_power_off);
        builder.setTitle(getResources().getString(R.string.exit_app));
        builder.setMessage(message);
        builder.setCancelable(true);
        builder.setPositiveButton(getResources().getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Finishes only this activity, then sends broadcasts with two fixed action
                        // strings and clears the static LocationService.isPlay flag that Elec sets
                        // true.
                        close();
                        sendBroadcast(new Intent("com.privolix.ui.SwitchViewDemoActivity"));
                        sendBroadcast(new Intent("com.privolix.ui.StationListActivity"));
                        LocationService.isPlay = false;
                    }
                });

        builder.setNegativeButton(getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Cancelling just closes the dialog and leaves the activity running.
                        dialog.cancel();
                    }
                });

        return builder.create();
    }

    public void close() {
        System.out.println("关闭程序--------------" + this.getClass().getName());
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back finishes the activity and still passes the event on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            System.out.println("返回");
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    //友盟统计
    protected void onResume() {
        // Each resume is paired with the pause report below so the analytics agent can time the
        // screen session.
        super.onResume();
        MobclickAgent.onResume(this);

    }

    protected void onPause() {

        super.onPause();
        System.out.println(this.getClass().getName() + " - onPause");
        MobclickAgent.onPause(this);
    }

    protected void onDestroy() {
        super.onDestroy();
        System.out.println(this.getClass().getName() + " - onDestroy");
    }
}
