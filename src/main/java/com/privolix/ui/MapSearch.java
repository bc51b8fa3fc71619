/*
 * Shows a map screen that either focuses on a station passed in the starting intent or follows the
 * device's current location, and lets the user inspect the area around a chosen point. onCreate
 * starts the map manager and loads the city's reminder stations as a permanent overlay. It then
 * adds the location and long-press overlays, and either queues long-press and popup messages at
 * the passed point (which is 1) or centres on the current fix (which is 2, the default). mHandler
 * does the work for those messages: it turns touchX and touchY into a map point, queries the
 * city's station database for nearby stations, replaces the previous result overlays and shows a
 * popup whose address comes from a reverse-geocode callback. lat and lon are shared by the
 * location listener, the locate button and the distance text, and the listener is registered in
 * onResume and removed in onPause.
 */
package com.privolix.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKGeneralListener;
import com.baidu.mapapi.MKMapViewListener;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKSuggestionResult;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;
import com.baidu.mapapi.OverlayItem;
import com.baidu.mapapi.Projection;
import com.privolix.baidumap.CircleOverlay;
import com.privolix.baidumap.CircleView;
import com.privolix.baidumap.LocationMeOverlay;
import com.privolix.baidumap.LongPressOverlay;
import com.privolix.busing.database.DBHelper_sl;
import com.privolix.busing.database.RemindStation;
import com.privolix.busing.database.RemindStationDB;
import com.privolix.distance.GetDistanceHelper;
import com.privolix.ui.widget.DoubleHelper;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;

/***
 * MapSearch类用于实现地图查找与显示功能，在主界面中收藏夹中点击站牌说明后，如果选择的是收藏站点，在该类中将地图定位到选择的站点所在位置。在选择添加提醒站点后，也如此。
 */
public class MapSearch extends MapActivity {
	private ImageView left, house;
	private String name;/**长按位置的地址名称*/
	
	private int screenWidth,screenHeight;
	private ProgressBar name_loading;
	
	private MapController mMapController;
	private GeoPoint point,point2,Location_point; //point为传入的站点位置，point2为当前位置，Location_point为长按位置
	private SQLiteDatabase line_station;
	public LinearLayout note_map;/**Notice Map的缩写*/
	private ImageView close_note;
	private TextView sl_head_changcity;/**head title*/
	
	private MyLocationOverlay myLocationOverlay; // 定位图层
	private LocationListener mLocationListener = null;
	private Drawable drawable,drawableRemind,location_me; //站点位置的图标
	private OverItemT overlayRemind_always;//始终显示的提醒站点图层
	private ImageView my_location;
	private RelativeLayout loading_map;
	private CircleView circleView;
	private BMapManager mBMapMan;
	public GeoPoint locPoint;
	public Thread mark_down_thread;
	
	/** 当前位置的经纬度 */
	double lat, lon;
	
	public boolean gone = false;
	/**
	 * which selects the startup mode read from the intent: 1 focuses on the passed station, and 2,
	 * the default, follows the current location. The location listener changes 2 to 3 after its
	 * first fix, so the map is recentred only once.
	 */
	private int which;
	
	private SharedPreferences settings;
	private int cityID;
	public MapView BMapView = null;
    
    /**
     * Message codes handled by mHandler. POPVIEW_LOCATION_ME reads Location_point, which only the
     * MSG_VIEW_LONGPRESS case sets, so it has to be sent after that message.
     */
    public final int MSG_VIEW_LONGPRESS = 10001;
    public  final int POPVIEW_LOCATION_ME = 10002; 
    public final int  ANIMATION = 10003;
    
	public View popView;/**悬浮框布局*/
	public View popView_touch;
	
	private TextView tv_name,tv_distance;
	private RelativeLayout popviewclick;
	public String stationname;
	/**
	 * Screen pixel coordinates of the chosen point. mHandler converts them back to a map point at
	 * the start of every message, so they must be set before a message is sent.
	 */
	public float touchX,touchY;

	public final int UPDATEUI = 10002;
	
	/**
	 * Static flag cleared whenever a long-press search starts, and shared by every instance of
	 * this screen.
	 */
	public static boolean animationStop=false;
	
	/***
	 * 初始化一些地图控件
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mapsearch);
		LocationService.isPlay = true;
		/***
		 * 加入错误统计
		 */
		
		MobclickAgent.onError(this);
		
		
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = getWindowManager().getDefaultDisplay().getHeight(); 
		 
		 
		
		name_loading = (ProgressBar) findViewById(R.id.name_loading);
		sl_head_changcity = (TextView) findViewById(R.id.sl_head_changcity);
		
		close_note = (ImageView) findViewById(R.id.close_note);
		note_map = (LinearLayout) findViewById(R.id.note_map);
		close_note.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				note_map.setVisibility(View.GONE);
			}
		});
		/***
		 * 读取当前城市ID
		 */
		settings = PreferenceManager.getDefaultSharedPreferences(MapSearch.this);
		// The city ID defaults to 1 when none has been stored. It selects the reminder stations
		// here and, in mHandler, which station database is opened.
		cityID=settings.getInt("currentCityID", 1);
		System.out.println("rrrrrrrrrrrrrrrrrrrrrrrrrr   cityID = " +cityID);
		drawable = getResources().getDrawable(R.drawable.locationmark);
		location_me = getResources().getDrawable(R.drawable.cc);
		drawableRemind = getResources().getDrawable(R.drawable.remindmark);
		my_location = (ImageView) findViewById(R.id.my_location);

		/***
		 * 初始化地图期间显示加载提示
		 */
		loading_map = (RelativeLayout) findViewById(R.id.loading_map);

		// The loading view stays visible only while the map manager and overlays are set up; it is
		// hidden again right after the reminder overlay is added.
		loading_map.setVisibility(View.VISIBLE);
		
		left = (ImageView) findViewById(R.id.left_changcity);
		house = (ImageView) findViewById(R.id.house_changcity);
		
		/***
		 * 返回
		 */
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
		
			}
		});
		/***
		 * 回到首页
		 */
		house.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MapSearch.this, IndexActivity.class);
				MapSearch.this.startActivity(intent);
				MapSearch.this.finish();
			}
		});

		String mStrKey = "YOUR_BAIDU_MAP_KEY";
		mBMapMan = new BMapManager(this);
		mBMapMan.init(mStrKey, new MyGeneralListener()); 
		/**
		 * 新增一个LocationListener
		 * 用来监听位置的改变
		 */
		mLocationListener = new LocationListener() {

			@Override
			public void onLocationChanged(Location location) {
				/**监听位置的改变，并实时刷新*/
				if (location != null) {
					lat = location.getLatitude();
					lon = location.getLongitude();
				}
				// In mode 2 the first update recentres the map and switches which to 3, so later
				// updates no longer move the map while the user pans.
				if(which==2){
					GeoPoint point2 = new GeoPoint((int) (lat * 1E6),
							(int) (lon * 1E6));
					mMapController.setCenter(point2);
					which=3;	
				}
				
			}
		};
		// Notification intervals are set only if init reports success. start() follows, and
		// initMapActivity runs after the manager is started and before the MapView is looked up.
		if (mBMapMan.init(mStrKey, new MyGeneralListener())) {
			mBMapMan.getLocationManager().setNotifyInternal(10, 5);
		}
		if (mBMapMan != null) {
			mBMapMan.start();
			// 如果使用地图SDK，请初始化地图Activity
		}
		super.initMapActivity(mBMapMan);
		
		BMapView = (MapView) findViewById(R.id.bmapView);
		/**
		 * 使用内置的放大缩小功能
		 */
		BMapView.setBuiltInZoomControls(true);
		/**
		 * 获取MapView控制器
		 */
		mMapController = BMapView.getController();
		/**
		 * 接收传入的位置点的经纬度
		 */
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		// The lat and lon extras are already in microdegrees and go straight into the GeoPoint; a
		// missing key reads as 0. The intent must carry extras, because the bundle is dereferenced
		// directly.
		int lat1 = bundle.getInt("lat");
		int lon1 = bundle.getInt("lon");
		System.out.println(lat1+","+lon1);
		which = intent.getIntExtra("which", 2);
		point = new GeoPoint(lat1, lon1);
		my_location.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 定位我的位置
				GeoPoint point2 = new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6));
				mMapController.animateTo(point2);	
				my_location.setVisibility(View.INVISIBLE);

			};
		});

		/**
		 * 加载提醒站点的图层信息
		 */
		overlayRemind_always = new OverItemT(drawableRemind, this);
		RemindStationDB rs = new RemindStationDB(MapSearch.this);
		ArrayList<RemindStation> remindList = rs.queryByCityID(cityID);
	
		System.out.println("cityID = " +cityID + " , size = " + remindList.size());
		// Reminder stations keep longitude in X and latitude in Y, so Y becomes the GeoPoint
		// latitude. The title pads the name with four spaces and appends the station suffix; the
		// snippet is the bare name.
		for(RemindStation rsItem : remindList){
			double xr = rsItem.getY();
			double yr = rsItem.getX();
			GeoPoint gp = new GeoPoint((int) (xr * 1E6),(int) (yr * 1E6));
			OverlayItem item = new OverlayItem(gp, "    " + rsItem.getStationname() +" 站", rsItem.getStationname() );
			overlayRemind_always.addOverlay(item);
		}

		
		/**
		 * 在地图中加载自己所在位置的点
		 */
		myLocationOverlay = new MyLocationOverlay(this, BMapView);
		myLocationOverlay.enableMyLocation(); // 我的位置,成功后回调MyLocationListener
		myLocationOverlay.enableCompass(); // 罗盘,校正后回调onOrientationChanged
		// Overlay order matters: onCreate puts the location, long-press and reminder overlays at
		// indices 0, 1 and 2. mHandler then expects its own three result overlays at indices 3 to
		// 5.
		BMapView.getOverlays().add(myLocationOverlay);
		
		
		/**
		 * 加载长按事件的监听器
		 */
		
		BMapView.getOverlays().add(
				new LongPressOverlay(this, BMapView, mHandler, mMapController));
		/**
		 * 加入提醒站点的图层
		 */
		BMapView.getOverlays().add(overlayRemind_always);
		loading_map.setVisibility(View.INVISIBLE);

		/**
		 * 进行初始化popview
		 */
		initPopview();
		
		/**
		 *点击弹出的pop框  跳转到站点详细信息界面 
		 */
		popviewclick = (RelativeLayout) popView.findViewById(R.id.popviewclick);
		
		/**
		 * 长按时加载的popview
		 */
		popView_touch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Tapping the long-press popup hides it.
				if(popView_touch.getVisibility() == View.VISIBLE)
				popView_touch.setVisibility(View.GONE);
			}
		});
		popviewclick.setOnClickListener(new PopViewClickListener());
		
		
		// Built from whatever fix the listener holds at this moment.
		point2 = new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6));
		// In mode 1 the messages are only queued here and run after onCreate returns, in the order
		// sent, so the search sets Location_point before the popup case reads it. initRemind
		// already queued one MSG_VIEW_LONGPRESS, so the search runs twice for the same point. The
		// second pass finds six overlays and replaces the first pass's results.
		if (which == 1) {
			mMapController.setCenter(point);
			initRemind();
		mMapController.setZoom(15);//初始化缩放等级
			/***
			 * 转换touch经纬度
			 */
		Projection mProjection= BMapView.getProjection();
		Point point1=mProjection.toPixels(point, null);
		touchX=point1.x;
		touchY=point1.y;
		  mHandler.sendEmptyMessage(MSG_VIEW_LONGPRESS); 
		  mHandler.sendEmptyMessage(POPVIEW_LOCATION_ME);
		      
		} else if (which == 2) {
			// Mode 2 retitles the header, swaps the back icon and starts at zoom 11 centred on the
			// current fix.
			click_location_me = true;
			sl_head_changcity.setText("到站提醒");
			System.out.println(point2.getLatitudeE6() + " , " + point2.getLongitudeE6());
			mMapController.setCenter(point2);
			mMapController.animateTo(point2);
			left.setImageResource(R.drawable.remind_left);
			mMapController.setZoom(11);//初始化缩放等级
		}
		
		  BMapView.setBuiltInZoomControls(true);
		  BMapView.setDrawOverlayWhenZooming(true);
		  // The view listener shows the locate button again after each completed map move.
		  BMapView.regMapViewListener(mBMapMan, new mMKMapViewListener());
	}
	

	/**
	 * Receives map-manager state callbacks. Every network-state callback opens the NoNetWork
	 * screen whatever the error code; only permission error 300 shows a toast.
	 */
	class MyGeneralListener implements MKGeneralListener{

		@Override
		public void onGetNetworkState(int iError) {
			Log.d("MyGeneralListener", "onGetNetworkState error is "+ iError);	
			/***
			 * 返回一个错误代码iError
			 * 
			 * 跳转到NoNetwork界面，提醒用户连接网络
			 */
			
			Intent intent = new Intent();
			intent.setClass(MapSearch.this, NoNetWork.class);
			MapSearch.this.startActivity(intent);
		}

		@Override
		public void onGetPermissionState(int iError) {
			Log.d("MyGeneralListener", "onGetPermissionState error is "+ iError);
			if (iError == 300) {
				Toast.makeText(MapSearch.this.getApplicationContext(), "请输入正确的授权Key！", Toast.LENGTH_LONG).show();
			}
		}
		
	}
	@Override
    protected void onResume() {
        // Updates are requested here and removed in onPause, so lat and lon change only while the
        // screen is in the foreground.
        mBMapMan.getLocationManager().requestLocationUpdates(mLocationListener);
        gone = false;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.privolix.ui.MapSearch");
        // The receiver registered here is unregistered in onDestroy; any broadcast with this
        // action closes the screen.
        registerReceiver(MapSearchbroadcastReceiver, intentFilter);
        
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStop() {
        if (mBMapMan != null) {
            mBMapMan.stop();
        }
        super.onStop();
    }
    
    @Override
    protected void onDestroy() {
        if (mBMapMan != null) {
            mBMapMan.destroy();
        }
        unregisterReceiver(MapSearchbroadcastReceiver);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        mBMapMan.getLocationManager().removeUpdates(mLocationListener);
        super.onPause();
        MobclickAgent.onPause(this);
    }
    
    public Handler mHandler = new Handler() {
        // Every message first converts touchX and touchY with the current projection, so pt
        // reflects the map's present position and zoom.
        public void handleMessage(Message msg) {
        	/***
        	 *转换经纬度 
        	 */
        	Projection mProjection= BMapView.getProjection();
        	GeoPoint  pt=mProjection.fromPixels((int)touchX, (int) touchY);
            switch (msg.what) {
            
            case MSG_VIEW_LONGPRESS:
            	animationStop = false;
            	Location_point = pt;
            	System.out.println("长按搜索事件");
                
                popView.setVisibility(View.INVISIBLE);
                
                /**
                 * 打开数据库
                 * 取得当前城市的ID
                 * 根据城市ID加载数据库
                 */
                cityID = settings.getInt("currentCityID",1);
                System.out.println("qqqqqqqqqqqqqqqqqqqqqqqqqq   cityID = " +cityID);
                DBHelper_sl dbHelper = new DBHelper_sl(MapSearch.this,cityID);
                System.out.println("ffffffffffffffffffffffffff      "+cityID);
                try {
            		dbHelper.openDataBase();
            		line_station = dbHelper.line_station;
            	} catch (SQLException sqle) {
            		throw sqle;
            	}
                line_station = dbHelper.line_station;
            	
                // Selects stations inside an ellipse around pt. Each offset is scaled by 0.0012
                // degrees of longitude (XCoord) or 0.0009 degrees of latitude (YCoord), and the
                // sum of squares must stay below 100, so the half-axes are 0.012 and 0.009
                // degrees. A station 0.006 east and 0.0045 north gives 25 + 25 = 50 and is kept;
                // one exactly 0.012 east on the same latitude gives 100 and is dropped.
                Cursor c = line_station
    			.rawQuery(
    					"select * from  api_station where ((abs(XCoord-?)/0.0012)*(abs(XCoord-?)/0.0012) + (abs(YCoord-?)/0.0009)*(abs(YCoord-?)/0.0009))<100",
    					new String[] { (pt.getLongitudeE6() / 1E6)+"", (pt.getLongitudeE6() / 1E6) +"",  (pt.getLatitudeE6() / 1E6) +"",(pt.getLatitudeE6() / 1E6) +"" });
    			
                System.out.println("gggggggggggggggggggggggggggg");
                // overlay collects the nearby station markers and lmo holds the pressed point;
                // both are rebuilt on every search.
                OverItemT overlay = new OverItemT(drawable, MapSearch.this);
                LocationMeOverlay lmo = new LocationMeOverlay(location_me, MapSearch.this);
                new OverItemT(drawableRemind, MapSearch.this);
    			GeoPoint gp;
    			OverlayItem item;
    			/***
    			 * 加载搜索位置点前，需要判断该站点是否已经加载过了
    			 */
    			ArrayList<String> near_station_name = new ArrayList<String>();
    			/**
    			 * 预先放入一个站点名称，该名称的站点不再加载
    			 */
    			near_station_name.add("开始");
    			RemindStationDB rs = new RemindStationDB(MapSearch.this);
    			ArrayList<RemindStation> remindList = rs.queryByCityID(cityID);
    			System.out.println("dddddddddddddddddddddddddd");
    			// A row gets a marker only if its name is new in this result and is not one of the
    			// city's reminder stations. Reminder stations are already drawn by
    			// overlayRemind_always, and later rows with the same name reuse the first marker.
    			while (c.moveToNext()) {
    				System.out.println("cccccccccccccccccccccc");
    				boolean have =false,isRemind = false;
    				String station_name = c.getString(c.getColumnIndex("name"));
    				int ss=near_station_name.size();
    				for(int i = 0 ; i<ss;i++){
    					if(station_name.equals(near_station_name.get(i).toString()) || station_name == near_station_name.get(i).toString() ){
    						have = true;
    						break;
    					}
    				}
    				
    				System.out.println("aaaaaaaaaaaaaaaaaaaaaaaa");
    				int s = remindList.size();
    				for(int i = 0 ; i<s;i++){
    					if(station_name.equals(remindList.get(i).getStationname()) || station_name == remindList.get(i).getStationname() ){
    						isRemind = true;
    						break;
    					}
    				}
    				System.out.println("bbbbbbbbbbbbbbbbbbbbbbbbb");
    				if(!have){
    					/***
    					 * 在确定false的情况下，将该站点往加载列表中添加，如果有其它站点的站点名称与该站点名字相同的，那么就不再单独创建新的标记，而仅仅在站点列表中标记名字
    					 */
    					near_station_name.add(station_name);
    					if(!isRemind){
    						System.out.println(c.getString(c.getColumnIndex("name"))+c.getDouble(c.getColumnIndex("YCoord")) + " , " + c.getDouble(c.getColumnIndex("XCoord")));
        			        // YCoord is latitude and XCoord longitude, matching the columns used
        			        // in the query.
        			        double xr = c.getDouble(c.getColumnIndex("YCoord"));
        					double yr = c.getDouble(c.getColumnIndex("XCoord"));
        					gp = new GeoPoint((int) (xr * 1E6),(int) (yr * 1E6));
        					if(GetDistanceHelper.getDistance(xr, yr, MapSearch.this.lat, MapSearch.this.lon)<10000 ){
        						item = new OverlayItem(gp,c.getString(c.getColumnIndex("name")) +" 站",c.getString(c.getColumnIndex("name")));		
    						}else{
    							item = new OverlayItem(gp,c.getString(c.getColumnIndex("name")) +" 站",c.getString(c.getColumnIndex("name")));
    						}
        					overlay.addOverlay(item);
    					} 
    				}
    			}
    			// Marks the pressed point itself with the location-me icon; title and snippet are
    			// null.
    			OverlayItem i = new OverlayItem(pt, null, null);
    			lmo.addOverlay(i);
    			
                /***
                 * 重复加载图层时，去除之前的circleView标识
                 */
                if(circleView != null){
                	circleView.setVisibility(View.GONE);
                }
                /***
                 * 查看当前的overlay中是否已经存在
                 * 
                 * 如果存在先将之前的overlay删除
                 */
                CircleOverlay circle = new CircleOverlay(pt, MapSearch.this);
            	int size_Overlays = BMapView.getOverlays().size();
            	
            	// Six overlays means an earlier result sits at indices 3 to 5. Removing from the
            	// highest index down keeps the lower indices valid; removing 3 first would shift
            	// the circle down to 4.
            	if(size_Overlays == 6){
            		BMapView.getOverlays().remove(5);//去除circle
                	BMapView.getOverlays().remove(4);//去除locationmeoverlay
                	BMapView.getOverlays().remove(3);//去除站点图层
            	}
            	
            	
                /***
                 * 之后再在地图上加载站点标识
                 */
                BMapView.getOverlays().add(overlay);
                BMapView.getOverlays().add(lmo);
                BMapView.getOverlays().add(circle); 
                
                BMapView.invalidate();     
                /**
                 * 关闭数据库连接
                 */
                c.close();
                line_station.close();
            	break;
            	
            case POPVIEW_LOCATION_ME: 
				// The name is cleared first, so the popup shows an empty title and the spinner
				// until the reverse-geocode callback fills it in.
				name="";
		      				
				// Anchors popView_touch at Location_point with its bottom centre on the point.
				BMapView.updateViewLayout(popView_touch, new MapView.LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT, Location_point,
						MapView.LayoutParams.BOTTOM_CENTER));
				
				tv_name = (TextView) popView_touch.findViewById(R.id.pop_name);
				tv_distance = (TextView) popView_touch.findViewById(R.id.pop_distance);
				tv_name.setText(name);
				
				/*************显示距离************/
				double distance = GetDistanceHelper.getDistance(Location_point.getLatitudeE6() / 1E6, Location_point.getLongitudeE6() / 1E6, lat, lon);
				if(distance > 10000){
					tv_distance.setText("距离当前位置： " + DoubleHelper.get2double(distance / 1000,2)+"公里");
				}else{
					int distance_i = Integer.parseInt(new DecimalFormat("0").format(distance));
					tv_distance.setText("距离当前位置： " + distance_i+" 米");
				}
				
				name_loading = (ProgressBar) findViewById(R.id.name_loading);
				name_loading.setVisibility(View.VISIBLE);
				
				popView_touch.setVisibility(View.VISIBLE);
				// A new search object is created for every popup. Only onGetAddrResult acts; the
				// other callbacks return without effect.
				MKSearch mMKSearch = new MKSearch();
				
				mMKSearch.init(mBMapMan, new MKSearchListener() {
					public void onGetPoiResult(MKPoiResult res, int type,
							int error) {
						return;
					}

					public void onGetTransitRouteResult(MKTransitRouteResult res,
							int error) {
						return;
					}

					public void onGetDrivingRouteResult(MKDrivingRouteResult res,
							int error) {
						return;
					}

					public void onGetWalkingRouteResult(MKWalkingRouteResult res,
							int error) {
						return;
					}

					/**
					 * 反向地址解析完成后显示地址名称
					 */
					public void onGetAddrResult(MKAddrInfo res, int error) {
						// A null result leaves the spinner running and the title empty.
						if(res != null){
						name = res.strAddr;
						name_loading.setVisibility(View.INVISIBLE);
					    tv_name.setText(name);
						}
				
					}

					public void onGetBusDetailResult(MKBusLineResult result,
							int iError) {
						return;
					}

					public void onGetSuggestionResult(MKSuggestionResult res,
							int arg1) {
						return;
					}

					public void onGetRGCShareUrlResult(String arg0, int arg1) {
						return;
					}

				});
				
				// Reverse geocoding starts only when isConnect reports a connected network.
				// Otherwise the title shows a no-network message and the spinner is hidden at
				// once.
				if(isConnect(MapSearch.this)){
					
				mMKSearch.reverseGeocode(Location_point);
				}else{
					name = "没有网络，无法解析";
					name_loading.setVisibility(View.INVISIBLE);
				    tv_name.setText(name);
				}
                break;
                
            // Clears both popups and any result overlays, then draws a range circle around pt.
            case ANIMATION:
				popView.setVisibility(View.GONE);
				popView_touch.setVisibility(View.GONE);
				int size_Overlays1 = BMapView.getOverlays().size();
            	if(size_Overlays1 == 6){
            		BMapView.getOverlays().remove(5);//去除circle
                	BMapView.getOverlays().remove(4);//去除locationmeoverlay
                	BMapView.getOverlays().remove(3);//去除站点图层
            	}
            	
            	/***
            	 * 取得偏移后的经纬度，用于计算圆的半径
            	 */
    			double latL = pt.getLatitudeE6() / 1E6;
    			double lonL = pt.getLongitudeE6() / 1E6;
    			
    			// Offsetting by 0.009 degrees of latitude and 0.012 degrees of longitude matches
    			// the half-axes of the station query, so the circle spans the search range on
    			// screen.
    			double lat1 = latL+0.009;
        		double lon1 = lonL+0.012;
                GeoPoint gp1 = new GeoPoint((int) (lat1 * 1e6), (int) (lon1 * 1e6));
                /***
                 * 将经纬度转换为屏幕坐标
                 */
                
                Projection p1 = BMapView.getProjection();
        		Point point1 = p1.toPixels(gp1, null);
        		Point point2 = p1.toPixels(pt, null);
        		
        		// Only the horizontal pixel difference is used, which comes from the 0.012-degree
        		// longitude offset; the outer radius passed to CircleView is 100 pixels larger.
        		int radius = Math.abs(point1.x - point2.x);
        		int windows_width = getWindowManager().getDefaultDisplay().getWidth(); 
        		int radius_current = radius + 100;
        		/***
        		 * 以长按点为圆心绘制范围圆
        		 */
        		circleView = new CircleView(MapSearch.this, point2.x, point2.y, radius,radius_current);
        		// Added as a full-size child with no geo anchor at the top left, so the centre is
        		// given in screen pixels from the current projection.
        		BMapView.addView(circleView,new MapView.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT,null,MapView.LayoutParams.TOP_LEFT));
        		circleView.setVisibility(View.VISIBLE);

            	break;
            }
        }
    };

    /**
     * 收到关闭广播时结束本界面
     */
    private BroadcastReceiver MapSearchbroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };
	
    /**
     * Opens the station list for the current stationname field with choice_way set to 1.
     */
    class PopViewClickListener implements View.OnClickListener{

		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent(MapSearch.this,StationListActivity.class);
			Bundle bundle = new Bundle(); 
			bundle.putString("stationname", stationname);
			bundle.putInt("choice_way",1);
			intent.putExtras(bundle);
			MapSearch.this.startActivity(intent);
			
		}
    	
    }
	
	/**
	 * 使用地图sdk必须继承MapActivity
	 */
	@Override
	protected boolean isRouteDisplayed() {
		// This screen draws no routes.
		return false;
	}

	/***
	 * 避免代码的复杂性，让初始化悬浮窗类的代码单独作为一个函数（方法）
	 */
	private void initPopview() {
		// Both popups are inflated once and added to the map hidden, with no geo position; the
		// handler later places popView_touch with updateViewLayout.
		popView = super.getLayoutInflater().inflate(R.layout.popview, null);
		BMapView.addView(popView, new MapView.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, null, MapView.LayoutParams.TOP_LEFT));
		popView.setVisibility(View.GONE);
		
		popView_touch = super.getLayoutInflater().inflate(R.layout.popview_touch, null);
		BMapView.addView(popView_touch, new MapView.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, null, MapView.LayoutParams.TOP_LEFT));
		popView_touch.setVisibility(View.GONE);
	}
	/***
	 * 初始化提醒站点，在传入的站点位置执行长按搜索
	 */
	private void initRemind() {
		/***
		 * 转换touch经纬度
		 */
	Projection mProjection= BMapView.getProjection();
	// Converts the passed station to screen pixels so that fromPixels in mHandler maps back to it.
	// The message is queued rather than handled immediately.
	Point touchPoint=mProjection.toPixels(point, null);
	touchX=touchPoint.x;
	touchY=touchPoint.y;
	  mHandler.sendEmptyMessage(MSG_VIEW_LONGPRESS); 	
	}
	
	/***
	 *判断是否存在网络
	 */
	public boolean isConnect(Context context) {
		// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
		try {
			// Returns true only when an active network exists, reports connected and is in state
			// CONNECTED. A missing service, null network info or any exception yields false.
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				// 获取网络连接管理的对象
				NetworkInfo info = connectivity.getActiveNetworkInfo();
				if (info != null) {
					if (info.isConnected()) {
						// 判断当前网络是否已经连接
						if (info.getState() == NetworkInfo.State.CONNECTED) {
							return true;
						}
					}
				}
			}
		} catch (Exception e) {
			Log.v("error", e.toString());
		}
		return false;
	}

	/**
	 * Set in mode 2 and only printed by onMapMoveFinish.
	 */
	private boolean click_location_me = false;
	
	class mMKMapViewListener implements MKMapViewListener {
		@Override
	    public void onMapMoveFinish() {
			/***
			 * 地图移动完成后，回调函数
			 * 
			 *       在此处实现   定位到我的位置  按钮变化
			 */
			System.out.print("onMapMoveFinish()   "+click_location_me+"   ");
			// Shows the locate button again after every completed move, including the move started
			// by pressing it.
			my_location.setVisibility(View.VISIBLE);
		}
	}
	
}
