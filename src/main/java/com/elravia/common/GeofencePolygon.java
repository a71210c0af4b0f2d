/*
 * Stores a polygon as an ordered list of vertices, plus a second polygon slightly wider than the
 * first. addPoint appends vertices. updateBoundaryVertexes then builds the boundary by pushing
 * each edge's endpoints outward by BOUNDARY_DISTANCE, merging corners where that push lands
 * inside, and sorting the result by angle around the center. contains runs an even-odd ray test on
 * the vertices and containsInBoundary runs the same test on the boundary list, so boundary queries
 * only see vertices added before the last rebuild. The center calculation reads x as latitude and
 * y as longitude in degrees.
 */
package com.elravia.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.elravia.presence.sync.PnTPresenceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

public class GeofencePolygon implements Parcelable {
    /**
     * Edges join consecutive vertices, and the last vertex joins back to the first, so the order
     * of addPoint calls defines the shape.
     */
    private ArrayList<Pos> mVertexs = new ArrayList();
    /**
     * Changed only by updateBoundaryVertexes, clear and parcel reading; addPoint leaves it stale.
     */
    private ArrayList<Pos> mBoundaryVertexs;
    /**
     * Applied as a straight-line offset in the same units as x and y.
     */
    private static final double BOUNDARY_DISTANCE = 1.0E-5D;

    public GeofencePolygon() {
        this.mBoundaryVertexs = new ArrayList();
    }

    // Orders points by their angle around the given center.
    static class VertexComparator implements Comparator<Pos> {
        Pos centerPos;

        public VertexComparator(Pos centerPos) {
            this.centerPos = centerPos;
        }

        /**
         * Sorts ascending by atan2 of center minus point, so angles range from -π to π. Equal
         * angles return 0.
         */
        public int compare(Pos pos1, Pos pos2) {
            // The angle runs from the point toward the center, not from the center outward. For
            // center (0,0), the point (1,0) gives π and (-1,0) gives 0, so (-1,0) sorts first.
            double angle1 = Math.atan2(this.centerPos.y - pos1.y, this.centerPos.x - pos1.x);
            double angle2 = Math.atan2(this.centerPos.y - pos2.y, this.centerPos.x - pos2.x);
            return Double.compare(angle1, angle2);
        }
    }

    public void addPoint(double x, double y) {
        // Does not rebuild the boundary; call updateBoundaryVertexes once all points are in.
        this.mVertexs.add(new Pos(x, y));
    }

    // Builds an outer boundary polygon by extending each edge slightly past its vertices.
    public void updateBoundaryVertexes() {
        // With fewer than 3 vertices it returns before clearing, so an earlier boundary survives.
        if (this.mVertexs.size() < 3) return;
        if (this.mBoundaryVertexs.size() > 0) this.mBoundaryVertexs.clear();
        // Boundary points gathered per vertex, keyed by the vertex's toString, so vertices with
        // equal strings share one list.
        HashMap<String, ArrayList<Pos>> bVertexMap = new HashMap<>();
        // Pushed-out points that fell inside the polygon, each recorded under the vertex it was
        // pushed past, waiting to be merged.
        ArrayList<HashMap<String, Pos>> mergeInfoList = new ArrayList<>();
        // Vertices that have one inside point recorded so far. A second inside point at the same
        // vertex triggers a merge.
        HashMap<String, Pos> openPointMap = new HashMap<>();
        for (int i = 0; i < this.mVertexs.size(); i++) {
            Pos vertex1 = this.mVertexs.get(i);
            // The last vertex wraps to the first, which closes the polygon.
            Pos vertex2 = (i < this.mVertexs.size() - 1) ? this.mVertexs.get(i + 1) : this.mVertexs.get(0);
            // bVertex1 lies just beyond vertex2 on the line vertex1→vertex2, so it belongs to
            // vertex2; bVertex2 lies just beyond vertex1 and belongs to vertex1.
            Pos bVertex1 = getBoundaryPos(BOUNDARY_DISTANCE, vertex1, vertex2);
            Pos bVertex2 = getBoundaryPos(BOUNDARY_DISTANCE, vertex2, vertex1);
            Pos openPoint = null;
            // A pushed-out point that lands inside the polygon is not used as a boundary point. It
            // is kept in mergeInfoList instead.
            if (contains(bVertex1)) {
                HashMap<String, Pos> mergeInfo = new HashMap<>();
                mergeInfo.put(vertex2.toString(), bVertex1);
                mergeInfoList.add(mergeInfo);
                Pos openInfo = openPointMap.get(vertex2.toString());
                // The first inside point at a vertex marks it open. The second one, from the
                // adjacent edge, sets openPoint so the merge below runs.
                if (openInfo == null) {
                    openPointMap.put(vertex2.toString(), vertex2);
                } else {
                    openPoint = vertex2;
                }
            } else {
                // Points that land outside are appended to their vertex's list in edge order.
                ArrayList<Pos> bPositions = bVertexMap.get(vertex2.toString());
                if (bPositions == null) {
                    bPositions = new ArrayList<>();
                    bPositions.add(bVertex1);
                    bVertexMap.put(vertex2.toString(), bPositions);
                } else {
                    bPositions = bVertexMap.get(vertex2.toString());
                    bPositions.add(bVertex1);
                    bVertexMap.put(vertex2.toString(), bPositions);
                }
            }
            if (contains(bVertex2)) {
                HashMap<String, Pos> mergeInfo = new HashMap<>();
                mergeInfo.put(vertex1.toString(), bVertex2);
                mergeInfoList.add(mergeInfo);
                Pos openInfo = openPointMap.get(vertex1.toString());
                if (openInfo == null) {
                    openPoint = null;
                    openPointMap.put(vertex1.toString(), vertex1);
                } else {
                    openPoint = vertex1;
                }
            } else {
                ArrayList<Pos> bPositions;
                ArrayList<Pos> bPositions1 = bVertexMap.get(vertex1.toString());
                if (bPositions1 == null) {
                    bPositions = new ArrayList<>();
                    bPositions.add(bVertex2);
                    bVertexMap.put(vertex1.toString(), bPositions);
                } else {
                    bPositions = bVertexMap.get(vertex1.toString());
                    bPositions.add(bVertex2);
                    bVertexMap.put(vertex1.toString(), bPositions);
                }
            }
            // Merge step: takes the first two recorded inside points for openPoint, averages them,
            // and pushes out from that midpoint past openPoint to give one boundary point for the
            // corner.
            if (openPoint != null) {
                Pos lbPosition = null;
                Pos rbPosition = null;
                // Scans until one entry holding openPoint fills lbPosition, then keeps scanning
                // for a second one for rbPosition.
                for (HashMap<String, Pos> mInfo : mergeInfoList) {
                    if (lbPosition == null) {
                        lbPosition = mInfo.get(openPoint.toString());
                        continue;
                    }
                    if (rbPosition == null) {
                        rbPosition = mInfo.get(openPoint.toString());
                    }
                }
                if (lbPosition != null && rbPosition != null) {
                    Pos mergeBoundaryCenter = new Pos();
                    mergeBoundaryCenter.x = (lbPosition.x + rbPosition.x) / 2.0D;
                    mergeBoundaryCenter.y = (lbPosition.y + rbPosition.y) / 2.0D;
                    Pos bPoint = getBoundaryPos(BOUNDARY_DISTANCE, mergeBoundaryCenter, openPoint);
                    if (bVertexMap.get(openPoint.toString()) == null) {
                        ArrayList<Pos> mergePoints = new ArrayList<>();
                        mergePoints.add(bPoint);
                        bVertexMap.put(openPoint.toString(), mergePoints);
                    } else {
                        ArrayList<Pos> mergePoints = bVertexMap.get(openPoint.toString());
                        mergePoints.add(bPoint);
                        bVertexMap.put(openPoint.toString(), mergePoints);
                    }
                }
                // Clears the open mark and that vertex's recorded points, so a later visit to the
                // same vertex starts fresh.
                openPointMap.remove(openPoint.toString());
                Iterator<HashMap<String, Pos>> it = mergeInfoList.iterator();
                while (it.hasNext()) {
                    if (it.next().get(openPoint.toString()) != null) it.remove();
                }
            }
        }
        // Collects the boundary points in vertex order: as stored for the first vertex and
        // reversed for the rest.
        for (int k = 0; k < this.mVertexs.size(); k++) {
            ArrayList<Pos> bPoints = bVertexMap.get(this.mVertexs.get(k).toString());
            if (bPoints != null && bPoints.size() != 0)
                if (k == 0) {
                    for (Pos bPoint : bPoints)
                        this.mBoundaryVertexs.add(bPoint);
                } else {
                    for (int l = bPoints.size() - 1; l > -1; l--)
                        this.mBoundaryVertexs.add(bPoints.get(l));
                }
        }
        // The vertex count is at least 3 here, so the center is non-null. Collections.sort is
        // stable, so the insertion order above only settles points with equal angles.
        Collections.sort(this.mBoundaryVertexs, new VertexComparator(getCenterOfPolygon()));
    }

    // Returns the point lying the given distance beyond dPos along the line from oPos to dPos.
    private Pos getBoundaryPos(double distance, Pos oPos, Pos dPos) {
        double x = 0.0D;
        double y = 0.0D;
        double targetX = 0.0D;
        double targetY = 0.0D;
        // The step components are distance/√(m²+1) and distance·m/√(m²+1). Example: oPos (0,0),
        // dPos (3,4), distance 5 gives slope 4/3, d 5/3, x 3, y 4, and a target of (6,8). A
        // vertical line has no slope, so the whole step goes to y.
        if (dPos.x - oPos.x != 0.0D) {
            double slope = (dPos.y - oPos.y) / (dPos.x - oPos.x);
            double d = Math.sqrt(slope * slope + 1.0D);
            x = distance / d;
            y = distance * slope / d;
        } else {
            x = 0.0D;
            y = distance;
        }
        // Signs come from where dPos lies relative to oPos, with absolute step values. Equal x
        // with dPos.y not above oPos.y falls to the last branch and steps down; identical points
        // give (dPos.x, dPos.y − distance).
        if (dPos.x > oPos.x) {
            if (dPos.y > oPos.y) {
                targetX = dPos.x + Math.abs(x);
                targetY = dPos.y + Math.abs(y);
            } else {
                targetX = dPos.x + Math.abs(x);
                targetY = dPos.y - Math.abs(y);
            }
        } else if (dPos.y > oPos.y) {
            targetX = dPos.x - Math.abs(x);
            targetY = dPos.y + Math.abs(y);
        } else {
            targetX = dPos.x - Math.abs(x);
            targetY = dPos.y - Math.abs(y);
        }
        return new Pos(targetX, targetY);
    }

    public void clear() {
        this.mVertexs.clear();
        this.mBoundaryVertexs.clear();
    }

    /**
     * Returns a new array, so later addPoint or clear calls do not change it.
     */
    public final Pos[] getPoints() {
        return this.mVertexs.<Pos>toArray(new Pos[this.mVertexs.size()]);
    }

    public final Pos[] getBoundaryPoints() {
        return this.mBoundaryVertexs.<Pos>toArray(new Pos[this.mBoundaryVertexs.size()]);
    }

    public boolean contains(Pos pos) {
        return contains(pos.x, pos.y);
    }

    public boolean containsInBoundary(Pos pos) {
        return containsInBoundary(pos.x, pos.y);
    }

    public boolean containsOnlyInBoundary(Pos pos) {
        // True only in the thin band between the polygon and its widened boundary.
        return (containsInBoundary(pos.x, pos.y) && !contains(pos));
    }

    public boolean containsOnlyInBoundary(double px, double py) {
        return (containsInBoundary(px, py) && !contains(px, py));
    }

    // Ray-casting point-in-polygon test.
    public boolean contains(double px, double py) {
        if (this.mVertexs.size() < 3) return false;
        // j starts at the last vertex, so the first edge checked is the closing edge from last to
        // first.
        int j = this.mVertexs.size() - 1;
        boolean contains = false;
        for (int i = 0; i < this.mVertexs.size(); i++) {
            Pos iPoint = this.mVertexs.get(i);
            Pos jPoint = this.mVertexs.get(j);
            // Counts edge crossings to the left of the point. The half-open y test counts a vertex
            // lying exactly at py once, and it also rules out horizontal edges, so the division
            // never has a zero denominator.
            if (((iPoint.y < py && jPoint.y >= py) || (jPoint.y < py && iPoint.y >= py)) && iPoint.x + (py - iPoint.y) / (jPoint.y - iPoint.y) * (jPoint.x - iPoint.x) < px)
                contains = !contains;
            j = i;
        }
        return contains;
    }

    private boolean containsInBoundary(double px, double py) {
        // Same even-odd test over the boundary list, which stays empty until
        // updateBoundaryVertexes has run on at least 3 vertices.
        if (this.mBoundaryVertexs.size() < 3) return false;
        int j = this.mBoundaryVertexs.size() - 1;
        boolean contains = false;
        for (int i = 0; i < this.mBoundaryVertexs.size(); i++) {
            Pos iPoint = this.mBoundaryVertexs.get(i);
            Pos jPoint = this.mBoundaryVertexs.get(j);
            if (((iPoint.y < py && jPoint.y >= py) || (jPoint.y < py && iPoint.y >= py)) && iPoint.x + (py - iPoint.y) / (jPoint.y - iPoint.y) * (jPoint.x - iPoint.x) < px)
                contains = !contains;
            j = i;
        }
        return contains;
    }

    // Geographic center: averages the vertices as 3D unit vectors and converts back to degrees.
    public Pos getCenterOfPolygon() {
        if (this.mVertexs.size() < 3) return null;
        double sumX = 0.0D;
        double sumY = 0.0D;
        double sumZ = 0.0D;
        for (Pos pos : this.mVertexs) {
            double latitude = pos.x;
            double longitude = pos.y;
            // Degrees are converted to radians, and each vertex becomes a point on the unit sphere
            // before summing.
            double sumLat = latitude * 3.141592653589793D / 180.0D;
            double sumLon = longitude * 3.141592653589793D / 180.0D;
            sumX += Math.cos(sumLat) * Math.cos(sumLon);
            sumY += Math.cos(sumLat) * Math.sin(sumLon);
            sumZ += Math.sin(sumLat);
        }
        double lon = Math.atan2(sumY, sumX);
        // Latitude is the angle of the summed vector above its horizontal length. If every vertex
        // is the same point, for example (1,2), the result is (1,2) again.
        double lat = Math.atan2(sumZ, Math.sqrt(sumX * sumX + sumY * sumY));
        return new Pos(lat * 180.0D / 3.141592653589793D, lon * 180.0D / 3.141592653589793D);
    }

    public double getDistanceByNearestVertexFrom(Pos gloc) {
        if (this.mVertexs.size() < 3) return Double.MAX_VALUE;
        // A point inside the polygon reports Double.MAX_VALUE, so nearest-vertex searches pass
        // over a geofence that contains it.
        if (contains(gloc)) return Double.MAX_VALUE;
        double returnDistance = Double.MAX_VALUE;
        for (int i = 0; i < this.mVertexs.size(); i++) {
            Pos iPoint = this.mVertexs.get(i);
            Pos nextPoint = (i < this.mVertexs.size() - 1) ? this.mVertexs.get(i + 1) : this.mVertexs.get(0);
            Pos imsPoint = new Pos();
            imsPoint.x = (iPoint.x + nextPoint.x) / 2.0D;
            imsPoint.y = (iPoint.y + nextPoint.y) / 2.0D;
            // Samples each vertex and each edge midpoint and keeps the smallest distance. Other
            // points along an edge are not measured.
            double distance1 = PnTPresenceUtils.distanceBetween(gloc.x, gloc.y, iPoint.x, iPoint.y);
            double distance2 = PnTPresenceUtils.distanceBetween(gloc.x, gloc.y, imsPoint.x, imsPoint.y);
            if (distance1 < returnDistance) returnDistance = distance1;
            if (distance2 < returnDistance) returnDistance = distance2;
        }
        return returnDistance;
    }

    public final String toString() {
        // Lists only the vertices, not the boundary points.
        String logDatas = "[";
        for (int i = 0; i < this.mVertexs.size(); i++) {
            Pos pos = this.mVertexs.get(i);
            logDatas = new StringBuilder(String.valueOf(logDatas)).append("[").append(i).append("] : (").append(pos.x).append(" , ").append(pos.y).append(") \n").toString();
        }
        logDatas = new StringBuilder(String.valueOf(logDatas)).append("]").toString();
        return logDatas;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // Vertices are written first and the boundary second. The boundary is restored as stored,
        // not recomputed.
        dest.writeTypedList(this.mVertexs);
        dest.writeTypedList(this.mBoundaryVertexs);
    }

    public static Parcelable.Creator<GeofencePolygon> CREATOR = new Parcelable.Creator<GeofencePolygon>() {
        public GeofencePolygon createFromParcel(Parcel source) {
            return new GeofencePolygon(source);
        }

        public GeofencePolygon[] newArray(int size) {
            return new GeofencePolygon[size];
        }
    };

    private GeofencePolygon(Parcel src) {
        src.readTypedList(this.mVertexs, Pos.CREATOR);
        // The field has no initializer and the public constructor is not run here, so the list
        // must be created before the boundary points are read into it.
        this.mBoundaryVertexs = new ArrayList();
        src.readTypedList(this.mBoundaryVertexs, Pos.CREATOR);
    }
}
