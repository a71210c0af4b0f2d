/*
 * Describes where one floor-plan image goes as a ground overlay. Placement is either a
 * LatLngBounds or a centre position with width and height, plus a bearing, an image file name or
 * resource id, and an adjustment angle. Location.addOverlay uses the bounds whenever they are
 * non-null and otherwise uses the position and size. Only the first constructor sets the floor and
 * image file. The other two leave the floor at 0 and the file null.
 */
package com.elravia.beacon.map;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public class OverlayInfo {
	private int mFloor;
	private LatLng mPosition;
	private float mWidth;
	private float mHeight;
	private float mBearing;
	/**
	 * Stays 0 for the bounds-and-file constructor. Location copies it into its current adjust
	 * degree when a floor is shown.
	 */
	private float mAdjustDegree = 0;
	private String mImgFile;
	private int mResId;
	/**
	 * Null unless a bounds constructor is used. A null value makes the overlay fall back to
	 * position, width and height.
	 */
	private LatLngBounds mBounds = null;
	
	/**
	 * This is the form built by Location.addOverlayInfo, and the floor stored here is what
	 * getOverlayInfoList matches on.
	 */
	public OverlayInfo(int floor, LatLngBounds bounds, float bearing, String imgFile) {
		super();
		mFloor = floor;
		mBounds = bounds;     
		mBearing = bearing;
		mImgFile = imgFile;
	}
	
	public OverlayInfo(LatLng position, float width, float height,
			float bearing, int resId, float adjustDegree) {
		super();   
		mPosition = position;
		mWidth = width;
		mHeight = height;
		mBearing = bearing;
		mResId = resId;
		mAdjustDegree = adjustDegree;  
	}

	public OverlayInfo(LatLngBounds bounds, float bearing, int resId, float adjustDegree) {
		super();
		mBounds = bounds;     
		mBearing = bearing;
		mResId = resId;
		mAdjustDegree = adjustDegree;  
	}

	public int getFloor() {	return mFloor; }
	
	public String getImgFile() { return mImgFile; }

	public void setPosition(LatLng position) { mPosition = position; }

	public LatLng getPosition() { return mPosition; } 
	
	public void setWidth(float width) { mWidth = width; }
	
	public float getWidth() { return mWidth; }

	public void setHeight(float height) { mHeight = height; }

	public float getHeight() { return mHeight; }

	public void setBearing(float bearing) {	mBearing = bearing;	}

	public float getBearing() { return mBearing; }

	public float getAdjustDegree() { return mAdjustDegree;	}

	public void setImageRes(int resId) { mResId = resId; }

	public int getImageRes() { return mResId; }

	public LatLngBounds getBounds() {return mBounds;} 
}
