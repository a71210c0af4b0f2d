package com.elravia.stubs.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/**
 * Issue 6 "Done when": an uploaded beacon edit changes what a later beacon download returns.
 * Plain HTTP with the requests PresenceServerSync's BeaconUploadThread makes (ADD: POST of the
 * register body; UPDATE: PUT .../UUID/major/minor; DELETE), because PresenceServerSync does not
 * compile yet (it needs PnTPresenceMonService).
 */
public class BeaconEditTest {

	@Test
	public void uploadedBeaconEditsChangeTheLaterBeaconDownload() throws Exception {
		SiteServer server = new SiteServer(new File("stubs/server/site"));
		server.start();
		try {
			String u = server.uuid();
			String edits = server.baseUrl() + SiteServer.BEACON_UPDATE_PATH;
			String before = sync(server, u);

			assertEquals(200, call("POST", edits, "{\"UUID\":\"" + u + "\",\"majorVer\":\"60001\",\"minorVer\":\"105\","
					+ "\"beaconName\":\"beacon\",\"beaconDesc\":\"added by client app\",\"lat\":\"37.5662\",\"lng\":\"126.9779\"}"));
			assertEquals(200, call("PUT", edits + u + "/60001/101",
					"{\"beaconName\":\"beacon\",\"beaconDesc\":\"added by client app\",\"lat\":\"37.5661\",\"lng\":\"126.9777\"}"));
			assertEquals(200, call("DELETE", edits + u + "/60002/204", null));
			assertEquals(404, call("DELETE", edits + u + "/60002/204", null));

			JSONObject answer = new JSONObject(get(server.baseUrl() + "/beacon/contents/PRE/" + u));
			assertEquals("success", answer.getString("result"));
			Map<String, JSONObject> byMinor = new HashMap<String, JSONObject>();
			JSONArray list = answer.getJSONArray("data");
			for (int i = 0; i < list.length(); i++)
				byMinor.put(list.getJSONObject(i).getString("minorVer"), list.getJSONObject(i));
			assertEquals(37.5662, byMinor.get("105").getDouble("lat"), 1e-9);
			assertEquals(60001, byMinor.get("105").getInt("majorVer"));
			assertEquals(126.9777, byMinor.get("101").getDouble("lng"), 1e-9);
			assertFalse(byMinor.containsKey("204"));
			assertNotEquals(before, sync(server, u));
		} finally {
			server.stop();
		}
	}

	private static String sync(SiteServer server, String u) throws Exception {
		return new JSONObject(get(server.baseUrl() + "/sync/info/" + u + "/BEACON")).getJSONObject("data").getString("modDate");
	}

	private static int call(String method, String url, String body) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod(method);
		conn.setRequestProperty("Content-Type", "application/json");
		if (body != null) {
			conn.setDoOutput(true);
			try (OutputStream out = conn.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
		}
		int status = conn.getResponseCode();
		conn.disconnect();
		return status;
	}

	private static String get(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try (InputStream in = conn.getInputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toString("UTF-8");
		}
	}
}
