/*
 * Shows a screen with three selectable rows where tapping a row shows only that row's check mark,
 * plus a back arrow and a home button. Creating it sets the shared LocationService.isPlay flag to
 * true, and the exit confirmation inherited from BaseActivity sets it back to false. The options
 * menu, exit dialog, back-key handling and analytics hooks all come from BaseActivity.
 */
package com.privolix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;

public class Elec extends BaseActivity {
    private ImageView left;
    private ImageView house;

    /**
     * Check marks for the three rows and the row containers that toggle them.
     */
    private ImageView ok_1, ok_2, ok_3;
    private LinearLayout ll1, ll2, ll3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.elec);
        LocationService.isPlay = true;
        // Turns on error reporting through the analytics agent for this screen.
        MobclickAgent.onError(this);//友盟统计错误
        left = (ImageView) findViewById(R.id.left_changcity);
        house = (ImageView) findViewById(R.id.house_changcity);
        ok_1 = (ImageView) findViewById(R.id.ok_1);
        ok_2 = (ImageView) findViewById(R.id.ok_2);
        ok_3 = (ImageView) findViewById(R.id.ok_3);
        ll1 = (LinearLayout) findViewById(R.id.l_bg_1);
        ll2 = (LinearLayout) findViewById(R.id.l_bg_2);
        ll3 = (LinearLayout) findViewById(R.id.l_bg_3);

        // Each row listener shows its own mark and hides the other two, so at most one stays
        // visible; tapping ll2, for example, leaves only ok_2 shown.
        ll1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                System.out.println("ok_1");
                ok_1.setVisibility(View.VISIBLE);
                ok_2.setVisibility(View.INVISIBLE);
                ok_3.setVisibility(View.INVISIBLE);
            }
        });

        ll2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("ok_2");
                ok_1.setVisibility(View.INVISIBLE);
                ok_2.setVisibility(View.VISIBLE);
                ok_3.setVisibility(View.INVISIBLE);
            }
        });

        ll3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("ok_3");
                ok_1.setVisibility(View.INVISIBLE);
                ok_2.setVisibility(View.INVISIBLE);
                ok_3.setVisibility(View.VISIBLE);
            }
        });


        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow only finishes this screen and returns to the previous one.
                finish();
            }
        });

        house.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens IndexActivity on top without finishing this screen.
                Intent intent = new Intent();
                intent.setClass(Elec.this, IndexActivity.class);
                startActivity(intent);
            }
        });


    }


}
