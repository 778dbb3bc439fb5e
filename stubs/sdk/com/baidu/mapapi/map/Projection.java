// Stand-in for the Baidu map SDK's Projection: turns map points into MapView pixels and back. The
// stand-in map is a flat grid: 256 * 2^zoom pixels for 360 degrees, both ways, with the map centre
// in the middle of the view.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {
	private final BaiduMap map;

	Projection(BaiduMap map) {
		this.map = map;
	}

	private double pixelsPerDegree() {
		return 256 * Math.pow(2, map.getZoom()) / 360;
	}

	public Point toScreenLocation(LatLng latLng) {
		double scale = pixelsPerDegree();
		LatLng centre = map.getTarget();
		int x = (int) Math.round(map.mapView.getWidth() / 2 + (latLng.longitude - centre.longitude) * scale);
		int y = (int) Math.round(map.mapView.getHeight() / 2 - (latLng.latitude - centre.latitude) * scale);
		return new Point(x, y);
	}

	public LatLng fromScreenLocation(Point point) {
		double scale = pixelsPerDegree();
		LatLng centre = map.getTarget();
		double longitude = centre.longitude + (point.x - map.mapView.getWidth() / 2) / scale;
		double latitude = centre.latitude - (point.y - map.mapView.getHeight() / 2) / scale;
		return new LatLng(latitude, longitude);
	}
}
