// Stand-in for the Baidu map SDK's MapStatusUpdate: a change of zoom level or of map centre.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {
	/** NaN: the zoom stays. */
	final float zoom;
	/** null: the centre stays. */
	final LatLng target;

	MapStatusUpdate(float zoom, LatLng target) {
		this.zoom = zoom;
		this.target = target;
	}
}
