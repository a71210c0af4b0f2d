/*
 * Checks the distance and the compass direction between two points that lie a thousandth of a
 * degree apart, near 37.5 and 127.
 */
package com.elravia.presence.sync;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PnTPresenceUtilsTest {
    @Test
    public void distanceAndCompassBetweenTwoPoints() {
        // 0.001 degree of latitude is about 111 m
        assertEquals(110.6, PnTPresenceUtils.distanceBetween(37.5, 127.0, 37.501, 127.0), 0.5);
        assertEquals("N", PnTPresenceUtils.compassDirectionBetween(37.5, 127.0, 37.501, 127.0));
        assertEquals("S", PnTPresenceUtils.compassDirectionBetween(37.501, 127.0, 37.5, 127.0));
        assertEquals("E", PnTPresenceUtils.compassDirectionBetween(37.5, 127.0, 37.5, 127.001));
        // Going from (37.501, 127.001) to (37.5, 127.0) lowers both latitude and longitude, hence
        // SW, while one axis changing alone gives N, S or E above.
        assertEquals("SW", PnTPresenceUtils.compassDirectionBetween(37.501, 127.001, 37.5, 127.0));
    }
}
