/*
 * Shows a map help screen whose text comes from a string resource. The left header image finishes
 * the activity, and the house image starts IndexActivity while leaving this screen on the back
 * stack.
 */
package com.privolix.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

public class LoadMapNote extends Activity {
	private ImageView left;  
	private ImageView house;
	private TextView note;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loadmapnote);
		MobclickAgent.onError(this);
		
		left = (ImageView) findViewById(R.id.left_changcity);
		house = (ImageView) findViewById(R.id.house_changcity); 
		note = (TextView) findViewById(R.id.note);
		
		left.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				LoadMapNote.this.finish();
			}});
		
		house.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				Intent intent = new Intent();
	        	intent.setClass(LoadMapNote.this, IndexActivity.class);
	        	// No finish call here, so pressing back from IndexActivity returns to this help
	        	// screen.
	        	startActivity(intent);
			}});
		
		note.setText(R.string.maphelp);
	  }
}
