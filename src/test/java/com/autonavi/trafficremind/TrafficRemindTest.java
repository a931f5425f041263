package com.autonavi.trafficremind;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.autonavi.common.util.ErrorUtil;
import com.autonavi.testsupport.StandIn;
import com.autonavi.trafficremind.response.TrafficRemindListener;
import com.autonavi.v2.protocol.ErrorCode;
import com.autonavi.v2.protocol.aos.AOSErrorCode;

import java.net.ServerSocket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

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

    @Test
    public void noRouteIsReportedAsError() {
        // Beijing to Shanghai: no road leads there
        assertEquals(ErrorUtil.getErrorName(AOSErrorCode.RETURN_CODE_NOT_FOUND),
                remind(116.390, 39.907, 121.470, 31.230));
    }

    @Test
    public void unreachableServerIsNetError() throws Exception {
        int closed;
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        // every connection, to 127.0.0.1 too, goes through a proxy on a closed port
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(closed));
        System.setProperty("http.nonProxyHosts", "");
        try {
            assertEquals(ErrorCode.NET_ERROR, remind(116.601, 40.1005, 116.679, 40.1198));
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            System.clearProperty("http.nonProxyHosts");
        }
    }

    /** The result onResponse gave, or the error onError gave. */
    private static Object remind(double blon, double blat, double elon, double elat) {
        TrafficRemindRequParam param = new TrafficRemindRequParam();
        param.setStartLon(blon);
        param.setStartLat(blat);
        param.setStartAddr("起点");
        param.setEndLon(elon);
        param.setEndLat(elat);
        param.setEndAddr("终点");
        final Object[] outcome = new Object[1];
        new TrafficRemind().getTrafficRemindInfo(RuntimeEnvironment.getApplication(), param,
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
        StandIn.waitUntil(() -> outcome[0] != null);
        return outcome[0];
    }
}
