/*
 * Read-only content provider that serves a single file to the package installer. Opening any URI
 * returns the file from VersionUpgrade.getApkFile in read-only mode with the APK MIME type; query,
 * insert, delete and update do nothing.
 */
package com.zj.foot_city.comm;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.zj.foot_city.util.VersionUpgrade;

import java.io.FileNotFoundException;

/**
 * 把VersionUpgrade下载好的安装包交给安装程序读取（安装程序不能直接读应用自己的文件）
 */
public class UpdateFileProvider extends ContentProvider {
	/** 安装包的地址，和清单里的authorities一致 */
	public static final Uri URI = Uri.parse("content://com.zj.foot_city.update/foot_city.apk");

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// The uri and mode are ignored: every path opens the same file, read-only, and
		// FileNotFoundException comes back to the caller when that file cannot be opened.
		return ParcelFileDescriptor.open(VersionUpgrade.getApkFile(getContext()),
				ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public String getType(Uri uri) {
		// The package-archive MIME type lets the installer recognize the content as an app
		// package.
		return "application/vnd.android.package-archive";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0;
	}
}
