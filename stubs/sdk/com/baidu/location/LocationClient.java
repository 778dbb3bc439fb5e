// Stand-in for the Baidu location SDK's LocationClient, as a device: start() and requestLocation()
// each deliver one fix to the registered listeners, posted on the main thread. The fix is read from
// location.properties beside this class (class path resource).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class LocationClient {
	private boolean started;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	/** The stand-in has one fix whatever the options ask for. */
	public void setLocOption(LocationClientOption option) {
	}

	/** Starts the client and delivers a fix (also when it was already started). */
	public void start() {
		started = true;
		deliver();
	}

	public boolean isStarted() {
		return started;
	}

	/** Delivers one more fix; a stopped client delivers nothing. */
	public void requestLocation() {
		if (started) {
			deliver();
		}
	}

	private void deliver() {
		final BDLocation location = readLocation();
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	private static BDLocation readLocation() {
		Properties properties = new Properties();
		InputStream in = LocationClient.class.getResourceAsStream("location.properties");
		if (in != null) {
			try {
				properties.load(new InputStreamReader(in, "UTF-8"));
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		BDLocation location = new BDLocation();
		location.setLatitude(Double.parseDouble(properties.getProperty("latitude", "0")));
		location.setLongitude(Double.parseDouble(properties.getProperty("longitude", "0")));
		location.setCity(properties.getProperty("city"));
		location.setAddrStr(properties.getProperty("address"));
		location.setLocType(Integer.parseInt(properties.getProperty("locType", "0")));
		return location;
	}
}
