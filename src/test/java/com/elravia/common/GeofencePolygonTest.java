package com.elravia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GeofencePolygonTest {

	private static GeofencePolygon square() {
		GeofencePolygon p = new GeofencePolygon();
		p.addPoint(37.0, 127.0);
		p.addPoint(37.0, 127.001);
		p.addPoint(37.001, 127.001);
		p.addPoint(37.001, 127.0);
		p.updateBoundaryVertexes();
		return p;
	}

	@Test
	public void containmentAndBoundaryBand() {
		GeofencePolygon p = square();
		assertTrue(p.contains(new Pos(37.0005, 127.0005)));
		assertFalse(p.contains(new Pos(37.0015, 127.0005)));
		// just past an edge: outside the polygon but inside its 1e-5 boundary band
		Pos edge = new Pos(37.0005, 127.001005);
		assertFalse(p.contains(edge));
		assertTrue(p.containsOnlyInBoundary(edge));
		assertFalse(p.containsOnlyInBoundary(new Pos(37.0005, 127.0011)));
		assertFalse(p.containsOnlyInBoundary(new Pos(37.0005, 127.0005)));
	}

	@Test
	public void concaveCornerFirstKeepsItsNeighboursBoundary() {
		// an L shape whose first vertex is the reflex corner
		GeofencePolygon p = new GeofencePolygon();
		p.addPoint(0.001, 0.001);
		p.addPoint(0.001, 0.002);
		p.addPoint(0.002, 0.002);
		p.addPoint(0.002, 0.0);
		p.addPoint(0.0, 0.0);
		p.addPoint(0.0, 0.001);
		p.updateBoundaryVertexes();
		assertEquals(11, p.getBoundaryPoints().length);
		// just past the edge into the last vertex
		assertTrue(p.containsOnlyInBoundary(new Pos(-0.000005, 0.0005)));
	}

	@Test
	public void nearestVertexDistanceIsInMetersAndNoneFromInside() {
		GeofencePolygon p = square();
		// 0.0005 degrees of latitude north of the north edge's midpoint: about 55 m
		assertEquals(55.5, p.getDistanceByNearestVertexFrom(new Pos(37.0015, 127.0005)), 1.0);
		assertEquals(Double.MAX_VALUE, p.getDistanceByNearestVertexFrom(new Pos(37.0005, 127.0005)), 0.0);
	}
}
