/*
 * Keeps one stub server process for the test JVM. ensureRunning starts it on the default data only
 * when no process is held and nothing answers on HTTP_PORT, serve swaps in a server on other data,
 * and stop ends the held one. All three share the static process field under the class lock. start
 * blocks until the child prints its ready line.
 */
package com.vallenor.library;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;

/** Starts the stub server (stubs/server) in its own JVM once per test run, unless one already listens. */
public final class StubServer {
    public static final int HTTP_PORT = 8370;
    private static Process process;

    public static synchronized void ensureRunning() {
        if (process != null || listening()) return;
        start("stubs/server/data");
    }

    /** Starts the stub server on the data under dir (in place of the one running), until stop(). */
    public static synchronized void serve(String dir) {
        stop();
        start(dir);
    }

    private static void start(String dir) {
        try {
            String java = new File(System.getProperty("java.home"), "bin/java").getPath();
            process = new ProcessBuilder(java, "-cp", "target/test-classes", "stubserver.StubServer",
                    "target/stub", dir, String.valueOf(HTTP_PORT), "443")
                    .redirectError(ProcessBuilder.Redirect.INHERIT).start();
            // Reads only the first line of the child's output, blocking until it arrives; null
            // means the child exited before reporting.
            String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
            if (line == null || !line.startsWith("READY")) throw new IllegalStateException("stub server: " + line);
            Process p = process;
            // Captures this process in p so the hook still destroys it after stop or serve clears
            // or replaces the field.
            Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized void stop() {
        if (process != null) {
            process.destroy();
            try { process.waitFor(); } catch (InterruptedException ignored) { }
            process = null;
        }
    }

    private static boolean listening() {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress("127.0.0.1", HTTP_PORT), 300);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
