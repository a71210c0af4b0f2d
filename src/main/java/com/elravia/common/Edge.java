/*
 * Represents a graph edge between two node indices. Its length is the distance in meters between
 * the two nodes' positions, computed through Location.distanceTo, plus a fixed 13 when both ends
 * share a position name containing EV, ES or WK. getNeighbourIndex returns the opposite end, so
 * callers treat the edge as usable from either node. verifyNodesExistByFromToIndex lets callers
 * confirm both nodes exist before calling the Graph constructor, which reads from both.
 */
package com.elravia.common;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class Edge implements Parcelable {

	private static final String TAG = "Edge";

	private int fromNodeIndex;
	private int toNodeIndex;

	private double length;

	public Edge() {
	}

	/**
	 * The parcel order is from index, length, to index. This differs from the field declaration
	 * order but matches writeToParcel.
	 */
	public Edge(Parcel parcel) {
		fromNodeIndex = parcel.readInt();
		length = parcel.readDouble();
		toNodeIndex = parcel.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeInt(fromNodeIndex);
		parcel.writeDouble(length);
		parcel.writeInt(toNodeIndex);
	}

	public static final Creator<Edge> CREATOR = new Creator<Edge>() {
		@Override
		public Edge createFromParcel(Parcel source) {
			return new Edge(source);
		}

		@Override
		public Edge[] newArray(int size) {
			return new Edge[size];
		}
	};

	public int getFromNodeIndex() {
		return fromNodeIndex;
	}

	public int getToNodeIndex() {
		return toNodeIndex;
	}

	public double _getLength() {
		return length;
	}

	/**
	 * Both indices must resolve to non-null nodes in graph, because calcDistance reads each node's
	 * position.
	 */
	public Edge(Graph graph, int fromIndex, int toIndex) {
		fromNodeIndex = fromIndex;
		toNodeIndex = toIndex;

		Node fromNode = graph.getNode(fromIndex);
		Node toNode = graph.getNode(toIndex);

		length = calcDistance(fromNode, toNode);
		// Moving between floors by elevator, escalator or walkway adds a fixed penalty
		if(fromNode.getPositionName()!=null && toNode.getPositionName()!=null) {
			// Equality ignores case, but the contains checks do not. For example, "EV1" on both
			// ends gives distance + 13, while "ev1" on both ends gives no penalty, and "EV1"
			// against "EV2" gives none either.
			if (fromNode.getPositionName().equalsIgnoreCase(toNode.getPositionName())) {
				if (fromNode.getPositionName().contains("EV") || fromNode.getPositionName().contains("ES") || fromNode.getPositionName().contains("WK")) {
					length += 13f;
				}
			}
		}
	}

	/**
	 * If myIndex matches neither end, this returns fromNodeIndex. A self-loop returns the same
	 * index.
	 */
	public int getNeighbourIndex(int myIndex) {
		if (fromNodeIndex == myIndex)
			return toNodeIndex;
		else
			return fromNodeIndex;
	}

	/**
	 * pos.x is treated as latitude and pos.y as longitude. distanceTo returns a float in meters,
	 * which is widened to double.
	 */
	private static double calcDistance(Node fromNode, Node toNode) {
		Location start = new Location("start");
		start.setLatitude(fromNode.pos.x);
		start.setLongitude(fromNode.pos.y);

		Location end = new Location("end");
		end.setLatitude(toNode.pos.x);
		end.setLongitude(toNode.pos.y);

		return start.distanceTo(end);
	}

	/**
	 * Logs both indices and the lookup results, and returns false when either node lookup gives
	 * null.
	 */
	public static boolean verifyNodesExistByFromToIndex(Graph graph, int fromIndex, int toIndex) {
		Node fromNode = graph.getNode(fromIndex);
		Node toNode = graph.getNode(toIndex);

		if (fromNode != null && toNode != null)
			return true;
		else {
			Log.e(TAG, "Invalid Node Index - from: " + fromIndex + ", to: " + toIndex
				+ ", fromNode = " + fromNode + ", toNode = " + toNode);
			return false;
		}
	}
}
