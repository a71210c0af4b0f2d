/*
 * Runs on its own thread to build route graphs from a tag-prefixed JSON file, read from assets or
 * from internal storage with an asset fallback that clears modification-date slot 1. It keeps one
 * Graph per floor plus one combined graph. Edges are read first, as per-floor id pairs, because
 * the nodes they join do not exist yet. Each node then goes into both its floor graph and the
 * combined graph. After that, each floor's pairs whose endpoints exist on that floor become Edge
 * objects, and all of those edges also form the combined graph's edge array. The maps go to the
 * service through setGraphs2, and INTENT_NODE_LOAD_END carries 100 or 200.
 */
package com.elravia.presence.sync;

import android.content.Intent;
import android.util.Log;

import com.elravia.beacon.api.v4_3p.PnTPresenceMonService;
import com.elravia.common.Edge;
import com.elravia.common.Graph;
import com.elravia.common.Pos;
import com.elravia.common.debug;
import com.elravia.common.presence_config;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphInfoLoader extends Thread
{
	private PnTPresenceMonService service;
	private String prefix;
	private String fileName = "route_info.txt";
	private boolean fromAssets = false;
	
	/**
	 * Maps each floor to its Graph. Entries are created on demand by graphForFloor while nodes are
	 * parsed.
	 */
	private HashMap<Integer, Graph> graphsByFloor = new HashMap<Integer,Graph>();
	
	/**
	 * Maps each floor to its raw edge pairs. parseEdge fills it before any node exists, and run
	 * reads it once all nodes are in place.
	 */
	HashMap<Integer,ArrayList<EdgeIndexPair>> edgePairsByFloor = new HashMap<Integer,ArrayList<EdgeIndexPair>>();
	/**
	 * Returns the floor's list, creating and storing an empty one on first use, so callers never
	 * get null.
	 */
	private ArrayList<EdgeIndexPair> edgePairsForFloor(int floor)
	{
		ArrayList<EdgeIndexPair> pairs = edgePairsByFloor.get(floor);
		
		if (pairs == null)
		{
			pairs = new ArrayList<EdgeIndexPair>();
			edgePairsByFloor.put(floor, pairs);
		}

		return pairs;
	}

	/**
	 * Node ids and floors are parsed from strings, and every "r" is stripped from the id, so "r12"
	 * becomes 12. Empty optional strings become null. A JSONException skips only this node. A
	 * NumberFormatException is not caught here, so it aborts the whole load with 200.
	 */
	private void parseNode(Graph g, JSONObject jo)
	{
		try
		{
			int    nodeFloor = Integer.parseInt(jo.getString("floor"));
			int    nodeId    = Integer.parseInt(jo.getString("nodeID").replaceAll("r", ""));
			String nodeName  = PresenceServerSync.JsonHelper.getString2(jo,"nodeName");
			if (nodeName != null && nodeName.equals("")) nodeName = null;
			
			String lats      = jo.getString("lat");
			String lngs      = jo.getString("lng");
			
			double lat = Double.parseDouble(lats);
			double lng = Double.parseDouble(lngs);
			
			String catestr = PresenceServerSync.JsonHelper.getString2(jo,"cate");
			// A missing or empty category is treated as "0".
			if( catestr == null || catestr.equals("") ) catestr = "0";
			
			int poiCate    = Integer.parseInt(catestr);
			String catename = PresenceServerSync.JsonHelper.getString2(jo, "cateName");
			if (catename != null && catename.equals("")) catename = null;
			
			String jointname = PresenceServerSync.JsonHelper.getString2(jo, "jointName");
			if (jointname != null && jointname.equals("")) jointname = null;
			
			String areaname = PresenceServerSync.JsonHelper.getString2(jo, "areaName");
			if (areaname != null && areaname.equals("")) areaname = null;
			
			String poiCode = PresenceServerSync.JsonHelper.getString2(jo, "poiCode");
			if (poiCode != null && poiCode.equals("")) poiCode = null;
			
			// add Node to the graph of its floor
			Graph activeg = graphForFloor(nodeFloor);
			
			// The same id and position are added to the floor graph and to the combined graph. The
			// floor graph is the one that later decides which edges are kept.
			activeg.makeNode(nodeId, new Pos(lat,lng), poiCode, nodeName,nodeFloor, poiCate, catename, jointname, areaname);
			
			// also add Node to the main graph
			g.makeNode(nodeId, new Pos(lat,lng), poiCode, nodeName,nodeFloor, poiCate, catename, jointname, areaname);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			Log.e("LoadGraphInfoThread", "parsing error for route");		
		}
	}
	/**
	 * An edge value "r3_r7" loses its "r"s and splits into from 3 and to 7. A value without "_"
	 * throws ArrayIndexOutOfBoundsException, which run's generic handler turns into result 200.
	 */
	private void parseEdge(JSONObject jo)
	{
		try {
			int    nodeFloor = Integer.parseInt(jo.getString("floor"));
			String edgeInfo = jo.getString("edge");
			String[] splits = edgeInfo.replaceAll("r", "").split("_");
		    int fromId = Integer.parseInt(splits[0]);
		    int toId = Integer.parseInt(splits[1]);
		
		    EdgeIndexPair pair = new EdgeIndexPair(fromId,toId);
			// add Edge pair to the list of its floor
			ArrayList<EdgeIndexPair> pairs = edgePairsForFloor(nodeFloor);
		    pairs.add(pair);
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("LoadGraphInfoThread", "parsing error for pair");		
		}
	}
	
	/**
	 * Sets the floor on a new graph, so run can later map it back to that floor's edge pairs
	 * through _getFloor.
	 */
	private Graph graphForFloor(int floor)
	{
		Graph activeg = graphsByFloor.get(floor);
		
		if ( activeg == null )
		{
			activeg = new Graph();
			activeg.setFloor(floor);
			graphsByFloor.put(floor, activeg);
		}
		
		return activeg;
	}

	public GraphInfoLoader(PnTPresenceMonService service, String tag, boolean fromAssets)
	{
		this.service = service;
		prefix = tag;
		
		this.fileName = tag + "_" + this.fileName;
		this.fromAssets = fromAssets;
	}
	
	public void broadcastResult(int result)
	{
		if(debug.MK_BeaconNode) Log.e("LoadGraphInfoThread", "        <<<<<<<<<<   sendBroadcast() in LoadGraphInfoFromFileThread() : result = " + result);
		
    	Intent intent = new Intent();
    	intent.setAction(presence_config.INTENT_NODE_LOAD_END);
		intent.putExtra("com.elravia.v4.extra.RESULT", result);
		
		// Broadcast the load result through the owning service
		service.sendBroadcast(intent);
	}
	
	/**
	 * Holds node ids as parsed, not array positions, until the floor graph can resolve them.
	 */
	static class EdgeIndexPair {
		int fromIndex;
		int toIndex;
		
		public EdgeIndexPair(int fromX, int toX) {
			fromIndex = fromX;
			toIndex = toX;
		}
	}
	
	@Override
	public void run()
	{
		if(debug.MK_BeaconNode) Log.e("LoadGraphInfoThread", "LoadGraphInfoFromFileThread.run()");

		String file = "";
		// The combined graph receives the nodes of every floor and every edge accepted on any
		// floor.
		Graph g = new Graph();
		ArrayList<Edge> mEdgeList = new ArrayList<Edge>();
		StringBuilder text = new StringBuilder();
        InputStream is = null;
        InputStreamReader in = null;
        BufferedReader buf = null;

		if (fromAssets)
		{
			// load route info file from Asset directory
			try
			{
				is = service.getAssets().open(fileName);
			}
			catch (IOException e)
			{
				if(debug.MK_BeaconNode) Log.e("LoadGraphInfoThread", "IOException in LoadGraphInfoFromFileThread" + e.toString());
				broadcastResult(200);
				return;
			}
		}
		else
		{
			// load route info file from internal storage
			file = service.getFilesDir().getAbsolutePath() + "/" + fileName;
			if(debug.MK_BeaconNode) Log.e("LoadGraphInfoThread", "file=" + file);
			
			File f = new File(file);
			if (f.exists() && f.length() != 0)
			{
				try {
					is = new FileInputStream(file);
				}
				catch (FileNotFoundException e)
				{
					service.clearModDate(1);
					
					try
					{
						if(debug.MK_BeaconNode) Log.e("LoadGraphInfoThread", "Try again with Asset files in LoadGraphInfoFromFileThread");
						is = service.getAssets().open(fileName);
					}
					catch (IOException e2)
					{
						if(debug.MK_BeaconNode) Log.e("LoadGraphInfoThread", "IOException in LoadGraphInfoFromFileThread" + e2.toString());
						broadcastResult(200);
						return;
					}
				}
					
			}
			else 
			{
				if(f.length() == 0)
					f.delete();
				
				service.clearModDate(1);
				
				try
				{
					if(debug.MK_BeaconNode) Log.e("LoadGraphInfoThread", "Try again with Asset files in LoadGraphInfoFromFileThread");
					is = service.getAssets().open(fileName);
				}
				catch (IOException e2)
				{
					if(debug.MK_BeaconNode) Log.e("LoadGraphInfoThread", "IOException in LoadGraphInfoFromFileThread" + e2.toString());
					broadcastResult(200);
					return;
				}
			}
				
		}	
		// Failure code until the build finishes or the result check is passed.
		int result = 200;
		try
		{
            in = new InputStreamReader(is, "UTF-8");
            buf = new BufferedReader( in );
            String line;
            while( ( line = buf.readLine() ) != null ) text.append( line );
            JSONObject json = new JSONObject(text.toString());
                
            // optString gives "" when "result" is absent, so the value is never null. Only
            // "success" triggers the build. Any other value still ends with 100, without calling
            // setGraphs2.
            String resultStr = json.optString("result").toString();
            if( resultStr != null && resultStr.equals("success")) 
            {
            	JSONObject jo = json.getJSONObject("data");
            	
            	/**
            	 * edges.. build edge pairs by floor, so that we can 
            	 * ensure they go into the graph by floor
            	 */
            	JSONArray edges = jo.getJSONArray("edge");
            	
            	int numEdges = edges.length();
            	if (debug.MK_BeaconNode)
            		Log.e("LoadGraphInfoThread", "   >>>>>>>>  number of edge = " + numEdges);
            	
                // Edges must be read before nodes, because they are only stored as pairs here and
                // resolved once the floor graphs are complete.
                for( int i = 0 ; i < numEdges; i++ )
                {
                	parseEdge( edges.getJSONObject(i) );
                } 

                /**
                 * nodes, added to the graph of their floor and to the overall graph "g"
                 */
                JSONArray nodes = jo.getJSONArray("node");
                int numNodes = nodes.length();
                if (debug.MK_BeaconNode) 
                	Log.e("LoadGraphInfoThread", "   >>>>>>>>  number of nodes = " + numNodes);
                
                for (int i = 0; i < numNodes; ++i)
                	parseNode(g, nodes.getJSONObject(i));
                
                // for each floor, set everything into place
                for (Map.Entry<Integer, Graph> entry : graphsByFloor.entrySet())
                {
                	Graph flg = entry.getValue();
	            	// A floor with nodes but no edges gets an empty list. Pairs on a floor that
	            	// has no nodes never get a graph and are dropped.
	            	ArrayList<EdgeIndexPair> pairs = edgePairsForFloor(flg._getFloor());
            		ArrayList<Edge> elist = new ArrayList<Edge>();
	            	
	            	for (EdgeIndexPair pair : pairs)
	            	{
	            		// An edge 3_7 listed on floor 2 is kept only if nodes 3 and 7 both exist
	            		// in floor 2's graph. A cross-floor pair is therefore dropped.
	            		if (Edge.verifyNodesExistByFromToIndex(flg, pair.fromIndex, pair.toIndex))
	            		{
		                	elist.add(new Edge(flg, pair.fromIndex, pair.toIndex));
		                	// A separate Edge instance, also built against the floor graph, goes
		                	// into the combined list.
		                	mEdgeList.add(new Edge(flg, pair.fromIndex, pair.toIndex));
	            		}
	            	}
            		// Each floor graph receives only the edges that passed its own check.
            		flg.setEdges(elist.toArray(new Edge[elist.size()]));
                }
                
                g.setEdges(mEdgeList.toArray(new Edge[mEdgeList.size()]));
				// The per-floor map and the combined graph are handed over together, only on a
				// "success" response.
				service.setGraphs2(graphsByFloor, g);
            }
            result = 100;
		}
		catch(IOException e)
		{
			e.printStackTrace();
			if( debug.MK_BeaconNode )
				Log.e("LoadGraphInfoThread", "IOException occurred in LoadBeaconInfoThread");
		}
        catch(JSONException e)
        {
        	e.printStackTrace();
			if( debug.MK_BeaconNode )
				Log.e("LoadGraphInfoThread", "JSONException occurred in LoadBeaconInfoThread");		
        }
		catch(Exception e)
		{
			e.printStackTrace();
			if( debug.MK_BeaconNode )
				Log.e("LoadGraphInfoThread", "Exception occurred in LoadBeaconInfoThread");		
		}
		finally
		{
			try
			{
				// Closing the outer reader closes the wrapped stream. The raw stream is closed on
				// its own only when the reader was never built.
				if (buf != null) buf.close();
				else if (is != null) is.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		// Reached on every path that did not return early, with 100 or 200.
		broadcastResult( result );
	}
}
