/*
 * Represents one vertex of a routing graph: it holds position data (id, Pos, floor, category,
 * area, names) together with mutable search state (outgoing edges, distance from the source, a
 * route index and a visited flag). The underscore-prefixed setters change that search state, and
 * compareTo orders nodes by distanceFromSource, so a sorted collection or priority queue of nodes
 * yields the closest one first. The whole node, including its search state and edge list, can be
 * passed as a Parcel, and the read and write methods must list the fields in the same order.
 */
package com.elravia.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Locale;

public class Node implements Parcelable, Comparable<Node> {
    private int id;
    private String positionName;
    private String poi_id;
    public String extEVFloorName;
    private ArrayList<Edge> edges = new ArrayList<>();
    /**
     * Starts at Double.MAX_VALUE so that a node with no distance set sorts after every node whose
     * distance has been assigned.
     */
    private double distanceFromSource = Double.MAX_VALUE;
    /**
     * Holds the int passed to _setRouteFromSource, and reads back as 0 until it is set.
     */
    private int route;
    private boolean visited = false;
    private int floor;
    private int categoryNum;
    private String categoryName;
    private String crossDescription;
    private String areaName;
    public Pos pos;

    public Node(int id, Pos pos, String positionName, int floor, int categoryNum, String categoryName, String crossDescription, String areaName) {
        this.id = id;
        this.pos = pos;
        this.positionName = positionName;

        this.floor = floor;
        this.categoryNum = categoryNum;
        this.categoryName = categoryName;
        this.crossDescription = crossDescription;
        this.areaName = areaName;

    }

    /**
     * Same as the first constructor but also stores poi_id, which the first constructor leaves
     * null.
     */
    public Node(int id, Pos pos, String poi_id,  String positionName, int floor, int categoryNum, String categoryName, String crossDescription, String areaName) {
        this.id = id;
        this.pos = pos;
        this.positionName = positionName;

        this.floor = floor;
        this.categoryNum = categoryNum;
        this.categoryName = categoryName;
        this.crossDescription = crossDescription;
        this.areaName = areaName;
        this.poi_id = poi_id;

    }
    /**
     * Leaves every field at its default except pos, so the edge list is empty and the distance is
     * Double.MAX_VALUE.
     */
    public Node() {
        this.pos = new Pos();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so adding or moving a field in
     * one method needs the same change in the other.
     */
    public Node(Parcel in) {
        // Fills the edges list created at field initialisation rather than replacing it.
        in.readTypedList(edges, Edge.CREATOR);
        distanceFromSource = in.readDouble();
        visited = in.readByte() != 0;
        pos = in.readParcelable(Pos.class.getClassLoader());
        positionName = in.readString();
        id = in.readInt();
        route = in.readInt();
        floor = in.readInt();
        categoryNum = in.readInt();
        categoryName = in.readString();
        crossDescription = in.readString();
        areaName = in.readString();
        poi_id = in.readString();
        extEVFloorName = in.readString();


    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(edges);
        dest.writeDouble(distanceFromSource);
        // A boolean has no single write call here, so it is stored as one byte, 1 or 0.
        dest.writeByte((byte) (visited ? 1 : 0));
        dest.writeParcelable(pos, flags);
        dest.writeString(positionName);
        dest.writeInt(id);
        dest.writeInt(route);
        dest.writeInt(floor);
        dest.writeInt(categoryNum);
        dest.writeString(categoryName);
        dest.writeString(crossDescription);
        dest.writeString(areaName);
        dest.writeString(poi_id);
        dest.writeString(extEVFloorName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Node> CREATOR = new Creator<Node>() {
        @Override
        public Node createFromParcel(Parcel in) {
            return new Node(in);
        }

        @Override
        public Node[] newArray(int size) {
            return new Node[size];
        }
    };

    public double getDistanceFromSource() {
        return distanceFromSource;
    }

    public void _setDistanceFromSource(double distanceFromSource) {

        this.distanceFromSource = distanceFromSource;
    }

    public void _setRouteFromSource(int index) {
        this.route = index;
    }

    private String printRouteFromSource() {
        return route + "=>";
    }

    public int _getRouteFromSource() {
        return this.route;
    }

    public boolean _isVisited() {
        return visited;
    }

    public void _setVisited(boolean visited) {
        this.visited = visited;
    }


    public ArrayList<Edge> getEdges() {
        return edges;
    }

    public void _setEdges(ArrayList<Edge> edges) {
        this.edges = edges;
    }

    public void addEdge(Edge edge) {
        edges.add(edge);
    }

    /**
     * Matches edges by their from and to node indexes rather than by object identity, so every
     * stored edge with the same endpoints is removed, including duplicates.
     */
    public void removeEdge(Edge edge) {
        for (int n = 0; n < edges.size(); n++) {
            if (edges.get(n).getFromNodeIndex() == edge.getFromNodeIndex() &&
                    edges.get(n).getToNodeIndex() == edge.getToNodeIndex()) {
                edges.remove(n);
                // Steps back after a removal because the following edges shift down one slot, and
                // without this the edge right after a removed one would be skipped.
                n--;
            }
        }
    }

    public String getPoi_id() {
        return poi_id;
    }

    public void setPoi_id(String poi_id) {
        this.poi_id = poi_id;
    }

    public void _setPositionName(String positionName) {
        this.positionName = positionName;
    }

    public String getPositionName() {
        // Returns the entry for the current locale language rather than the raw stored string.
        return getLocalPositionName(this.positionName);
    }

    public void _setNodeId(int nodeId) {
        this.id = nodeId;
    }

    public int getNodeId() {
        return id;
    }

    public Pos _getPosition() {
        return pos;
    }

    public void setFloor(int floor) {
        this.floor = floor;
    }

    public int getFloor() {
        return floor;
    }

    public int getCategoryNum() {
        return categoryNum;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getCrossNodeDescription() {
        return crossDescription;
    }

    public String getAreaName() {
        return areaName;
    }

    @Override
    public int compareTo(Node node) {
        // Compares only distanceFromSource, so two different nodes at the same distance compare as
        // 0.
        return Double.compare(this.distanceFromSource, node.distanceFromSource);
    }

    // Picks the "<language>:<name>" entry for the current locale out of a comma-separated list.
    final private String getLocalPositionName(String name) {

        if (name == null)
            return null;

        // The language code from the default locale, such as "en", becomes the "en:" prefix that
        // the method searches for.
        String language = Locale.getDefault().getLanguage();
        String id = language + ":";

        int startIndex = name.indexOf(id);
        // If no entry has the locale prefix, the whole unparsed string is returned.
        if (startIndex == -1)
            return name;

        int endIndex;
        // The entry ends at the first comma after its prefix, or at the end of the string if no
        // comma follows. For example, with "en:Gate A, ko:X" and locale "en", startIndex is 0 and
        // the comma is at 9, so the result is substring(3, 9), which trims to "Gate A".
        if (name.substring(startIndex).indexOf(",") == -1)
            endIndex = name.length();
        else
            endIndex = startIndex + name.substring(startIndex).indexOf(",");

        String localName = name.substring(startIndex + id.length(), endIndex);
        if (localName == null)
            return name;
        else
            return localName.trim();
    }
}
