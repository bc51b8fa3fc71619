/*
 * Application settings held as instance fields, not static ones, so a caller must create a
 * MyConstants object to read them. The package name, version, server addresses and map zoom levels
 * can be reassigned, while the update download and file names are final.
 */
package com.privolix.appinfo;

public class MyConstants {
		//主要的包名
		public  String MAIN_PACKAGE_NAME="com.privolix.ui";
		//程序运行的版本号
		public String VERSION ="1.0.0.0";
     	//程序的更新日期
		public String UPDATEDAT="2011-12-31";
		//服务器的连接地址
		public String SERVER="http://api.transit.example/interface";
		//服务器socket地址
		public String SERVER_SOCKET="192.168.1.68";
		//地图初始化显示级别
		public int MAP_LEVEL=15;
		//地图显示的最大级别
		public int MAP_MAX_LEVEL=17;
		//退出的action
		public String EXIT_ACTION="EXIT_ACTION";
		//检测版本更新URL
		public final String UPDATE_URI="http://www.transit.example/test/transit.apk"; 
		public final String UPDATE_SERVER = "http://www.transit.example/test/";
		 
		/**
		 * The APK name and the name it is saved under are separate constants, so either can change
		 * without the other.
		 */
		public final String UPDATE_APKNAME = "privolix.apk";
		public final String UPDATE_VERJSON = "ver.json";
		 
		public final String UPDATE_SAVENAME = "privolix.apk";
}
