/*
 * Runs the city list, config, status and vector requests through StandIn.run and checks their
 * parsed results against the boards the server holds. The city list test also feeds XML straight
 * into dealBusinessData to check parsing on its own. The config test passes a bad data type and a
 * missing code array to check that construction refuses them. The failure cases check the error
 * code and message and that results stay null.
 */
package com.autonavi.v2.protocol.tib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.autonavi.testsupport.StandIn;
import com.autonavi.traffic.ttpsdk.CTPData;
import com.autonavi.v2.common.Util;
import com.autonavi.v2.protocol.model.City;
import com.autonavi.v2.protocol.model.tib.ConfigInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The traffic-board requests against the stand-in; the boards are those of stubs/data.json. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TrafficBoardTest {

    @Before
    public void setUp() {
        StandIn.start();
    }

    @Test
    public void cityListNamesTheCitiesWithPanels() {
        ReqTibCityList req = new ReqTibCityList();
        assertEquals(1, StandIn.run(req).succeeded);

        List<String> got = new ArrayList<String>();
        for (City city : req.getCities()) {
            got.add(city.getCode() + " " + city.getName());
        }
        assertEquals(List.of("110000 北京市", "310000 上海市"), got);
        assertEquals("2", req.getVersion());
        // The MD5 is taken over the adcodes joined by commas in list order.
        assertEquals(Util.createMD5("110000,310000"), req.getMD5());

        // another attribute between name and adcode does not stop the city's code being read
        ReqTibCityList other = new ReqTibCityList();
        // Parsing is driven directly, with no network call; here pinyin sits between name and
        // adcode.
        other.dealBusinessData("<response><status>0</status><cities ver=\"1\">"
                + "<city name=\"北京市\" pinyin=\"beijing\" adcode=\"110000\"/></cities></response>");
        assertEquals("110000 北京市", other.getCities().get(0).getCode() + " " + other.getCities().get(0).getName());
    }

    @Test
    public void configListsThePanelsOfTheAskedCities() {
        ReqTibConfig detail = new ReqTibConfig(ReqTibConfig.DATA_TYPE_DETAIL, "110000");
        assertEquals(1, StandIn.run(detail).succeeded);
        List<ConfigInfo> items = detail.getConfigInfoList();
        assertEquals(2, items.size());
        // panel 101 stands at the start of 长安街 (116.350, 39.907), heading east; 中轴路 branches off it
        ConfigInfo first = items.get(0);
        assertEquals("101", first.getId());
        assertEquals("长安街路况牌", first.getDescription());
        assertEquals(ConfigInfo.TYPE_TWO_WAY, first.getType());
        assertEquals(116.35, first.getLongitude(), 1e-9);
        assertEquals(39.907, first.getLatitude(), 1e-9);
        // Angle and location code are compared with a delta of 0, so they must match exactly.
        assertEquals(90, first.getAngle(), 0);
        assertEquals(110000, first.getLocationCode(), 0);
        assertEquals(ConfigInfo.TYPE_ONE_WAY, items.get(1).getType());

        // NORMAL data for two codes: 999999 adds nothing, leaving only panel 201, and NORMAL data
        // carries no description.
        ReqTibConfig normal = new ReqTibConfig(ReqTibConfig.DATA_TYPE_NORMAL, "310000", "999999");
        assertEquals(1, StandIn.run(normal).succeeded);
        assertEquals(1, normal.getConfigInfoList().size());
        assertEquals("201", normal.getConfigInfoList().get(0).getId());
        assertNull(normal.getConfigInfoList().get(0).getDescription());
    }

    @Test
    public void configRefusesBadDataTypeAndMissingCityCodes() {
        // Both checks happen in the constructor: 3 is not a data type, and a null code array is
        // refused.
        assertThrows(IllegalArgumentException.class, () -> new ReqTibConfig(3, "110000"));
        assertThrows(IllegalArgumentException.class,
                () -> new ReqTibConfig(ReqTibConfig.DATA_TYPE_NORMAL, (String[]) null));
    }

    @Test
    public void statusDescribesThePanelsRoads() {
        ReqTibStatus req = new ReqTibStatus("102", "110000");
        assertEquals(1, StandIn.run(req).succeeded);
        // The text joins the panel's description with each road and its state.
        assertEquals("二环路况牌：东二环缓行，北二环拥堵", req.getStatusDescription());
    }

    @Test
    public void panelShowsItsRoadsInTheirStatusColours() {
        ReqTibVector req = new ReqTibVector(101, "110000");
        assertEquals(1, StandIn.run(req).succeeded);

        Bitmap panel = req.getBitmap();
        assertEquals(CTPData.PANEL_WIDTH, panel.getWidth());
        assertEquals(CTPData.PANEL_HEIGTH, panel.getHeight());
        // (0,0) lies outside the roads' bounds, so it shows the background colour.
        assertEquals(0xff041831, panel.getPixel(0, 0));
        // the roads' bounds fill (80,100)-(880,540): 长安街 (clear) runs along the bottom,
        // 中轴路 (slow) up the middle
        assertEquals(0xff00c50c, panel.getPixel(280, 540));
        assertEquals(0xffff7200, panel.getPixel(480, 320));
    }

    @Test
    public void unknownPanelFails() {
        ReqTibVector vector = new ReqTibVector(999, "110000");
        assertEquals(1, StandIn.run(vector).failed);
        // Code 1 and a message naming the unknown id, and no bitmap is produced.
        assertEquals(1, vector.getCode());
        assertTrue(vector.getMsg().contains("999"));
        assertNull(vector.getBitmap());

        // Panel 101 exists under 110000, so asking for it under 310000 fails.
        ReqTibStatus status = new ReqTibStatus("101", "310000");
        assertEquals(1, StandIn.run(status).failed);
        assertNull(status.getStatusDescription());
    }
}
