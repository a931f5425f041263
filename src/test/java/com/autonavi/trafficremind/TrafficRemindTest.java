/*
 * Drives TrafficRemind.getTrafficRemindInfo end to end against StubServer and checks what its
 * listener receives. The cases are: the traffic bar and texts for a known route; errors for no
 * route, an unreachable server and a reply without navidata; repeat use of one TrafficRemind; and
 * RouteCarResultData keeping its last accepted route. The remind helpers build the request
 * parameters, store whichever callback fires in a one-slot array, and idle the main looper through
 * StandIn.waitUntil until that slot is filled.
 */
package com.autonavi.trafficremind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.autonavi.common.util.ErrorUtil;
import com.autonavi.testsupport.StandIn;
import com.autonavi.trafficremind.response.TrafficRemindListener;
import com.autonavi.trafficremind.tmc.RouteCarResultData;
import com.autonavi.trafficremind.util.Base64;
import com.autonavi.v2.protocol.ErrorCode;
import com.autonavi.v2.protocol.aos.AOSErrorCode;

import java.lang.reflect.Field;
import java.net.CookieHandler;
import java.net.ServerSocket;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubserver.Reply;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TrafficRemindTest {

    @Before
    public void setUp() {
        StandIn.start();
    }

    @Test
    public void responseGivesTrafficInfoWithItsBar() {
        // 顺平路 (smooth, 2 lights) - 府前街 (slow, 1) - 站前街 (jammed, 1) in stubs/data.json
        TrafficRemindResult result = (TrafficRemindResult) remind(116.601, 40.1005, 116.679, 40.1198);
        TrafficInfo info = result.getTrafficInfo();
        Bitmap bar = info.getTmcBitmap();

        assertEquals(280, bar.getWidth());
        // Masking with 0xffffff drops the alpha byte, so only RGB is compared. Pixels 0, 140 and
        // 270 sample the bar from left to right in road order: smooth, slow, jammed.
        assertEquals(0x00c50c, bar.getPixel(0, 0) & 0xffffff);
        assertEquals(0xff7200, bar.getPixel(140, 0) & 0xffffff);
        assertEquals(0xe62100, bar.getPixel(270, 0) & 0xffffff);
        assertEquals("途经:顺平路、府前街、站前街", info.getRoadInfo());
        // 3402 m + 2224 m + 2 x 1701 m
        assertEquals("9.0公里", info.getDistanceInfo());
        // at 40, 20 and 10 km/h: 306 s + 400 s + 2 x 612 s
        assertEquals("32分钟", info.getTimeInfo());
        // 4 lights x 40 s; slow and jammed links lose 200 s + 2 x 459 s against 40 km/h
        assertEquals("建议3分钟后出发，少在路上堵19分钟", info.getSaveTimeSuggest());
    }

    /**
     * The value passed to onError must equal what ErrorUtil.getErrorName gives for
     * RETURN_CODE_NOT_FOUND.
     */
    @Test
    public void noRouteIsReportedAsError() {
        // Beijing to Shanghai: no road leads there
        assertEquals(ErrorUtil.getErrorName(AOSErrorCode.RETURN_CODE_NOT_FOUND),
                remind(116.390, 39.907, 121.470, 31.230));
    }

    @Test
    public void unreachableServerIsNetError() throws Exception {
        // Binding port 0 lets the OS pick a free port. Closing the socket leaves a port with
        // nothing listening, so connections to it are refused.
        int closed;
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        // every connection, to 127.0.0.1 too, goes through a proxy on a closed port
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(closed));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(closed));
        // By default the JDK exempts loopback addresses from the proxy. Emptying the exemption
        // list sends even the local StubServer calls to the dead proxy.
        System.setProperty("http.nonProxyHosts", "");
        try {
            assertEquals(ErrorCode.NET_ERROR, remind(116.601, 40.1005, 116.679, 40.1198));
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
            System.clearProperty("http.nonProxyHosts");
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void replyWithoutRouteIsReportedAsError() throws Exception {
        // while this runs the stand-in answers code 1 with traffic but no navidata
        String eta = "/ws/mapapi/traffic/eta/single";
        // Reads the private static PATHS map by reflection to keep the handler currently
        // registered for the ETA path, so that finally can put it back.
        Field paths = StubServer.class.getDeclaredField("PATHS");
        paths.setAccessible(true);
        StubServer.Handler real = ((Map<String, StubServer.Handler>) paths.get(null)).get(eta);
        // StubServer.path overwrites the entry for this path. Every ETA call in the try block gets
        // this fixed reply.
        StubServer.path(eta, req -> Reply.json(new JSONObject("{\"code\":1,\"traffic\":{\"result\":true}}")));
        try {
            assertEquals(ErrorCode.FAILURE, remind(116.601, 40.1005, 116.679, 40.1198));
        } finally {
            // StubServer starts once per JVM, so without this restore later tests would keep
            // getting the reply that lacks a route.
            StubServer.path(eta, real);
        }
    }

    @Test
    public void secondRequestIsSignedAsTheFirst() {
        // every URL asked for, as the JDK hands it to the cookie handler
        List<String> asked = new CopyOnWriteArrayList<String>();
        // The default CookieHandler is JVM-wide. The previous one is saved here and restored in
        // finally.
        CookieHandler before = CookieHandler.getDefault();
        // HttpURLConnection asks the default handler before each request. get records the full
        // URI, query included, and returns no cookies, so nothing is added to the request.
        CookieHandler.setDefault(new CookieHandler() {
            @Override
            public Map<String, List<String>> get(URI uri, Map<String, List<String>> headers) {
                asked.add(uri.toString());
                return Collections.emptyMap();
            }

            // Set-Cookie headers are ignored, so no cookie state carries from the first call into
            // the second.
            @Override
            public void put(URI uri, Map<String, List<String>> headers) {
            }
        });
        try {
            TrafficRemind trafficRemind = new TrafficRemind();
            // The same TrafficRemind and coordinates are used twice. Equal recorded URLs show the
            // second call carries the same query, signing values included.
            remind(trafficRemind, 116.601, 40.1005, 116.679, 40.1198);
            remind(trafficRemind, 116.601, 40.1005, 116.679, 40.1198);
        } finally {
            CookieHandler.setDefault(before);
        }
        assertEquals(asked.get(0), asked.get(1));
    }

    @Test
    public void routeTheEngineRejectsIsNoSuccessAndKeepsTheLast() throws Exception {
        // A real reply supplies the navidata. It is Base64-decoded below and fed to the engine
        // parser.
        TrafficRemindResult result = (TrafficRemindResult) remind(116.601, 40.1005, 116.679, 40.1198);
        RouteCarResultData route = new RouteCarResultData();
        assertTrue(route.parseTBTData(RuntimeEnvironment.getApplication(),
                Base64.decode(result.getTrafficInfo().getNavidata())));
        // Four arbitrary bytes must be rejected, and the focus path from the earlier accepted
        // parse must still be there afterwards.
        assertFalse(route.parseTBTData(RuntimeEnvironment.getApplication(), new byte[] {1, 2, 3, 4}));
        assertNotNull(route.getFocusNavigationPath());
    }

    /**
     * Convenience overload that uses a fresh TrafficRemind for each call.
     */
    private static Object remind(double blon, double blat, double elon, double elat) {
        return remind(new TrafficRemind(), blon, blat, elon, elat);
    }

    /** The result onResponse gave, or the error onError gave. */
    private static Object remind(TrafficRemind trafficRemind, double blon, double blat, double elon, double elat) {
        TrafficRemindRequParam param = new TrafficRemindRequParam();
        param.setStartLon(blon);
        param.setStartLat(blat);
        param.setStartAddr("起点");
        param.setEndLon(elon);
        param.setEndLat(elat);
        param.setEndAddr("终点");
        // A one-element array lets the anonymous listener hand its value back. A later callback
        // would overwrite an earlier one.
        final Object[] outcome = new Object[1];
        trafficRemind.getTrafficRemindInfo(RuntimeEnvironment.getApplication(), param,
                new TrafficRemindListener() {
                    @Override
                    public void onResponse(TrafficRemindResult result) {
                        outcome[0] = result;
                    }

                    @Override
                    public void onError(Enum<ErrorCode> error) {
                        outcome[0] = error;
                    }
                });
        // A null result passed to onResponse would never end the wait, and the test would fail
        // with the 20-second AssertionError instead.
        StandIn.waitUntil(() -> outcome[0] != null);
        return outcome[0];
    }
}
