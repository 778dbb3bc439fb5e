// Stand-in for the Baidu map SDK's BitmapDescriptor: an image for the map, kept as the drawable
// resource id or the View it was made from (MapView draws either).
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptor {
	private int resourceId;
	private View view;

	BitmapDescriptor(int resourceId, View view) {
		this.resourceId = resourceId;
		this.view = view;
	}

	/** The drawable resource id, or 0 for an image made from a View. */
	public int getResourceId() {
		return resourceId;
	}

	/** The View the image was made from, or null. */
	public View getView() {
		return view;
	}

	/** Lets go of the image; the markers using it then show the plain marker dot. */
	public void recycle() {
		resourceId = 0;
		view = null;
	}
}
