package com.elravia.beacon.app.v4_3p;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.RemoteException;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.elravia.beacon.map.CustomMarker;
import com.elravia.beacon.map.location.Location;
import com.elravia.common.Graph;
import com.elravia.common.IPnTPresenceMonService;
import com.elravia.common.Node;
import com.elravia.common.PathInfo;
import com.elravia.life.PnTEasyMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PnTPresenceMapActivity extends FragmentActivity implements
		OnMapReadyCallback, GoogleMap.OnCameraChangeListener, GoogleMap.OnMapLoadedCallback,
		GoogleMap.OnMapLongClickListener, GoogleMap.OnMarkerClickListener, GoogleMap.OnMarkerDragListener,
		View.OnClickListener, TextToSpeech.OnInitListener, GoogleMap.OnCameraMoveListener {

	/**
	 * Returns without showing anything if the graph or node map can't be fetched.
	 */
	private void displayInputPathDialog() {

		Graph graph = null;
		try {
			graph = iPnTPresenceMonSvc.getGraph();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		if (graph == null) {
			return;
		}

		HashMap<String, Node> nodes = null;
		try {
			nodes = (HashMap<String, Node>) iPnTPresenceMonSvc.getNode();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		if (nodes == null) {
			return;
		}

		ArrayList<String> destinations = null;
		try {
			destinations = (ArrayList<String>) iPnTPresenceMonSvc
					.getDestionation();
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		List<String> startItem = new ArrayList<String>();
		List<String> destItem = new ArrayList<String>();

		// The fixed first entry exists only in the start list, so the two spinners' positions
		// differ by one.
		startItem.add("현위치");

		for (String str : destinations) {
			if (str != null) {
				startItem.add(str);
				destItem.add(str);
			}
		}

		AlertDialog.Builder dlg = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);

		View view = getLayoutInflater().inflate(R.layout.shortest_path_spinner,
				null);
		dlg.setView(view);
		dlg.setTitle("목적지 찾기");

		Spinner start = (Spinner) view.findViewById(R.id.start_spinner);
		Spinner dest = (Spinner) view.findViewById(R.id.dest_spinner);

		ArrayAdapter<String> spinnerAdapterStart = new ArrayAdapter<String>(
				this, android.R.layout.simple_spinner_item, startItem);
		spinnerAdapterStart
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		ArrayAdapter<String> spinnerAdapterDest = new ArrayAdapter<String>(
				this, android.R.layout.simple_spinner_item, destItem);
		spinnerAdapterDest
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		start.setAdapter(spinnerAdapterStart);
		start.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) {
				// Selections are written straight to the fields as they change, before the OK
				// button is pressed.
				mStartPoint = parent.getItemAtPosition(position).toString();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		dest.setAdapter(spinnerAdapterDest);
		dest.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				mDestPoint = parent.getItemAtPosition(position).toString();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		dlg.setPositiveButton(getString(R.string.btn_ok), null);

		dlg.setNegativeButton(getString(R.string.btn_cancel),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Replaces any dialog still showing, so at most one is on screen. mRunnable runs 700 ms later
	 * on mProgressHandler.
	 */
	private void progressDialog() {
		if (mProgressDialog != null) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		}

		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setTitle("Wait...");
		mProgressDialog
				.setMessage("가장 최적한된 경로를 찾고 있습니다. 잠시만 기다려 주세요.");
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
		mProgressHandler.postDelayed(mRunnable, 700);
	}
}
