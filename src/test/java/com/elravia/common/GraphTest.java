/*
 * Exercises Graph's shortest-path run from one source node and the route walk back to a target,
 * using small hand-built node sets. Nodes are placed about 5 m apart so the expected distances can
 * be worked out by hand. The same-named link between floors adds a fixed penalty, and a test that
 * cuts the cheaper path shows the route switching. Separate tests cover an unreachable target and
 * removing duplicate edges from a node.
 */
package com.elravia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class GraphTest {

	/** Shortest path: a same-named EV link between floors costs 13 m more than its length. */
	@Test
	public void shortestPathCountsTheElevatorPenalty() {
		Graph g = new Graph();
		g.makeNode(1, new Pos(37.0, 127.0), null, "A", 1, 0, null, null, null);
		// Nodes 2 and 3 share coordinates and the name EV1 and differ only in the fifth argument;
		// nodes 5 and 6 do too, but with different names.
		g.makeNode(2, new Pos(37.00005, 127.0), null, "EV1", 1, 0, null, null, null);
		g.makeNode(3, new Pos(37.00005, 127.0), null, "EV1", 2, 0, null, null, null);
		g.makeNode(4, new Pos(37.0001, 127.0), null, "B", 2, 0, null, null, null);
		g.makeNode(5, new Pos(37.00005, 127.0001), null, "R", 1, 0, null, null, null);
		g.makeNode(6, new Pos(37.00005, 127.0001), null, "R2", 2, 0, null, null, null);
		ArrayList<Edge> edges = new ArrayList<Edge>();
		edges.add(new Edge(g, 1, 2));
		edges.add(new Edge(g, 2, 3));
		edges.add(new Edge(g, 3, 4));
		edges.add(new Edge(g, 1, 5));
		edges.add(new Edge(g, 5, 6));
		edges.add(new Edge(g, 6, 4));
		g.setEdges(edges);
		// Edge 1 joins nodes 2 and 3, whose ground distance is zero, so the whole 13.0 is the
		// penalty.
		assertEquals(13.0, edges.get(1)._getLength(), 0.01);

		// Node info is cleared before each run from node 1, including the second run after the
		// ramp is cut.
		g.clearNodeInfo();
		g.calculateShortestDistances1(1);
		// elevator: 5.6 + 13 + 5.6 m; ramp, longer on the ground but without the penalty: 2 * 10.5 m
		ArrayList<PathInfo> path = g.getRouteInfo(1, 4);
		// The route is listed from the start: 1, 5, 6, 4, so entries 1 and 2 are the ramp nodes.
		assertEquals(4, path.size());
		assertEquals(5, path.get(1).getNodeIndex());
		assertEquals(6, path.get(2).getNodeIndex());
		// Each ramp leg is sqrt(5.56² + 8.89²) ≈ 10.48 m (0.00005° of latitude and 0.0001° of
		// longitude at 37°). Node 5 to node 6 adds nothing, so the total is about 20.96 m.
		assertEquals(20.9, g.getDistanceEndNode(4), 0.5);

		// Edge 4 joins nodes 5 and 6; without it the only way to node 4 is the elevator, 5.56 + 13
		// + 5.56 ≈ 24.1 m.
		g.removeEdge(edges.get(4));
		g.clearNodeInfo();
		g.calculateShortestDistances1(1);
		assertEquals(2, g.getRouteInfo(1, 4).get(1).getNodeIndex());
		assertEquals(24.1, g.getDistanceEndNode(4), 0.5);
	}

	/** Node 2 only links to node 0, which the run from node 1 never reaches: there is no route, and the walk back ends. */
	@Test
	public void routeToATargetUnreachableThroughNodeZeroIsNull() {
		Graph g = new Graph();
		g.makeNode(0, new Pos(37.0, 127.0), null, "Z", 1, 0, null, null, null);
		g.makeNode(1, new Pos(37.0001, 127.0), null, "A", 1, 0, null, null, null);
		g.makeNode(2, new Pos(37.0002, 127.0), null, "B", 1, 0, null, null, null);
		g.makeNode(3, new Pos(37.0003, 127.0), null, "C", 1, 0, null, null, null);
		ArrayList<Edge> edges = new ArrayList<Edge>();
		// Node 2's only edge leads to node 0, which has no other edge; from node 1 only node 3 is
		// reached, through edge 1-3.
		edges.add(new Edge(g, 0, 2));
		edges.add(new Edge(g, 1, 3));
		g.setEdges(edges);
		g.clearNodeInfo();
		g.calculateShortestDistances1(1);
		assertNull(g.getRouteInfo(1, 2));
	}

	@Test
	public void removeEdgeRemovesAdjacentMatchingEdges() {
		Graph g = new Graph();
		g.makeNode(1, new Pos(37.0, 127.0), null, "A", 1, 0, null, null, null);
		g.makeNode(2, new Pos(37.0001, 127.0), null, "B", 1, 0, null, null, null);
		Node node = g.getNode(1);
		node.addEdge(new Edge(g, 1, 2));
		node.addEdge(new Edge(g, 1, 2));
		// The removed edge is a new object, yet both stored copies go, so removal matches edges by
		// their endpoints and removes every match.
		node.removeEdge(new Edge(g, 1, 2));
		assertEquals(0, node.getEdges().size());
	}
}
