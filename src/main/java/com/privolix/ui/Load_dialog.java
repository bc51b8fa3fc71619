/*
 * Runs a dialog-style screen that downloads a city's data archive, unpacks it into external
 * storage and records the result in default shared preferences. onCreate reads the city details
 * from the launching intent and shows a prompt. Confirming checks connectivity, swaps to the
 * loading layout and starts download(), whose background task loops on the downloader and
 * publishes a percentage back to the UI thread. The UI thread and the task share isRun, isNetwork,
 * IsLoading and loader, and these flags decide when the loop ends, which layout shows and whether
 * Back is blocked.
 */
package com.privolix.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.privolix.network.DownloadProgressListener;
import com.privolix.network.FileDownloader;
import com.privolix.ui.widget.FileHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class Load_dialog extends Activity{
	private TextView message;
	private Button enter_load;
	private Button cancel_load;
	private Button cancel_loading;
	private String str_china;
	private String str_pinyin;
	private String str_note;
	private int cityID;
	private int provinceID;
	private TextView load_title;
	private TextView load_finish_title;
	private boolean whereGroupPosition;
	private int groupPosition;
	private int childPosition;
	private FileDownloader loader;
	/**
	 * True from the start of a download until progress reaches 100, and used by onKeyDown to block
	 * Back.
	 */
	private boolean IsLoading;
	/**
	 * Written by the cancel button, the progress callback and the background loop, and read by
	 * that loop as its continue condition.
	 */
	private Boolean isRun = true;
	/**
	 * Cleared whenever the no-network layout is shown, and used both to restore the loading layout
	 * and to let a touch close the screen.
	 */
	private Boolean isNetwork = true;
	
	private SharedPreferences settings;
	private TextView load_progress;

@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	this.setContentView(R.layout.load);
	MobclickAgent.onError(this);
	
	settings = PreferenceManager.getDefaultSharedPreferences(this);
	
	message = (TextView) findViewById(R.id.message);
	enter_load = (Button) findViewById(R.id.enter_load);
	cancel_load = (Button) findViewById(R.id.cancel_load);

	enter_load.setOnClickListener(new enter_load_listener());
	cancel_load.setOnClickListener(new cancel_load_listener());
	cancel_load.setOnClickListener(new cancel_loading_listener());
	
	Intent intent = getIntent();
	Bundle bundle = intent.getExtras();
	      // Expects the launching intent to carry extras; if getExtras returned null, these reads
	      // would throw a NullPointerException.
	      whereGroupPosition =bundle.getBoolean("whereGroupPosition");
	       groupPosition = bundle.getInt("groupPosition");
	       childPosition = bundle.getInt("childPosition");
	       cityID = bundle.getInt("cityID");
	       provinceID = bundle.getInt("provinceID");
	       str_china = bundle.getString("str_china");
	       str_pinyin = bundle.getString("str_pinyin");
	       str_note = bundle.getString("str_note");
		
	message.setText("下载并自动切换到"+str_china+"数据库");
	}

	/**
	 * Lets background code report outcomes: it sends a numeric code, and the toast is shown here
	 * on the UI thread. Code 22 is an error and 33 is a storage error.
	 */
	Handler handler = new Handler()  
    {  
        @Override  
        public void handleMessage(Message msg){  
            super.handleMessage(msg);  
             
            switch (msg.what) {  
            case 22:
               Toast.makeText(Load_dialog.this, R.string.error, Toast.LENGTH_LONG).show();
               break;
            case 33:
                 Toast.makeText(Load_dialog.this, R.string.sdcarderror, Toast.LENGTH_LONG).show();
                 break;
            case 11:
                 Toast.makeText(Load_dialog.this, R.string.success,Toast.LENGTH_LONG).show();
                 break;
            case 55:
                 Toast.makeText(Load_dialog.this, "请完成下载后重试", Toast.LENGTH_LONG).show();
                 break;
          }}
    };
    
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
    
//立即下载
class enter_load_listener implements View.OnClickListener
{
	@Override
	public void onClick(View v) {
			if(isNetworkConnected(Load_dialog.this)){
				// Replacing the content view discards the prompt's views, so the title and cancel
				// button below must be looked up again in the new layout.
				setContentView(R.layout.loading);
	            IsLoading = true;
				
	            load_title = (TextView) findViewById(R.id.load_title);
	    		load_title.setText("正在下载"+str_china+"数据库");
	    		
	    		cancel_loading = (Button) findViewById(R.id.button1);
	    		cancel_loading.setOnClickListener(new View.OnClickListener() {
				// Stops any downloader threads and clears isRun so the background loop exits, then
				// closes the screen.
				public void onClick(View v) {
					System.out.println("终止下载");
		            if (loader!=null)
		            loader.StopThreads();
		            System.out.println("终止所有多线程下载");
		            isRun = false;

		            finish();
				}});
		        //下载
		    	download();
			
			}else{
				setContentView(R.layout.nonetwork);
				isNetwork = false;
			}
	
}}
//下载
private void download(){
// A background task is only started when whereGroupPosition is true; otherwise the loading layout
// stays up with no download running.
if(this.whereGroupPosition == true){
	new AsyncTask<String, Integer, Boolean>() {
		int percent_value;
		
		protected Boolean doInBackground(String... params) {
		      //设置服务器路径
			  String path = null;
		      //保存目录
		      File FileSaveDir = new File(Environment.getExternalStorageDirectory().getPath() + "/privolix/citydata");
              // Group 3 maps each child position to a fixed archive, while every other group
              // builds the archive name from cityID.
              if(groupPosition == 3)
              {
            	  switch (childPosition) {
                     case 0: path = "http://api.citybus.example/tmp/clockCity/city1.zip";break;
            		 case 1: path = "http://api.citybus.example/tmp/clockCity/city3.zip";break;
            		 case 2: path = "http://api.citybus.example/tmp/clockCity/city4.zip";break;
            		 case 3: path = "http://api.citybus.example/tmp/clockCity/city2.zip";break;
            		 }
              }else {
            	  path = "http://api.citybus.example/tmp/clockCity/city" + cityID + ".zip";
              }
			//创建下载器
		    loader = new FileDownloader(Load_dialog.this, path, FileSaveDir, 10);
            // Taken once before the loop, this total is the denominator for every percentage
            // reported below.
            int FileSizeMax = loader.getFileSize();//获取文件大小 
            
            // Each pass calls download again. The loop ends when the file completes, the download
            // throws, storage is not mounted, the user cancels, or onProgressUpdate sees notFound.
            while(isRun){ 
				  if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) 
	
				{
				try {
					loader.download(new DownloadProgressListener() {
						public void onDownloadSize(int size) {
							// The float cast avoids integer division; for example, size 512 of
							// 2048 gives 0.25, which becomes 25 percent.
							float s = (float)size/FileSizeMax;
							percent_value = (int)(s*100);
							
							  // Persists the running percentage under a per-city key, so other
							  // code can read partial progress even if this screen closes.
							  SharedPreferences.Editor editor = settings.edit();
							  editor.putInt("cityID"+cityID, percent_value);
							  editor.commit();
							
							// Reaching or passing the reported size ends the loop and clamps the
							// value to exactly 100, which onProgressUpdate and the completeness
							// check rely on.
							if(size >= FileSizeMax) {
							isRun = false;
							percent_value = 100;
									}
						publishProgress(percent_value);
							}});
					}catch (Exception e) {
                      // Any failure shows the error toast, halts the downloader, ends the loop and
                      // closes the screen.
                      Message msg = handler.obtainMessage(22); 
                           handler.sendMessage(msg);
                           if (loader!=null)
                           loader.StopThreads();
                           System.out.println("终止所有多线程下载");
                           isRun = false;
                           finish();
					}
				}else
				{
					// Without mounted external storage, the loop ends and the storage-error toast
					// is shown instead.
					Message msg = handler.obtainMessage(33);
                         handler.sendMessage(msg);
                         isRun = false;
				}
			    }
            //未下载完成则不解压、不保存
            if(loader.notFound == true || percent_value < 100)
            	return false;
            // This is reached only for a complete and found download; after unpacking into the
            // same directory, the archive is deleted.
            try
			{
            	//解压	
                   FileHelper.UnZip(Environment.getExternalStorageDirectory().getPath() + "/privolix/citydata/city"+cityID+".zip", Environment.getExternalStorageDirectory().getPath() + "/privolix/citydata");
                   File zip = new File(Environment.getExternalStorageDirectory().getPath() + "/privolix/citydata/city"+cityID+".zip");
                   zip.delete();
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendMessage(handler.obtainMessage(22));
				return false;
			}
			return true;
		}
		
		protected void onPreExecute() { 
			super.onPreExecute();
	    }
		
		protected void onProgressUpdate(Integer... progress) { 
			//判断网络断开
			if (!isNetworkConnected(Load_dialog.this)) {
				setContentView(R.layout.nonetwork);
				isNetwork = false;
			}
			else{
			if(!isNetwork){//网络恢复，回到下载界面
				// Reinstates the loading view tree that load_title still belongs to, so the
				// progress text views found below are the original ones.
				View loading = load_title.getRootView();
				setContentView(loading, loading.getLayoutParams());
				isNetwork = true;
			}
			load_title.setText("正在下载"+str_china+"数据库");
			load_progress = (TextView) findViewById(R.id.load_progress); 
			load_progress.setText("已完成："+ progress[0] + " %");
			}
		    // At 100 the finish layout replaces the progress view, and clearing IsLoading lets
		    // Back work again.
		    if (progress[0].intValue() == 100) {
		            setContentView(R.layout.load_finish);
		            load_finish_title = (TextView) findViewById(R.id.load_finish_title);
		            load_finish_title.setText("正在准备启用"+str_china+"数据库");
		            IsLoading = false;
		    }
		    if(loader.notFound == true)
		    {
		    	isRun = false;
		    }
			super.onProgressUpdate(progress);
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			//如果下载并解压成功，则下列保存成功 
			if(result){
				//保存
				  SharedPreferences.Editor editor = settings.edit();
				//下载的省份ID
				  editor.putInt("provinceID_load_ok"+cityID, provinceID);
				//下载的城市名称
		          editor.putString("City_china_load_ok"+cityID, str_china);
		      	//下载的城市拼音
		          editor.putString("City_pinyin_load_ok"+cityID, str_pinyin);
		      	//下载的城市简介
			      editor.putString("City_note_load_ok"+cityID, str_note);
		      	//下载的城市ID
		          editor.putInt("CityID_load_ok"+cityID, cityID);
		      	//当前省份ID
				  editor.putInt("provinceID", provinceID);
				  // Marks the city as fully downloaded, overwriting any partial percentage left by
				  // the progress callback.
				  editor.putInt("cityID"+cityID, 100);
				  // Only a completed download also becomes the current city.
				  if(percent_value >= 100){
					  
						      //当前所在城市
						      editor.putString("currentCity_china", str_china);
						      //当前所在城市拼音
						      editor.putString("currentCity_pinyin", str_pinyin);
						      //当前所在城市简介
						      editor.putString("currentCity_note", str_note);
						      //当前所在城市ID
						      editor.putInt("currentCityID", cityID);
				  }
		      	  editor.commit();
			}
			   // The screen closes after every outcome, whether the task succeeded or failed.
			   finish();
			super.onPostExecute(result);
		}
		
	}.execute();
}
}

//取消下载
class cancel_loading_listener implements View.OnClickListener
{
	public void onClick(View v) {
		finish();
	}
}

//取消下载
class cancel_load_listener implements View.OnClickListener
{
	public void onClick(View v) {
		finish();
	}
}
//强制监听返回键
@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
	// Back is consumed only while a download is running with the network up; in every other state
	// the default handling applies.
	if (IsLoading&&isNetwork) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
                 return true;
		}
	}
	return super.onKeyDown(keyCode, event);
}
//监听无网络时的touch事件
@Override
public boolean onTouchEvent(MotionEvent event) {
	switch (event.getAction()) {
	case MotionEvent.ACTION_DOWN:
		 // When the no-network layout is showing, any touch-down closes the screen.
		 if (!isNetwork) {
			finish();
		  }
		break;
	}
	return super.onTouchEvent(event);
	
}
//判断是否连接到网络,返回当前网络是否可用的boolean
public boolean isNetworkConnected(Context context) {
   // Returns false for a null context or when there is no active network; otherwise it returns
   // whether the active network is available.
   if (context != null) {
       ConnectivityManager mConnectivityManager = (ConnectivityManager) context
               .getSystemService(Context.CONNECTIVITY_SERVICE);
       NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
       if (mNetworkInfo != null) {
           return mNetworkInfo.isAvailable();
       }
   }
   return false;
}



 }
