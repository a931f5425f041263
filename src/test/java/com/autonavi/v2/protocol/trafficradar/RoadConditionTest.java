/*
 * Drives RoadCondition through init, its request methods and destory, recording every callback in
 * events as "TYPE:data". Replies that need the server arrive asynchronously, so await polls
 * StandIn.waitUntil until all expected events are present. Errors raised before any reply are
 * asserted at once as exact single-item lists. tearDown destroys the engine after every test.
 */
package com.autonavi.v2.protocol.trafficradar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.autonavi.testsupport.StandIn;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RoadConditionTest {
    // events as "TYPE:data", told on whatever thread the engine calls back on
    private final List<String> events = new CopyOnWriteArrayList<String>();
    private RoadCondition rc;

    @Before
    public void setUp() {
        StandIn.start();
        // The callback only appends, so the test thread can read events safely while callbacks
        // arrive.
        rc = new RoadCondition((type, data) -> events.add(type + ":" + data));
    }

    @After
    public void tearDown() {
        // Runs after each test, including tests that have already called destory themselves.
        rc.destory();
    }

    private void await(String... expected) {
        // containsAll ignores order and extra events, so MESSAGE and TIB_ID may arrive in either
        // order.
        StandIn.waitUntil(() -> events.containsAll(Arrays.asList(expected)));
    }

    @Test
    public void aroundBroadcastTellsNearestRoadAndBoard() {
        assertTrue(rc.init("some key"));
        rc.requestAroundMessageByManual(116.400, 39.9075);
        await("RECEIVE_MESSAGE:长安街，由西向东，畅通", "RECEIVE_TIB_ID:101");
    }

    @Test
    public void frontBroadcastNeedsGpsThenTellsThatPointsRoad() {
        assertTrue(rc.init("some key"));
        rc.requestFrontMessageByManual();
        // Without a GPS fix the front request fails at once with one error event.
        assertEquals(Collections.singletonList("ERROR:RC_FRONT_REQUEST_NOGPS"), events);

        // Once a position is set, the same call reaches the road at that point.
        rc.setGPSInfo(121.4905, 31.240, 40, 0, 2024, 5, 1, 8, 30, 0);
        rc.requestFrontMessageByManual();
        await("RECEIVE_MESSAGE:中山东一路，由南向北，缓行", "RECEIVE_TIB_ID:201");
    }

    @Test
    public void deadAddressTellsNetworkFailure() {
        String base = System.getProperty(StubServer.RADAR_URL);
        // Points the radar URL at a closed port; the finally restores the old value for later
        // tests.
        System.setProperty(StubServer.RADAR_URL, "http://127.0.0.1:1");
        try {
            assertTrue(rc.init("some key"));
            rc.requestAroundMessageByManual(116.400, 39.9075);
            await("ERROR:网络请求失败。");
        } finally {
            System.setProperty(StubServer.RADAR_URL, base);
        }
    }

    @Test
    public void emptyKeyFailsSilently() {
        // An empty key makes init return false without raising any event, and a later request
        // reports that the engine is not initialised.
        assertFalse(rc.init(""));
        assertTrue(events.isEmpty());
        rc.requestAroundMessageByManual(116.400, 39.9075);
        assertEquals(Collections.singletonList("ERROR:没有初始化，请先调用init()方法!"), events);
    }

    @Test
    public void requestBeforeInitTellsError() {
        rc.requestAroundMessageByManual(116.400, 39.9075);
        assertEquals(Collections.singletonList("ERROR:没有初始化，请先调用init()方法!"), events);
    }

    @Test
    public void destroyedEngineFailsUntilInitAgain() {
        assertTrue(rc.init("some key"));
        rc.destory();
        rc.requestAroundMessageByManual(116.400, 39.9075);
        // After destory the request reports RC_AROUND_REQUEST rather than the not-initialised
        // message, and a fresh init makes requests work again.
        assertEquals(Collections.singletonList("ERROR:RC_AROUND_REQUEST"), events);

        assertTrue(rc.init("some key"));
        rc.requestAroundMessageByManual(116.3502, 39.925);
        await("RECEIVE_MESSAGE:西二环，由北向南，畅通");
    }
}
