/*
 * Tests three utility jobs against a local site server whose upload URLs are set before each test:
 * the daily file logger, the log sender and the battery-level upload task. Each upload test reads
 * back what the server recorded and checks its path and body.
 */
package com.elravia.util.v4_3p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.elravia.common.presence_config;
import com.elravia.host.AndroidHost;
import com.elravia.stubs.server.SiteServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/** The util jobs: the day's log file, the log upload and the battery-level upload to the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class UtilJobsTest {
    private SiteServer server;

    @Before
    public void startServer() throws Exception {
        server = new SiteServer(new File("stubs/server/site"));
        server.start();
        presence_config.LOCATION_SEND_HOSTURL = server.baseUrl() + "/log/presence/beacon/";
        // The battery URL ends in a slash because the task appends the uuid, which gives
        // "/beacon/battery/" plus the uuid as the path checked below.
        presence_config.BATT_LEVEL_UPLOAD_HOSTURL = server.baseUrl() + "/beacon/battery/";
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void fileLoggerWritesEveryLineOfTheDayFile() throws Exception {
        FileLogger.writeLog("first");
        FileLogger.writeLog("second");
        File file = new File(Environment.getExternalStorageDirectory(),
                "log_pnt_" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".txt");
        String text = new String(Files.readAllBytes(file.toPath()));
        // The regex accepts exactly two lines, each a bracketed stamp of digits, slashes, colons
        // and spaces followed by the message, so the day's file must hold no earlier lines.
        assertTrue(text, text.matches("\\[[0-9/: ]+\\] first\n\\[[0-9/: ]+\\] second\n"));
    }

    @Test
    public void logSenderPostsTheLogToTheLogUrl() throws Exception {
        LogSenderUtil.initInstance(AndroidHost.app());
        LogSenderUtil.getSharedInstance().sendLog("service started");
        assertTrue(AndroidHost.runUntil(10000, () -> !server.uploads().isEmpty()));
        SiteServer.Upload upload = server.uploads().get(0);
        assertEquals("/log/presence/beacon/", upload.path);
        // The logged message arrives as the fcName field of the posted JSON body.
        assertEquals("service started", new JSONObject(upload.body).getString("fcName"));
    }

    @Test
    public void battLevelUploadPostsLevelsAndDeliversTheResult() throws Exception {
        JSONArray levels = new JSONArray("[{\"UUID\":\"" + server.uuid() + "\",\"majorVer\":1,\"minorVer\":2,\"battery\":87}]");
        String[] result = new String[1];
        // The one-element array lets the lambda store the callback's message, which the wait then
        // polls for.
        new BattLevelUploadTask(server.uuid(), levels, (message, body) -> result[0] = message).execute();
        assertTrue(AndroidHost.runUntil(10000, () -> result[0] != null));
        assertEquals("success", result[0]);
        List<SiteServer.Upload> uploads = server.uploads();
        assertEquals("/beacon/battery/" + server.uuid(), uploads.get(0).path);
        // Both sides are serialised by JSONArray, so formatting differences in the posted body do
        // not matter.
        assertEquals(levels.toString(), new JSONArray(uploads.get(0).body).toString());
    }
}
