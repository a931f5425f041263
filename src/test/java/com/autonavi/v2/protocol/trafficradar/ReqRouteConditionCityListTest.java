/*
 * Checks ReqRouteConditionCityList against the "cities" table of StubData. The cities must come
 * back in table order as adcode and name, the version must equal the table's row count, and the
 * MD5 must be that of the adcodes joined by commas. Because the expectations are built from the
 * table, the test follows any change to that data.
 */
package com.autonavi.v2.protocol.trafficradar;

import static org.junit.Assert.assertEquals;

import com.autonavi.testsupport.StandIn;
import com.autonavi.v2.common.Util;
import com.autonavi.v2.protocol.model.City;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubData;

@RunWith(RobolectricTestRunner.class)
public class ReqRouteConditionCityListTest {

    @Before
    public void setUp() {
        StandIn.start();
    }

    @Test
    public void cityListComesWithVersionAndMd5() throws Exception {
        ReqRouteConditionCityList req = new ReqRouteConditionCityList();
        StandIn.Calls calls = StandIn.run(req);

        assertEquals(1, calls.succeeded);
        JSONArray table = StubData.list("cities");
        List<String> expected = new ArrayList<String>();
        List<String> codes = new ArrayList<String>();
        for (int i = 0; i < table.length(); i++) {
            expected.add(table.getJSONObject(i).getString("adcode") + " " + table.getJSONObject(i).getString("name"));
            codes.add(table.getJSONObject(i).getString("adcode"));
        }
        List<String> got = new ArrayList<String>();
        for (City city : req.getCities()) {
            got.add(city.getCode() + " " + city.getName());
        }
        assertEquals(expected, got);
        assertEquals(String.valueOf(table.length()), req.getVersion());
        // For example, rows 110000 and 310000 give version "2" and the MD5 of "110000,310000".
        assertEquals(Util.createMD5(String.join(",", codes)), req.getMD5());
    }
}
