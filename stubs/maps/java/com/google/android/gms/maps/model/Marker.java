// Stand-in for the Google Maps SDK (play-services-maps is not served): keeps the map state in memory and
// draws nothing. Only the members the project calls.
package com.google.android.gms.maps.model;

import java.util.List;

/** Identity is the object's own (equals and hashCode are not overridden); calls after remove() are harmless. */
public final class Marker {
	private final List<Object> shapes;
	private LatLng position;
	private String title;
	private String snippet;
	private BitmapDescriptor icon;
	private float anchorU;
	private float anchorV;
	private boolean draggable;
	private boolean flat;
	private float rotation;
	private boolean visible = true;
	private boolean infoWindowShown;

	public Marker(MarkerOptions options, List<Object> shapes) {
		this.shapes = shapes;
		position = options.position;
		title = options.title;
		icon = options.icon;
		anchorU = options.anchorU;
		anchorV = options.anchorV;
		draggable = options.draggable;
		flat = options.flat;
		rotation = options.rotation;
	}

	public void remove() {
		shapes.remove(this);
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng latLng) {
		position = latLng;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String text) {
		title = text;
	}

	public String getSnippet() {
		return snippet;
	}

	public void setSnippet(String text) {
		snippet = text;
	}

	public void setIcon(BitmapDescriptor descriptor) {
		icon = descriptor;
	}

	public void setAnchor(float u, float v) {
		anchorU = u;
		anchorV = v;
	}

	public void setDraggable(boolean value) {
		draggable = value;
	}

	public void setFlat(boolean value) {
		flat = value;
	}

	public void setRotation(float degrees) {
		rotation = degrees;
	}

	public void setVisible(boolean value) {
		visible = value;
	}

	public void showInfoWindow() {
		infoWindowShown = true;
	}
}
