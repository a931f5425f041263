package com.autonavi.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.autonavi.v2.protocol.BaseRequest;
import com.autonavi.v2.protocol.ReqCallback;
import com.autonavi.v2.protocol.RequestManager;
import com.autonavi.v2.protocol.model.Account;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * Test support: the server stand-in, the SDK joined to it as a caller joins it, and waiting for
 * callbacks on the main looper.
 */
public final class StandIn {
    private static final long TIMEOUT_MS = 20000;

    private StandIn() {
    }

    /**
     * Starts the stand-in once per JVM (setting the address settings before any request class
     * loads), then RequestManager.init and setAccount. Returns the stand-in's address.
     */
    public static String start() {
        try {
            String base = StubServer.start();
            RequestManager.init(RuntimeEnvironment.getApplication());
            RequestManager.setAccount(new Account("tester", "secret"));
            return base;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Idles the main looper until done is true; fails after 20 seconds. */
    public static void waitUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no callback within " + TIMEOUT_MS + " ms");
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the request with a recording callback and waits for its outcome. */
    public static Calls run(BaseRequest req) {
        Calls calls = new Calls();
        req.doRequest(calls);
        waitUntil(calls::done);
        return calls;
    }

    /** Counts the callbacks a request gave. */
    public static class Calls implements ReqCallback {
        public volatile int started;
        public volatile int succeeded;
        public volatile int failed;
        public volatile int netErrors;

        public boolean done() {
            return succeeded + failed + netErrors > 0;
        }

        @Override
        public void onStart(BaseRequest request) {
            started++;
        }

        @Override
        public void onSuccess(BaseRequest request) {
            succeeded++;
        }

        @Override
        public void onFail(BaseRequest request) {
            failed++;
        }

        @Override
        public void onNetError(BaseRequest request) {
            netErrors++;
        }
    }
}
