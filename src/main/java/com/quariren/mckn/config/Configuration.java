/*
 * Keeps app-wide settings as public static fields that any class may read or overwrite, plus
 * storage paths fixed at class load from the external storage root. The session id is not held in
 * memory: getSID and setSID go straight to ShareUtil under the key "sid".
 */
package com.quariren.mckn.config;

import android.os.Environment;

import com.quariren.mckn.util.ShareUtil;

import java.util.HashMap;
import java.util.Map;

public class Configuration {
	/**
	 * Stays 0 until assigned, so any dp value multiplied by it is 0 before then.
	 */
	public static float DENSITY; 
	public static int SCWIDTH;
	public static int TOPADVSLEEPTIME = 3000;
	public static String ACC = "";
	public static String ABOUT_US = "";
	public static String servicetel = "";
	public static String GUIDE = "";
	public static String APPV = "";
	public static String DT = "2";
	public static String CURRENTCITY = "";
	public static String protocol = "";
	public static String CURRENTAN = "";
	public static String LOCALCITY="";
	public static String LOCALAN="";
	public static String CURRENTFAN = "";
	public static int ColorStyle = 0xFFFF9501;
	public static Map<String,String> ICONLIST = new HashMap<String, String>();	
	private static String SID = "";
	
	public static final String ROOT_DIR = Environment
			.getExternalStorageDirectory()
			+ "/";
	public static final String APP_DIR = ROOT_DIR + "mckn/";
	public static final String HEAD_DIR = APP_DIR + "head/";
	public static String getSID(){
		return ShareUtil.get("sid");
	}
	public static void setSID(String sid){
		ShareUtil.set("sid", sid);
	}
}
