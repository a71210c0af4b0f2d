/*
 * Plans and follows indoor routes over a set of floor graphs. init links same-named EV/ES/WK nodes
 * across floors into the working graph. startNavigation resolves a start node and the destination
 * names, then computes one leg per destination with computeRoutes. Each leg is split by floor and
 * stored in routesByDestination, and the turn points of the plan floor are built. While the user
 * walks, checkArrival, getDirectionAt/getFullDirection and the route-slicing methods take node
 * indices and read the current destination's legs through getRoutesOnFloor and the
 * crossNodes/crossSegments that buildCrossNodes fills. Node positions are matched against route
 * points' latitude and longitude by exact equality, so x pairs with latitude and y with longitude.
 */
package navigation;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.elravia.BaseUtil.CommonUtil;
import com.elravia.beacon.api.v4_3p.PnTPresenceMonService;
import com.elravia.common.Edge;
import com.elravia.common.Graph;
import com.elravia.common.Node;
import com.elravia.common.PathInfo;
import com.elravia.common.PoiInfo;
import com.elravia.common.Pos;
import com.elravia.common.naviDirectionInfo;
import com.elravia.common.presence_config;
import com.elravia.presence.sync.PnTPresenceUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;

import sdk.pnt.com.pntsdk_core.R;

/**
 * Builds and serves indoor navigation routes: computes the shortest paths
 * between destinations, generates direction messages, and keeps the trail
 * of route points walked so far.
 */
public class RouteNavigator {
    /**
     * Floor whose route is followed; Integer.MAX_VALUE means unset, in which case startNavigation
     * falls back to the origin node's floor.
     */
    private int targetFloor = Integer.MAX_VALUE;
    /**
     * Working graph for all routing, edge changes and node lookups; init sets it and
     * buildGraphEdges adds the cross-floor edges to it.
     */
    private Graph graph = null;
    private boolean active = false;
    private Timer timer = null;
    private float offset = 0;
    /**
     * Node id of the user's known location; 0 means unknown, which makes a "current position"
     * start fail and puts parseDestinations into its candidate-list mode.
     */
    private int locationNodeId = 0;
    /**
     * Route label text keyed by the node index of a leg's last point, read back by getFloorLabel
     * with currentDestId.
     */
    private HashMap<Integer, String> floorLabels = new HashMap<Integer, String>();
    /**
     * ES points of the most recent path in path order, filled by the floor-label builders and read
     * by computeRoutes to find escalator pairs.
     */
    private ArrayList<PathInfo> esPaths = new ArrayList<PathInfo>();
    /**
     * For each cross point's node index, the floor-route points from the previous cross point up
     * to it; findNextSegment searches these lists, and entries stay until reset.
     */
    private HashMap<Integer, ArrayList<PathInfo>> crossSegments = new HashMap<Integer, ArrayList<PathInfo>>();
    /**
     * Coordinates of the route points walked so far, rebuilt by routesFromPosition and cleared
     * when the target floor changes.
     */
    private ArrayList<Pos> trail = new ArrayList<Pos>();
    /**
     * Position names may carry a suffix after this separator; only the part before it is compared
     * and listed.
     */
    private final String separator = "__Z";
    /**
     * Cross-floor edges between ES nodes created by linkNodesInRange, kept so applyStairEdges can
     * take them out of the graph or put them back.
     */
    private ArrayList<Edge> stairEdges = new ArrayList<Edge>();
    /**
     * Graphs whose nodes are searched by name and linked across floors; set by init.
     */
    private HashMap<Integer, Graph> graphs;
    /**
     * Ordered legs of the current navigation; after startNavigation index 0 is the current
     * destination, and checkArrival removes entries as they are reached.
     */
    private ArrayList<Node> destinations = new ArrayList<Node>();
    /**
     * In candidate mode, every node matching a destination name, keyed by the id of the first
     * match, so computeRoutes can pick the nearest reachable one; cleared after routing.
     */
    private HashMap<Integer, ArrayList<Node>> candidatesByNode = new HashMap<Integer, ArrayList<Node>>();
    /**
     * Node id of the destination whose routes getRoutesOnFloor serves.
     */
    private int currentDestId = 0;
    /**
     * Sum of the chosen shortest distances of all legs since the last reset.
     */
    private double totalDistance = 0.0;
    /**
     * Distance below which isNearRoute treats two nodes as near, in the units of
     * PnTPresenceUtils.distanceBetween.
     */
    private final float nearDistance = 12;
    /**
     * Floor-to-points map of the current destination's routes, reassigned by each getRoutesOnFloor
     * call; its size is what getRouteCount reports.
     */
    private HashMap<Integer, ArrayList<PathInfo>> pathsByNode = new HashMap<Integer, ArrayList<PathInfo>>();
    /**
     * Destination node id to that leg's routes, each mapping floor to the ordered route points on
     * that floor.
     */
    private HashMap<Integer, HashMap<Integer, ArrayList<PathInfo>>> routesByDestination = new HashMap<Integer, HashMap<Integer, ArrayList<PathInfo>>>();
    /**
     * Turn and transfer points of the target floor's route, in route order; it also holds lead-in
     * points, the point just before a turn, without the cross flag.
     */
    private ArrayList<PathInfo> crossNodes = new ArrayList<PathInfo>();
    /**
     * Node index to cross point, holding turns, lead-ins and the route's final point, but not the
     * first point or EV/ES/WK points.
     */
    private HashMap<Integer, PathInfo> crossNodeMap = new HashMap<Integer, PathInfo>();
    /**
     * Start node of the navigation, and the destination of the last leg that got a route.
     */
    private Node originNode, lastNode;
    /**
     * currentPath is the cross point the user is heading for; findNextSegment sets it and
     * getDirectionAt advances it.
     */
    private PathInfo lastPath, currentPath;
    /**
     * When true, computeRoutes routes again after removing escalator edges that run against the
     * direction named on the ES point.
     */
    private boolean crossEnabled;
    /**
     * Label used for route points with no area name; the constructor replaces it with the app's
     * resource string when a context exists.
     */
    String outdoorLabel = Locale.getDefault().getLanguage().startsWith("ko")?"실외":"Outdoor";
    public RouteNavigator()
    {
        // Without an app context from PnTPresenceMonService the locale-based default label stays.
        Context context = PnTPresenceMonService.getAppContext();
        if(context != null)
        outdoorLabel =context.getResources().getString(R.string.outdoor_str);
    }


    // Compute bearing in degrees between two coordinates
    private float bearingBetween(double fromLat, double fromLon, double toLat,
                                 double toLon) {
        Location from = new Location("start");
        from.setLatitude(fromLat);
        from.setLongitude(fromLon);
        Location to = new Location("end");
        to.setLatitude(toLat);
        to.setLongitude(toLon);
        // Location.bearingTo gives the initial bearing in degrees east of true north, from -180 to
        // 180; buildCrossNodes shifts negative values into 0 to 360.
        return from.bearingTo(to);
    }

    // Find floor number by searching nodes from index 'from' to 'to' in the
    // node map
    private int findFloor(int from, int to, HashMap<Integer, Node> nodes) {
        // Scans floors upward one at a time and returns the floor of the first node found, so for
        // 3 to 6 with nodes only under 5 and 6 it answers with node 5's floor. Integer.MIN_VALUE
        // when nothing is found, which linkNodesInRange treats as the end of linking.
        while (from <= to) {
            Node n = nodes.get(from);
            if (n != null)
                return n.getFloor();

            ++from;
        }

        return Integer.MIN_VALUE;
    }

    // Get the next cross path (possible transition point) after a given path
    private PathInfo nextCrossPath(PathInfo path) {

        // Finds the first cross-flagged entry at the same coordinates as path and returns what
        // follows it in crossNodes: the next entry if it is a cross point, otherwise the entry
        // after that lead-in, or the lead-in itself when it is last. A match that is the final
        // entry is returned unchanged; null when nothing matches.
        for (Iterator<PathInfo> i = crossNodes.iterator(); i.hasNext();) {
            PathInfo p = i.next();
            if (p.getCrossNode()) {
                if ((p.getLagitude() == path.getLagitude() && p.getLongitude() == path
                        .getLongitude())) {
                    if (i.hasNext()) {
                        PathInfo pInfo = i.next();
                        // For crossNodes [C0, L1, C1] and path C0, L1 is a lead-in without the
                        // flag, so C1 is returned.
                        if (!pInfo.getCrossNode() && i.hasNext())
                            return i.next();
                        return pInfo;
                    }
                    return p;
                }
            }
        }
        return null;
    }

    // Find previous path of 'path' from the given list
    private PathInfo previousPath(PathInfo path, ArrayList<PathInfo> paths) {
        // Coordinates are compared exactly; the result is the element just before the first match,
        // or null when the match is the first element or absent.
        for (int i = 0, c = paths.size(); i < c; ++i) {
            PathInfo p = paths.get(i);
            if (p.getLagitude() == path.getLagitude()
                    && p.getLongitude() == path.getLongitude()) {
                if (i > 0)
                    return paths.get(i - 1);
                else
                    return null;
            }
        }
        return null;
    }

    // Build a turn instruction string given distance and two directions
    private String describeTurn(double dis, String dirNow, String dirNext) {
        // A null turn word means the directions are equal or opposite; equal ones get the straight
        // phrase and opposite ones no turn text at all.
        String turnInfo = turnWord(dirNow, dirNext);
        if (turnInfo == null)
            turnInfo = dirNow.equalsIgnoreCase(dirNext) ? " 직진" : "";
        // The distance is rounded to a whole number before formatting, so 12.6 becomes 13,
        // followed by the meter word and the turn phrase.
        dis = Math.round(dis);
        DecimalFormat df = new DecimalFormat("");
        String distance = df.format(dis);
        return distance + "미터 " + turnInfo;
    }

    // Convert bearing degree to compass direction
    private String compassDirection(float degree) {
        // Splits the -180 to 180 range from Location.bearingTo into eight 45-degree sectors
        // centred on the compass points; south takes both ends, so 170 and -170 both give S. Only
        // NaN falls through to null.
        if ((degree >= -22.50) && (degree < 22.50)) {
            return "N";
        } else if ((degree >= 22.50) && (degree < 67.50)) {
            return "NE";

        } else if ((degree >= 67.50) && (degree < 112.50)) {
            return "E";

        } else if ((degree >= 112.50) && (degree < 157.50)) {
            return "SE";

        } else if ((degree >= 157.50) || (degree < -157.50)) {
            return "S";

        } else if ((degree >= -157.50) && (degree < -112.50)) {
            return "SW";

        } else if ((degree >= -112.50) && (degree < -67.50)) {
            return "W";

        } else if ((degree >= -67.50) && (degree < -22.50)) {
            return "NW";
        }
        return null;
    }

    // Generate Korean turn instruction between two compass directions
    private String turnWord(String dirNow, String dirNext) {
        // A missing direction falls back to the straight phrase.
        if (dirNow == null || dirNext == null)
            return " 직진";
        // For each heading, the six directions that are neither the same nor opposite map to a
        // turn phrase: clockwise changes such as S to W, N to E or E to S get the right-turn
        // phrase, counter-clockwise ones the left-turn phrase.
        if (dirNow.equalsIgnoreCase("S")) {
            if (dirNext.equalsIgnoreCase("w"))
                return "에서 우측으로";
            else if (dirNext.equalsIgnoreCase("E"))
                return "에서 좌측으로";
            else if (dirNext.equalsIgnoreCase("SW"))
                return "에서 우측으로";
            else if (dirNext.equalsIgnoreCase("SE"))
                return "에서 좌측으로";
            else if (dirNext.equalsIgnoreCase("NW"))
                return "에서 우측으로";
            else if (dirNext.equalsIgnoreCase("NE"))
                return "에서 좌측으로";
        } else if (dirNow.equalsIgnoreCase("N")) {
            if (dirNext.equalsIgnoreCase("E"))
                return "에서 우측으로";
            else if (dirNext.equalsIgnoreCase("W"))
                return "에서 좌측으로";
            else if (dirNext.equalsIgnoreCase("NE"))
                return "에서 우측으로";
            else if (dirNext.equalsIgnoreCase("NW"))
                return "에서 좌측으로";
            else if (dirNext.equalsIgnoreCase("SE"))
                return "에서 우측으로";
            else if (dirNext.equalsIgnoreCase("SW"))
                return "에서 좌측으로";
        } else if (dirNow.equalsIgnoreCase("E")) {
            if (dirNext.equalsIgnoreCase("S"))
                return "에서 우측으로";
            else if (dirNext.equalsIgnoreCase("N"))
                return "에서 좌측으로";
            else if (dirNext.equalsIgnoreCase("SE"))
                return "에서 우측으로";
            else if (dirNext.equalsIgnoreCase("NE"))
                return "에서 좌측으로";
            else if (dirNext.equalsIgnoreCase("SW"))
                return "에서 우측으로";
            else if (dirNext.equalsIgnoreCase("NW"))
                return "에서 좌측으로";
        } else if (dirNow.equalsIgnoreCase("W")) {
            if (dirNext.equalsIgnoreCase("N"))
                return "에서 우측으로";
            else if (dirNext.equalsIgnoreCase("S"))
                return "에서 좌측으로";
            else if (dirNext.equalsIgnoreCase("NW"))
                return "에서 우측으로";
            else if (dirNext.equalsIgnoreCase("SW"))
                return "에서 좌측으로";
            else if (dirNext.equalsIgnoreCase("NE"))
                return "에서 우측으로";
            else if (dirNext.equalsIgnoreCase("SE"))
                return "에서 좌측으로";
        } else if (dirNow.equalsIgnoreCase("SE")) {
            if (dirNext.equalsIgnoreCase("SW"))
                return "에서 우측으로";
            else if (dirNext.equalsIgnoreCase("NE"))
                return "에서 좌측으로";
            else if (dirNext.equalsIgnoreCase("S"))
                return "에서 우측으로";
            else if (dirNext.equalsIgnoreCase("E"))
                return "에서 좌측으로";
            else if (dirNext.equalsIgnoreCase("W"))
                return "에서 우측으로";
            else if (dirNext.equalsIgnoreCase("N"))
                return "에서 좌측으로";
        } else if (dirNow.equalsIgnoreCase("NE")) {
            if (dirNext.equalsIgnoreCase("SE"))
                return "에서 우측으로";
            else if (dirNext.equalsIgnoreCase("NW"))
                return "에서 좌측으로";
            else if (dirNext.equalsIgnoreCase("E"))
                return "에서 우측으로";
            else if (dirNext.equalsIgnoreCase("N"))
                return "에서 좌측으로";
            else if (dirNext.equalsIgnoreCase("S"))
                return "에서 우측으로";
            else if (dirNext.equalsIgnoreCase("W"))
                return "에서 좌측으로";
        } else if (dirNow.equalsIgnoreCase("SW")) {
            if (dirNext.equalsIgnoreCase("NW"))
                return "에서 우측으로";
            else if (dirNext.equalsIgnoreCase("SE"))
                return "에서 좌측으로";
            else if (dirNext.equalsIgnoreCase("W"))
                return "에서 우측으로";
            else if (dirNext.equalsIgnoreCase("S"))
                return "에서 좌측으로";
            else if (dirNext.equalsIgnoreCase("N"))
                return "에서 우측으로";
            else if (dirNext.equalsIgnoreCase("E"))
                return "에서 좌측으로";
        } else if (dirNow.equalsIgnoreCase("NW")) {
            if (dirNext.equalsIgnoreCase("NE"))
                return "에서 우측으로";
            else if (dirNext.equalsIgnoreCase("SW"))
                return "에서 좌측으로";
            else if (dirNext.equalsIgnoreCase("N"))
                return "에서 우측으로";
            else if (dirNext.equalsIgnoreCase("W"))
                return "에서 좌측으로";
            else if (dirNext.equalsIgnoreCase("E"))
                return "에서 우측으로";
            else if (dirNext.equalsIgnoreCase("S"))
                return "에서 좌측으로";
        }

        // Reached for same or opposite directions and for codes outside the eight; describeTurn
        // decides what to show.
        return null;
    }

    // Find nodes (with edges) whose base name is 'd' on all floors; with
    // 'flag', narrow the result to an exact match when there is one
    private ArrayList<Node> findNodesByName(String d, boolean flag) {
        // Matches by base name only, ignoring case, across every graph; nodes with no edges are
        // skipped because no route can reach them.
        ArrayList<Node> nodes = new ArrayList<Node>();
        // For a d whose base part is Gate, any suffix is ignored, so every Gate node on every
        // floor qualifies.
        String baseName = d.split(separator)[0].toUpperCase();
        for (Iterator<Map.Entry<Integer, Graph>> i = graphs.entrySet()
                .iterator(); i.hasNext();) {
            Map.Entry<Integer, Graph> e = i.next();
            Graph g = e.getValue();
            HashMap<Integer, Node> nodeMap = g._getNodes();
            for (Iterator<Map.Entry<Integer, Node>> j = nodeMap.entrySet()
                    .iterator(); j.hasNext();) {
                Map.Entry<Integer, Node> en = j.next();
                Node n = en.getValue();
                if (n.getPositionName() != null) {
                    String name = n.getPositionName().split(separator)[0];
                    if (name.toUpperCase().equalsIgnoreCase(baseName)) {
                        if (n.getEdges().size()==0)
                            continue;
                        nodes.add(n);
                    }
                }
            }
        }
        // The narrowing test compares the whole of d with a node's base name, so it succeeds only
        // when d has no separator part; then the first match in HashMap iteration order is
        // returned alone. Otherwise every match is kept.
        if(flag) {
            for(Node n : nodes) {
                if (n.getPositionName() != null) {
                    String name = n.getPositionName();
                    if (d.equalsIgnoreCase(name.split(separator)[0].toUpperCase())) {
                        nodes.clear();
                        nodes.add(n);
                        return nodes;
                    }
                }
            }
        }
        return nodes;
    }

    // Collect one node per distinct EV/ES/WK position name on all floors;
    // for wheelchair use, ES nodes are left out
    private ArrayList<Node> collectDestinationNodes(boolean bForWheelChair) {
        // Gathers the EV, ES and WK nodes that buildGraphEdges links across floors. A full
        // position name already collected is skipped, ignoring case, so only its first node in map
        // iteration order is kept; nodesByName later finds the others.
        ArrayList<Node> nodes = new ArrayList<Node>();
        for (Iterator<Map.Entry<Integer, Graph>> i = graphs.entrySet()
                .iterator(); i.hasNext();) {
        Map.Entry<Integer, Graph> e = i.next();
        Graph g = e.getValue();
        HashMap<Integer, Node> nodesA = g._getNodes();
        for (Iterator<Map.Entry<Integer, Node>> j = nodesA.entrySet()
                .iterator(); j.hasNext();) {
            Map.Entry<Integer, Node> en = j.next();
            Node n = en.getValue();
            // The wheelchair branch differs only in not accepting names that contain ES.
            if (bForWheelChair) {
                if (n.getPositionName() != null
                        && (n.getPositionName().contains("EV") || n
                                .getPositionName().contains("WK"))) {
                    boolean bFind = true;
                    for (Iterator<Node> itr = nodes.iterator(); itr.hasNext();) {
                        Node nn = itr.next();
                        if (nn.getPositionName().equalsIgnoreCase(
                                n.getPositionName())){
                            bFind = false;
                            break;
                        }
                    }
                    if (!bFind)
                        continue;

                    nodes.add(n);
                }
            } else {
                if (n.getPositionName() != null
                        && (n.getPositionName().contains("EV")
                                || n.getPositionName().contains("ES") || n
                                .getPositionName().contains("WK"))) {
                    boolean bFind = true;
                    for (Iterator<Node> itr = nodes.iterator(); itr.hasNext();) {
                        Node nn = itr.next();
                        if (nn.getPositionName().equalsIgnoreCase(
                                n.getPositionName())){
                            bFind = false;
                            break;
                        }
                    }
                    if (!bFind)
                        continue;

                    nodes.add(n);
                }
            }
        }
    }
    return nodes;
}

// Compute shortest routes from startNode to all destination nodes in 'nodes';
// selects closest reachable destination
    private HashMap<Integer, ArrayList<PathInfo>> computeRoutes(
            Node startNode, ArrayList<Node> nodes) {

        // Runs a shortest-path search from startNode, picks the nearest of the given nodes,
        // fetches the route to it and splits that route by floor. The caller's nodes list is
        // rewritten to hold only the chosen node, which startNavigation reads back through
        // destNodes.get(0).
        HashMap<Integer, ArrayList<PathInfo>> result = new HashMap<Integer, ArrayList<PathInfo>>();
        ArrayList<Edge> orgEdges = new ArrayList<Edge>();
        // Distance data from the previous search is cleared before a new one.
        graph.clearNodeInfo();

        ArrayList<PathInfo> remainPath = null;

        Node closest;
        // A single candidate uses the one-argument search; several candidates use the variant that
        // is also given the candidate list.
        if (nodes.size() == 1) {
            closest = nodes.get(0);
            if (closest == null)
                return null;

            graph.calculateShortestDistances1(startNode.getNodeId());
        } else {
            graph.calculateShortestDistances(startNode.getNodeId(),
                                nodes);
            closest = null;
        }

        // Keeps the candidate with the smallest distance from the search; for candidates at 40 and
        // 25 the second is chosen and 25 is added to totalDistance.
        double min = Double.MAX_VALUE;
        for (Iterator<Node> i = nodes.iterator(); i.hasNext();) {
            Node n = i.next();
            double dis = graph.getDistanceEndNode(n.getNodeId());
            if (min > dis) {
                min = dis;
                closest = n;
            }
        }

        totalDistance += min;
        if (closest == null)
            return null;

        // From here on the caller's list holds only the chosen node.
        nodes.clear();

        nodes.add(closest);
        // A leg ending at its own start or at the navigation's origin gets no route, and
        // startNavigation drops that destination.
        if (startNode.getNodeId() == closest.getNodeId()
                || originNode.getNodeId() == closest.getNodeId())
            return null;

        ArrayList<PathInfo> path = graph.getRouteInfo(startNode.getNodeId(),
                closest.getNodeId());
        if (path == null || path.size() == 0)
            return null;


        // Both label builders also refill esPaths, which the escalator pass below reads.
        ArrayList<Integer> floors = null;
        if(presence_config.USE_AREA_NAME)
            floors = buildFloorLabels(path);
        else
            floors = buildFloorLabelsAlt(path);
        // Edges removed here are collected in orgEdges and put back after the path is split, so
        // the graph has the same edges when the method returns.
        if (crossEnabled) {
            // Drop escalator edges that run against their UP/DOWN direction,
            // then route again
            for (int i = 0; i < esPaths.size() - 1; ++i) {
                PathInfo p = esPaths.get(i);
                PathInfo pn = esPaths.get(i+1);
                if (pn != null) {
                    // A pair counts as going UP unless the next ES point is on a lower floor. For
                    // floors 3 then 1 the ES point's name is expected to hold DOWN.
                    String name = "UP";
                    if (p.getFloor() > pn.getFloor())
                        name = "DOWN";
                    // When the ES point's name lacks the expected word, the edge to the next ES
                    // point is removed from the graph so the second search cannot use it.
                    if (!p.getName().toUpperCase().contains(name)) {
                        Node n = graph.getNode(p.getNodeIndex());
                        for (Iterator<Edge> j = n.getEdges().iterator(); j
                                .hasNext();) {
                            Edge e = j.next();
                            if (e.getNeighbourIndex(p.getNodeIndex()) == pn.getNodeIndex()) {
                                graph.removeEdge(e);
                                orgEdges.add(e);
                                break;
                            }
                        }
                    }
                } else
                    break;

            }

            graph.clearNodeInfo();

            // The second search covers only the chosen node, since nodes now holds just that node.
            graph.calculateShortestDistances(startNode.getNodeId(), nodes);
            remainPath = graph.getRouteInfo(startNode.getNodeId(),
                    closest.getNodeId());
        }

        // A route found by the second search replaces the first one; the floor list still comes
        // from the first path.
        if (remainPath != null)
            path = remainPath;

        // separate the path by the floor
        for (Iterator<Integer> ite = floors.iterator(); ite.hasNext();) {
            // Each floor gets the path's points on that floor in path order; a floor with none
            // gets an empty list.
            ArrayList<PathInfo> floor_path = new ArrayList<PathInfo>();
            int floor = ite.next();

            for (Iterator<PathInfo> j = path.iterator(); j.hasNext();) {
                PathInfo info = j.next();
                if (floor == info.getFloor())
                    floor_path.add(info);
            }
            result.put(floor, floor_path);

        }

        // Restores the escalator edges taken out above.
        for (Iterator<Edge> i = orgEdges.iterator(); i.hasNext();) {
            Edge e = i.next();
            graph.setEdge(e);
        }

        return result;
    }

    // Map floor to node for every node with the given position name
    private HashMap<Integer, Node> nodesByName(String name) {
        // The name must match in full apart from case, suffix included; a later node on the same
        // floor overwrites an earlier one, so one node per floor is kept.
        HashMap<Integer, Node> nodes = new HashMap<Integer, Node>();

        for (Iterator<Map.Entry<Integer, Graph>> i = graphs.entrySet()
                .iterator(); i.hasNext();) {
            Map.Entry<Integer, Graph> e = i.next();
            Graph g = e.getValue();
            HashMap<Integer, Node> nodesA = g._getNodes();
            for (Iterator<Map.Entry<Integer, Node>> j = nodesA.entrySet()
                    .iterator(); j.hasNext();) {
                Map.Entry<Integer, Node> en = j.next();
                Node n = en.getValue();
                if (n.getPositionName() != null)
                    if (n.getPositionName().equalsIgnoreCase(name)) {
                        nodes.put(n.getFloor(), n);
                    }
            }
        }

        return nodes;
    }

    // Get existing map by key or create and insert if absent
    private HashMap<String, Double> getOrCreateMap(
            HashMap<String, HashMap<String, Double>> maps, String key) {
        HashMap<String, Double> map = maps.get(key);
        if (map == null) {
            map = new HashMap<String, Double>();
            maps.put(key, map);
        }

        return map;
    }

    // Rotate destinations so the first one on the node's floor comes first
    private void reorderDestinations(Node n) {

        // Rotates the list so it starts at the first destination on n's floor while keeping the
        // cyclic order. For floors [1, 2, 1, 3] and n on floor 2 the result has floors [2, 1, 3,
        // 1]; with no destination on that floor the order is unchanged.
        ArrayList<Node> nDests = new ArrayList<Node>();
        for (int j = 0; j < destinations.size(); ++j)
            if (n.getFloor() == destinations.get(j).getFloor()) {
                nDests.add(destinations.get(j));
            } else if (nDests.size() != 0)
                nDests.add(destinations.get(j));
        int count = nDests.size();

        // count entries were taken from the tail, so the leading size minus count entries are
        // appended after them.
        for (int j = 0; j < destinations.size() - count; ++j)
            nDests.add(destinations.get(j));

        destinations.clear();

        for (int j = 0; j < nDests.size(); ++j)
            destinations.add(nDests.get(j));
    }

    // Parse destination names/IDs and add nodes to the destination list
    private void parseDestinations(List<String> dests, boolean flag) {
        // With a known location and exact matching requested, destinations are resolved only when
        // the list is empty, each to a single node, then rotated to start on the location's floor.
        // Otherwise every match of a name is kept in candidatesByNode so computeRoutes can choose
        // the nearest.
        if (locationNodeId != 0 && flag) {
            Node n = graph.getNode(locationNodeId);
            if (n == null)
                return;

            if (destinations.size() == 0) {
                for (int i = 0; i < dests.size(); ++i) {
                    int nId = 0;
                    try {
                        // A "node:<id>" entry names a node directly; a missing or non-numeric id
                        // leaves nId at 0, and the entry is then treated as a name.
                        if (dests.get(i).contains("node:")) {
                            String[] token = dests.get(i).split(":");
                            nId = Integer.parseInt(token[1]);
                        }
                        Log.e("test","destination is interger");
                    } catch (NumberFormatException ex) {
                      Log.e("test","destination is not interger");
                    }

                    // An id that is not in the graph is dropped rather than looked up by name.
                    if (nId != 0) {
                        Node idNode = graph.getNode(nId);
                        if (idNode != null)
                            destinations.add(idNode);
                        continue;
                    }

                    // Unknown names are skipped; startNavigation fails only if no destination
                    // remains.
                    ArrayList<Node> nodes = findNodesByName(dests.get(i), true);
                    if (nodes.size() == 0)
                        continue;

                    destinations.add(nodes.get(0));
                }
                // reorder destinations
                reorderDestinations(n);
            }
        } else {

            for (int i = 0; i < dests.size(); ++i) {
                int nId = 0;
                try {
                    if(dests.get(i).contains("node:")) {
                        String[] token = dests.get(i).split(":");
                        nId = Integer.parseInt(token[1]);
                    }
                    Log.e("test","destination is interger");

                } catch (NumberFormatException ex) {
                    Log.e("test","destination is not interger");
                }
                if (nId != 0) {
                    Node idNode = graph.getNode(nId);
                    if (idNode != null)
                        destinations.add(idNode);
                    continue;
                }

                ArrayList<Node> nodes = findNodesByName(dests.get(i), false);
                if (nodes.size()==0)
                    continue;

                destinations.add(nodes.get(0));
                // The candidate list is keyed by the first match's id, the same node added to
                // destinations, so startNavigation can look it up for each destination.
                candidatesByNode.put(nodes.get(0).getNodeId(), nodes);
            }
        }
    }
    private String bearingText(double fromLat, double fromLon, double toLat,
                               double toLon) {
        Location from = new Location("start");
        from.setLatitude(fromLat);
        from.setLongitude(fromLon);
        Location to = new Location("end");
        to.setLatitude(toLat);
        to.setLongitude(toLon);
        float b = from.bearingTo(to);
        // Same bearing as bearingBetween, turned into a compass code by compassDirection.
        return compassDirection(b);
    }

    // Collect the floors on the path and store a route label made of area
    // and floor names under the path's last node
    private ArrayList<Integer> buildFloorLabels(ArrayList<PathInfo> paths) {
        // Walks the path once, collecting its distinct floors in first-seen order, its ES points
        // into esPaths, and a label of area and floor names. The label is stored in floorLabels
        // under the node index of the path's last point.
        ArrayList<Integer> floors = new ArrayList<Integer>();
        if (esPaths.size() != 0)
            esPaths.clear();

        int floorIndex = Integer.MAX_VALUE;
        String floorTitleDisplay = "";
        String areaName = "";
        int nodeIndex=0;
        for (Iterator<PathInfo> i = paths.iterator(); i.hasNext();) {
            PathInfo path = i.next();
            nodeIndex = paths.get(paths.size()-1).getNodeIndex();
            boolean bFind = false;
            for (Iterator<Integer> j = floors.iterator(); j.hasNext();) {
                int flr = j.next();
                if (flr == path.getFloor()) {
                    bFind = true;
                    break;
                }
            }

            if (!bFind)
                floors.add(path.getFloor());

            if (path.getName()!=null && path.getName().contains("ES"))
                esPaths.add(path);

            // Retrieve the area name
            String placeName = path.getAreaName();

            // Points with no area name count as outdoors.
            if(placeName == null)
                placeName = outdoorLabel;

            // An area name of the form building:area keeps only the area part; a name with more
            // than one colon is used whole.
            if(placeName.contains(":"))
            {
                String[] tmpToken = placeName.split(":");
                if(tmpToken.length == 2)
                {
                    String buildName = tmpToken[0];
                    placeName = tmpToken[1];
                }
            }
            // A label part is added when the floor or area changes, never for EV, ES or WK points,
            // and once the label is non-empty outdoor points are not added. For points on floor 1
            // in Hall, floor 1 in Hall, then floor 3 in Lobby, the label is Hall with floor 1's
            // name, then "-> " with Lobby and floor 3's name.
            if( (floorIndex != path.getFloor() || (floorIndex == path.getFloor() && !areaName.equalsIgnoreCase(placeName)))
                    && (path.getName()==null ||(!path.getName().contains("EV") && !path.getName().contains("ES") && !path.getName().contains("WK"))) && (floorTitleDisplay.isEmpty() || !placeName.equalsIgnoreCase(outdoorLabel))){
                String floorName = CommonUtil.buildFloorInfoNameByFloorInt(PnTPresenceMonService.getAppContext(),path.getFloor());
                floorTitleDisplay = floorTitleDisplay.isEmpty()?floorTitleDisplay+placeName+" "+floorName:floorTitleDisplay+"-> "+placeName+" "+floorName;
                floorIndex = path.getFloor();
                areaName = placeName;
            }

        }
        floorLabels.put(nodeIndex, floorTitleDisplay);
        return floors;
    }

    // Identify cross nodes along a floor path where transport type changes or
    // turns occur
    private void buildCrossNodes(int nId) {
        // Splits the floor's route into segments that end at cross points: the first point, every
        // EV/ES/WK point, each point where the compass direction changes, and the last point.
        // crossNodes and crossNodeMap are rebuilt from scratch, while crossSegments keeps older
        // entries.
        ArrayList<PathInfo> nodes = new ArrayList<PathInfo>();
        int crossIndex = 0;
        ArrayList<PathInfo> floorPaths = getRoutesOnFloor(nId);
        if (floorPaths == null)
            return;

        if (floorPaths.size() == 0)
            return;

        if (crossNodes.size() != 0) {
            crossNodes.clear();
            crossNodeMap.clear();
        }
        String prevDir = null;
        float prevBearing = 0;
        for (int i = 0; i < floorPaths.size();) {
            PathInfo pathNow = floorPaths.get(i);
            nodes.add(pathNow);
            // The last point always ends a segment; if more than two points have passed since the
            // last turn, the point before it is added first as a lead-in.
            if (floorPaths.size() == i + 1) {
                if (i - crossIndex > 2) {
                    PathInfo pInfo = floorPaths.get(i - 1);
                    crossNodes.add(pInfo);
                    crossNodeMap.put(pInfo.getNodeIndex(), pInfo);
                }

                pathNow.setCrossNode(true);
                crossNodes.add(pathNow);
                crossNodeMap.put(pathNow.getNodeIndex(), pathNow);
                crossSegments.put(pathNow.getNodeIndex(), nodes);
                break;
            }
            PathInfo nextPath = floorPaths.get(i + 1);
            float bearing = bearingBetween(pathNow.getLagitude(),
                    pathNow.getLongitude(), nextPath.getLagitude(),
                    nextPath.getLongitude());
            // Shifted into 0 to 360 so the turn test below compares positive angles; bearingText
            // still works from the raw bearing.
            if (bearing < 0)
                bearing += 360;
            String direction = bearingText(pathNow.getLagitude(),
                    pathNow.getLongitude(), nextPath.getLagitude(),
                    nextPath.getLongitude());
            // The first point and transfer points start a new segment that holds only the points
            // after them; they go into crossNodes but not into crossNodeMap.
            if (i == 0
                    || (pathNow.getName()!=null && (pathNow.getName().contains("EV")
                            || pathNow.getName().contains("ES") || pathNow
                            .getName().contains("WK")))) {
                pathNow.setCrossNode(true);
                crossNodes.add(pathNow);
                crossSegments.put(pathNow.getNodeIndex(), nodes);
                nodes = new ArrayList<PathInfo>();
            } else {
                // A change under 22.5 degrees never counts as a turn, even across compass codes:
                // from 60 (NE) to 75 (E) nothing is marked. From 10 to 350 the difference is 340,
                // but both are N, so no turn is marked either.
                double diff = Math.abs(bearing) - Math.abs(prevBearing);
                if (Math.abs(diff) < 22.5) {
                    prevDir = direction;
                    prevBearing = bearing;
                    ++i;
                    continue;
                }
                if (prevDir == null) {
                    prevDir = direction;
                    prevBearing = bearing;
                    ++i;
                    continue;
                }

                // A larger change is a turn only if the compass code also changed, as from 90 (E)
                // to 180 (S). The segment is stored as a copy because nodes is cleared for the
                // next segment, and crossIndex moves here so the lead-in rule counts from this
                // turn.
                if (!prevDir.equalsIgnoreCase(direction)) {

                    if (i - crossIndex > 2) {
                        PathInfo pInfo = floorPaths.get(i - 1);
                        crossNodes.add(pInfo);
                        crossNodeMap.put(pInfo.getNodeIndex(), pInfo);
                    }

                    pathNow.setCrossNode(true);
                    crossNodes.add(pathNow);
                    crossNodeMap.put(pathNow.getNodeIndex(), pathNow);
                    crossSegments.put(pathNow.getNodeIndex(),
                            (ArrayList<PathInfo>) nodes.clone());
                    nodes.clear();
                    crossIndex = i;
                }
            }
            prevDir = direction;
            prevBearing = bearing;
            ++i;
        }
    }

    // Link each floor's node to the node on the next floor present in the
    // map, for floors from 'from' up to 'to'
    private void linkNodesInRange(int from, int to, HashMap<Integer, Node> nodeMap) {
        // Each floor in range that has a node is linked upward to the nearest higher floor that
        // has one: for nodes on floors 1, 2 and 4, edges 1-2 and 2-4 are added. Linking stops when
        // no higher floor has a node.
        while (from < to) {
            Node n = nodeMap.get(from);
            if (n != null) {
                Node nNext = nodeMap.get(from + 1);
                if (nNext == null) {
                    int floor = findFloor(from + 1, to, nodeMap);
                    nNext = nodeMap.get(floor);
                    if (nNext == null)
                        break;
                }

                Edge edge = new Edge(graph, n.getNodeId(), nNext.getNodeId());
                // Escalator links are recorded so applyStairEdges can toggle them.
                if (n.getPositionName().contains("ES"))
                    stairEdges.add(edge);

                graph.setEdge(edge);
            }

            ++from;
        }
    }

    // Build graph edges across floors between same-named EV/ES/WK nodes
    private void buildGraphEdges(boolean bForWheelChair) {
        HashMap<String, HashMap<String, Double>> distanceMap = new HashMap<String, HashMap<String, Double>>();
        // After the loop startIndex holds the highest floor and endIndex the lowest, read from
        // each graph's own floor.
        int startIndex = Integer.MIN_VALUE;
        int endIndex = Integer.MAX_VALUE;

        for (Iterator<Map.Entry<Integer, Graph>> i = graphs.entrySet().iterator(); i.hasNext();) {

            Map.Entry<Integer, Graph> e = i.next();
            Graph graph = e.getValue();
            if(startIndex<graph._getFloor())
                startIndex = graph._getFloor();

            if(endIndex>graph._getFloor())
                endIndex = graph._getFloor();
        }
        int start=startIndex;
        int end = endIndex;
        // The check passes whenever graphs has at least one entry.
        if (end != Integer.MAX_VALUE || start != Integer.MIN_VALUE) {
            // bForWheelChair is false when called from init, so ES nodes are linked too. True would leave
            // them out.
            ArrayList<Node> dest = collectDestinationNodes(bForWheelChair);
            for (Iterator<Node> j = dest.iterator(); j.hasNext();) {
                Node n = j.next();
                // Each distinct transfer name is linked on every floor where a node with that
                // exact name exists.
                HashMap<Integer, Node> nodeMap = nodesByName(n
                        .getPositionName());
                if (nodeMap.size() == 0)
                    continue;

                // from the lowest floor up to the highest
                linkNodesInRange(end, start, nodeMap);
            }
        }
    }

    // Bearing in degrees between two coordinates
    private float bearingDegrees(double fromLat, double fromLon, double toLat,
                                 double toLon) {
        Location from = new Location("start");
        from.setLatitude(fromLat);
        from.setLongitude(fromLon);
        Location to = new Location("end");
        to.setLatitude(toLat);
        to.setLongitude(toLon);
        // Returns the raw -180 to 180 bearing; getDirectionAt both reports it and converts it with
        // compassDirection.
        return from.bearingTo(to);
    }

    // Build user's current location and floor text
    private String describeLocation(int nodeIndex) {

        // Null without a graph, node, area name or app context; otherwise the text is the position
        // label, a colon, the area name, the floor number and the floor suffix, taken from app
        // resources.
        if(graph == null)
            return null;
        Node node = graph.getNode(nodeIndex);
        if(node == null)
            return null;

        String areaName = node.getAreaName();
        String floorNumber = String.valueOf(node.getFloor());
        if(areaName == null)
            return null;

        Context context = PnTPresenceMonService.getAppContext();
        String content_str = null;
        if(context!=null)
            content_str = context.getResources().getString(R.string.position_str)
                    +":"
                    + areaName
                    +" "
                    + floorNumber+context.getResources().getString(R.string.floor_str);

        return content_str;
    }

    // Build floor labels list for path; exclude EV/ES/WK points
    private ArrayList<Integer> buildFloorLabelsAlt(ArrayList<PathInfo> paths) {
        // Collects floors and esPaths as buildFloorLabels does, but the label lists floor names
        // only, joined by " -> ", adding one each time the floor changes at a non-transfer point.
        // A floor reached first through an EV/ES/WK point is added at its first plain point.
        ArrayList<Integer> floors = new ArrayList<Integer>();
        if (esPaths.size() != 0)
            esPaths.clear();

        int floorIndex = Integer.MAX_VALUE;
        String floorTitleDisplay = "";

        int nodeIndex=0;
        for (Iterator<PathInfo> i = paths.iterator(); i.hasNext();) {
            PathInfo path = i.next();
            nodeIndex = paths.get(paths.size()-1).getNodeIndex();
            boolean bFind = false;
            for (Iterator<Integer> j = floors.iterator(); j.hasNext();) {
                int flr = j.next();
                if (flr == path.getFloor()) {
                    bFind = true;
                    break;
                }
            }

            if (!bFind)
                floors.add(path.getFloor());

            if (path.getName() != null && path.getName().contains("ES"))
                esPaths.add(path);

            if (floorIndex != path.getFloor()) {
                if (path.getName() == null || (!path.getName().contains("EV") && !path.getName().contains("ES") && !path.getName().contains("WK"))) {
                    String floorName = CommonUtil.buildFloorInfoNameByFloorInt(PnTPresenceMonService.getAppContext(),path.getFloor());
                    if (!floorTitleDisplay.isEmpty())
                    floorTitleDisplay += " -> ";

                    floorTitleDisplay += floorName;
                    floorIndex = path.getFloor();
                    }
            }
        }
        floorLabels.put(nodeIndex, floorTitleDisplay);
        return floors;
    }

    // Find the next transport segment starting from the specified node index
    private ArrayList<PathInfo> findNextSegment(int nodeIndex) {
        // Groups crossNodes by transport, then walks the groups in order and, for each cross
        // point, the segment stored for it in crossSegments. The first segment containing
        // nodeIndex decides: currentPath becomes that cross point and its group is returned; null
        // when no segment holds the node.
        Node n = graph.getNode(nodeIndex);
        Pos pos = n._getPosition();
        HashMap<Integer, ArrayList<PathInfo>> nodeMap = groupByTransport(crossNodes);
        boolean bFind = false;
        // Keys from groupByTransport run 0, 1, 2 and so on, so indexing by i visits every group.
        for (int i = 0; i < nodeMap.size(); ++i) {
            ArrayList<PathInfo> v = nodeMap.get(i);
            for (Iterator<PathInfo> j = v.iterator(); j.hasNext();) {
                PathInfo path = j.next();
                if(bFind == true)
                {
                    currentPath = path;
                    return v;
                }
                ArrayList<PathInfo> paths = crossSegments.get(path
                        .getNodeIndex());
                if (paths == null)
                    continue;

                for (int k = 0; k < paths.size(); ++k) {
                    if(k== paths.size()-1)
                    {
                        if(paths.get(k).getNodeIndex() == nodeIndex) {
                            bFind = true;
                        }
                    }
                    if (paths.get(k).getNodeIndex() == nodeIndex) {
                        currentPath = path;
                        return v;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Names treated as transfer points or excluded codes; listAreaNames and listPois skip them.
     */
    private boolean isNonRoutable(String s) {
        if (s.contains("EV"))
            return true;
        if (s.contains("ES"))
            return true;
        if (s.contains("WK"))
            return true;
        if (s.equalsIgnoreCase("999"))
            return true;
        if (s.equalsIgnoreCase("CR"))
            return true;
        return false;
    }

    // Find next path in sequence from current nodeIndex on given floor
    private PathInfo findNextPath(int nodeIndex, int floor) {
        // Gives the point right after nodeIndex in the floor route, or null when the node is last,
        // absent, or the floor has no route.
        ArrayList<PathInfo> floorPaths = getRoutesOnFloor(floor);
        PathInfo localPath = null;
        if (floorPaths == null)
            return null;

        Iterator<PathInfo> i = floorPaths.iterator();
        while (i.hasNext()) {
            if (i.next().getNodeIndex() == nodeIndex && i.hasNext()) {
                localPath = i.next();
                break;
            }
        }
        return localPath;
    }

    // Route label text for the current destination
    private String floorInfoText() {
        // Prefixes the stored route label, looked up by currentDestId, with the route caption.
        String title = getFloorLabel();
        return "이동경로:"+title;
    }

    // Check if user has arrived at current destination and advance to next
    // destination if applicable
    public int checkArrival(int planId, int nodeIndex) {
        // Returns 0 when nothing changed, 1 when the current destination was reached and the next
        // one became current, and 2 when, on the last leg, the node is within the threshold of the
        // final destination on its floor. lastNode must already be set by startNavigation.
        ArrayList<PathInfo> path = getRoutesOnFloor(planId);
        if (path == null)
            return 0;

        if (path.size() == 0)
            return 0;

        Node n = graph.getNode(nodeIndex);
        Node destNode = graph.getNode(currentDestId);
        if (n == null || destNode == null)
            return 0;

        Pos endPos = destNode._getPosition();
        Pos curPos = n._getPosition();
        double dis = PnTPresenceUtils.distanceBetween(curPos.x, curPos.y, endPos.x,
                endPos.y);
        Log.e("navi___1","distance="+dis+" floor=="+planId +"  curDestNode.getFloor()=="+destNode.getFloor());
        boolean bChanged = false;
        // Arrival counts only on the destination's own floor. The reached entry is removed and the
        // next becomes current; routes are reloaded and setTargetFloor rebuilds the cross points
        // for planId. The final destination is never removed here.
        if(planId == destNode.getFloor() && dis < presence_config.SHORTEST_PATH_THRESHOLD_VALUE)
        {
           for (int m=0; m<destinations.size(); ++m)
                if (destinations.get(m).getNodeId() == currentDestId) {
                    if ((m + 1) < destinations.size()) {
                        Node nn = destinations.get(m + 1);
                        if (nn != null) {
                            currentDestId = nn.getNodeId();
                            // pathsByNode is emptied and then refilled by getRoutesOnFloor with
                            // the new destination's routes.
                            if (pathsByNode.size() != 0)
                                pathsByNode.clear();
                            Log.e("navi___1","mCurrentDestination_remove="+destinations.get(m).getNodeId()+ " size ="+destinations.size()+" mCurrentDestination="+currentDestId);
                            destinations.remove(m);
                            getRoutesOnFloor(planId);
                            setTargetFloor(planId);
                            Log.e("navi___1","mCurrentDestination="+currentDestId);
                            bChanged = true;
                            break;
                        }
                    }
                    break;
                }
           for (int m=0; m<destinations.size(); ++m)
               Log.e("navi___1","mCurrentDestination= index=="+ destinations.get(m).getNodeId());
        }

        // Only the last leg, checked on the final destination's floor, can yield 2.
        if (planId != lastNode.getFloor() || currentDestId != lastNode.getNodeId()) {
            return bChanged == true ? 1 : 0;
        }

        dis = PnTPresenceUtils.distanceBetween(curPos.x, curPos.y, lastNode._getPosition().x,
                lastNode._getPosition().y);
        if (dis < presence_config.SHORTEST_PATH_THRESHOLD_VALUE)
            return 2;

        return bChanged == true ? 1 : 0;

    }

    // Compute current heading and next direction and provide user guidance
    // messages
    public naviDirectionInfo getDirectionAt(int nodeIndex) {
        naviDirectionInfo naviInfo = new naviDirectionInfo();
        // Finds the transport group and the cross point ahead of the node, then reads directions
        // from the points around it: currentDirection from pathNow to the next cross point,
        // nextDirection from there to the point after it.
        ArrayList<PathInfo> paths = findNextSegment(nodeIndex);
        if (paths == null)
            return null;
        float nextDegree = 0.0f;
        float currentDegree = 0.0f;

        PathInfo pathNow = null;
        PathInfo pathNext = null;
        String nextDirection = null;
        String currentDirection = null;

        // When the user stands on the cross point, that point starts the current stretch and
        // currentPath moves on to the next cross point; otherwise the stretch starts at the point
        // before the target in the group.
        if (currentPath.getNodeIndex() == nodeIndex) {
            pathNow = currentPath;
            currentPath = nextCrossPath(currentPath);
        } else
            pathNow = previousPath(currentPath, paths);

        if (pathNow == null)
            return null;

        Iterator<PathInfo> j = paths.iterator();
        while (j.hasNext()) {
            PathInfo p = j.next();
            // Lead-in points lack the cross flag and are stepped over, so pathNext is the turn
            // itself.
            if (p.getLagitude() == pathNow.getLagitude()
                    && p.getLongitude() == pathNow.getLongitude()) {
                if (!j.hasNext())
                    break;
                PathInfo pInfo = j.next();
                if (pInfo.getCrossNode()) {
                    pathNext = pInfo;
                } else {
                    pathNext = j.next();
                }

                if (j.hasNext()) {
                    PathInfo p2 = j.next();

                    if (!p2.getCrossNode()) {
                        p2 = j.next();
                    }
                    nextDegree = bearingDegrees(pathNext.getLagitude(),
                            pathNext.getLongitude(), p2.getLagitude(),
                            p2.getLongitude());
                    nextDirection = compassDirection(nextDegree);
                }
                currentDegree = bearingDegrees(p.getLagitude(),
                        p.getLongitude(), pathNext.getLagitude(),
                        pathNext.getLongitude());
                currentDirection = compassDirection(currentDegree);
                break;
            }
        }

        Node n = graph.getNode(nodeIndex);

        // nextPathDegree is measured from the node's position, whose x and y serve as latitude and
        // longitude, to its next route point, and is reported as the current degree.
        PathInfo path = findNextPath(nodeIndex, n.getFloor());
        float nextPathDegree = 0;
        if (path != null)
            nextPathDegree = bearingDegrees(n._getPosition().x, n._getPosition().y,
                    path.getLagitude(), path.getLongitude());

        // Same heading ahead: look further along the floor path for the next turn
        if (currentDirection != null && nextDirection != null
                && currentDirection.equalsIgnoreCase(nextDirection)) {
            PathInfo p = pathNext;
            boolean bFind = false;
            // Follows the floor route point by point from pathNext until the bearing from pathNext
            // gives another compass code; if none does, the last computed bearing is kept.
            while (!bFind && (p = findNextPath(p.getNodeIndex(), p.getFloor())) != null) {
                nextDegree = bearingDegrees(pathNext.getLagitude(),
                        pathNext.getLongitude(), p.getLagitude(),
                        p.getLongitude());
                nextDirection = compassDirection(nextDegree);
                if (currentDirection.equalsIgnoreCase(nextDirection))
                    continue;

                bFind = true;

            }
        }

        if (currentDirection != null) {
            naviInfo.setCurrentDirection(currentDirection);
            naviInfo.setCurrentDegree(nextPathDegree);
            // Distance runs to currentPath, which may already have advanced above.
            naviInfo.setDistance(PnTPresenceUtils.distanceBetween(n.pos.x,
                    n.pos.y, currentPath.getLagitude(),
                    currentPath.getLongitude()));
            if (pathNext != null)
                naviInfo.setCrossNodeDescription(pathNext
                        .getCrossNodeDescription());

        }
        if (nextDirection != null) {

            naviInfo.setNextDirection(nextDirection);
            naviInfo.setNextDegree(nextDegree);
        }

        return naviInfo;
    }

    /**
     * Initiate navigation from a starting location name to destination(s).
     * @param startLocName     starting location name or the localized "current position" text
     * @param destNames        destination name(s) or "node:&lt;id&gt;" entries
     * @param startNodeId      optional starting node id (overrides startLocName)
     * @param useProvidedStart when the current location is known, resolve destinations
     *                         by exact name and start with those on its floor
     * @return "Fail" or "Success"
     */
    public String startNavigation(String startLocName, List<String> destNames, int startNodeId, boolean useProvidedStart) {
        Node startNode = null;
        ArrayList<Node> destNodes = new ArrayList<Node>();
        if (destNames.size() == 0)
            return "Fail";
        // The current-position text follows the device language unless app resources supply it.
        String defText = Locale.getDefault().getLanguage().startsWith("ko")? "현재위치":"Current Position";
        Context context = PnTPresenceMonService.getAppContext();
        if(context != null)
        defText = context.getResources().getString(R.string.currPosition);
        ArrayList<Node> nodesFound = null;
        // Resolve starting node
        if (startNodeId != 0) {
            // An explicit start node id also skips destination parsing below, so the destinations
            // left from the previous call are routed again.
            startNode = graph.getNode(startNodeId);
            if (startNode == null)
                return "Fail";
        } else if (startLocName.equalsIgnoreCase(defText)) {
            // The current-position text needs a known location node; without one the call fails.
            if (locationNodeId == 0)
                return "Fail";
            else
                startNode = graph.getNode(locationNodeId);
            if (startNode == null)
                return "Fail";

        } else {
            int nodeId = 0;
            // Other names are either "node:<id>" entries or position names resolved with exact
            // narrowing; a named start forgets the known location, which puts parseDestinations
            // into candidate mode.
            try {
                if(startLocName.contains("node:")) {
                    String[] tokens = startLocName.split(":");
                    nodeId = Integer.parseInt(tokens[1]);
                }
            } catch (NumberFormatException ex) {
                Log.e("test","this is not interger");
            }
            if (nodeId != 0) {
                startNode = graph.getNode(nodeId);
            } else {
                nodesFound = findNodesByName(startLocName, true);
                if (nodesFound == null || nodesFound.size() == 0)
                    return "Fail";

                startNode = nodesFound.get(0);
            }
            if (startNode == null)
                return "Fail";

            locationNodeId = 0;
        }

        // Parse destination names
        if (startNodeId == 0) {
            if (destinations.size() != 0)
                destinations.clear();

            parseDestinations(destNames, useProvidedStart);
        }

        if (destinations.size() == 0)
            return "Fail";

        originNode = startNode;

        // Route labels are rebuilt per leg; routesByDestination is not cleared here, so entries
        // from earlier calls stay until reset.
        if (floorLabels.size() != 0)
            floorLabels.clear();

        Node routeStart = startNode;
        // Legs are chained, each starting at the previous leg's chosen node. A destination without
        // a route is removed and skip keeps later indices aligned: for three destinations where
        // the second fails, i = 2 reads index 1.
        for (int i = 0, count = destinations.size(), skip = 0; i < count; ++i) {
            // Without candidate lists, each destination is routed alone. Otherwise its candidate
            // list, if it has one, is routed, and computeRoutes trims it to the closest reachable
            // candidate.
            if (candidatesByNode.size() == 0)
                destNodes.add(destinations.get(i - skip));
            else {
                int nodeId = destinations.get(i - skip).getNodeId();
                destNodes = candidatesByNode.get(nodeId);
                if (destNodes == null) {
                    destNodes = new ArrayList<Node>();
                    destNodes.add(destinations.get(i - skip));
                }
            }
            if (destNodes == null || destNodes.size() == 0)
                return "Fail";

            HashMap<Integer, ArrayList<PathInfo>> routes = computeRoutes(routeStart, destNodes);
            if (routes != null && routes.size() != 0) {
                // The leg is stored under the node computeRoutes chose, and that node replaces the
                // first match in destinations so currentDestId and the route keys agree.
                routesByDestination.put(destNodes.get(0).getNodeId(), routes);
                routeStart = destNodes.get(0);
                if (destNodes.get(0).getNodeId() != destinations.get(i - skip).getNodeId())
                    destinations.set(i - skip, destNodes.get(0));

                lastNode = destNodes.get(0);
            } else {
                destinations.remove(i - skip);
                ++skip;
            }
            // Clearing also empties a candidate list taken from candidatesByNode, since it is the
            // same list object.
            destNodes.clear();
        }

        // Candidate lists are needed only while the legs are routed.
        if (!candidatesByNode.isEmpty())
            candidatesByNode.clear();

        if (routesByDestination.size() == 0)
            return "Fail";

        currentDestId = destinations.get(0).getNodeId();
        Log.e("navi","mCurrentDestination="+currentDestId);


        // The cross points are built for the target floor, or for the origin's floor when no
        // target floor was set.
        int planId = targetFloor;
        if (planId == Integer.MAX_VALUE) {
            planId = originNode.getFloor();
        }
        if (nodesFound != null && nodesFound.size() != 0)
            nodesFound.clear();

        if (destNodes.size() != 0)
            destNodes.clear();

        buildCrossNodes(planId);
        routesFromNodeIndex(planId, startNode.getNodeId());


        return "Success";
    }

    // Split a path into groups, each ending where two consecutive points are
    // EV/ES/WK nodes
    public HashMap<Integer, ArrayList<PathInfo>> groupByTransport(
            ArrayList<PathInfo> paths) {
        // A group ends at a point when both it and the next point have names containing EV, ES or
        // WK; the next point starts a new group. For [a, EV floor 1, EV floor 3, b] the groups are
        // 0: [a, EV1] and 1: [EV3, b]. Null input gives null, an empty list an empty map.
        HashMap<Integer, ArrayList<PathInfo>> export = new HashMap<Integer, ArrayList<PathInfo>>();
        ArrayList<PathInfo> exportPi = new ArrayList<PathInfo>();
        int planIndex = 0;
        if (paths == null)
            return null;

        for (int i = 0; i < paths.size();) {
            if (i + 1 == paths.size()) {
                exportPi.add(paths.get(i));
                break;
            }

            if (paths.get(i).getName() != null
                    && paths.get(i + 1) != null && paths.get(i + 1).getName() != null
                    && ((paths.get(i).getName().contains("EV") && paths.get(i+1).getName().contains("EV"))
                    || (paths.get(i).getName().contains("EV") && paths.get(i + 1)
                            .getName().contains("ES"))
                    || (paths.get(i).getName().contains("EV") && paths.get(i + 1)
                            .getName().contains("WK"))
                    || (paths.get(i).getName().contains("ES") && paths.get(i + 1)
                            .getName().contains("EV"))
                    || (paths.get(i).getName().contains("ES") && paths.get(i + 1)
                            .getName().contains("ES"))
                    || (paths.get(i).getName().contains("ES") && paths.get(i + 1)
                            .getName().contains("WK"))
                    || (paths.get(i).getName().contains("WK") && paths.get(i + 1)
                            .getName().contains("EV"))
                    || (paths.get(i).getName().contains("WK") && paths.get(i + 1)
                            .getName().contains("ES"))
                    || (paths.get(i).getName().contains("WK") && paths.get(i + 1)
                            .getName().contains("WK")))) {
                exportPi.add(paths.get(i));
                export.put(planIndex++, exportPi);
                exportPi = new ArrayList<PathInfo>();
                ++i;
                continue;
            }
            exportPi.add(paths.get(i));
            ++i;
        }
        if (exportPi.size()!=0)
            export.put(planIndex++, exportPi);
        return export;
    }

    // Clear all navigation data structures and cancel timer
    public void reset() {
        // Drops route, cross point, trail and label state and the chosen nodes; destinations,
        // candidates, stairEdges, the location node and the target floor are kept, and clearAll
        // also empties the destination lists.
        if (!pathsByNode.isEmpty())
            pathsByNode.clear();

        if (!routesByDestination.isEmpty())
            routesByDestination.clear();

        if (!crossSegments.isEmpty())
            crossSegments.clear();

        if (crossNodes.size() != 0)
            crossNodes.clear();

        if (!crossNodeMap.isEmpty())
            crossNodeMap.clear();

        if (trail.size() != 0)
            trail.clear();

        if (floorLabels.size() != 0)
            floorLabels.clear();

        lastPath = null;
        currentPath = null;

        totalDistance = 0.0;
        originNode = null;
        lastNode = null;

        if (timer != null)
            timer.cancel();
    }

    // Initialize navigator with graphs and target floor
    public void init(HashMap<Integer, Graph> map, Graph g, int targetFloor) {
        // Must run before any routing call: it supplies the graphs searched by name and the
        // working graph, and adds the cross-floor EV, ES and WK edges to that graph, with ES
        // included.
        this.graphs = map;
        this.targetFloor = targetFloor;
        graph = g;
        buildGraphEdges(false);
    }

    public String baseName(String fullName) {
        // Part of the name before the first separator, or the whole name when there is none.
        return fullName.split(separator)[0];
    }

    public void clearAll() {
        reset();
        if (!destinations.isEmpty())
            destinations.clear();

        if (!candidatesByNode.isEmpty())
            candidatesByNode.clear();

    }

    // Returns false (and cancels the timer) when the node lies near a route
    // point on the floor; true when it is away from all of them or there is
    // no route
    public boolean isReachable(int posId, int planId) {
        ArrayList<PathInfo> routes = getRoutesOnFloor(planId);
        if (routes == null)
            return true;

        if (routes.size() == 0)
            return true;

        Node node = graph.getNode(posId);
        // An unknown node id returns false, the same answer as being near the route.
        if (node == null)
            return false;

        Pos pos = node._getPosition();
        double x = pos.x;
        double y = pos.y;
        Iterator<PathInfo> i = routes.iterator();
        PathInfo path = null;
        while (i.hasNext()) {
            path = i.next();
            // Route points' latitude and longitude are compared with the node's x and y; the first
            // point within SHORTEST_PATH_THRESHOLD_VALUE ends the search.
            double distance = PnTPresenceUtils.distanceBetween(path.getLagitude(), path.getLongitude(), x, y);
            if (distance < presence_config.SHORTEST_PATH_THRESHOLD_VALUE) {
                if (timer != null)
                    timer.cancel();

                return false;
            }
        }

        return true;
    }
    public Node findNodeByPoi(String poiId)
    {
        // Null until init supplies a graph.
        if(graph == null)
            return null;

        return graph.getNodeWithPoiId(poiId);
    }

    // Route points on the floor up to the given node, grouped by transport;
    // the points are also kept as the trail
    public HashMap<Integer, ArrayList<PathInfo>> routesFromPosition(
            int nodeIndex, int locationId) {
        // The first argument selects the floor passed to getRoutesOnFloor. Points are collected
        // from the start of that floor's route up to and including the one at the location node's
        // coordinates, and trail records the same points; with no matching point trail is cleared
        // and null returned.
        ArrayList<PathInfo> path = new ArrayList<PathInfo>();
        ArrayList<PathInfo> floorPaths = getRoutesOnFloor(nodeIndex);
        if (floorPaths == null)
            return null;

        if (floorPaths.size() == 0)
            return null;

        if (trail.size() != 0)
            trail.clear();

        Node location = graph.getNode(locationId);
        if (location == null)
            return null;

        Pos pos = location._getPosition();

        double x = pos.x;
        double y = pos.y;

        Iterator<PathInfo> i = floorPaths.iterator();
        PathInfo pathNow = null;
        while (i.hasNext()) {
            pathNow = i.next();
            if (pathNow.getLagitude() == x && pathNow.getLongitude() == y) {
                path.add(pathNow);
                trail.add(new Pos(pathNow.getLagitude(), pathNow.getLongitude()));
                return groupByTransport(path);
            }
            path.add(pathNow);
            trail.add(new Pos(pathNow.getLagitude(), pathNow.getLongitude()));
        }

        if (trail.size() != 0)
            trail.clear();

        return null;

    }

    public void clearStairEdges() {
        // Only forgets the recorded edges; edges already in the graph stay, and applyStairEdges
        // then has nothing to toggle.
        if (!stairEdges.isEmpty())
            stairEdges.clear();
    }

    public void setCrossEnabled(boolean b) {
        crossEnabled = b;
    }

    public ArrayList<String> listAreaNames() {
        // Base names of every named, connected node that is not a transfer point or excluded code,
        // across all graphs; a name present on several floors appears once per node. Null before
        // init.
        ArrayList<String> names = new ArrayList<String>();
        if (graphs == null)
            return null;

        for (Iterator<Map.Entry<Integer, Graph>> i = graphs.entrySet()
                .iterator(); i.hasNext();) {
            Map.Entry<Integer, Graph> e = i.next();
            Graph g = e.getValue();
            HashMap<Integer, Node> nodeMap = g._getNodes();
            for (Iterator<Map.Entry<Integer, Node>> j = nodeMap.entrySet()
                    .iterator(); j.hasNext();) {
                Map.Entry<Integer, Node> en = j.next();
                Node n = en.getValue();
                if (n.getPositionName() != null) {
                    if (isNonRoutable(n.getPositionName()))
                        continue;

                    if (n.getEdges().size()==0)
                        continue;

                    names.add(baseName(n.getPositionName()));
                }
            }
        }
        return names;
    }

    // Compute routes starting from specific node index using grouping by
    // transport
    public HashMap<Integer, ArrayList<PathInfo>> routesFromNodeIndex(
            int nodeIndex, int fromIndex) {
        // The first argument selects the floor. Points run from the one at fromIndex's
        // coordinates, or from the route's first point when fromIndex is 0, to the end of the
        // floor route, grouped by transport; null when the floor has no route or no point matches.
        ArrayList<PathInfo> path = new ArrayList<PathInfo>();
        ArrayList<PathInfo> floorPaths = getRoutesOnFloor(nodeIndex);
        if (floorPaths == null)
            return null;

        if (floorPaths.size() == 0)
            return null;

        int id = 0;
        if (fromIndex == 0)
            id = floorPaths.get(0).getNodeIndex();
        else
            id = fromIndex;

        Node location = graph.getNode(id);
        if (location == null)
            return null;

        Pos pos = location._getPosition();
        double x = pos.x;
        double y = pos.y;

        Iterator<PathInfo> i = floorPaths.iterator();
        while (i.hasNext()) {
            PathInfo pathNow = i.next();
            if (pathNow.getLagitude() == x && pathNow.getLongitude() == y) {
                while (true) {
                    path.add(pathNow);
                    if (!i.hasNext())
                        return groupByTransport(path);
                    pathNow = i.next();
                }
            }
        }

        return null;
    }

    public void applyStairEdges(boolean disable) {
        if (graph == null)
            return;

        // Locks the graph object while every recorded ES edge is removed or re-added, so the
        // change is serialized with other code that synchronizes on the same graph.
        synchronized (graph) {
            if (disable) {
                for (Iterator<Edge> i = stairEdges.iterator(); i.hasNext();) {
                    Edge e = i.next();
                    graph.removeEdge(e);
                }
            } else {
                for (Iterator<Edge> i = stairEdges.iterator(); i.hasNext();) {
                    Edge e = i.next();
                    graph.setEdge(e);
                }
            }
        }
    }

    public ArrayList<PoiInfo> listPois() {
        // Same filter as listAreaNames, but each match becomes a PoiInfo with its node id, POI id,
        // base name, area, position and floor.
        ArrayList<PoiInfo> out = new ArrayList<PoiInfo>();
        if (graphs == null)
            return null;

        for (Iterator<Map.Entry<Integer, Graph>> i = graphs.entrySet()
                .iterator(); i.hasNext();) {
            Map.Entry<Integer, Graph> e = i.next();
            Graph g = e.getValue();
            HashMap<Integer, Node> nodeMap = g._getNodes();
            for (Iterator<Map.Entry<Integer, Node>> j = nodeMap.entrySet()
                    .iterator(); j.hasNext();) {
                Map.Entry<Integer, Node> en = j.next();
                Node n = en.getValue();
                if (n.getPositionName() != null) {
                    if (isNonRoutable(n.getPositionName()))
                        continue;

                    if (n.getEdges().size()==0)
                        continue;

                    String poiName = baseName(n.getPositionName());
                    PoiInfo info = new PoiInfo();
                    info.nodeId = n.getNodeId();
                    info.poiId = n.getPoi_id();
                    info.poiName = poiName;
                    info.areaName = n.getAreaName();
                    info.pos = n._getPosition();
                    info.floor = n.getFloor();
                    out.add(info);
                }
            }
        }
        return out;
    }

    // Get routes for a specific floor index
    public ArrayList<PathInfo> getRoutesOnFloor(int planId) {
        // pathsByNode is reassigned on each call, so getRouteCount reflects the last lookup.
        // Returns null when currentDestId has no stored routes.
        HashMap<Integer, ArrayList<PathInfo>> routes = routesByDestination.get(currentDestId);
        if (routes == null) {
            pathsByNode = new HashMap<Integer, ArrayList<PathInfo>>();
            return null;
        }
        pathsByNode = routes;
        // A floor with no points in this leg also gives null.
        return pathsByNode.get(planId);
    }
    public naviDirectionInfo getFullDirection( int nodeIndex) {
        // Adds to getDirectionAt's result the turn sentence from describeTurn, the route label and
        // the current-position text; null when no direction was found.
        naviDirectionInfo info = getDirectionAt(nodeIndex);
        if (info == null)
            return info;

        String detailed = describeTurn(info.getDistance(),info.getCurrentDirection(), info.getNextDirection());
        info.setDirectionInfo(detailed);
        String floorInfo = floorInfoText();
        info.setFloorInfo(floorInfo);
        String currentInfo = describeLocation(nodeIndex);
        info.setAreaInfo(currentInfo);
        return info;
    }

    public String getCurrentName() {
        // Full position name of the current destination, suffix included; empty when the node is
        // unknown or unnamed.
        Node n = graph.getNode(currentDestId);
        if (n == null)
            return "";

        if (n.getPositionName()!=null)
            return n.getPositionName();
        return "";
    }

    public boolean isNearRoute(int a, int b) {
        // Walks the target floor's route up to b. If a appears before b the result is false;
        // otherwise it is true when both nodes exist and lie closer than nearDistance, so with 8
        // between them it is true and with 15 false.
        ArrayList<PathInfo> paths = getRoutesOnFloor(targetFloor);
        if (paths == null)
            return false;

        Iterator<PathInfo> i = paths.iterator();
        boolean flag = false;
        while (i.hasNext()) {
            PathInfo path = i.next();
            if (path.getNodeIndex() == b)
                break;

            if (path.getNodeIndex() == a)
                flag = true;

        }
        if (!flag) {
            Node n0 = graph.getNode(b);
            Node n1 = graph.getNode(a);
            if (n0 != null && n1 != null) {
                Pos pos0 = n0._getPosition();
                Pos pos1 = n1._getPosition();
                double dis = PnTPresenceUtils.distanceBetween(pos0.x, pos0.y, pos1.x,
                        pos1.y);
                if (dis < nearDistance)
                    return true;
            }
        }
        return false;
    }

    public Node getLastNode() {
        return lastNode;
    }

    public HashMap<Integer, ArrayList<PathInfo>> routesForFloor(int nodeIndex) {
        // Uses the target floor; nodeIndex is the location node whose coordinates end the slice.
        return routesFromPosition(targetFloor, nodeIndex);
    }

    public HashMap<String, HashMap<String, Double>> buildDistanceTable() {
        // Measures shortest distances from the known location node, or from the node with a fixed
        // position name when no location is known, to every named non-transfer node of the working
        // graph. Results are grouped by category name and then position name; a repeated name in a
        // category keeps the last distance read.
        Node n = null;
        if (locationNodeId == 0) {
            ArrayList<Node> nodes = findNodesByName("중앙관람석 출입구", true);
            if (nodes == null || nodes.size()==0)
                return null;

            n = nodes.get(0);
        } else {
            n = graph.getNode(locationNodeId);
            if (n == null)
                return null;

        }

        if (n == null)
            return null;

        HashMap<String, HashMap<String, Double>> distanceMap = new HashMap<String, HashMap<String, Double>>();
        // Earlier search data is cleared so distances come only from this search.
        graph.clearNodeInfo();
        graph.calculateShortestDistances1(n.getNodeId());
        for (Iterator<Map.Entry<Integer, Node>> iter = graph._getNodes()
                .entrySet().iterator(); iter.hasNext();) {

            Map.Entry<Integer, Node> entry = iter.next();
            if (entry.getValue().getPositionName()==null || entry.getValue().getPositionName().contains("EV")
                    || entry.getValue().getPositionName().contains("ES"))
                continue;

            if (entry.getValue().getPositionName().contains("WK"))
                continue;
            HashMap<String, Double> map = getOrCreateMap(distanceMap, entry
                    .getValue().getCategoryName());

            map.put(entry.getValue().getPositionName(), entry.getValue()
                    .getDistanceFromSource());
        }
        return distanceMap;
    }

    public HashMap<Integer, ArrayList<PathInfo>> routesForFloorFrom(
            int nodeIndex) {
        // Uses the target floor; nodeIndex is where the slice starts, or the route start when it
        // is 0.
        return routesFromNodeIndex(targetFloor, nodeIndex);
    }

    public boolean isCrossroad(int nodeIndex) {
        // True only for points in crossNodeMap: turns, lead-ins and the route's last point. The
        // first point and transfer points are in crossNodes but not here.
        PathInfo p = crossNodeMap.get(nodeIndex);
        Log.d("NaviPathInfo", "isCrossroadNode - nodeIndex:" + nodeIndex
                + ", size of mVertexMap:" + crossNodeMap.size() + ", PathInfo:" + p);

        if (p != null)
            return true;

        return false;
    }

    public String getFloorLabel() {
        // Null when no label was stored for the current destination.
        return floorLabels.get(currentDestId);
    }

    public void setLocationNode(int nodeId) {
        // A non-zero id lets later startNavigation calls start from the current-position text and
        // lets parseDestinations use exact matching.
        locationNodeId = nodeId;
        getRouteCount();
    }

    public int getRouteCount() {
        return pathsByNode.size();
    }

    public void setTargetFloor(int planIndex) {
        // Cross points are rebuilt only when the last getRoutesOnFloor lookup found routes for the
        // current destination, and the trail is cleared along with the rebuild.
        targetFloor = planIndex;
        if (getRouteCount() == 0)
            return;

        if (trail.size() != 0)
            trail.clear();

        buildCrossNodes(targetFloor);
    }

    public Node getOriginNode() {
        return originNode;
    }

    public HashMap<Integer, HashMap<Integer, ArrayList<PathInfo>>> getRoutesByDestination() {
        // Returns the live map, so changes made by callers affect navigation.
        return routesByDestination;
    }

    public double getTotalDistance() {
        // Includes every leg computed since the last reset.
        return totalDistance;
    }

    public ArrayList<PathInfo> getCrossNodes() {
        // Returns the live list that buildCrossNodes rebuilds.
        return crossNodes;
    }

}
