/*
 * Feeds a Kalman tracker fifty identical readings at (3, -2) and expects its position within 0.05
 * of that point on both axes.
 */
package com.elravia.util.v4_3p;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class KalmanTrackerTest {
	@Test
	public void settlesOnAStillPosition() {
		KalmanTracker tracker = new KalmanTracker();
		tracker.init();
		for (int i = 0; i < 50; i++) tracker.update(3.0, -2.0);
		assertEquals(3.0, tracker.getPosition()[0], 0.05);
		assertEquals(-2.0, tracker.getPosition()[1], 0.05);
	}
}
