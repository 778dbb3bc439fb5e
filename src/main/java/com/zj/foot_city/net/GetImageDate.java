/*
 * Loads a bitmap for a URL on a background thread and hands it to the listener on the UI thread.
 * It uses a file cache under Constant.INFOMPATH, keyed by the URL-encoded address. A cache hit
 * decodes the file. A miss downloads the image with HttpClient, decodes the stream and writes it
 * back as a JPEG. Caught errors yield null.
 */
package com.zj.foot_city.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.zj.foot_city.interfaces.LoadImageListener;
import com.zj.foot_city.util.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 图片加载
 */
public class GetImageDate extends AsyncTask<Void, Void, Bitmap>{
	/** 图片URL */
	private String url;
	/** 加载图片的监听 */
	private LoadImageListener listener;
	
	public GetImageDate(String url,LoadImageListener listener) {
		super();
		this.url = url;
		this.listener = listener;
	}

	/** 
	 * 后台加载图片：本地有缓存时直接读取，否则从网络下载并保存到本地
     */
	@Override
	protected Bitmap doInBackground(Void... params) {
		Bitmap bitmap = null;//返回的Bitmap对象
        try {
        	//把URL使用UTF-8进行编码
			String urlName = URLEncoder.encode(url.trim(), "UTF-8");
			// The prefix is joined with no separator, so it must already end with one.
			String filePath = Constant.INFOMPATH + urlName;//文件的路径
			File file = new File(filePath);//新建一个File文件，对应上面路径
			// 如果能找到图片，直接用解码的文件路径返回BitMap
			if(file.exists()){
				// decodeFile gives null for an undecodable file, and that null reaches the
				// listener.
				bitmap= BitmapFactory.decodeFile(filePath);
				return bitmap;
			}
			// 如果图片在本地没有找到，就从网络上获取。
			if (!file.getParentFile().exists()) {//父目录不存在时
				// Creates the missing cache directories so that createNewFile below can succeed.
				file.getParentFile().mkdirs();//将文件的父目录全部创建完毕
			}
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(url);
			HttpResponse httpResponse = httpClient.execute(httpGet);
			InputStream inputStream = httpResponse.getEntity().getContent();//获取内容
			
			Log.e("_____________", httpResponse.getEntity().getContentType()+"+++++"+httpResponse.getEntity().getContentLength()+"+++++"+httpResponse.getEntity().getContentEncoding());
			
			// For non-image data decodeStream gives null; compress then throws, the inner catch
			// deletes the new file, and null is returned.
			bitmap = BitmapFactory.decodeStream(inputStream);// 将输入流转换为Bitmap
			// Save failures are caught here so that the downloaded bitmap is still returned, and the
			// unfinished file is removed so that the next load downloads again.
			try {
				file.createNewFile();//创建一个新的文件
				FileOutputStream fos = new FileOutputStream(file);//写入流
				try {
					// Every download is re-encoded as a JPEG at quality 100, whatever its source
					// format, so later cache hits decode that JPEG.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);//根据传入的压缩格式，通过流转换为对应的文件
					fos.flush();
				} finally {
					fos.close();
				}
			} catch (Exception e) {
				file.delete();
				e.printStackTrace();
			}
			inputStream.close();//关闭流
			return bitmap;
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached after any of the caught encoding, protocol, state or IO errors, so the listener
        // receives null.
        return null;
	}
	
	/**  
     * 在doInBackground执行完成后，onPostExecute方法将被UI线程调用，  
     * 后台的计算结果将通过该方法传递到UI线程，并且在界面上展示给用户. 
     */
	@Override
	protected void onPostExecute(Bitmap result) {
		super.onPostExecute(result);
		// The listener is optional; when it is null, the result is dropped.
		if(listener != null){
			listener.onImageListener(result);//设置Bitmap对象
		}
	}
}
