/*
 * Checks ETA and ETS line requests along a road running east from WEST. MIDDLE and EAST lie on it
 * at the same latitude, so the straight-line distance from StubData.meters matches the road length
 * within a metre. eta sends the five-argument ETA form, which carries coordinates, while the
 * three-argument form leaves them empty. The ETS test compares a direct route with one forced
 * north through a via point.
 */
package com.autonavi.v2.protocol.its.lineinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.autonavi.testsupport.StandIn;
import com.autonavi.v2.protocol.model.Coordinate;
import com.autonavi.v2.protocol.model.Point;
import com.autonavi.v2.protocol.model.eta.ETAInfo;
import com.autonavi.v2.protocol.model.eta.Path;
import com.autonavi.v2.protocol.model.ets.Route;

import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubData;

/** ETA and ETS of a line over the roads of stubs/data.json: 长安街 runs east from (116.350, 39.907). */
@RunWith(RobolectricTestRunner.class)
public class LineInfoTest {
    /**
     * All three points share latitude 39.907, and their longitudes step by 0.04 degrees.
     */
    private static final Point WEST = new Point(116.350, 39.907);
    private static final Point MIDDLE = new Point(116.390, 39.907);
    private static final Point EAST = new Point(116.430, 39.907);

    @Before
    public void setUp() {
        StandIn.start();
    }

    private static double meters(Point a, Point b) {
        return StubData.meters(a.getLongitude(), a.getLatitude(), b.getLongitude(), b.getLatitude());
    }

    /**
     * Five-argument form with a null first argument and true last; unlike the three-argument form,
     * its path carries coordinates, which the second test reads.
     */
    private static Path eta(Point end) {
        ReqETALineInfo req = new ReqETALineInfo(null, WEST, end, "12:00", true);
        assertEquals(1, StandIn.run(req).succeeded);
        return req.getETAInfo().getPath();
    }

    @Test
    public void etaFollowsTheRoadFromStartToEnd() {
        ReqETALineInfo req = new ReqETALineInfo(WEST, EAST, "12:00");
        assertEquals(1, StandIn.run(req).succeeded);
        Path path = req.getETAInfo().getPath();
        // A 1 m tolerance allows for rounding in the reported length.
        assertEquals(meters(WEST, EAST), path.getLength(), 1);
        assertEquals(3, path.getTrafficLightNum()); // the lights of 长安街
        assertTrue(path.getTravelTime() > 0);
        List<String> desc = req.getETAInfo().getDesc();
        assertEquals("12:00 驶入长安街", desc.get(0));
        assertTrue(desc.get(desc.size() - 1).endsWith("到达终点"));
        assertTrue(path.getCoordinateList().isEmpty()); // only asked for by the full-path form
    }

    @Test
    public void aLongerTripIsLongerAndTheFullPathRunsFromStartToEnd() {
        Path shorter = eta(MIDDLE);
        Path longer = eta(EAST);
        assertEquals(meters(WEST, MIDDLE), shorter.getLength(), 1);
        // On the same road, both length and travel time grow with distance.
        assertTrue(longer.getLength() > shorter.getLength());
        assertTrue(longer.getTravelTime() > shorter.getTravelTime());
        List<Coordinate> coors = longer.getCoordinateList();
        // The first and last coordinates must sit at the start and end longitudes within 1e-9.
        assertEquals(WEST.getLongitude(), coors.get(0).getLongitude(), 1e-9);
        assertEquals(EAST.getLongitude(), coors.get(coors.size() - 1).getLongitude(), 1e-9);
    }

    @Test
    public void etaWithAnEmptyPathListHasNoPath() throws Exception {
        // Parsed directly with no request: an empty paths array gives a null path rather than an
        // exception.
        ETAInfo info = ETAInfo.parser(new JSONObject("{\"jsonDescription\":{\"etas\":[]},\"paths\":[]}"), true);
        assertNull(info.getPath());
    }

    @Test
    public void etsRouteLengthensThroughAViaPoint() {
        // Speed priority, a single start WEST, a null via list and end EAST.
        ReqETSLineInfo direct = new ReqETSLineInfo(Route.CALC_TYPE_SPEED_PRIORITY, new Date(), List.of(WEST), null, EAST);
        assertEquals(1, StandIn.run(direct).succeeded);
        Route straight = direct.getETSInfo().getRouteList().get(0);
        assertEquals(Route.CALC_TYPE_SPEED_PRIORITY, straight.getRouteType());
        assertEquals(meters(WEST, EAST), straight.getRouteLength(), 1);

        // shortest: up 西二环, along 北二环 past the via point, down 东二环 (北二环 lies further north, so shorter)
        Point northWest = new Point(116.350, 39.940);
        Point via = new Point(116.390, 39.940);
        Point northEast = new Point(116.430, 39.940);
        ReqETSLineInfo round = new ReqETSLineInfo(Route.CALC_TYPE_DISTANCE_PRIORITY, new Date(), List.of(WEST),
                List.of(via), EAST);
        assertEquals(1, StandIn.run(round).succeeded);
        Route viaRoute = round.getETSInfo().getRouteList().get(0);
        assertEquals(Route.CALC_TYPE_DISTANCE_PRIORITY, viaRoute.getRouteType());
        // The expected length sums four legs: north from WEST, east to the via point, on east,
        // then south to EAST.
        double expected = meters(WEST, northWest) + meters(northWest, via) + meters(via, northEast) + meters(northEast, EAST);
        assertEquals(expected, viaRoute.getRouteLength(), 1);
        // The detour must take longer than the direct road.
        assertTrue(viaRoute.getRouteTime() > straight.getRouteTime());
    }

    @Test
    public void etsRefusesAnInvalidCalcType() {
        // Calc type 3 is refused at construction, before anything is sent.
        assertThrows(IllegalArgumentException.class,
                () -> new ReqETSLineInfo(3, new Date(), List.of(WEST), null, EAST));
    }
}
