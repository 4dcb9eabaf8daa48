// Stand-in for the Baidu map SDK's BaiduMap: keeps the map type, the location layer flag, the map
// status (centre and zoom level; the SDK's start is Beijing at level 12), the markers and the info
// window the app sets. Markers are drawn in their MapView as ImageViews of their icons, and a click on
// one calls the marker-click listener; the info window's view is added to the MapView, so its own
// buttons work. Points are placed by a Mercator projection of 256 dp tiles around the centre.
package com.baidu.mapapi.map;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public static final int MAP_TYPE_NORMAL = 1;

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final MapView mMapView;
	private final List<Overlay> mOverlays = new ArrayList<Overlay>();
	private int mMapType = MAP_TYPE_NORMAL;
	private boolean mMyLocationEnabled = false;
	private LatLng mTarget = new LatLng(39.915, 116.404);
	private float mZoom = 12.0f;
	private InfoWindow mInfoWindow;
	private OnMarkerClickListener mMarkerClickListener;

	BaiduMap(MapView mapView) {
		mMapView = mapView;
	}

	/**
	 * Stored only; with no tiles drawn the type changes nothing shown, unlike the SDK.
	 */
	public void setMapType(int mapType) {
		mMapType = mapType;
	}

	public void setMyLocationEnabled(boolean enabled) {
		mMyLocationEnabled = enabled;
	}

	/**
	 * Applied at once with no animation, unlike the SDK, which moves the map gradually.
	 */
	public void animateMapStatus(MapStatusUpdate update) {
		if (update.mZoom != null) {
			mZoom = update.mZoom;
		}
		if (update.mTarget != null) {
			mTarget = update.mTarget;
		}
		place();
	}

	public Overlay addOverlay(OverlayOptions options) {
		// Only MarkerOptions are taken here; the SDK also draws other overlays such as polylines,
		// circles and text.
		MarkerOptions markerOptions = (MarkerOptions) options;
		ImageView icon = new ImageView(mMapView.getContext());
		if (markerOptions.mIcon != null) {
			icon.setImageResource(markerOptions.mIcon.mResourceId);
		}
		final Marker marker = new Marker(markerOptions.mPosition, icon);
		icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mMarkerClickListener != null) {
					mMarkerClickListener.onMarkerClick(marker);
				}
			}
		});
		mOverlays.add(marker);
		mMapView.addView(icon, centred());
		place();
		return marker;
	}

	public void showInfoWindow(InfoWindow infoWindow) {
		hideInfoWindow();
		mInfoWindow = infoWindow;
		mMapView.addView(infoWindow.mView, centred());
		place();
	}

	public void hideInfoWindow() {
		if (mInfoWindow != null) {
			mMapView.removeView(mInfoWindow.mView);
			mInfoWindow = null;
		}
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		mMarkerClickListener = listener;
	}

	// Puts each marker's bottom centre on its point, and the info window's bottom centre yOffset
	// pixels below (negative: above) its point.
	void place() {
		for (Overlay overlay : mOverlays) {
			Marker marker = (Marker) overlay;
			placeAt(marker.mView, marker.getPosition(), 0);
		}
		if (mInfoWindow != null) {
			placeAt(mInfoWindow.mView, mInfoWindow.mPosition, mInfoWindow.mYOffset);
		}
	}

	private void placeAt(View view, LatLng point, int yOffset) {
		if (point == null) {
			return;
		}
		double pixelsPerDegree = 256 * Math.pow(2, mZoom) / 360 * mMapView.getResources().getDisplayMetrics().density;
		view.setTranslationX((float) ((point.longitude - mTarget.longitude) * pixelsPerDegree));
		view.setTranslationY((float) ((mercator(mTarget.latitude) - mercator(point.latitude)) * pixelsPerDegree)
				- view.getHeight() / 2f + yOffset);
	}

	private static double mercator(double latitude) {
		return Math.toDegrees(Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2)));
	}

	private static FrameLayout.LayoutParams centred() {
		return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
	}
}
