/*
 * Shows a screen-waking alert that a bus station is near, built from the starting Intent's extras,
 * and rings or vibrates while it is in the foreground. The two buttons write the user's choice to
 * RemindStationDB and then finish the activity. onResume acquires the wake lock and starts a new
 * RemindHelper, onPause stops that helper's ring and shake, and onDestroy releases the lock. The
 * static isActivityRun flag tells other code whether the alert is currently showing.
 */
package com.privolix.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.Window;

import com.privolix.busing.database.RemindStationDB;
import com.privolix.ui.widget.RemindHelper;
import com.umeng.analytics.MobclickAgent;

public class DialogActivity extends Activity {
    /**
     * True from onResume until onPause, so code outside this class can check whether the alert is
     * in the foreground.
     */
    public static boolean isActivityRun = false;
    public Dialog mDialog;

    private String voice_choice;
    private int distance;
    private int isshock;
    private RemindStationDB remindStationDB;
    private RemindHelper remindHelper;

    public PowerManager.WakeLock wakeLock;//设备电源锁

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.onError(this);//友盟统计错误
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP makes acquire() turn the screen on instead of only keeping it on;
        // the lock is held from resume until onDestroy because acquire() is given no timeout.
        wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "");
        wakeLock.setReferenceCounted(false);//每次onResume都点亮屏幕，onDestroy释放一次即可

        System.out.println("DialogActivity Create!!!");

        AlertDialog.Builder builder = new AlertDialog.Builder(DialogActivity.this);
        remindStationDB = new RemindStationDB(this);

        Intent intent = getIntent();
        // getExtras() returns null when the starting Intent carries no extras, so the caller must
        // always supply them; missing int keys read as 0, which leaves shaking off and isonly not
        // equal to 1.
        Bundle bundle = intent.getExtras();


        final long _id = bundle.getLong("_id");
        distance = bundle.getInt("distance");
        isshock = bundle.getInt("isshock");
        final int isonly = bundle.getInt("isonly");
        final String stationname = bundle.getString("stationname");
        voice_choice = bundle.getString("voice_choice");
        builder.setTitle("温馨提示");
        builder.setMessage("前方 " + distance + "米 即将到 " + stationname + " 请您做好到站准备");
        builder.setNegativeButton("好", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // isonly decides which flag is written: other values switch off today's reminder,
                // while 1 writes 1 to the reminder's open flag; both paths reset the continue
                // distance to 0.
                if (isonly != 1) {
                    remindStationDB.modifyTodayIsOpen(_id, 0);
                } else {
                    remindStationDB.modifyRemindIsOpen(_id, 1);
                }
                remindStationDB.modifyContinue_Distance(_id, 0);
                finish();
            }
        });

        // The continue button appears only above 500, the smallest preset, because there is no
        // smaller step to fall back to.
        if (distance > 500) {
            builder.setPositiveButton("继续提醒", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Steps down to the next smaller preset: for a distance of 1500 the match is
                    // index 3, so 1000 is stored; a distance not in the table, such as 700, stores
                    // nothing, but the dialog still closes.
                    int distance_default[] = {500, 800, 1000, 1500, 2000, 2500, 3000, 5000};
                    for (int i = 0; i < distance_default.length; i++) {
                        if (distance == distance_default[i] && i > 0) {
                            remindStationDB.modifyContinue_Distance(_id, distance_default[i - 1]);
                        }
                    }
                    finish();
                }
            });

        }

        mDialog = builder.create();
        // Together with the empty onBackPressed, this leaves the buttons as the only way to close
        // the alert.
        mDialog.setCancelable(false);  //dialog点击空白处不消失
        mDialog.show();

        //友盟统计
        MobclickAgent.updateOnlineConfig(this);//获取在线参数
        MobclickAgent.onEvent(this, "2", stationname);
    }

    @Override
    protected void onPause() {
        System.out.println("DialogActivity Pause!!!");
        isActivityRun = false;
        // These stops mirror the starts in onResume under the same conditions; remindHelper is
        // always set there first, because onResume runs before onPause.
        if (isshock == 1) {
            remindHelper.shake_stop();
        }
        if (!"mute".equals(voice_choice)) {
            remindHelper.repeatPlay = false;
            remindHelper.ring_stop();
        }
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        lightScreen();
        isActivityRun = true;
        System.out.println("DialogActivity Resume!!!");
        // A fresh helper is made on each resume, replacing the one whose ring and shake the last
        // onPause stopped.
        remindHelper = new RemindHelper(this);
        remindHelper.repeatPlay = true;
        if (isshock == 1) {
            remindHelper.shake_start();
        }
        // The literal-first equals also treats a null voice_choice as not mute, so a ring is
        // started with a null choice.
        if (!"mute".equals(voice_choice)) {
            remindHelper.repeatPlay = true;
            remindHelper.ring_start(voice_choice);
        }
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStop() {
        System.out.println("DialogActivity Stop!!!");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        releaseScreen();
        System.out.println("DialogActivity Destory!!!");
        super.onDestroy();
    }

    /**
     * The empty body ignores the Back key, so the user must answer the dialog.
     */
    @Override
    public void onBackPressed() {

    }

    private void lightScreen() {

        wakeLock.acquire();
    }

    /**
     * 释放设备电源锁
     */
    private void releaseScreen() {
        wakeLock.release();
    }


}
