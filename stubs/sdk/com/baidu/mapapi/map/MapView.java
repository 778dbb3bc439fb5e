// Stand-in for the Baidu map SDK's MapView: a plain View (XML-constructible) that draws the markers
// and the info window of its BaiduMap on a blank map, and passes taps on them to BaiduMap.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

public class MapView extends View {
	private final BaiduMap map;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int markerSize;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		map = new BaiduMap(this);
		paint.setColor(Color.RED);
		markerSize = (int) (32 * context.getResources().getDisplayMetrics().density);
		setBackgroundColor(Color.rgb(0xE8, 0xE4, 0xD8));
	}

	public BaiduMap getMap() {
		return map;
	}

	/**
	 * Empty here, as are onResume and onDestroy; the SDK's MapView uses these three calls to keep
	 * the life of its map in step with the activity's.
	 */
	public void onPause() {
	}

	public void onResume() {
	}

	public void onDestroy() {
	}

	/** Where a marker is drawn: its icon stands on its point. */
	private Rect markerBounds(Marker marker) {
		Point p = map.getProjection().toScreenLocation(marker.getPosition());
		return new Rect(p.x - markerSize / 2, p.y - markerSize, p.x + markerSize / 2, p.y);
	}

	/** Where the info window is drawn: centred over its point, its bottom yOffset below it. */
	private Rect infoWindowBounds(InfoWindow window, View content) {
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		content.measure(unspecified, unspecified);
		int width = content.getMeasuredWidth();
		int height = content.getMeasuredHeight();
		content.layout(0, 0, width, height);
		Point p = map.getProjection().toScreenLocation(window.getPosition());
		int bottom = p.y + window.yOffset;
		return new Rect(p.x - width / 2, bottom - height, p.x - width / 2 + width, bottom);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (Overlay overlay : map.getOverlays()) {
			if (overlay instanceof Marker) {
				Marker marker = (Marker) overlay;
				Rect bounds = markerBounds(marker);
				BitmapDescriptor icon = marker.getIcon();
				if (icon != null && icon.getResourceId() != 0) {
					Drawable drawable = getResources().getDrawable(icon.getResourceId());
					drawable.setBounds(bounds);
					drawable.draw(canvas);
				} else {
					canvas.drawCircle(bounds.centerX(), bounds.centerY(), markerSize / 2, paint);
				}
			}
		}
		InfoWindow window = map.getInfoWindow();
		View content = window == null ? null : window.getBitmapDescriptor().getView();
		if (content != null) {
			Rect bounds = infoWindowBounds(window, content);
			canvas.save();
			canvas.translate(bounds.left, bounds.top);
			content.draw(canvas);
			canvas.restore();
		}
	}

	/**
	 * Only a finished tap is acted on, and every event is consumed; there is no dragging or pinch
	 * zoom, unlike the SDK's MapView, which moves and zooms its map on touch gestures.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			int x = (int) event.getX();
			int y = (int) event.getY();
			InfoWindow window = map.getInfoWindow();
			View content = window == null ? null : window.getBitmapDescriptor().getView();
			if (content != null && infoWindowBounds(window, content).contains(x, y)) {
				map.clickInfoWindow();
				return true;
			}
			// The marker drawn last is on top.
			List<Overlay> overlays = map.getOverlays();
			for (int i = overlays.size() - 1; i >= 0; i--) {
				if (overlays.get(i) instanceof Marker) {
					Marker marker = (Marker) overlays.get(i);
					if (markerBounds(marker).contains(x, y)) {
						map.clickMarker(marker);
						return true;
					}
				}
			}
		}
		return true;
	}
}
