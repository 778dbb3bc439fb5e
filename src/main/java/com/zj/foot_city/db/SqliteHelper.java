/*
 * Defines the local database "shoppingCar" at schema version 1, the table and column name
 * constants, and creates the notice table and the cart table when the database is first opened.
 * DBManager builds all its queries from these constants, so renaming one changes both the schema
 * here and those queries. The one-argument constructor supplies the default name and version.
 */
package com.zj.foot_city.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SqliteHelper extends SQLiteOpenHelper {

	/**
	 * SQLiteOpenHelper compares this with the version stored in the database file; raising it
	 * makes onUpgrade run on existing installs instead of onCreate.
	 */
	private static final int VERSION = 1;// 版本号
	private static final String DBNAME = "shoppingCar";// 数据库名字

	public static final String TB_NOTIC = "Notic";
	public static final String ID = "id";
	public static final String NOTICTITLE = "notic_title";
	public static final String NOTICCONTENT = "notic_context";
	public static final String NOTICTIME = "notic_time";
	
	
	public static final String TB_PRONAME = "shopping_car_pro";
	public static final String PRODUCTID = "productid";
	public static final String PRODUCTNAME = "productname";
	public static final String PRODUCTIMG = "productimg";
	public static final String PRODUCTPRICE = "productprice";
	public static final String SHOPPRICE = "shopprice";
	public static final String PRODUCTUTIL = "productutil";
	public static final String PRODUCTNUM = "productnum";
	public static final String PRODUCTMAKEREDNUM = "productmakenum";
	/**
	 * DBManager writes a boolean here, which lands in the integer column as 0 or 1.
	 */
	public static final String PRODUCTCHECK = "productcheck";
	
	
	public static final String TB_MERNAME = "shopping_car_mer";
	public static final String SHOPID = "shopid";
	public static final String SHOPNAME = "shopName";
    
	
	/**
	 * Called directly, this accepts any name and version instead of DBNAME and VERSION.
	 */
	public SqliteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	public SqliteHelper(Context context) {
		this(context, DBNAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// onCreate runs only when the database does not yet exist, and IF NOT EXISTS keeps each
		// statement harmless if it runs again; notice times are stored as text.
		db.execSQL("CREATE TABLE IF NOT EXISTS "+SqliteHelper.TB_NOTIC + "(" + SqliteHelper.ID + " integer primary key,"
				+ SqliteHelper.NOTICTITLE + " varchar,"
				+ SqliteHelper.NOTICCONTENT + " varchar,"
				+ SqliteHelper.NOTICTIME + " varchar)");
		// One cart row per product, with the shop it comes from; DBManager writes and checks it.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + SqliteHelper.TB_MERNAME + "(" + SqliteHelper.ID + " integer primary key,"
				+ SqliteHelper.SHOPID + " integer," + SqliteHelper.SHOPNAME + " varchar,"
				+ SqliteHelper.PRODUCTID + " integer," + SqliteHelper.PRODUCTNAME + " varchar,"
				+ SqliteHelper.PRODUCTIMG + " varchar," + SqliteHelper.PRODUCTPRICE + " double,"
				+ SqliteHelper.PRODUCTUTIL + " varchar," + SqliteHelper.PRODUCTNUM + " integer,"
				+ SqliteHelper.PRODUCTMAKEREDNUM + " integer," + SqliteHelper.PRODUCTCHECK + " integer)");
	     

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
