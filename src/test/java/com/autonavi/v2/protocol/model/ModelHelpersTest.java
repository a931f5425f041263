/*
 * Checks model helpers without any request: HomeCompanyInfo and LocationDesc parsing from JSON, a
 * POI round trip through toJson and fromJson, and how Marker writes itself alone and inside a
 * list.
 */
package com.autonavi.v2.protocol.model;

import static org.junit.Assert.assertEquals;

import com.autonavi.v2.protocol.model.aos.HomeCompanyInfo;
import com.autonavi.v2.protocol.model.restapi.LocationDesc;
import com.autonavi.v2.protocol.model.restapi.Marker;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModelHelpersTest {

    @Test
    public void parsersReadTheirJson() throws Exception {
        HomeCompanyInfo info = HomeCompanyInfo.parser(new JSONObject("{\"tripmodel\":{\"u_havecar\":1},"
                + "\"permanentcity\":[{\"110000\":0.8},{\"310000\":0.2}],"
                + "\"homecompany\":{\"u_home_x\":116.41,\"u_home_y\":39.91,\"u_company_x\":116.39,\"u_company_y\":39.94}}"));
        HomeCompanyInfo.PermanentCity first = info.getPermanentCity().get(0);
        // Each permanentcity entry maps a city code to a score; the string checks the entry count
        // of 2 and the first entry's code and score.
        assertEquals("2 110000 0.8", info.getPermanentCity().size() + " " + first.getCityCode() + " " + first.getScore());
        HomeCompanyInfo.HomeCompany home = info.getHomeCompany();
        assertEquals("116.41 39.91 116.39 39.94", home.getHomeLong() + " " + home.getHomeLat() + " "
                + home.getCompanyLong() + " " + home.getCompanyLat());

        LocationDesc desc = LocationDesc.parserFromJson(LocationDesc.TYPE_WORKPLACE,
                new JSONObject("{\"distance\":1200,\"duration\":300}"));
        // TYPE_WORKPLACE prints as 1, and distance and duration are read unchanged.
        assertEquals("1 1200 300", desc.getType() + " " + desc.getDistance() + " " + desc.getDuration());

        // Round trip: each field toJson writes must come back from fromJson.
        POI poi = POI.fromJson(new POI(116.3975, 39.9087, "天安门", "东城区长安街").toJson());
        assertEquals("天安门 东城区长安街 116.3975 39.9087",
                poi.getName() + " " + poi.getAddress() + " " + poi.getLongitude() + " " + poi.getLatitude());
    }

    @Test
    public void markersWriteLabelOrImage() {
        Marker label = new Marker(Marker.SIZE_MID, "0xFF0000", "天安门", new Coordinate(116.3975, 39.9087));
        Marker image = new Marker("http://img.example/a.png", new Coordinate(116.41, 39.91),
                new Coordinate(116.39, 39.94));
        // The colour is written in lower case, and the label becomes the percent-encoded UTF-8 of
        // its first character only.
        assertEquals("mid,0xff0000,%E5%A4%A9:116.3975,39.9087", label.toString());
        // With false the label character stays unencoded; entries are joined by "|", and the image
        // marker writes -1, its percent-encoded URL, 0, then its two coordinates separated by ";".
        assertEquals("mid,0xff0000,天:116.3975,39.9087|-1,http%3A%2F%2Fimg.example%2Fa.png,0:116.41,39.91;116.39,39.94",
                Marker.arrayToString(List.of(label, image), false));
    }
}
