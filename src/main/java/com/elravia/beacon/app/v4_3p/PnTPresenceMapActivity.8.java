package com.elravia.beacon.app.v4_3p;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.RemoteException;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.elravia.common.Graph;
import com.elravia.common.IPnTPresenceMonService;
import com.elravia.common.Node;
import com.elravia.common.PathInfo;
import com.elravia.common.naviDirectionInfo;
import com.elravia.life.PnTEasyMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Map screen that draws the navigation route, start and destination markers, turn directions and
 * spoken prompts, using data from the presence service.
 */
public class PnTPresenceMapActivity extends FragmentActivity  implements OnMapReadyCallback, GoogleMap.OnCameraChangeListener, GoogleMap.OnMapLoadedCallback,
																			GoogleMap.OnMapLongClickListener, GoogleMap.OnMarkerClickListener, GoogleMap.OnMarkerDragListener,
																			View.OnClickListener, TextToSpeech.OnInitListener, GoogleMap.OnCameraMoveListener {

	private PnTEasyMode.LBS_MAP_THEME currentMapTheme = PnTEasyMode.LBS_MAP_THEME.MAP_THEME_BASE_1;

	private AutoCompleteTextView editStartNode;
	private IPnTPresenceMonService iPnTPresenceMonSvc;
	public GoogleMap mMap;
	private LinearLayout mNaviInfo;
	private LinearLayout mNodeMessage;
	private ImageView mDirection;
	private TextView mDistance;
	private TextView mEsEvMessage;
	private TextView mTextGoToMessage;
	private int mNaviPathObjsColor = 0;
	private TextToSpeech textToSpeech;
	private String mLastTextDescription;
	int mCurrentNodeIdx;
	/**
	 * True once the current prompt has been spoken; reset whenever the cross-node description
	 * changes, so each new description is spoken once.
	 */
	private boolean mTextToSpeechActed;
	private boolean mAutoRotation;
	/**
	 * Holds every start, destination and arrow marker added here, so clearArrowMarker can remove
	 * them all from the map.
	 */
	private ArrayList<Marker> mArrowMarker;
	/**
	 * Holds every route polyline added by drawPathLine, so clearPolyLineForNavi can remove them.
	 */
	private ArrayList<Polyline> mPathPolyline;

	private float mLastNaviDegree;

	/**
	 * Updates the direction icon, the distance text and speech for the given node. Does nothing
	 * outside navigation mode or when the graph, node or direction info is missing.
	 */
	private void drawDirectionForCurrentPostion(int curNodeIdx) {
		// 현재 node의 다음 방향 정보 조회
		Graph graph;
		try {
			if(!iPnTPresenceMonSvc.isNaviMode())
				return;

			graph = iPnTPresenceMonSvc.getGraph();
			if (graph == null) {
				return;
			} else {
				Node currentNode = graph.getNode(curNodeIdx);
				if(currentNode == null){
					return;
				}
				naviDirectionInfo naviDirec = iPnTPresenceMonSvc.getNextDirec(curNodeIdx);
				if (naviDirec == null) {
					return;
				}
				String firstDirec = naviDirec.getCurrentDirection();
				String secondDirec = naviDirec.getNextDirection();
				float currentDegree = naviDirec.getCurrentDegree();
				float nextDegree = naviDirec.getNextDegree();
				double distance = naviDirec.getDistance();
				String crossNodeDescription = naviDirec.getCrossNodeDescription();

				// A distance of exactly 0 means the user is at the node: show its cross-node
				// message and hide the distance and arrow views.
				if(distance == 0.0){
					int iconId = getDirectionIconId(null, null);
					long roundDistance = Math.round(distance);
					String directionText = getDirectionText(iconId, crossNodeDescription);
					DecimalFormat df = new DecimalFormat("");
					mDistance.setText(currentNode.getCrossNodeDescription());

					if(currentMapTheme == PnTEasyMode.LBS_MAP_THEME.MAP_THEME_WHITE_1) {
						Bitmap bitmap = buildColorFilteredBitmap(iconId, mNaviPathObjsColor, 0, 0);
						mDirection.setBackground(new BitmapDrawable(getResources(), bitmap));
					} else {
						Bitmap bitmap = buildColorFilteredBitmap(iconId, Color.parseColor("#FFFF501A"), 0, 0);
						mDirection.setBackground(new BitmapDrawable(getResources(), bitmap));
					}

					mEsEvMessage.setText(currentNode.getCrossNodeDescription());

					mNaviInfo.setVisibility(View.GONE);
					mDirection.setVisibility(View.GONE);
					mDistance.setVisibility(View.GONE);
					mNodeMessage.setVisibility(View.VISIBLE);
					mEsEvMessage.setVisibility(View.VISIBLE);
					if (mLastTextDescription != null && currentNode.getCrossNodeDescription() != null && !mLastTextDescription.equalsIgnoreCase(currentNode.getCrossNodeDescription())) {
						mTextToSpeechActed = false;
					}

					Log.e("SPEECH", "mLastTextDescription"+mLastTextDescription + " curNode "+currentNode .getCrossNodeDescription());
					// Speaks only when nothing is already playing and the flag is clear.
					// mLastTextDescription must be non-null, so the first update only records the
					// description.
					if(!textToSpeech.isSpeaking() && mLastTextDescription != null && currentNode.getCrossNodeDescription() != null
							&& !mTextToSpeechActed){
						textToSpeech.speak(currentNode .getCrossNodeDescription(), TextToSpeech.QUEUE_FLUSH, null);
						mTextToSpeechActed = true;
					}
					// Stored after the speech check so the next call compares against this node.
					mLastTextDescription = currentNode .getCrossNodeDescription();

					return;
				}

				if(firstDirec == null && secondDirec == null){
					return;
				} else {
					int iconId = 0;
					if(firstDirec != null) {
						iconId = getDirectionIconId(firstDirec, secondDirec);
						// An icon id of 0 means this direction pair has no icon; stop before
						// drawing anything.
						if(iconId == 0) {
							Log.e("PnTPresenceMapActivity", " firstDirec =" + firstDirec + " secondDirec =" + secondDirec);
							return;
						}

						if(currentMapTheme == PnTEasyMode.LBS_MAP_THEME.MAP_THEME_WHITE_1) {
							Bitmap bitmap = buildColorFilteredBitmap(iconId, mNaviPathObjsColor, 0, 0);
							mDirection.setBackground(new BitmapDrawable(getResources(), bitmap));
						} else {
							Bitmap bitmap = buildColorFilteredBitmap(iconId, Color.parseColor("#FFFF501A"), 0, 0);
							mDirection.setBackground(new BitmapDrawable(getResources(), bitmap));
						}

					}
					String directionText = getDirectionText(iconId, crossNodeDescription);
					// Whole meters, for example 12.6 becomes 13 and 2.4 becomes 2.
					long roundDistance = Math.round(distance);
					DecimalFormat df = new DecimalFormat("");
					mDistance.setText(df.format(roundDistance) + "M" + " " + directionText);

					mNaviInfo.setVisibility(View.VISIBLE);
					mDirection.setVisibility(View.VISIBLE);
					mDistance.setVisibility(View.VISIBLE);
					mNodeMessage.setVisibility(View.GONE);
					mEsEvMessage.setVisibility(View.GONE);

					if(mLastTextDescription != null && crossNodeDescription != null && !mLastTextDescription.equalsIgnoreCase(crossNodeDescription)) {
						mTextToSpeechActed = false;
					}

					if(!textToSpeech.isSpeaking() && crossNodeDescription != null &&
							mLastTextDescription != null && crossNodeDescription != null && (!mTextToSpeechActed || roundDistance < 3)){
						textToSpeech.speak(df.format(roundDistance)+"미터 "+directionText, TextToSpeech.QUEUE_FLUSH, null);
						mTextToSpeechActed = true;
					}
					// Stored after the speech check so a changed description at the next update
					// resets the flag.
					mLastTextDescription = crossNodeDescription;

					// The map turns by the route heading only when auto rotation is off.
					if(!mAutoRotation) {
						handleDegree3(currentDegree);
					}

					mLastNaviDegree = currentDegree;
				}

			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	private void clearPolyLineForNavi() {
		if(mPathPolyline.size() != 0) {
			for(Polyline polyline : mPathPolyline) {
				polyline.remove();
			}

			mPathPolyline.clear();
		}
	}

	private void clearArrowMarker() {
		if(mArrowMarker.size() != 0) {
			for(Marker marker : mArrowMarker) {
				marker.remove();
			}

			mArrowMarker.clear();
		}

	}

	private void setVisiblityFroDistanceNDirection(boolean visible) {
		if(visible) {
			mNaviInfo.setVisibility(View.VISIBLE);
			mDirection.setVisibility(View.VISIBLE);
			mDistance.setVisibility(View.VISIBLE);
			mTextGoToMessage.setVisibility(View.VISIBLE);
		} else {
			mNaviInfo.setVisibility(View.INVISIBLE);
			mDirection.setVisibility(View.INVISIBLE);
			mDistance.setVisibility(View.INVISIBLE);
			mTextGoToMessage.setVisibility(View.INVISIBLE);
		}
	}

	private void drawNaviPathLine(ArrayList<PathInfo> curFloorPathInforeSultList) {

		List<LatLng> latLngList = new ArrayList<LatLng>();
		HashMap<Integer, ArrayList<PathInfo>> resultPath = null;
		Node startNode;
		try {
			startNode = iPnTPresenceMonSvc.getStartNodeInfo();
			// The remaining path is looked up from the first point of the current-floor list, so
			// the list must not be empty.
			resultPath =(HashMap<Integer, ArrayList<PathInfo>>) iPnTPresenceMonSvc.getRemainPath(curFloorPathInforeSultList.get(0).getNodeIndex());
			if (resultPath == null) {
				return;
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		if(resultPath == null || resultPath.size() == 0) {
			return;
		}

		clearPolyLineForNavi();
		clearArrowMarker();

		// The map is read by keys 0 to size-1, so the segment keys must be contiguous from 0.
		for (int i = 0; i < resultPath.size(); i++) {

			ArrayList<PathInfo> pathList = resultPath.get(i);
			Iterator<PathInfo> iterator = pathList.iterator();
			while (iterator.hasNext()) {
				PathInfo pathInfo = iterator.next();
				latLngList.add(new LatLng(pathInfo.getLagitude(), pathInfo
						.getLongitude()));
			}// end while

			// 경로선 그리기(네이비게이션 경로)
			drawPathLine(mNaviPathObjsColor, latLngList);

			//네이비게이션 경로의 화살표 그리기
			drawArrowOnPath(pathList);

			// The point list is reused for the next segment. PolylineOptions keeps its own list of
			// points, so clearing this one leaves the drawn line unchanged.
			latLngList.clear();
		}
		drawDistanceNDirection(curFloorPathInforeSultList);

		Node destiNode = null;

		try {
			destiNode = iPnTPresenceMonSvc.getDestinationNodeInfo();
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		drawNaviFloorInfo();

	}

	private void drawNaviFloorInfo() {

		String floorOrder = null;
		try {
			floorOrder = iPnTPresenceMonSvc.getFloorOrder();
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		String floorOrderDescription = getString(R.string.movingPath);
		drawGoToNodeMessage(floorOrderDescription+" "+floorOrder);

	}

	/**
	 * Handles a position update during navigation: arrival, transfer, rerouting when off the path,
	 * or a redraw of the passed and remaining path.
	 */
	private void drawPositionOnPath(int nodeIdx, boolean isOutOfPath) {

		if(iPnTPresenceMonSvc == null)
			return;

		try {
			if(!iPnTPresenceMonSvc.isNaviMode())
				return;

			int result = iPnTPresenceMonSvc.checkArriveDestination(nodeIdx);

			// 2: 목적지 도착, 1: 환승 지점 도착
			if (result == 2) {
				clearNaviPathInfo();
				pathArriveDialog();
				setCurrentMaker();
			} else if(result == 1){
				clearTranferNaviPathInfo();
				drawShortestPath();
			} else {
				// Not at the destination or a transfer point: reroute from the current position
				// when off the path.
				if(isOutOfPath)
				{
					Log.e("PnTPresenceMapActivity", " outOfpath="+isOutOfPath);
					editStartNode.setText(getString(R.string.currPosition));
					Toast.makeText(getApplicationContext(), "경로를 재탐색합니다", Toast.LENGTH_SHORT).show();
					reStartNavigation();
				}
				else if(iPnTPresenceMonSvc.isNaviMode())
				{
					drawPolyLineForCurrenttPath((ArrayList<PathInfo>) iPnTPresenceMonSvc.getPathInfoOnCurrentFloor(), mCurrentNodeIdx);

					drawDirectionForCurrentPostion(mCurrentNodeIdx);
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * true shows the destination input panel and hides the navigation info. false does the
	 * reverse. The input panel's view id depends on the theme.
	 */
	private void setNaviDisplayInfo(boolean insertData) {
		if(currentMapTheme == PnTEasyMode.LBS_MAP_THEME.MAP_THEME_WHITE_1) {
			if(insertData) {
				RelativeLayout mNaviInput = (RelativeLayout)findViewById(R.id.navi_input_bg);
				mNaviInput.setVisibility(View.VISIBLE);
				LinearLayout mNaviInfo2 = (LinearLayout)findViewById(R.id.displayNaviInfo);
				mNaviInfo2.setVisibility(View.GONE);
			}

			else {
				RelativeLayout mNaviInput = (RelativeLayout)findViewById(R.id.navi_input_bg);
				mNaviInput.setVisibility(View.GONE);
				LinearLayout mNaviInfo2 = (LinearLayout)findViewById(R.id.displayNaviInfo);
				mNaviInfo2.setVisibility(View.VISIBLE);
			}
		} else {
			if(insertData) {
				LinearLayout findDest = (LinearLayout)findViewById(R.id.findDest);
				findDest.setVisibility(View.VISIBLE);
				LinearLayout displayNaviInfo = (LinearLayout)findViewById(R.id.displayNaviInfo);
				displayNaviInfo.setVisibility(View.GONE);
			}

			else {
				LinearLayout findDest = (LinearLayout)findViewById(R.id.findDest);
				findDest.setVisibility(View.GONE);
				LinearLayout displayNaviInfo = (LinearLayout)findViewById(R.id.displayNaviInfo);
				displayNaviInfo.setVisibility(View.VISIBLE);
			}
		}
	}

	private void drawPolyLineForCurrenttPath(ArrayList<PathInfo> pathInfos, int currentNodeIndex) {


		List<LatLng> latLngList = new ArrayList<LatLng>();
		List<LatLng> currentOrRemainPathLatLngList = new ArrayList<LatLng>();

		HashMap<Integer, ArrayList<PathInfo>> returnedPassResultPath = null;
		HashMap<Integer, ArrayList<PathInfo>> returnedRemainResultPath = null;

		try {
			returnedPassResultPath = (HashMap<Integer, ArrayList<PathInfo>>)iPnTPresenceMonSvc.getPassPath(currentNodeIndex);
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		try {
			returnedRemainResultPath = (HashMap<Integer, ArrayList<PathInfo>>)iPnTPresenceMonSvc.getRemainPath(currentNodeIndex);
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		// Stops without touching the map when both lookups failed or both are empty.
		if (returnedPassResultPath == null && returnedRemainResultPath == null) {
			return;
		}
		
		if ((returnedPassResultPath == null || returnedPassResultPath.size() == 0)
				&& (returnedRemainResultPath == null || returnedRemainResultPath.size() == 0)) {
			Log.e("navi", "path data is zeor");
			return;
		}

		clearPolyLineForNavi();
		// All markers are shown again first. drawArrowMarkerForCurrentPath then hides the ones on
		// the passed part.
		setArrowMarkerVisibility();

		if (returnedPassResultPath != null) {
			for (int i = 0; i < returnedPassResultPath.size(); i++) {

				ArrayList<PathInfo> pathList = returnedPassResultPath.get(i);
				Iterator<PathInfo> iterator = pathList.iterator();
				while (iterator.hasNext()) {
					PathInfo pathInfo = iterator.next();
					latLngList.add(new LatLng(pathInfo.getLagitude(), pathInfo
							.getLongitude()));
				}// end while

				// Passed segments are gray. Remaining segments use the theme's path color.
				drawPathLine(Color.GRAY, latLngList);
				drawArrowMarkerForCurrentPath(pathList);
				latLngList.clear();
				pathList.clear();
			}
		}

		if (returnedRemainResultPath != null) {
			for (int i = 0; i < returnedRemainResultPath.size(); i++) {

				ArrayList<PathInfo> pathList = returnedRemainResultPath.get(i);
				Iterator<PathInfo> iterator = pathList.iterator();
				while (iterator.hasNext()) {
					PathInfo pathInfo = iterator.next();
					currentOrRemainPathLatLngList.add(new LatLng(pathInfo.getLagitude(), pathInfo
							.getLongitude()));
				}// end while

				drawPathLine(mNaviPathObjsColor, currentOrRemainPathLatLngList);

				pathList.clear();
				currentOrRemainPathLatLngList.clear();
			} 
		}

	}


	private void drawArrowMarkerForCurrentPath(ArrayList<PathInfo> pathList) {
		Node startNode = null;
		Node destinationNode = null;

		try {
			startNode = iPnTPresenceMonSvc.getStartNodeInfo();
		} catch (RemoteException e2) {
			e2.printStackTrace();
		}

		try {
			destinationNode = iPnTPresenceMonSvc.getDestinationNodeInfo();
		} catch (RemoteException e) {
			e.printStackTrace();
		}



		if(mArrowMarker.size() != 0) {
			Iterator<Marker> markerIterator = mArrowMarker.iterator();
			while(markerIterator.hasNext()) {
				Marker marker = markerIterator.next();

				LatLng markerPosition = marker.getPosition();

				// Start and destination markers always stay visible. Node x is compared with
				// latitude and y with longitude, using exact double equality, so markers must be
				// built from the same coordinates.
				if(startNode._getPosition().x == markerPosition.latitude && startNode._getPosition().y == markerPosition.longitude) {
					continue;
				}

				if(destinationNode._getPosition().x == markerPosition.latitude && destinationNode._getPosition().y == markerPosition.longitude) {
					continue;
				}

				// 지나온 경로 위의 마커는 숨긴다
				Iterator<PathInfo> pathIterator = pathList.iterator();
				boolean findYes = false;
				while(pathIterator.hasNext()) {
					PathInfo pathInfo = pathIterator.next();
					if(markerPosition.latitude == pathInfo.getLagitude() && markerPosition.longitude == pathInfo.getLongitude()) {
						findYes = true;
						break;
					}
				}

				if(findYes) {
					marker.setVisible(false);
				}
			}
		}
	}


	/**
	 * Makes every tracked marker visible again.
	 */
	private void setArrowMarkerVisibility() {
		if (mArrowMarker.size() != 0) {
			Iterator<Marker> markerIterator = mArrowMarker.iterator();
			while (markerIterator.hasNext()) {
				Marker marker = markerIterator.next();
				marker.setVisible(true);
			}
		}
	}

	/**
	 * Adds one polyline, 20 screen pixels wide, and tracks it for later removal.
	 */
	private void drawPathLine(int color, List<LatLng> latLngList) {
		PolylineOptions polyLineOpt = new PolylineOptions();
		polyLineOpt.width(20);
		polyLineOpt.color(color);

		Iterator<LatLng> iterator = latLngList.iterator();
		while (iterator.hasNext()) {
			LatLng latLng = iterator.next();
			polyLineOpt.add(latLng);
		}// end while
		mPathPolyline.add(mMap.addPolyline(polyLineOpt));
	}

	/**
	 * Builds a flagged point list and draws direction arrows and the start and destination markers
	 * for one segment.
	 */
	private void drawArrowOnPath(ArrayList<PathInfo> pathList) {

		List<LatLng> latLngArrayList = new ArrayList<LatLng>();
		List<Boolean> checkFlag = new ArrayList<Boolean>();
		if(iPnTPresenceMonSvc == null)
			return;

		Node startNode = null;
		Node destinationNode = null;

		try {
			startNode = iPnTPresenceMonSvc.getStartNodeInfo();
			destinationNode = iPnTPresenceMonSvc.getDestinationNodeInfo();
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		for(int i = 0 ; i < pathList.size(); i++)
		{
			//첫 루프일 경우 출발 노드와 씨작점을 비교하여 항상 체크 되도록
			PathInfo pathInfo = pathList.get(i);
			// The start point is recorded only when the segment's first point is the start node
			// itself.
			if(i == 0 && startNode._getPosition().x == pathInfo.getLagitude() && startNode._getPosition().y == pathInfo.getLongitude()){
				checkFlag.add(true);
				latLngArrayList.add(new LatLng(pathInfo.getLagitude(), pathInfo.getLongitude()));
			} else if( i != 0 && pathInfo.getCrossNode()) {
				//Node 구간 발견시
				PathInfo pathInfoBack = pathList.get(i-1);
				// Each cross node adds a pair: the point before it, flagged false, then the cross
				// node, flagged true.
				checkFlag.add(false);
				latLngArrayList.add(new LatLng(pathInfoBack.getLagitude(), pathInfoBack.getLongitude()));
				checkFlag.add(true);
				latLngArrayList.add(new LatLng(pathInfo.getLagitude(), pathInfo.getLongitude()));
			}
		}

		for(int k = 0; k < latLngArrayList.size()-2; k++)
		{
			// Only false entries start an arrow. Each runs to the cross node recorded right after
			// it.
			if(checkFlag.get(k) == false)
			{
				//두 Node 의 위치값을 전달
				LatLng node1 = latLngArrayList.get(k);
				LatLng node2 = latLngArrayList.get(k+1);

				setPrintArrowSetting(node1,node2);
			}
		}
		//출발 포인트 도착 포인트 마커 출력
		for(int j = 0; j < latLngArrayList.size(); j++){
			// The start marker can go only on the first entry and the destination marker only on
			// the last, and each only if it matches the node's position.
			if(j==0)
			{
				if(startNode._getPosition().x == latLngArrayList.get(j).latitude && startNode._getPosition().y == latLngArrayList.get(j).longitude)
				{
					if(currentMapTheme == PnTEasyMode.LBS_MAP_THEME.MAP_THEME_WHITE_1) {
						int imageId = R.drawable.start_point_white;
						Bitmap bitmap = buildColorFilteredBitmap(imageId, mNaviPathObjsColor, 100, 100);
						if(null != bitmap) {
							setPrintDestinationMarker(latLngArrayList.get(j), bitmap);
						}
					} else {
						// Korean locales get the Korean marker image. All other locales get the
						// _en image.
						if(Locale.getDefault().getLanguage().startsWith("ko")) {
							setPrintDestinationMarker(latLngArrayList.get(j), getResizeImage(R.drawable.ic_direction, 150, 150));
						} else {
							setPrintDestinationMarker(latLngArrayList.get(j), getResizeImage(R.drawable.ic_direction_en, 150, 150));
						}
					}
				}

			}
			else if(j == latLngArrayList.size()-1)
			{
				if(destinationNode._getPosition().x == latLngArrayList.get(j).latitude && destinationNode._getPosition().y == latLngArrayList.get(j).longitude)
				{
					if(currentMapTheme == PnTEasyMode.LBS_MAP_THEME.MAP_THEME_WHITE_1) {
						int imageId = R.drawable.dest_point_white;
						Bitmap bitmap = buildColorFilteredBitmap(imageId, mNaviPathObjsColor, 100, 100);
						if(null != bitmap) {
							setPrintDestinationMarker(latLngArrayList.get(j), bitmap);
						}
					} else {
						if(Locale.getDefault().getLanguage().startsWith("ko")) {
							setPrintDestinationMarker(latLngArrayList.get(j), getResizeImage(R.drawable.ic_desti_01, 150, 150));
						} else {
							setPrintDestinationMarker(latLngArrayList.get(j), getResizeImage(R.drawable.ic_desti_01_en, 150, 150));
						}
					}
				}
			}
		}
	}

	/**
	 * Decodes at full size, then scales to exactly width by height. The aspect ratio is not kept.
	 */
	private Bitmap getResizeImage(int resId, int width, int height) {
		return Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getApplicationContext().getResources(), resId), width, height, true);
	}


	/**
	 * 경로 point 부분에 마커로 출발지 도착지를 비트멥을 이용하여 직접 표현한다
	 * @param destinationPosition
	 * @param bitmap
	 */
	private void setPrintDestinationMarker(LatLng destinationPosition, Bitmap bitmap) {
		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap));

		if(currentMapTheme == PnTEasyMode.LBS_MAP_THEME.MAP_THEME_WHITE_1) {
			markerOptions.anchor(0.5f, 0.5f);
		} else {
			// The anchor is at the bottom edge, 14% in from the left, so that point of the image
			// sits on the position. White-theme images are centered.
			markerOptions.anchor((float) 0.14, 1);
		}
		markerOptions.position(destinationPosition);
		Marker eventMarker = mMap.addMarker(markerOptions);
		// Tracked with the arrows so clearArrowMarker also removes start and destination markers.
		mArrowMarker.add(eventMarker);
	}

	/**
	 * Recolors a drawable resource. Passing 0 for both sizes keeps the decoded size.
	 */
	private Bitmap buildColorFilteredBitmap(int id, int color, int reqWidth, int reqHeight) {
		Bitmap orginalBitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), id);
		// Resources decode as immutable bitmaps, and a Canvas needs a mutable copy.
		Bitmap newBitmap = orginalBitmap.copy(orginalBitmap.getConfig(), true);
		Paint paint = new Paint();
		// Multiplying by white keeps each RGB channel, then the color is added and clamped. For
		// example, 40 + 100 gives 140, and 200 + 100 gives 255. Alpha is not changed, so
		// transparent areas stay transparent.
		LightingColorFilter filter = new LightingColorFilter(Color.parseColor("#FFFFFFFF"), color);
		paint.setColorFilter(filter);
		Canvas canvas = new Canvas(newBitmap);
		// Draws the bitmap onto itself through the filter, so it is recolored in place.
		canvas.drawBitmap(newBitmap, 0, 0, paint);
		if (newBitmap == null) {
			return null;
		}

		if (reqWidth > 0 || reqHeight > 0) {
			newBitmap = Bitmap.createScaledBitmap(newBitmap, reqWidth, reqHeight, true);
		}
		return newBitmap;
	}

	/**
	 * Same recoloring and scaling, then redrawn onto a transparent ARGB_8888 bitmap at the given
	 * opacity (Paint alpha, 0 to 255).
	 */
	private Bitmap buildColorFilteredBitmap(int id, int color, int opacity, int reqWidth, int reqHeight) {
		Bitmap orginalBitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), id);
		Bitmap newBitmap = orginalBitmap.copy(orginalBitmap.getConfig(), true);
		Paint paint = new Paint();
		LightingColorFilter filter = new LightingColorFilter(Color.parseColor("#FFFFFFFF"), color);
		paint.setColorFilter(filter);
		Canvas canvas = new Canvas(newBitmap);
		canvas.drawBitmap(newBitmap, 0, 0, paint);
		if (newBitmap == null) {
			return null;
		}

		if (reqWidth > 0 || reqHeight > 0) {
			newBitmap = Bitmap.createScaledBitmap(newBitmap, reqWidth, reqHeight, true);
		}

		if (newBitmap == null) {
			return null;
		}


		Bitmap output = Bitmap.createBitmap(newBitmap.getWidth(),
				newBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(output);

		// Starts from fully transparent pixels so only the icon is drawn.
		c.drawARGB(0, 0, 0, 0);

		final Paint p = new Paint();
		p.setAlpha(opacity);

		c.drawBitmap(newBitmap, 0, 0, p);

		return output;
	}


}
