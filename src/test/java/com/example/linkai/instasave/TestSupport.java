package com.example.linkai.instasave;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import igapi.IGApiServer;

import java.io.IOException;
import java.net.URI;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Starts the Instagram API stand-in and waits on the main looper. */
public final class TestSupport {

    private static IGApiServer server;

    /** Starts the stand-in once and points the app's server setting at it. */
    public static synchronized String startServer() throws IOException {
        if (server == null) {
            String url = System.getProperty("ig.server.url");
            server = IGApiServer.start(url == null ? 0 : URI.create(url).getPort(), Paths.get("stubs/server"));
            System.setProperty("ig.server.url", "http://127.0.0.1:" + server.port() + "/api/v1/");
        }
        return "http://127.0.0.1:" + server.port();
    }

    public static synchronized void stopServer() {
        server.stop();
        server = null;
    }

    /** Runs the main looper, its clock going with real time, until the condition holds, for ten seconds at most. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
        }
    }

    /** Runs the main looper, its clock going with real time, for the given time. */
    public static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() > end);
    }
}
