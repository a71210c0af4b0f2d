package geofence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elravia.common.GeofenceInfo;
import com.elravia.common.presence_config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Enter, stay and leave timing of one fence, one call per heartbeat, with the default detect delay 2. */
@RunWith(RobolectricTestRunner.class)
public class GeofenceDetectorTest {

	@Test
	public void entersAfterFourInsideBeatsStaysAndLeavesAfterFourOutsideBeats() {
		assertEquals(2, presence_config.GEFOENCE_DETECT_DELAY);
		GeofenceInfo fence = new GeofenceInfo();
		fence.fcNum = 7;
		GeofenceInfo other = new GeofenceInfo();
		other.fcNum = 8;
		GeofenceDetector d = new GeofenceDetector(fence);

		for (int i = 0; i < 3; i++) d.processGeofencing(fence, null);
		assertEquals(1, d.state);
		d.processGeofencing(other, null);   // another fence's trigger moves nothing
		assertEquals(1, d.state);
		d.processGeofencing(fence, null);
		assertEquals(2, d.state);

		d.processGeofencing(fence, null);
		d.processGeofencing(null, fence);   // on the boundary band only: still staying
		assertEquals(2, d.stayingSeconds);

		d.processGeofencing(null, null);
		d.processGeofencing(fence, null);   // back inside during the exit countdown
		assertEquals(2, d.state);
		assertEquals(2, d.stayingSeconds);

		for (int i = 0; i < 3; i++) d.processGeofencing(null, null);
		assertFalse(d.exited);
		d.processGeofencing(null, null);
		assertTrue(d.exited);
		assertEquals(0, d.state);
	}
}
