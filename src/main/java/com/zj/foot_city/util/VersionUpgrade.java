/*
 * Asks whether to update, then downloads the installer from the configured update URL into the app
 * cache on a background task, which drives a horizontal progress dialog. On success it starts the
 * package installer on UpdateFileProvider's URI. The dialog is shared: the click handler sets it
 * up and shows it, and the task's progress and completion callbacks update and dismiss it.
 */
package com.zj.foot_city.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;

import com.zj.foot_city.R;
import com.zj.foot_city.comm.UpdateFileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本升级：询问后下载新版本的安装包（显示进度），下载完成后打开安装程序
 */
public class VersionUpgrade {
	private Activity context;
	private ProgressDialog pDialog;

	/**
	 * @param pDialog 下载进度框，为null时自己创建
	 */
	public VersionUpgrade(Activity context, ProgressDialog pDialog) {
		super();
		this.context = context;
		this.pDialog = pDialog;
	}

	/**
	 * 询问是否更新，确定后下载设置里的安装包地址（R.string.update_url）
	 */
	public void doNewVersionUpdate() {
		new AlertDialog.Builder(context).setTitle("软件更新")
				.setMessage("发现新版本，是否更新？")
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A dialog passed in by the caller is reused; it must be set before
						// execute, because the task's callbacks use pDialog directly.
						if (pDialog == null) {
							pDialog = new ProgressDialog(context);
						}
						pDialog.setTitle("正在下载");
						pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
						pDialog.setMax(100);
						pDialog.setCancelable(false);
						pDialog.show();
						new DownFile().execute(context.getString(R.string.update_url));
					}
				}).setNegativeButton("暂不更新", null).show();
	}

	/**
	 * 下载的安装包存放的文件
	 */
	public static File getApkFile(Context context) {
		return new File(context.getCacheDir(), "foot_city.apk");
	}

	/**
	 * 下载安装包，返回下载好的文件，失败时返回null
	 */
	private class DownFile extends AsyncTask<String, Integer, File> {

		@Override
		protected File doInBackground(String... params) {
			File file = getApkFile(context);
			try {
				file.getParentFile().mkdirs();
				HttpURLConnection conn = (HttpURLConnection) new URL(params[0])
						.openConnection();
				// The length is -1 when the server sends none; then no progress is published and
				// the bar stays at 0.
				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();
				FileOutputStream fos = new FileOutputStream(file);
				byte[] buf = new byte[4096];
				int count = 0;
				int len;
				while ((len = is.read(buf)) != -1) {
					fos.write(buf, 0, len);
					count += len;
					if (length > 0) {
						// Long arithmetic keeps count * 100 from overflowing int; for example,
						// 2,500,000 of 5,000,000 bytes gives 50.
						publishProgress((int) (count * 100L / length));
					}
				}
				fos.close();
				is.close();
				conn.disconnect();
				return file;
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Any exception during the connection or the copy ends here, and onPostExecute turns
			// the null into a failure toast.
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			pDialog.setProgress(values[0]);
		}

		@Override
		protected void onPostExecute(File file) {
			pDialog.dismiss();
			if (file == null) {
				Util.toastUtil(context, "下载失败");
				return;
			}
			// 打开安装程序，安装包由UpdateFileProvider交给它读
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// The read grant lets the installer open the provider's URI, and NEW_TASK starts it in
			// a task of its own.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.setDataAndType(UpdateFileProvider.URI,
					"application/vnd.android.package-archive");
			context.startActivity(intent);
		}
	}
}
