/*
 * Shows a two-level city picker: groups for the current city, the GPS-located city, downloaded
 * cities, the four municipalities and each province, with cities under them. getData reads
 * provinces and cities from the SQLite city database, plus download records from the default
 * SharedPreferences, into parentData and childData, which the inner adapter renders in place.
 * onResume rebuilds both lists each time the screen returns. The adapter hands the TextViews of
 * the current-city and GPS rows back to the activity, and the Handler updates them: message 66
 * reverse-geocodes the last GPS fix and message 44 confirms a switch. Tapping a city saves it as
 * current when its download is complete, or otherwise opens Load_dialog.
 */
package com.privolix.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privolix.busing.database.DBHelper_city;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ChangeCity extends BaseActivity{
	private DBHelper_city dbHelper_city;	
	private SQLiteDatabase city_list;
	private ExpandableListView elistview;
	private ImageView left;
	private ImageView house;
	private TextView tv;
	private MyBaseExpandableListAdapter myBaseExpandableListAdapter;
	private SharedPreferences settings;
	/**
	 * Locality from the last geocoded GPS fix plus a newline; the GPS row shows it once hasGpsCity
	 * is true.
	 */
	private String where;
	/**
	 * Set once geocoding succeeds while a GPS row view is held; after that getChildView shows
	 * where instead of posting message 66 again.
	 */
	private boolean hasGpsCity=false;
	/**
	 * TextView of the visible current-city row, set by getChildView for group 0 and cleared when
	 * that view is recycled, so message 44 writes only to a live row.
	 */
	private TextView curentCity;
	private TextView GpsCity;
	private RelativeLayout changcitylistheader;
	private LocationListener gpsListener;//GPS行的定位监听，只注册一次，onDestroy时注销
	/**
	 * Codes 11, 22, 33 and 55 only show toasts; 44 carries the chosen city name in obj; 66 carries
	 * nothing and runs the GPS lookup.
	 */
	Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what) {
			case 11:
				
				Toast.makeText(ChangeCity.this, R.string.success,Toast.LENGTH_LONG)
				.show();
				
				break;
			case 22:
				Toast.makeText(ChangeCity.this, R.string.error,Toast.LENGTH_LONG)
				.show();
				break;
			case 33:
				Toast.makeText(ChangeCity.this, R.string.sdcarderror,Toast.LENGTH_LONG)
				.show();
				break;	
			case 44:
				Toast.makeText(ChangeCity.this, "已切换为： "+msg.obj.toString(), Toast.LENGTH_LONG)
				.show();
				if(curentCity!=null){curentCity.setText(msg.obj.toString());}
				break;	
			case 55:
				Toast.makeText(ChangeCity.this, "请完成下载后重试",Toast.LENGTH_LONG).show();
				break;
			case 66:
				LocationManager lm = (LocationManager) 
				getApplicationContext().getSystemService(LOCATION_SERVICE);
		        String bestProvider = LocationManager.GPS_PROVIDER;
		        // Only the last cached GPS fix is geocoded; the listener below just logs, keeping
		        // updates running so a later 66 can find a fresher fix.
		        Location wayGps = lm.getLastKnownLocation(bestProvider);
		        LocationListener locationListener = new LocationListener() {
        		@Override
        			public void onLocationChanged(Location location) {
        			    Log.i("yao", location.toString());
        		}
        		@Override
        			public void onProviderDisabled(String arg0) {
        			    Log.i("yao", arg0);
        		}
        		@Override
        			public void onProviderEnabled(String arg0) {
        			    Log.i("yao", arg0);
        		}
        		@Override
		        public void onStatusChanged(String arg0, int arg1,
        		   Bundle arg2) {
       				Log.i("yao", "onStatusChanged");
        		}
        	};
            // Only the first 66 message registers its listener; later ones build a listener that
            // is dropped, so onDestroy has one listener to remove.
            if(gpsListener==null){
            	gpsListener=locationListener;
            	lm.requestLocationUpdates(bestProvider, 500, 0f, locationListener); 
            }
            // With no cached fix nothing changes and the row keeps its locating text until a later
            // rebind posts 66 again.
            if(wayGps!=null){
            	   double latitude = wayGps.getLatitude(); // 纬度

                   double longitude = wayGps.getLongitude(); // 经度

                   Geocoder gc = new Geocoder(getApplicationContext(), Locale.getDefault());
                   try{
						// Asks for one address and keeps only its locality, so a fix inside a city
						// yields that city's name followed by a newline.
						List<Address> address = gc.getFromLocation(latitude,longitude, 1); 
						StringBuilder sb = new StringBuilder();
						if(address.size()>0){
							Address add = address.get(0);
							sb.append(add.getLocality()).append("\n");
							where=sb.toString();
							if(GpsCity!=null){
								GpsCity.setText(where);
								hasGpsCity=true;
							}

						}else{
							System.out.println("Gps未获取到");
						}
					
				} catch (IOException e) {
					if(GpsCity!=null){GpsCity.setText("定位失败");}
				}
            }
            
			break;
			default:
				break;
			}
		}
	};
	/**
	 * One map per group with keys parent and childcount; childData holds, at the same index, that
	 * group's city maps keyed city, cityID, currentCity_pinyin, currentCity_note and provinceID.
	 */
	private ArrayList<Map<String,Object>> parentData = new ArrayList<Map<String,Object>>();
	private ArrayList<ArrayList<Map<String,Object>>> childData = new ArrayList<ArrayList<Map<String,Object>>>();
	private Cursor c,c1,c_city;
	
	/**
	 * Appends to parentData and childData from the database and preferences, then closes the
	 * database. The first pass sets each group's childcount; the second builds children, looping
	 * by that count for the first four groups.
	 */
	public void getData(){//获取数据
		dbHelper_city = new DBHelper_city(ChangeCity.this);
		// 得到SQLiteDatabase操作对象
		try {
			dbHelper_city.openDataBase();
			city_list = dbHelper_city.city_list;
		}catch(SQLException sqle){
			throw sqle;
		}
		// Indexes 0 to 3 are fixed groups; from index 4 each name must equal a name in
		// base_province to be matched.
		String[] city_array={"当前城市","GPS定位","已下载","直辖市",
				"安徽","福建","甘肃","广东","广西","贵州","河北","河南","湖北","湖南",
				"黑龙江","海南","吉林","江苏","江西","辽宁","内蒙古","宁夏","青海","山西","山东","陕西","四川",
				"新疆","西藏","云南","浙江"};//定义省市名称数组
		// Only rows 0 to 3 are read; rows 0 to 2 hold one empty entry, so those groups get a count
		// of one.
		String[][] city_child=new String[][]{
				{""},{""},{""},{"北京","重庆","上海","天津"},//直辖市
				{},{},{},{},{},{},{},{},{},{},{},{},{},{},{},{},{},{},{},{},{},{},{},{},{},
				{},{},{},{},{},{},{},{},{}};//根据省市定义子数组（城镇名称）
		
		String[] city_pinyin={"BEIJING","CHONGQING","SHANGHAI","TIANJIN"};//直辖市名称拼音
		
		String[] city_note={"局器  厚道 有面儿","休闲 安逸 袍哥儿","时髦 小作 有腔调","到站提醒 智慧出行"};
		// rmch, city_pinyin, city_note and city_province run parallel to the municipality row:
		// index j of each describes city_child[3][j].
		int[] rmch={1,3,4,2};
		int[] city_province={1,1,1,1};
		for(int i=0;i<city_array.length;i++){
			int childcount = 0;//子项个数默认初始值为零
			int provinceID = 0;
			// Province group: find its provinceID by name, then count base_city rows with that ID.
			// If no name matches, provinceID stays 0 and rows with ID 0 are counted.
			if(i>=4){
			c=city_list.rawQuery("select * from base_province", new String[0]);		
			while(c.moveToNext()){
				String province_name=c.getString(c.getColumnIndex("name"));		
				if(province_name==city_array[i]||province_name.equals(city_array[i])){
					provinceID=c.getInt(c.getColumnIndex("provinceID"));
					break;
				}
			}
			c.close();
			c=city_list.rawQuery("select * from base_city", new String[0]);
			while(c.moveToNext()){
				int id=c.getInt(c.getColumnIndex("provinceID"));
				if (provinceID==id){
					childcount++;
				}
				
			}
			Map<String,Object> map= new HashMap<String,Object>(); 
			map.put("parent",city_array[i]);
			map.put("childcount",childcount+"");
			parentData.add(map);
			c.close();}else if(i==2){
				Map<String,Object> map= new HashMap<String,Object>(); 
				// The downloaded group's count is stored as an Integer 1; the child pass reads it
				// through toString, and that single pass adds one child per downloaded city.
				map.put("childcount",(childcount=1));//子项个数根据已下载城市的个数而定
				map.put("parent",city_array[i]);
				parentData.add(map);
			}else{
				 // Groups 0, 1 and 3 get counts 1, 1 and 4 from the lengths of their city_child
				 // rows.
				 Map<String,Object> map= new HashMap<String,Object>(); 
				 map.put("parent",city_array[i]);
				 map.put("childcount",city_child[i].length+"");
				 parentData.add(map);
			}
				
			}
		
		//接下来我们要处理子项问题-------------------
		for(int i=0;i<city_array.length;i++){
			
			ArrayList<Map<String,Object>> child = new ArrayList<Map<String,Object>>(); 
			int provinceID=0;
			if(i<4){
			for(int j=0;j<Integer.parseInt(parentData.get(i).get("childcount").toString());j++){
				Map<String,Object> map= new HashMap<String,Object>();
				if(i==3){
					map.put("city",city_child[i][j]);
					map.put("cityID", rmch[j]);
					map.put("currentCity_pinyin", city_pinyin[j]);
					map.put("currentCity_note", city_note[j]);
					map.put("provinceID",city_province[j]);
				
					child.add(map);
					}else if(i==2){
						// Scans slots 1 to 499; a slot counts as downloaded when its cityID<n>
						// value is 100 and city<n>.db exists under privolix/citydata, taking its
						// fields from the *_load_ok<n> keys.
						for(int ii=1;ii<500;ii++){
							int percent=settings.getInt("cityID"+ii, 0);
							if(percent==100){
								File file=new File(Environment.getExternalStorageDirectory().getPath()+"/privolix/citydata/city"+ii+".db");
								if (file.exists()){
									Map<String,Object> map1= new HashMap<String,Object>();
									
									map1.put("city",settings.getString("City_china_load_ok"+ii, ""));
									map1.put("cityID", settings.getInt("CityID_load_ok"+ii, 0));
									
									map1.put("currentCity_pinyin",settings.getString("City_pinyin_load_ok"+ii, ""));
									map1.put("currentCity_note",settings.getString("City_note_load_ok"+ii, ""));
									map1.put("provinceID",settings.getInt("provinceID_load_ok"+ii, 0));
									child.add(map1);
								}
							}
							
						}
					}else{
							// Groups 0 and 1 get one placeholder child with cityID -1;
							// getChildView replaces its text with the saved current city or the
							// GPS result.
							map.put("currentCity_pinyin","null");
							map.put("currentCity_note", "null");
							map.put("provinceID", 1);
							map.put("city",city_child[i][j]);
							
							map.put("cityID", -1);
							child.add(map);
				
					}
				}
			}else{//以下若干行都是为了解决只显示各个省下的市
				String[] columns1={"provinceID","name"};
				String whereClause1=" name = ?";
				String[] whereArgs1={city_array[i]};
		
				// If several province rows match the name, the last one's provinceID is used for
				// the city query.
				c1 = city_list.query("base_province", columns1, whereClause1, whereArgs1, null, null,"name ASC", null);// 查询省份
					String[] columns2={"cityID","cityName","pinYin","provinceID","parentID","intro"};
					String whereClause2=" provinceID = ?";
					String[] whereArgs2 = null;
					if(c1.getCount()>0){
						while(c1.moveToNext()){
						
						provinceID = c1.getInt(c1.getColumnIndex("provinceID"));
						whereArgs2 = new String[] { provinceID+"" };
						}
					}
					c1.close();
					// Children are that province's cities ordered by pinyin, each tagged with the
					// province's ID.
					c_city=city_list.query("base_city", columns2, whereClause2, whereArgs2, null, null, "pinYin" +" ASC",null);
					while(c_city.moveToNext()){
						Map<String,Object> map2= new HashMap<String,Object>();
				
						map2.put("city", c_city.getString(c_city.getColumnIndex("cityName")));
						
						map2.put("cityID",  c_city.getInt(c_city.getColumnIndex("cityID")));
						map2.put("currentCity_pinyin",c_city.getString(c_city.getColumnIndex("pinYin")));
						map2.put("currentCity_note",c_city.getString(c_city.getColumnIndex("intro")));
						map2.put("provinceID",provinceID);
						child.add(map2);
					}
					c_city.close();
				
				}
			// Added for every group, so childData index i lines up with parentData index i.
			childData.add(child);
			}
			// The database closes after each load; the next getData opens it through a new helper.
			city_list.close();
		}
	
	/**
	 * Attaches the adapter to the still-empty lists; onResume fills them before the screen shows.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this); 	
		LocationService.isPlay = true;
		settings = PreferenceManager.getDefaultSharedPreferences(this);

		
		setContentView(R.layout.changecity);
		left=(ImageView) findViewById(R.id.left_changcity);
		house=(ImageView) findViewById(R.id.house_changcity);
		left.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				
				// Back arrow: broadcast, return to IndexActivity asking for screen 3 and finish;
				// the house icon does the same without the screen extra.
				sendBroadcast(new Intent("com.privolix.ui.SwitchViewDemoActivity")); 
				Intent intent=new Intent();
		    	intent.putExtra("mCurScreen", 3);
		    	intent.setClass(ChangeCity.this, IndexActivity.class);
		    	startActivity(intent);
		    	finish();
				
			}
		});
		house.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) {
				sendBroadcast(new Intent("com.privolix.ui.SwitchViewDemoActivity")); 
				Intent intent=new Intent();
		    	intent.setClass(ChangeCity.this, IndexActivity.class);
		    	startActivity(intent);
		    	finish();

			}
		});
		elistview=(ExpandableListView) findViewById(R.id.qq_listview);
		elistview.setGroupIndicator(getResources().getDrawable(R.drawable.transparent));
	tv = (TextView) findViewById(R.id.qq_list_textview);
	final LinearLayout linear = (LinearLayout) findViewById(R.id.gone_linear);
	
	//自定义ExpandableListView的GroupView监听器
		elistview.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			// Records the expanded group and its child count for the floating header logic in
			// onScroll.
			@Override
			public void onGroupExpand(int groupPosition) {
				//当前展开的GROUP项的POSITION
				the_group_expand_position = groupPosition;
				//当前展开的GROUP项的孩子数目
				position_child_count = childData.get(groupPosition).size();
				
				isExpanding = true;
			}
		});
		elistview.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
			@Override
			public void onGroupCollapse(int groupPosition) {
				if(linear.getVisibility() == View.VISIBLE){
					linear.setVisibility(View.GONE);
				}
				isExpanding = false;
			}
		});
		
		// Tapping the floating header collapses the group it names.
		linear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				linear.setVisibility(View.GONE);
				elistview.collapseGroup(the_group_expand_position);
			}
		});
	
		elistview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The header shows while the first visible row is a child of the expanded group.
				// With only group 3 expanded (4 children), flat rows 4 to 7 are its children:
				// firstVisibleItem 4 to 7 shows 直辖市, 3 or 8 hides it.
				if(isExpanding){
					//判断当前的FIRST的项若在当前展开GROUP项的范围内，则显示悬浮项
					if(firstVisibleItem>the_group_expand_position&&firstVisibleItem<=(the_group_expand_position+position_child_count)){
						linear.setVisibility(View.VISIBLE);
						tv.setText(parentData.get(the_group_expand_position).get("parent").toString());
						
					}else{
						linear.setVisibility(View.GONE);
					}
					
				}
			}
		});
		
		RelativeLayout ChangCityListheader=(RelativeLayout) LayoutInflater.from(ChangeCity.this).inflate(R.layout.changcitylistheader, null);
		
		
	myBaseExpandableListAdapter =  new MyBaseExpandableListAdapter(ChangeCity.this,parentData, childData);
	if(myBaseExpandableListAdapter==null){
		Log.e("LAG", "myBaseExpandableListAdapter=NULL");
	}
	elistview.setAdapter(myBaseExpandableListAdapter);
	// Returning false leaves child taps to each row's own click listener set in getChildView.
	elistview.setOnChildClickListener(new ExpandableListView.OnChildClickListener(){
        public boolean onChildClick(ExpandableListView parent, View v,int groupPosition, int childPosition, long id){
                return false;
        }

});
	}
	/**
	 * The back key repeats the back-arrow navigation and still passes the event to the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			sendBroadcast(new Intent("com.privolix.ui.SwitchViewDemoActivity")); 
			Intent intent=new Intent();
	    	intent.putExtra("mCurScreen", 3);
	    	intent.setClass(ChangeCity.this, IndexActivity.class);
	    	startActivity(intent);
	    	finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
 /**
  * True from an expand until the next collapse of any group; onScroll does nothing while false.
  */
 private boolean isExpanding = false;
	/*
	 * ExpandableListView当前展开的GROUP项的POSITION
	 */
	private int the_group_expand_position = -1;
	
	/*
	 * ExpandableListView当前展开的GROUP项中孩子项的数目
	 */
	private int position_child_count = 0;
	
   
    
	
	
    @Override
	protected void onResume() {
    	
		// Cleared first because getData appends; the adapter holds these same list objects, so
		// notifying it redraws the new data.
		parentData.clear();
	    childData.clear();
	    getData();
		myBaseExpandableListAdapter.notifyDataSetChanged();
	
	    
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.e("=======", "onStop");
		parentData.clear();
		childData.clear();
	}

	@Override
	protected void onDestroy() {
		// Closes the database if still open, and removes the GPS listener from message 66 so
		// updates stop with the screen.
		if(city_list.isOpen()){city_list.close();}
		if(gpsListener!=null){((LocationManager) getApplicationContext().getSystemService(LOCATION_SERVICE)).removeUpdates(gpsListener);}
		super.onDestroy();
		Log.e("=======", "onDestry");
	}



	/**
	 * Reads the activity's lists by reference, so reloading them in onResume changes what it shows
	 * without a new adapter.
	 */
	class MyBaseExpandableListAdapter extends BaseExpandableListAdapter{
		
		private ArrayList<Map<String,Object>> parentData;//父项数据集合
		private ArrayList<ArrayList<Map<String,Object>>> childData;//子项数据集合
		private LayoutInflater inflater;
		
		public MyBaseExpandableListAdapter(Context context,ArrayList<Map<String,Object>> parentData, ArrayList<ArrayList<Map<String,Object>>> childData) {
			this.inflater = ((Activity)context).getLayoutInflater();
			this.parentData = parentData;
			this.childData = childData;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return childData.get(groupPosition).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

	

		@Override
		public int getChildrenCount(int groupPosition) {
			return childData.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return parentData.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return parentData.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

	

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,ViewGroup parent) {
			if(convertView==null){
				convertView=inflater.inflate(R.layout.cityitemchild, parent,false);
			}	
			final TextView tv1 =(TextView) convertView.findViewById(R.id.stationname_child_cityname);
			final TextView tv2 =(TextView) convertView.findViewById(R.id.stationname_child_progress);
			// A recycled view may still be registered as the current-city or GPS row; dropping the
			// reference keeps 44 or 66 out of a row now showing another city.
			if(curentCity==tv1){curentCity=null;}//复用的行不再是当前城市行或GPS行
			if(GpsCity==tv1){GpsCity=null;}
			final String str_china =  childData.get(groupPosition).get(childPosition).get("city").toString();
			boolean whereGroupPosition = false;
			final String str_pinyin =  childData.get(groupPosition).get(childPosition).get("currentCity_pinyin").toString();
		    final String str_note =  childData.get(groupPosition).get(childPosition).get("currentCity_note").toString();
		    final int provinceID = Integer.parseInt(childData.get(groupPosition).get(childPosition).get("provinceID").toString());
		    // cityID is cast directly, so each child map must hold it as an Integer, which both
		    // sources in getData do.
		    final int cityID = (Integer) childData.get(groupPosition).get(childPosition).get("cityID");
			
		   tv1.setText(str_china);
		 
		  if(groupPosition==0){
			  curentCity=tv1;
			  String currentCity=settings.getString("currentCity_china", "未设置");
			  if(currentCity!="未设置"&&!currentCity.equals("未设置")){
				  tv1.setText(currentCity);
			  }else{
				  
				  tv1.setText(" 北京  ");
			  }
			  
			  
		  }
		  if(groupPosition==1){
			  // Until a GPS city is found, each bind of this row posts 66 and makes the row its
			  // target.
			  if(!hasGpsCity){
			  tv1.setText("正在定位...");
			  GpsCity=tv1;
			 
			  Message msg=handler.obtainMessage(66);	
			  handler.sendMessage(msg);

			  }else{
				  tv1.setText(where);
			  }
			  
			  
		}
		  
		  
		   // Rows under municipalities and provinces get whereGroupPosition true, which is passed
		   // on to Load_dialog.
		   if(groupPosition<3){
			   tv2.setText("");
			   whereGroupPosition = false;
		   }else{
			   whereGroupPosition = true;
		   }
		   
		   
		    // The status reads 已下载 only when city<cityID>.db exists and its stored value is 100;
		    // placeholder rows use cityID -1.
		    File fileDB=new File(Environment.getExternalStorageDirectory().getPath()+"/privolix/"+"citydata/"+"city"+cityID+".db");
			if(fileDB.exists()){
				if(settings.getInt("cityID"+cityID, 0)==100){
					tv2.setText("已下载");
				}else{
					tv2.setText("");
				}	
			}else{
				tv2.setText("");
			}
		   
		   
		   
			// Group views are tagged -1, so this tag tells child rows from group rows.
			convertView.setTag(R.id.expand_view_tagId, 1);//将item的类型设置为1（该1没有什么实际含义），以此来区分自定义的ExpandableListView的GroupView
			
			final Boolean b  = whereGroupPosition;
			
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Taps on rows in groups 0 and 1 end in this branch and never reach the
					// download check or the dialog.
					if(groupPosition==0||groupPosition==1){
							if(groupPosition==2){
								SharedPreferences.Editor editor = settings.edit();
								editor.putInt("provinceID",provinceID);
								editor.putString("currentCity_china",str_china);
								editor.putString("currentCity_pinyin",str_pinyin);
								editor.putString("currentCity_note",str_note);
								editor.putInt("currentCityID",cityID);
								editor.commit();
							}
							
					}else if(settings.getInt("cityID"+cityID, 0)==100){
									Message msg2=handler.obtainMessage(44);
									msg2.obj=str_china;
									handler.sendMessage(msg2);
									SharedPreferences.Editor editor = settings.edit();								
									editor.putInt("provinceID",provinceID);
									editor.putString("currentCity_china",str_china);
									editor.putString("currentCity_pinyin",str_pinyin);
									editor.putString("currentCity_note",str_note);
									editor.putInt("currentCityID",cityID);
									editor.commit();
									
							
					}else{
						Intent intent1 =new Intent(ChangeCity.this,Load_dialog.class);
						Bundle bundle1 = new Bundle();
						bundle1.putBoolean("whereGroupPosition", b );
						
						bundle1.putInt("groupPosition",groupPosition);
						bundle1.putInt("childPosition",childPosition);
						bundle1.putInt("cityID",cityID);
						bundle1.putInt("provinceID",provinceID);
						bundle1.putString("str_china",str_china);
						bundle1.putString("str_pinyin",str_pinyin);
						bundle1.putString("str_note",str_note);
						
						
						intent1.putExtras(bundle1);
						startActivity(intent1);
						
					}
				
				}
			});
			
			return convertView;

		}
		
		
    
		
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,View convertView, ViewGroup parent) {
			if(convertView==null){
				convertView = inflater.inflate(R.layout.cityitemparent, parent,false); 
					
			}
			TextView tv = (TextView) convertView.findViewById(R.id.stationname_parent);
			final ImageView change_img = (ImageView) convertView.findViewById(R.id.change_img);
			final String str = (String) parentData.get(groupPosition).get("parent");
			
			tv.setText(str);
			// The arrow points down while the group is expanded and right while collapsed.
			if(isExpanded){
				change_img.setImageResource(R.drawable.down_list);		
				Log.e("isExpanded", isExpanded+"");
			}else	{
			change_img.setImageResource(R.drawable.right_list);	
			}
			convertView.setTag(R.id.expand_view_tagId, -1);
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
		
		
	}
}
