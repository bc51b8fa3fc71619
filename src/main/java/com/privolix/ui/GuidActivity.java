/*
 * Shows a five-page swipeable intro and, when it is created, unpacks a bundled city database onto
 * external storage and saves default city settings. onCreate inflates the five page layouts into
 * mListViews, which MyPagerAdapter hands to the ViewPager by position. Five indicator images, im1
 * to im5, mirror the selected page. The directory setup, copy, unzip and preference writes share
 * one try block, so an exception in any step skips the steps after it. On the last page an image
 * button either closes the guide, when the launching intent carried flag "setting", or opens
 * IndexActivity.
 */
package com.privolix.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.privolix.ui.widget.FileHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GuidActivity extends Activity{

	private LayoutInflater mInflater;
	/**
	 * Page views in display order: pager position i shows mListViews.get(i), and the page-select
	 * switch below expects exactly five entries.
	 */
	private List<View> mListViews;
	private MyPagerAdapter myAdapter;
	
	private ViewPager myViewPager;
	private SharedPreferences settings;
	private ImageView im1,im2,im3,im4,im5;
	private View layout1 = null;
	private View layout2 = null;
	private View layout3 = null;
	private View layout4 = null;
	private View layout5 = null;
	/**
	 * Extra read from the launching intent; the value "setting" makes the last page's button close
	 * this screen instead of opening IndexActivity.
	 */
	String flag=null;
    
	@Override
	protected void onPause() {
		super.onPause();
		// Analytics session tracking follows the activity lifecycle: it pauses here and resumes in
		// onResume.
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
    
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    MobclickAgent.onError(this);
	    
	    // Must come before setContentView, because window features cannot be requested once
	    // content is set.
	    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.guid);
	    
	    flag= this.getIntent().getStringExtra("flag");
    //5个页面
	    im1 = (ImageView)findViewById(R.id.im1);
	    im2 = (ImageView)findViewById(R.id.im2);
	    im3 = (ImageView)findViewById(R.id.im3);
	    im4 = (ImageView)findViewById(R.id.im4);
	    im5 = (ImageView)findViewById(R.id.im5);
	    myAdapter = new MyPagerAdapter();
	    myViewPager = (ViewPager) findViewById(R.id.viewpagerLayout);
	    myViewPager.setAdapter(myAdapter);
	    
	    mListViews = new ArrayList<View>();
	    mInflater = getLayoutInflater();

	    layout1 = mInflater.inflate(R.layout.guid_layout1, null);
	    layout2 = mInflater.inflate(R.layout.guid_layout2, null);
	    layout3 = mInflater.inflate(R.layout.guid_layout3, null);
	    layout4 = mInflater.inflate(R.layout.guid_layout4, null);
	    layout5 = mInflater.inflate(R.layout.guid_layout5, null);
	 
	    mListViews.add(layout1);
	    mListViews.add(layout2);
	    mListViews.add(layout3);
	    mListViews.add(layout4);
	    mListViews.add(layout5);
	    
        settings = PreferenceManager.getDefaultSharedPreferences(this);
        
		try {
			//************************************初始化数据库************************************
			  //创建目录
	        File fileDB = new File(Environment.getExternalStorageDirectory().getPath()+"/privolix/citydata");
	          // mkdirs also creates any missing parent folders of the target path.
	          if (!fileDB.exists())
	          {
	        	  fileDB.mkdirs();
	        	  System.out.println("创建文件目录");
	          }
	          //拷贝
	    	  FileHelper.CopyFile("data/data/com.privolix.ui/lib/libMYDB1.db.so", fileDB.getPath() + "/city1.zip");
	    	  //解压
	    	  FileHelper.UnZip(fileDB.getPath() + "/city1.zip", fileDB.getPath());
	    	  //判断是否拷贝成功
	    	  File cityDB = new File(fileDB.getPath() + "/city1.db");
	    	  // The zip and the bundled source are deleted only when the unpacked database exists;
	    	  // on failure both stay, so the next creation of this screen tries again.
	    	  if(cityDB.exists())
	          {
	           System.out.println("拷贝成功");
	           //复制成功后删除原始文件
	           File f = new File("data/data/com.privolix.ui/lib/libMYDB1.db.so");
	           File Zip = new File(fileDB.getPath() + "/city1.zip");
	           Zip.delete();
	           f.delete();
	          }
	    	  else
	    	  {
	           System.out.println("拷贝失败");
	    	  }
	    	  
	    	  System.out.println("保存文本文件");          
	          //保存北京的默认城市参数
	          SharedPreferences.Editor editor = settings.edit();
	      	  // Every per-city key gets this id appended; for example "cityID" + 1 becomes
	      	  // "cityID1" with download progress 100.
	      	  int cityid = 1;
	        //北京数据下载进度
	          editor.putInt("cityID" + cityid, 100);
	      	  //省份ID，北京字段值为1
	          editor.putInt("provinceID_load_ok" + cityid, 1);
	          //北京中文名
	          editor.putString("City_china_load_ok" + cityid, "北京");
	          //北京拼音
	          editor.putString("City_pinyin_load_ok" + cityid, "BEIJING");
	          //北京简介
	          editor.putString("City_note_load_ok" + cityid, "局器 厚道 有面儿");
	          //下载的城市ID
	          editor.putInt("CityID_load_ok" + cityid, cityid);
	      	  //当前省份ID，北京字段值为1
	          editor.putInt("provinceID", 1);
	          //当前所在城市，北京字段值为北京
	          editor.putString("currentCity_china","北京");
	          //当前所在城市拼音
	      	  editor.putString("currentCity_pinyin", "BEIJING");
	      	  editor.putString("currentCity_note", "局器 厚道 有面儿");
	      	  editor.putInt("currentCityID", cityid);
	      	  // Runs even when the database check failed, because only an exception skips it; the
	      	  // defaults are rewritten each time this screen is created.
	      	  editor.commit();

		} catch (Exception e) {
			// An exception from the directory, copy, unzip or preference steps ends up here and is
			// only printed, so the guide still shows.
			e.printStackTrace();
		}

	    myViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
			
			@Override
			public void onPageSelected(int arg0) {
		    	// Highlights the indicator for the selected page and dims the other four; a
		    	// position outside 0 to 4 leaves them unchanged.
		    	switch (arg0) {
				case 0:
					  im1.setImageResource(R.drawable.guid_liang);
					  im2.setImageResource(R.drawable.guid_black);
					  im3.setImageResource(R.drawable.guid_black);
					  im4.setImageResource(R.drawable.guid_black);
					  im5.setImageResource(R.drawable.guid_black);
				      break;
				      
				case 1:
					  im2.setImageResource(R.drawable.guid_liang);
					  im1.setImageResource(R.drawable.guid_black);
					  im3.setImageResource(R.drawable.guid_black);
					  im4.setImageResource(R.drawable.guid_black);
					  im5.setImageResource(R.drawable.guid_black);
				      break;
				      
				case 2:
					  im3.setImageResource(R.drawable.guid_liang);
					  im2.setImageResource(R.drawable.guid_black);
					  im1.setImageResource(R.drawable.guid_black);
					  im4.setImageResource(R.drawable.guid_black);
					  im5.setImageResource(R.drawable.guid_black);
				      break;
				      
				case 3:
					  im4.setImageResource(R.drawable.guid_liang);
					  im2.setImageResource(R.drawable.guid_black);
					  im3.setImageResource(R.drawable.guid_black);
					  im1.setImageResource(R.drawable.guid_black);
					  im5.setImageResource(R.drawable.guid_black);
				      break;
				      
				case 4: 
					  im5.setImageResource(R.drawable.guid_liang);
					  im4.setImageResource(R.drawable.guid_black);
					  im2.setImageResource(R.drawable.guid_black);
					  im3.setImageResource(R.drawable.guid_black);
					  im1.setImageResource(R.drawable.guid_black);
				      break;}
		    	
		    	//跳转到主界面
		        if(arg0 == 4){
		            // Only the fifth page layout holds the ivGo button, and its listener is
		            // attached only when that page is selected, so the button does nothing until
		            // the user has swiped there.
		            ImageView ivGo = (ImageView) mListViews.get(arg0).findViewById(R.id.ivGo);
		            ivGo.setOnClickListener(new View.OnClickListener(){
		
						@Override
						public void onClick(View v) {
							 // When opened from settings, the screen just returns to its caller
							 // with the reverse slide. Otherwise it starts the main screen and
							 // finishes, so pressing back does not return to the guide.
							 if(flag!= null && "setting".equals(flag)){
								    	close();
							  }else {
								    Intent intent = new Intent(GuidActivity.this,IndexActivity.class);
								    startActivity(intent);
								    finish();
								    // Placed after startActivity and finish so the slide applies
								    // to this transition.
								    overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out); 
							}
						}});
		        }
			}});
	
		
	}   
	
	/**
	 * Serves the prebuilt views directly: each page key is the view itself, and isViewFromObject
	 * matches them by identity.
	 */
	private class MyPagerAdapter extends PagerAdapter
	{
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2)
		{
			// Detaches the view from the pager but keeps it in mListViews, so instantiateItem can
			// add the same view again.
			Log.d("k","destroyItem");
			((ViewPager) arg0).removeView(mListViews.get(arg1));
		}
	
		@Override
		public void finishUpdate(View arg0)
		{
			Log.d("k", "finishUpdate");
		}
	
		@Override
		public int getCount()
		{
			Log.d("k","getCount");
			return mListViews.size();
		}
	
		@Override
		public Object instantiateItem(View arg0, int arg1)
		{
			// Adds the cached view to the pager and returns that same view as the page key.
			Log.d("k","instantiateItem");
			((ViewPager) arg0).addView(mListViews.get(arg1), 0);
			return  mListViews.get(arg1);
		}
	
		@Override
		public boolean isViewFromObject(View arg0, Object arg1)
		{
			Log.d("k","isViewFromObject");
			return arg0 ==arg1;
		}
	
		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1)
		{
			Log.d("k","restoreState");
		}
	
		@Override
		public Parcelable saveState()
		{
			Log.d("k","saveState");
			// Nothing is saved, because the pages are always served again from mListViews.
			return null;
		}
	
		@Override
		public void startUpdate(View arg0)
		{
			Log.d("k", "startUpdate");
		}
	}  
	//关闭引导页返回
	public void close(){
		this.finish();
		// Uses the reverse of the slide used when moving on to IndexActivity.
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
 }
}
