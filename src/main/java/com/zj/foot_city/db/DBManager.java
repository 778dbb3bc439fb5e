/*
 * Stores promotion notices and shopping-cart rows in the local SQLite database that SqliteHelper
 * defines, building every query from its table and column constants. Each method fetches the
 * helper's database again before its own query, so after construction the calls need no particular
 * order. addProductToCar consults CheckShoppingIsHas first, so through this path a given shop and
 * product pair is inserted at most once.
 */
package com.zj.foot_city.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zj.foot_city.obj.ProductDetails;
import com.zj.foot_city.obj.PromotionNotice;

import java.util.ArrayList;
import java.util.List;

public class DBManager {
	private SqliteHelper helper;
	private SQLiteDatabase db;

	public DBManager(Context context) {
		helper = new SqliteHelper(context);
		// Opening the database here makes SqliteHelper.onCreate build the tables on the very first
		// run; each method later replaces this handle with its own get call.
		db = helper.getWritableDatabase();
	}

	/**
	 * 插入数据到数据库
	 * 
	 * @param notic 公告信息
	 */
	public void insertNoticToDB(PromotionNotice notic) {
		db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(SqliteHelper.NOTICTITLE, notic.getTitle());
		values.put(SqliteHelper.NOTICCONTENT, notic.getContent());
		values.put(SqliteHelper.NOTICTIME, notic.getTime());
		// ID is passed as the null-column hack, which only matters for an empty row; the integer
		// primary key id itself is assigned by SQLite.
		db.insert(SqliteHelper.TB_NOTIC, SqliteHelper.ID, values);
	}

	/**
	 * 从数据库查询公告
	 * 
	 * @return 查询结果LIST
	 */
	public List<PromotionNotice> selNoticFromDB() {
		db = helper.getReadableDatabase();
		List<PromotionNotice> list = new ArrayList<PromotionNotice>();
		// All columns, newest first; the time column is varchar, so the sort compares text and
		// matches chronological order only when times share one fixed-width format.
		Cursor cursor = db.query(SqliteHelper.TB_NOTIC, null, null, null, null,
				null, SqliteHelper.NOTICTIME + " desc");
		while (cursor.moveToNext()) {
			PromotionNotice notic = new PromotionNotice(cursor.getInt(cursor
					.getColumnIndex(SqliteHelper.ID)), cursor.getString(cursor
					.getColumnIndex(SqliteHelper.NOTICTITLE)),
					cursor.getString(cursor
							.getColumnIndex(SqliteHelper.NOTICCONTENT)),
					cursor.getString(cursor
							.getColumnIndex(SqliteHelper.NOTICTIME)));
			list.add(notic);
		}
		return list;
	}

	/***
	 * 删除公告
	 * 
	 * @param id
	 */
	public void delNoticFromDB(String id) {
		db = helper.getWritableDatabase();
		// The id is bound as a parameter, so an id that matches no row deletes nothing.
		db.delete(SqliteHelper.TB_NOTIC, SqliteHelper.ID + "=?",
				new String[] { id });
	}
	/**
	 * 添加商品到商家的购物车
	 * @param pro
	 */
	public void addProductToCar(ProductDetails pro){
		db = helper.getWritableDatabase();
		// A product already in the cart for the same shop ends the call here, leaving the existing
		// row and its quantity unchanged.
		if(CheckShoppingIsHas(pro)){
			return;
		}
		String imgUrl_sub=null;
		// Picture URLs become one comma-joined string: [a.jpg, b.jpg] builds "a.jpg,b.jpg," and
		// the substring drops the last comma to give "a.jpg,b.jpg"; with no pictures the column
		// stays null.
		if(pro.getPicList()!=null && pro.getPicList().size()>0){
			imgUrl_sub="";
			for(int i=0;i<pro.getPicList().size();i++){
				imgUrl_sub +=pro.getPicList().get(i)+",";
			}
			imgUrl_sub=imgUrl_sub.substring(0, imgUrl_sub.lastIndexOf(","));
		}
		ContentValues values = new ContentValues();
		values.put(SqliteHelper.SHOPID, pro.getShopId());
		values.put(SqliteHelper.SHOPNAME, pro.getShopName());
		values.put(SqliteHelper.PRODUCTID, pro.getGid());
		values.put(SqliteHelper.PRODUCTNAME, pro.getgName());
		values.put(SqliteHelper.PRODUCTIMG, imgUrl_sub);
		values.put(SqliteHelper.PRODUCTPRICE, pro.getInitPrice());
		// A new row starts with a fixed unit, quantity 1, the other count 0 and the checked flag
		// false.
		values.put(SqliteHelper.PRODUCTUTIL, "包");
		values.put(SqliteHelper.PRODUCTNUM, 1);
		values.put(SqliteHelper.PRODUCTMAKEREDNUM, 0);
		values.put(SqliteHelper.PRODUCTCHECK, false);
		db.insert(SqliteHelper.TB_MERNAME, SqliteHelper.ID, values);
	}
	/**
	 * 检查购物车是否已有此物品
	 * @param pro
	 */
	public boolean CheckShoppingIsHas(ProductDetails pro){
		db=helper.getReadableDatabase();
		// count(*) always returns exactly one row, so the answer rests on getInt(0); both ids are
		// bound as strings through the + "" concatenation.
		Cursor cursor = db.query(SqliteHelper.TB_MERNAME, new String[]{"count(*)"},
				SqliteHelper.SHOPID + "=? and " + SqliteHelper.PRODUCTID + "=?",
				new String[]{pro.getShopId() + "", pro.getGid() + ""}, null,
				null, null);
		if (cursor.moveToNext()) {
			return cursor.getInt(0) > 0;
		}
		return false;
	}
}
