/*
 * Turns binder calls into LocationManager subscriptions: startListening asks each GPS or network
 * provider present for updates every second with no minimum distance, delivered on the main
 * looper. stopListening removes the one listener from all of them. The listening flag keeps
 * repeated starts from adding requests and makes stops after the first do nothing. The callback is
 * static, so one registration serves every instance and is read fresh for each fix.
 */
package com.elravia.gps.v4_3p;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.elravia.common.IPnTLocationGPSService;

import app.location.LocationCallback;

/**
 * Bound service that, from startGPSService until stopGPSService or unbinding, listens to Android's
 * LocationManager (GPS and network providers) and hands every fix to the callback registered with
 * registerCallback.
 */
public class LocationGPSService extends Service {
	private static LocationCallback callback = null;

	private LocationManager locationManager = null;
	private boolean listening = false;

	private final LocationListener locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			// Reading the field once into a local means a registerCallback(null) between the check
			// and the call cannot lead to a call on null.
			LocationCallback cb = callback;
			if (cb != null && location != null) {
				cb.onLocation(location);
			}
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	private final IPnTLocationGPSService.Stub binder = new IPnTLocationGPSService.Stub() {
		@Override
		public void startGPSService() {
			startListening();
		}

		@Override
		public void stopGPSService() {
			stopListening();
		}
	};

	public static void registerCallback(LocationCallback cb) {
		callback = cb;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Unbinding stops the updates, so no fixes keep arriving once the client is gone.
		stopListening();
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		stopListening();
		super.onDestroy();
	}

	private synchronized void startListening() {
		if (listening || locationManager == null) {
			return;
		}
		String[] providers = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };
		for (String provider : providers) {
			try {
				// A provider absent on the device is skipped; a missing location permission or a
				// bad provider is logged, and the loop goes on to the next one. Listening thus
				// becomes true if any one request succeeds.
				if (locationManager.getProvider(provider) != null) {
					locationManager.requestLocationUpdates(provider, 1000L, 0.0F, locationListener, Looper.getMainLooper());
					listening = true;
				}
			} catch (SecurityException | IllegalArgumentException e) {
				Log.e("GPS", "requestLocationUpdates(" + provider + "): " + e);
			}
		}
	}

	private synchronized void stopListening() {
		if (!listening || locationManager == null) {
			return;
		}
		// One call cancels the requests of every provider, because both were given the same
		// listener.
		locationManager.removeUpdates(locationListener);
		listening = false;
	}
}
