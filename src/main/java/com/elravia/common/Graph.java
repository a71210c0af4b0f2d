/*
 * Holds one floor's navigation graph: nodes in a map keyed by integer id, plus a list of edges.
 * Each edge is also registered on its two end nodes so that shortest-path runs can step from a
 * node to its neighbours. Callers create nodes with makeNode before attaching edges with setEdges
 * or setEdge, because those look up both end nodes. Route finding runs in three steps over state
 * stored on the nodes: clearNodeInfo resets it, a calculateShortestDistances method runs Dijkstra
 * from a source, and getRouteInfo follows the back-links from a target to build the ordered path.
 * The whole graph can be passed between Android components as a Parcelable.
 */
package com.elravia.common;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class Graph implements Parcelable {

    /**
     * Cached node count, written only by the parcel constructor, _clearNodes, clearGraph and
     * getNoOfNodes, so between those calls it can differ from the map's size.
     */
    private int noOfNodes = 0;
    /**
     * Edge count, set by setEdges, setEdge, removeEdge and _clearEdgess and restored from the
     * parcel.
     */
    private int noOfEdges;
    private HashMap<Integer, Node> nodes=new HashMap<Integer, Node>();
    private List<Edge> edges = new ArrayList<Edge>();
    private int floor = 0;
    /**
     * Reads fields in exactly the order writeToParcel writes them: node count, that many id/node
     * pairs, the edge list, the edge count and the floor; a change to one side must be made on the
     * other as well.
     */
    public Graph(Parcel in) {
        noOfNodes = in.readInt();
        for (int i = 0; i < noOfNodes;i++){
            int key = in.readInt();
            Node value = in.readParcelable(Node.class.getClassLoader());
            nodes.put(key,value);
        }

        in.readTypedList(edges, Edge.CREATOR);
        noOfEdges= in.readInt();
        floor = in.readInt();
    }


    public void writeToParcel(Parcel dest, int flags) {
        // The live map size is written rather than the cached noOfNodes, so the count always
        // matches the number of pairs that follow.
        dest.writeInt(nodes.size());
        for (HashMap.Entry<Integer, Node> entry : nodes.entrySet())
        {
            dest.writeInt(entry.getKey());
            dest.writeParcelable(entry.getValue(), flags);
        }
        dest.writeTypedList(edges);
        dest.writeInt(noOfEdges);
        dest.writeInt(floor);
    }
    public int describeContents() {
        return 0;
    }
    public static final Creator<Graph> CREATOR = new Creator<Graph>() {
        @Override
        public Graph createFromParcel(Parcel in) {
            return new Graph(in);
        }

        @Override
        public Graph[] newArray(int size) {
            return new Graph[size];
        }
    };

    public Graph()
    {

    }
    /**
     * Empties only the node map and its count; the edge list is left as it is.
     */
    public void _clearNodes()  { nodes.clear();  noOfNodes=0;}
    /**
     * Unhooks each edge from whichever of its two end nodes still exist, then empties the list, so
     * nodes kept in the map no longer reference the removed edges.
     */
    public void _clearEdgess() {
        for (Edge e : edges) {
            Node f = nodes.get(e.getFromNodeIndex());
            if (f != null) f.removeEdge(e);
            Node t = nodes.get(e.getToNodeIndex());
            if (t != null) t.removeEdge(e);
        }
        edges.clear(); noOfEdges=0;}
    /**
     * Drops nodes and edges together without unhooking edges from nodes, since the nodes
     * themselves are discarded.
     */
    public void clearGraph() { nodes.clear(); edges.clear(); noOfNodes=0;}

    /**
     * Returns null for an unknown id; setEdge, removeEdge and the shortest-path methods call
     * methods on the result directly, so they depend on the id being present.
     */
    public Node getNode( int index) {
        Node n = nodes.get(index);
        if (n != null)
        {
            return n;
        }
        return null;
    }

    /**
     * Scans every node and keeps the last match, so with duplicate poi ids the result depends on
     * HashMap iteration order; a null argument matches nothing, because String.equals(null) is
     * false.
     */
    public Node getNodeWithPoiId(String poi_id) {
        Node retNode = null;
        for (HashMap.Entry<Integer, Node> entry : nodes.entrySet()) {
            Node node = entry.getValue();
            String p_id = node.getPoi_id();
            if (p_id != null && p_id.equals(poi_id)) {
                retNode = node;
            }
        }
        return retNode;
    }

    /**
     * Compares doubles exactly against each node's position and returns the first matching key in
     * map order, or -1 when none matches.
     */
    public int getNodeIndex(double x, double y) {
        for (HashMap.Entry<Integer, Node> entry : nodes.entrySet()) {
            Node node = entry.getValue();
            Pos pos = node._getPosition();
            if (x == pos.x && y == pos.y) {
                return entry.getKey();
            }
        }
        return -1;
    }


    //make node : 지층 객체 만들때
    @Deprecated
    public void makeNode(int nodeId, Pos pos, String poi_id, int floor, int lifttype, String posname, String crossName, String areaName)
    {
        // Reusing an id replaces the previous Node object in the map.
        Node n = new Node(nodeId,pos,poi_id,floor, lifttype, posname, crossName, areaName);
        nodes.put(nodeId, n);
    }

    //1.지층 객체 만들때
    //2.지층 간 이동 시 노드 만들어질때
    public void makeNode(int nodeId, Pos pos, String poi_id, String posname, int floor, int lifttype, String crossName, String areaName, String adjPos)
    {
        // "EVn[floor]" 형식이면 이름과 외부 층 이름을 분리
        String posName = posname;
        // Stays null unless the name carries a bracketed external floor name.
        String extEVFloorName = null;
        if (posname != null)
        {
            // The pattern needs EV, optional digits, then a non-empty bracketed part that ends the
            // string. For example, "EV3[5F]" gives the name "EV3" and extEVFloorName "5F", while
            // "EV3" or "EVA[1]" are stored unchanged.
            if (posname.matches("^EV[0-9]*\\[.+\\]$")) {
                posName = posname.substring(0, posname.indexOf("["));
                extEVFloorName = posname.substring(posname.indexOf("[") + 1, posname.lastIndexOf("]"));
            }
        }
        Node n = new Node(nodeId,pos,poi_id,posName, floor, lifttype, crossName, areaName ,adjPos);
        n.extEVFloorName = extEVFloorName;
        nodes.put(nodeId, n);
    }

    /**
     * Returns the live map itself, so changes made through it affect the graph directly and do not
     * touch noOfNodes.
     */
    public HashMap<Integer, Node> _getNodes() { return nodes;}
    /**
     * Refreshes the cached count from the map before returning it.
     */
    public int getNoOfNodes( ){ return noOfNodes=nodes.size(); }
    public int _getNoOfEdges(){ return noOfEdges;}

    public void setFloor(int i) { floor = i;}
    public int _getFloor() { return floor;}

    /**
     * Replaces the contents of the edge list and registers each edge on both of its end nodes.
     * Both nodes must already exist, or getNode returns null and the call on that result throws
     * NullPointerException.
     */
    public void setEdges(Edge[] ed) {
        edges.clear();
        for( Edge e : ed) {
            edges.add(e);
        }
        noOfEdges = ed.length;
        for(int i = 0; i < noOfEdges; i++) {
            getNode(ed[i].getFromNodeIndex()).addEdge(ed[i]);
            getNode(ed[i].getToNodeIndex()).addEdge(ed[i]);
        }
    }

    public void setEdges(ArrayList<Edge> ed) {
        // Adopts the caller's list object rather than copying it, so later changes to that list
        // change the graph's edges without updating noOfEdges.
        edges = ed;
        noOfEdges = edges.size();
        for(int i = 0; i < noOfEdges; i++) {
            getNode(ed.get(i).getFromNodeIndex()).addEdge(ed.get(i));
            getNode(ed.get(i).getToNodeIndex()).addEdge(ed.get(i));
        }
    }

    /**
     * Duplicates are found with List.contains, which uses Edge.equals, and are ignored, so this
     * method never registers the same edge twice on its nodes.
     */
    public void setEdge(Edge e) {
        if (edges.contains(e))
            return;
        edges.add(e);
        noOfEdges= edges.size();
        getNode(e.getFromNodeIndex()).addEdge(e);
        getNode(e.getToNodeIndex()).addEdge(e);
    }

    /**
     * Does nothing for an edge not in the list; otherwise removes it and unhooks it from both end
     * nodes, which must still exist.
     */
    public void removeEdge(Edge e) {
        if (edges.contains(e) == false)
            return;
        edges.remove(e);
        noOfEdges= edges.size();
        getNode(e.getFromNodeIndex()).removeEdge(e);
        getNode(e.getToNodeIndex()).removeEdge(e);
    }

    /**
     * Runs Dijkstra from nodeIndex and stops once every node in checkEndNodes has been finalised.
     * Visited flags and distances from an earlier run are not reset here, so clearNodeInfo has to
     * run first; otherwise stale flags would block relaxation.
     */
    public void calculateShortestDistances(int nodeIndex, ArrayList<Node> checkEndNodes){
        getNode(nodeIndex)._setDistanceFromSource(0);
        int nextNode = nodeIndex;
        int cntEndNodes = 0;

        // Each pass finalises at most one node, so nodes.size() passes bound the loop; it ends
        // earlier when getNodeShortestDistanced returns an id that is not in the map.
        for (int i = 0; i < nodes.size(); i++) {
            Node n = getNode(nextNode);
            if (n == null) break;
            ArrayList<Edge> edges = n.getEdges();

            //종료 지점인지 체크 후 모두 모두에 도달했으면 종료
            for (Node ns : checkEndNodes) {
                // A node is counted when it is finalised, before its edges are relaxed. With two
                // end nodes, the method returns when the second one is reached. An empty list
                // never triggers the early return, and a node listed twice is counted twice.
                if (n.getNodeId() == ns.getNodeId()){
                    cntEndNodes++;
                    if (cntEndNodes == checkEndNodes.size()) {
                        return;
                    }
                }
            }

            for (int joinedEdge = 0; joinedEdge < edges.size(); joinedEdge++) {
                int neighbourIndex = edges.get(joinedEdge).getNeighbourIndex(nextNode);
                // Finalised neighbours are skipped because their distance can no longer shrink.
                if (!getNode(neighbourIndex)._isVisited()) {
                    // Example: a current node at distance 4.0 with an edge of length 2.5 gives
                    // 6.5. That replaces a neighbour's 7.0 and sets its back-link to the current
                    // node, but leaves a neighbour already at 6.0 unchanged.
                    double tenative_distance = getNode(nextNode).getDistanceFromSource() + (edges.get(joinedEdge))._getLength();

                    if (tenative_distance < getNode(neighbourIndex).getDistanceFromSource()) {
                        getNode(neighbourIndex)._setDistanceFromSource(tenative_distance);
                        getNode(neighbourIndex)._setRouteFromSource(nextNode);
                    }
                }
            }
            // Marking the node visited after relaxing keeps getNodeShortestDistanced from picking
            // it again.
            getNode(nextNode)._setVisited(true);
            nextNode = getNodeShortestDistanced();
        }
    }

    /**
     * Same relaxation loop as calculateShortestDistances but with no end-node check, so it settles
     * every node reachable from source.
     */
    public void calculateShortestDistances1(int source) {
        getNode(source)._setDistanceFromSource(0);
        int nextNode = source;

        for (int i = 0; i <  nodes.size(); i++) {
            Node n = getNode(nextNode);
            if (n == null) break;
            ArrayList<Edge> edges = n.getEdges();
            for (int joinedEdge = 0; joinedEdge < edges.size(); joinedEdge++) {
                int neighbourIndex = edges.get(joinedEdge).getNeighbourIndex(nextNode);
                if (!getNode(neighbourIndex)._isVisited()) {
                    double tenative_distance = getNode(nextNode).getDistanceFromSource() + (edges.get(joinedEdge))._getLength();

                    if(tenative_distance<getNode(neighbourIndex).getDistanceFromSource()) {
                        getNode(neighbourIndex)._setDistanceFromSource(tenative_distance);
                        getNode(neighbourIndex)._setRouteFromSource(nextNode);
                    }
                }
            }
            getNode(nextNode)._setVisited(true);
            nextNode = getNodeShortestDistanced();
        }
    }

    /**
     * Returns the unvisited node with the smallest distance by a linear scan over all nodes,
     * keeping the first of equal distances in map order. Because the comparison is strict, nodes
     * still at Double.MAX_VALUE are never chosen, so unreachable nodes end the search.
     */
    private int getNodeShortestDistanced() {
        // Returned when no candidate exists; as long as no node uses id 10000, getNode yields null
        // for it and the calling loop stops.
        int srcIndex = 10000;
        double distance = Double.MAX_VALUE;

        for (HashMap.Entry<Integer, Node> entry : nodes.entrySet()) {
            Node node = entry.getValue();
            double newDistance = node.getDistanceFromSource();
            if (!node._isVisited() && newDistance < distance) {
                distance = newDistance;
                srcIndex = node.getNodeId();
            }
        }

        return srcIndex;
    }
    private String toDistance(int node1, int node2) {
        return "\nThe shortest distance from " + node1 + " to node " + node2 + " is "+nodes.get(node2).getDistanceFromSource();
    }
    /**
     * Reads the distance left by the last shortest-path run; an unknown id gives 0, the same value
     * as the source itself.
     */
    public double getDistanceEndNode(int nodeIndex)
    {
        Node n = nodes.get(nodeIndex);
        if(n != null)
            return n.getDistanceFromSource();
        return 0;
    }
    /**
     * Builds the path from source to nodeIndex by starting at the target, following each node's
     * back-link and checking that an edge really joins the node to its predecessor. Returns null
     * when source equals target, when a back-link points to the node itself, or when no joining
     * edge exists. Example: back-links 5→3 and 3→1 with source 1 collect nodes 5, 3, 1, which are
     * reversed to 1, 3, 5.
     */
    public ArrayList<PathInfo> getRouteInfo(int source,int nodeIndex) {
        ArrayList<PathInfo> retPathNodes = new ArrayList<PathInfo>();

        int nextNode = nodeIndex;
        if(source==nodeIndex)
            return null;

        PathInfo navPathInfo = new PathInfo(getNode(nodeIndex)._getPosition().x,getNode(nodeIndex)._getPosition().y,
                getNode(nodeIndex).getNodeId(), false, getNode(nodeIndex).getFloor(),
                getNode(nodeIndex).getPositionName(), getNode(nodeIndex).getCrossNodeDescription(), getNode(nodeIndex).getAreaName());
        retPathNodes.add(navPathInfo);

        while(nextNode!=source) {
            int prevIndex = getNode(nextNode)._getRouteFromSource();
            // A node whose back-link is itself leads nowhere, so the path is abandoned rather than
            // looping forever.
            if (prevIndex == nextNode)
            {
                retPathNodes = null;
                break;
            }
            ArrayList<Edge> edges = getNode(nextNode).getEdges();
            boolean find = false;
            for (int joinedEdge = 0; joinedEdge < edges.size(); joinedEdge++) {
                int from = edges.get(joinedEdge).getFromNodeIndex();
                int to = edges.get(joinedEdge).getToNodeIndex();
                // Both ends are checked because an edge may be stored in either direction relative
                // to the walk.
                if ((from == prevIndex) || (to == prevIndex)) {
                    find = true;
                    nextNode = getNode(nextNode)._getRouteFromSource();

                    navPathInfo = new PathInfo(getNode(nextNode)._getPosition().x, getNode(nextNode)._getPosition().y,
                            getNode(nextNode).getNodeId(), false, getNode(nextNode).getFloor(),
                            getNode(nextNode).getPositionName(), getNode(nextNode).getCrossNodeDescription(), getNode(nextNode).getAreaName());
                    retPathNodes.add(navPathInfo);
                    break;
                }
            }

            if (find == false)
            {
                retPathNodes = null;
                break;
            }
        }

        if (retPathNodes != null)
        {
            // Nodes were collected target first, so reversing puts the source first.
            Collections.reverse(retPathNodes);
        }
        return retPathNodes;
    }



    /**
     * Run before each shortest-path calculation so nothing carries over from an earlier run: it
     * clears visited flags, sets every distance to Double.MAX_VALUE and resets each back-link to
     * 0.
     */
    public void clearNodeInfo() {
        for (HashMap.Entry<Integer, Node> entry : nodes.entrySet()) {
            Node node = entry.getValue();
            node._setVisited(false);    //노드 공용을 위한 셋팅
            node._setDistanceFromSource(Double.MAX_VALUE);
            node._setRouteFromSource(0);
        }
    }

    /**
     * Among nodes on eq_floor_num whose position name contains basicParkName, returns the one
     * nearest to the given latitude and longitude, or null when none qualifies; basicParkName must
     * be non-null for contains to succeed.
     */
    public Node getNearestParkingNode(double uslat, double uslng, int eq_floor_num, String basicParkName) {
        //모든 초기화는 다 된 상태에서 실시한다.
        //source에서 제일 가까운 터미널에 대해 거리 구하는 함수
        Node retPnode = null;
        double shortest_dist = Double.MAX_VALUE; //최대 메모리 거리로 설정
        for (HashMap.Entry<Integer, Node> entry : nodes.entrySet()) {
            Node node = entry.getValue();
            if(node.getPositionName() != null && node.getPositionName().contains(basicParkName) && node.getFloor() == eq_floor_num)
            {
                Location uslot_loc = new Location("USER_SETTING_LOCATION");
                uslot_loc.setLatitude(uslat);
                uslot_loc.setLongitude(uslng);
                Location pn_loc = new Location("PARKING_POI_NODE");
                // The node's x is used as latitude and y as longitude, so the result only means
                // something when node positions hold geographic coordinates in that order.
                pn_loc.setLatitude(node.pos.x);
                pn_loc.setLongitude(node.pos.y);
                // Location.distanceTo gives the approximate distance in meters; the strict
                // comparison keeps the first of equally distant nodes in map order.
                double temp_dist = uslot_loc.distanceTo(pn_loc);
                if ( temp_dist < shortest_dist) {
                    shortest_dist = temp_dist;
                    retPnode = node;
                }
            }
        }
        return retPnode;
    }

}
