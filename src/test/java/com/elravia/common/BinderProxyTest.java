/*
 * Checks that PnTMiaService's AIDL interface survives the cross-process path: the service's real
 * binder is wrapped in a plain Binder, so the client side gets a Proxy instead of the Stub itself.
 * A beacon and a base distance are then sent and read back, and every value has to be written to
 * and rebuilt from a Parcel on the way.
 */
package com.elravia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.elravia.host.AndroidHost;
import com.elravia.mia_sdk.v4_3p.PnTMiaService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** A client in another process gets the Proxy: every call crosses transact as Parcels to the service's Stub. */
@RunWith(RobolectricTestRunner.class)
public class BinderProxyTest {

    /**
     * stopAll calls onDestroy on every service AndroidHost created, here the PnTMiaService from
     * create, so its timers and static state don't reach the next test.
     */
    @After
    public void tearDown() {
        AndroidHost.stopAll();
    }

    @Test
    public void proxyMarshalsParcelableArgumentsAndResults() throws Exception {
        AndroidHost.install();
        final IBinder stub = AndroidHost.create(PnTMiaService.class).onBind(new Intent());
        // The wrapper never calls attachInterface, so its queryLocalInterface returns null and
        // asInterface has to build a Proxy; each call then goes through transact, this onTransact
        // and the stub's transact.
        IPnTMiaService mia = IPnTMiaService.Stub.asInterface(new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return stub.transact(code, data, reply, flags);
            }
        });
        assertFalse(mia instanceof IPnTMiaService.Stub);

        // MiaConfig.list is static and outlives earlier tests, so it is emptied before the
        // assertions below read the first returned beacon.
        MiaConfig.list.clear();
        MiaBeacon beacon = new MiaBeacon();
        beacon.uuid = "3F1C2A4E-7B5D-4C8E-9A10-5D6E7F809A1B";
        beacon.major = 60001;
        beacon.minor = 101;
        beacon.alias = "door";
        mia.addMiaBeacon(beacon);
        mia.setBaseDistance(7);

        List<MiaBeacon> beacons = mia.getMiaBeacons();
        // A different object with the same ID and alias shows the beacon was rebuilt from a
        // Parcel, not passed by reference.
        assertNotSame(beacon, beacons.get(0));
        assertEquals(beacon.getID(), beacons.get(0).getID());
        assertEquals("door", beacons.get(0).alias);
        assertEquals(7, mia.getBaseDistance());
    }
}
