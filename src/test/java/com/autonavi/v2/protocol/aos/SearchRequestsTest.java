/*
 * Runs the search-style requests through StandIn.run and checks the parsed results against the
 * POIs, cities and roads the server holds. The keyword, around, input-tip, reverse-geocode and
 * traffic-message requests are sent; the static-map test only builds its parameters. names
 * flattens a POI or tip list to its names in order, so order is part of every list comparison.
 */
package com.autonavi.v2.protocol.aos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.autonavi.testsupport.StandIn;
import com.autonavi.v2.protocol.model.City;
import com.autonavi.v2.protocol.model.POI;
import com.autonavi.v2.protocol.model.Point;
import com.autonavi.v2.protocol.model.aos.POITip;
import com.autonavi.v2.protocol.model.aos.ReverseGeo;
import com.autonavi.v2.protocol.model.aos.SearchResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchRequestsTest {

    @Before
    public void setUp() {
        StandIn.start();
    }

    @Test
    public void keywordSearchFindsItsPoiInTheCity() {
        // Searching "站" with city 310000 keeps one POI and yields no city suggestions.
        ReqKeywordSearch req = new ReqKeywordSearch("站", "310000");
        assertEquals(1, StandIn.run(req).succeeded);
        assertEquals(List.of("上海站"), names(req.getSearchResult().getPOIList()));
        assertTrue(req.getSearchResult().getCityList().isEmpty());
    }

    @Test
    public void keywordSearchWithoutCitySuggestsTheCitiesThatHaveIt() {
        // With a null city every matching POI comes back, plus one City per city with a match,
        // each carrying its count.
        ReqKeywordSearch req = new ReqKeywordSearch("站", null);
        StandIn.run(req);
        SearchResult result = req.getSearchResult();
        assertEquals(List.of("北京站", "上海站"), names(result.getPOIList()));
        List<String> cities = new ArrayList<String>();
        for (City city : result.getCityList()) {
            // Name, code and total are joined so that a single list comparison checks all three
            // and their order.
            cities.add(city.getName() + city.getCode() + ":" + city.getTotal());
        }
        assertEquals(List.of("北京市110000:1", "上海市310000:1"), cities);
    }

    @Test
    public void keywordWithNoPoiIsASuccessWithNone() {
        // A keyword with no match still counts as a success and gives an empty list, not null.
        ReqKeywordSearch req = new ReqKeywordSearch("天安门", "310000");
        assertEquals(1, StandIn.run(req).succeeded);
        assertTrue(req.getSearchResult().getPOIList().isEmpty());
    }

    @Test
    public void aroundSearchPutsTheNearestFirst() {
        // Null keyword and city apply no filter; the loop below checks that distances never
        // decrease.
        ReqAroundSearch req = new ReqAroundSearch(116.4100, 39.9115, null, null);
        assertEquals(1, StandIn.run(req).succeeded);
        List<POI> pois = req.getSearchResult().getPOIList();
        assertEquals("王府井百货大楼", pois.get(0).getName());
        for (int i = 1; i < pois.size(); i++) {
            assertTrue(pois.get(i - 1).getDistance() <= pois.get(i).getDistance());
        }
        assertTrue(names(pois).contains("天安门"));
        // A POI not near the point must be absent.
        assertTrue(!names(pois).contains("人民广场"));
    }

    @Test
    public void aroundSearchKeepsOnlyTheKeyword() {
        // Keyword 商场 narrows the around results to a single POI.
        ReqAroundSearch req = new ReqAroundSearch(116.3975, 39.9087, "商场", "110000");
        StandIn.run(req);
        assertEquals(List.of("西单商场"), names(req.getSearchResult().getPOIList()));
    }

    @Test
    public void inputTipsFromEachConstructor() {
        // One request per constructor: keyword only, keyword with a position, keyword with a city
        // code and flag, and keyword with a district code.
        ReqPoiInputSearch any = new ReqPoiInputSearch("站");
        ReqPoiInputSearch near = new ReqPoiInputSearch("站", 121.47, 31.23);
        ReqPoiInputSearch city = new ReqPoiInputSearch("站", "110000", false);
        ReqPoiInputSearch district = new ReqPoiInputSearch("站", "310101");
        for (ReqPoiInputSearch req : List.of(any, near, city, district)) {
            assertEquals(1, StandIn.run(req).succeeded);
        }
        assertEquals(List.of("北京站", "上海站"), names(any.getTips()));
        // The positional form lists 上海站 before 北京站, the reverse of the plain form's order.
        assertEquals(List.of("上海站", "北京站"), names(near.getTips()));
        assertEquals(List.of("北京站"), names(city.getTips()));
        POITip tip = district.getTips().get(0);
        assertEquals(1, district.getTips().size());
        // Name, district and longitude are compared as one string.
        assertEquals("上海站|上海市静安区|121.456", tip.getName() + "|" + tip.getDistrict() + "|" + tip.getLongitude());
    }

    @Test
    public void reverseGeocodeNamesThePlaceAndWhatIsNear() {
        ReqReverseGeoCode req = new ReqReverseGeoCode(116.3960, 39.9075);
        assertEquals(1, StandIn.run(req).succeeded);
        ReverseGeo geo = req.getReverseGeo();
        assertEquals("北京市|东城区", geo.getCity() + "|" + geo.getDistrict());
        assertEquals("天安门", geo.getPoiList().get(0).getName());
        assertEquals("长安街|南", geo.getRoadList().get(0).getName() + "|" + geo.getRoadList().get(0).getDirection());
        assertEquals("长安街与中轴路交叉口|西", geo.getCrossList().get(0).getName() + "|"
                + geo.getCrossList().get(0).getDirection());
        // The road list is ordered nearest first.
        assertTrue(geo.getRoadList().get(0).getDistance() < geo.getRoadList().get(1).getDistance());
    }

    @Test
    public void trafficMessageTellsOfTheRoadsBetweenThePoints() {
        ReqTrafficMessage req = new ReqTrafficMessage(new Point(116.3975, 39.9087, "Tiananmen Square"),
                new Point(116.4170, 39.9470, "雍和宫"));
        assertEquals(1, StandIn.run(req).succeeded);
        // The title uses the start point's name exactly as given, here in English.
        assertEquals("Tiananmen Square到雍和宫：拥堵", req.getMessageTitle());
        assertEquals("途经长安街畅通，东二环缓行，北二环拥堵", req.getMessage());
    }

    @Test
    public void staticMapCentreIsWrittenWithADotWhateverTheLocale() {
        Locale locale = Locale.getDefault();
        // A German default locale writes decimals with a comma, so locale-dependent formatting
        // would give "116,3975"; the finally restores the old default so later tests are
        // unaffected.
        Locale.setDefault(Locale.GERMANY);
        try {
            ReqStaticMap req = new ReqStaticMap(116.3975, 39.9087, 12, 400, 300);
            assertEquals("116.3975 39.9087", req.lookUpParameter("centx") + " " + req.lookUpParameter("centy"));
        } finally {
            Locale.setDefault(locale);
        }
    }

    /**
     * Keeps the list's order, which the equality checks depend on.
     */
    private static List<String> names(List<? extends POI> pois) {
        List<String> names = new ArrayList<String>();
        for (POI poi : pois) {
            names.add(poi.getName());
        }
        return names;
    }
}
