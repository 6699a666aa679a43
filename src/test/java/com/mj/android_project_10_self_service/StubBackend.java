package com.mj.android_project_10_self_service;

import backend.Backend;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Test support: makes sure the stub backend (stubs/, backend.Backend) is up with its data as at its
 * start, starting it as a child process of this JVM when nothing answers on its web API port.
 */
public final class StubBackend {
    private static final int HTTP_PORT = 18080;
    private static final int DB_PORT = 1521;
    /** A JVM-wide flag: the tests' sandboxes each load this class anew. */
    private static final String READY = "stub.ready";

    private StubBackend() {
    }

    /**
     * Once a test run: starts the backend if localhost:18080 doesn't accept, then waits (60 s at
     * most) for both ports; or else loads the running backend's data afresh.
     */
    public static synchronized void ensureRunning() {
        if (Boolean.getBoolean(READY)) {
            return;
        }
        if (accepts(HTTP_PORT)) {
            try {
                Backend.reload();
            } catch (Exception e) {
                throw new IllegalStateException("cannot reload the running stub backend's data", e);
            }
            System.setProperty(READY, "true");
            return;
        }
        String classpath = System.getProperty("stub.classpath");
        if (classpath == null) {
            throw new IllegalStateException("system property stub.classpath (set by the pom's surefire config) is missing");
        }
        File root = new File(System.getProperty("user.dir"));
        File log = new File(root, "target/stub-backend.log");
        log.getParentFile().mkdirs();
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        Process process;
        try {
            process = new ProcessBuilder(java, "-cp", classpath, "backend.Backend")
                    .directory(root).redirectErrorStream(true).redirectOutput(log).start();
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the stub backend", e);
        }
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        long deadline = System.currentTimeMillis() + 60_000;
        while (!(accepts(HTTP_PORT) && accepts(DB_PORT))) {
            if (!process.isAlive() || System.currentTimeMillis() > deadline) {
                throw new IllegalStateException("the stub backend did not start, see " + log);
            }
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IllegalStateException(e);
            }
        }
        System.setProperty(READY, "true");
    }

    private static boolean accepts(int port) {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("localhost", port), 500);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
