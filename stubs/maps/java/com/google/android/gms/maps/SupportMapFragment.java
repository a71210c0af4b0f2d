// Stand-in for the Google Maps SDK (play-services-maps is not served): keeps the map state in memory and
// draws nothing. Only the members the project calls.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/** An empty view; the map is handed to its callbacks once the fragment's view exists and it is resumed. */
public class SupportMapFragment extends Fragment {
	private final List<OnMapReadyCallback> pending = new ArrayList<OnMapReadyCallback>();
	private GoogleMap map;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new FrameLayout(inflater.getContext());
	}

	@Override
	public void onResume() {
		super.onResume();
		deliver();
	}

	public void getMapAsync(OnMapReadyCallback callback) {
		pending.add(callback);
		if (isResumed()) {
			deliver();
		}
	}

	private void deliver() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (getView() == null) {
					return;
				}
				if (map == null) {
					map = new GoogleMap(requireContext().getApplicationContext());
				}
				while (!pending.isEmpty()) {
					pending.remove(0).onMapReady(map);
				}
			}
		});
	}
}
