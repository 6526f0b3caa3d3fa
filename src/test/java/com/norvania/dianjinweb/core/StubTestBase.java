/*
 * Gives each test a fresh stub server on its own temporary folder and reads back what the SDK
 * posted to it. The folder both feeds the server, through files written by serve, and collects its
 * log in received.log, so the helpers read the same files the server writes. The SDK singletons
 * touched in startStub keep state across tests in one JVM, which is why each is reset first.
 */
package com.norvania.dianjinweb.core;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.norvania.dianjinweb.stub.StubServer;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Starts the stub server for each test and points the SDK at it, as a host app would.
@RunWith(RobolectricTestRunner.class)
public abstract class StubTestBase {
    File folder;
    HttpServer server;
    String serverUrl;

    @Before
    public void startStub() throws Exception {
        this.folder = Files.createTempDirectory("stub").toFile();
        // Port 0 lets the system pick a free port, which is read back to build serverUrl.
        this.server = StubServer.start(0, this.folder);
        this.serverUrl = "http://127.0.0.1:" + this.server.getAddress().getPort() + "/";
        SdkEntry.setServerUrl(this.serverUrl);
        // Clears the config response, theme and download lists so nothing carries over from the
        // previous test.
        ComponentLocator.getConfigManager().response = null;
        ComponentLocator.getConfigManager().resetTheme();
        DownloadManager.getInstance().running.clear();
        DownloadManager.getInstance().finished.clear();
    }

    @After
    public void stopStub() {
        this.server.stop(0);
    }

    void serve(String name, byte[] data) throws Exception {
        // A GET for /name returns this file as is; a POST to /x is answered with x.json wrapped by
        // StubServer.packet.
        Files.write(new File(this.folder, name).toPath(), data);
    }

    String received() throws Exception {
        File log = new File(this.folder, "received.log");
        // Gives an empty string until the first POST, since the server creates the log only then.
        return log.exists() ? new String(Files.readAllBytes(log.toPath()), "utf-8") : "";
    }

    List<JSONObject> loggedEvents() throws Exception {
        List<JSONObject> events = new ArrayList<>();
        for (String line : received().split("\n")) {
            // The stub logs each POST as path, space, body, so cutting the 5-character prefix
            // "/log " leaves the JSON; events from all posts are flattened in arrival order.
            if (line.startsWith("/log ")) {
                JSONArray sent = new JSONObject(line.substring(5)).getJSONArray("events");
                for (int i = 0; i < sent.length(); i++) {
                    events.add(sent.getJSONObject(i));
                }
            }
        }
        return events;
    }

    static void idleBackground() {
        // Runs whatever is due on the BackgroundTasks looper; messages delayed past the current
        // fake clock stay queued.
        shadowOf(BackgroundTasks.getHandler().getLooper()).idle();
    }

    static void waitForDownloads() throws Exception {
        // Polls for up to 10 s of wall-clock time, not the Robolectric clock, idling the main
        // looper so posted callbacks run; then fails if any download is still running.
        long end = System.currentTimeMillis() + 10000;
        do {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        } while (!DownloadManager.getInstance().running.isEmpty() && System.currentTimeMillis() < end);
        assertTrue(DownloadManager.getInstance().running.isEmpty());
    }
}
