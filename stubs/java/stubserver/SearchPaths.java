/*
 * Part of the server stand-in (see StubServer): stands in for the map search service. Keyword and
 * around search, input tips, reverse geocoding and the traffic message between two points, each
 * answer computed from the request and the POIs, roads and cities of stubs/data.json. Code 1 with
 * results, 7 with none, 0 when a parameter the path needs is missing.
 */
package stubserver;

import com.autonavi.v2.protocol.aos.AOSErrorCode;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class SearchPaths {
    /** How far from a point the around search and reverse geocoding look, in metres. */
    private static final double RADIUS = 3000;
    private static final int PAGE_SIZE = 10;
    private static final String[] COMPASS = {"北", "东北", "东", "东南", "南", "西南", "西", "西北"};
    private static final String[] STATUS = {"未知", "畅通", "缓行", "拥堵"};

    private SearchPaths() {
    }

    static void register() {
        StubServer.path("/ws/mapapi/poi/infolite/", SearchPaths::infolite);
        StubServer.path("/ws/mapapi/poi/tips/", SearchPaths::tips);
        StubServer.path("/ws/mapapi/geo/reversecode/", SearchPaths::reverseCode);
        StubServer.path("/ws/mapapi/traffic/eta/message", SearchPaths::trafficMessage);
    }

    /** query_type TQUERY: POIs whose name holds the keywords; RQBXY: POIs around a point. */
    private static Reply infolite(Req req) throws JSONException {
        String type = req.param("query_type");
        if ("RQBXY".equals(type)) {
            return around(req);
        }
        if (!"TQUERY".equals(type)) {
            return fail("unknown query_type: " + type);
        }
        String keywords = req.param("keywords");
        if (keywords == null) {
            return fail("missing parameter: keywords");
        }
        String city = req.param("city");
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject poi : objects("pois")) {
            if (poi.getString("name").contains(keywords) && (city == null || inArea(poi, city))) {
                found.add(poiJson(poi));
            }
        }
        JSONObject out = searchResult(req, found);
        if (city == null) {
            JSONArray regions = new JSONArray();
            for (JSONObject c : objects("cities")) {
                int total = 0;
                for (JSONObject poi : objects("pois")) {
                    if (poi.getString("name").contains(keywords) && c.getString("adcode").equals(poi.getString("city"))) {
                        total++;
                    }
                }
                if (total > 0) {
                    regions.put(new JSONObject().put("adcode", c.getString("adcode")).put("name", c.getString("name"))
                            .put("ename", c.getString("ename")).put("total", total));
                }
            }
            out.put("suggestion", new JSONObject().put("regions", regions));
        }
        return Reply.json(out);
    }

    private static Reply around(Req req) throws JSONException {
        double lon = req.num("longitude", Double.NaN);
        double lat = req.num("latitude", Double.NaN);
        if (Double.isNaN(lon) || Double.isNaN(lat)) {
            return fail("missing parameter: longitude, latitude");
        }
        String keywords = req.param("keywords");
        String city = req.param("city");
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject poi : objects("pois")) {
            if ((keywords == null || poi.getString("name").contains(keywords) || poi.getString("type").contains(keywords))
                    && (city == null || inArea(poi, city))) {
                JSONObject one = placed(poiJson(poi), lon, lat, poi.getDouble("lon"), poi.getDouble("lat"));
                if (one.getDouble("distance") <= RADIUS) {
                    found.add(one);
                }
            }
        }
        found.sort(NEAREST);
        return Reply.json(searchResult(req, found));
    }

    /** Tips for names that start with the words, then those that hold them; city narrows, a point sorts. */
    private static Reply tips(Req req) throws JSONException {
        String words = req.param("words");
        if (words == null) {
            return fail("missing parameter: words");
        }
        String city = req.param("city");
        double lon = req.num("longitude", Double.NaN);
        double lat = req.num("latitude", Double.NaN);
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject poi : objects("pois")) {
            String name = poi.getString("name");
            if (name.contains(words) && (city == null || inArea(poi, city))) {
                JSONObject tip = new JSONObject().put("name", name).put("poiid", poi.getString("id"))
                        .put("address", poi.getString("address")).put("district", district(poi))
                        .put("x", poi.getDouble("lon")).put("y", poi.getDouble("lat")).put("datatype", 0)
                        .put("starts", name.startsWith(words) ? 0 : 1);
                if ("true".equals(req.param("adcode"))) {
                    tip.put("adcode", poi.getString("city"));
                }
                if (!Double.isNaN(lon) && !Double.isNaN(lat)) {
                    placed(tip, lon, lat, poi.getDouble("lon"), poi.getDouble("lat"));
                }
                found.add(tip);
            }
        }
        found.sort(Comparator.comparingInt((JSONObject t) -> t.optInt("starts")).thenComparing(NEAREST));
        JSONArray list = new JSONArray();
        for (JSONObject tip : found) {
            tip.remove("starts");
            list.put(new JSONObject().put("tip", tip));
        }
        return Reply.json(new JSONObject().put("code", found.isEmpty() ? AOSErrorCode.RETURN_CODE_NOT_FOUND : AOSErrorCode.RETURN_CODE_SUCCESS)
                .put("message", found.isEmpty() ? "No result." : "Successful.")
                .put("total", found.size()).put("tip_list", list));
    }

    /** Where a point is: its city and district, and the POIs, crossings and roads nearest it. */
    private static Reply reverseCode(Req req) throws JSONException {
        double lon = req.num("longitude", Double.NaN);
        double lat = req.num("latitude", Double.NaN);
        if (Double.isNaN(lon) || Double.isNaN(lat)) {
            return fail("missing parameter: longitude, latitude");
        }
        int limit = (int) req.num("poinum", PAGE_SIZE);

        List<JSONObject> pois = new ArrayList<JSONObject>();
        for (JSONObject poi : objects("pois")) {
            JSONObject one = placed(poiJson(poi), lon, lat, poi.getDouble("lon"), poi.getDouble("lat"));
            if (one.getDouble("distance") <= RADIUS) {
                pois.add(one);
            }
        }
        List<JSONObject> crosses = new ArrayList<JSONObject>();
        List<JSONObject> roadsTable = objects("roads");
        for (int i = 0; i < roadsTable.size(); i++) {
            for (int j = i + 1; j < roadsTable.size(); j++) {
                double[] at = meet(roadsTable.get(i), roadsTable.get(j));
                if (at != null) {
                    JSONObject cross = placed(new JSONObject().put("name", roadsTable.get(i).getString("name") + "与"
                            + roadsTable.get(j).getString("name") + "交叉口")
                            .put("longitude", at[0]).put("latitude", at[1]), lon, lat, at[0], at[1]);
                    if (cross.getDouble("distance") <= RADIUS) {
                        crosses.add(cross);
                    }
                }
            }
        }
        List<JSONObject> roads = new ArrayList<JSONObject>();
        for (JSONObject road : roadsTable) {
            double[] at = nearestOn(road, lon, lat);
            JSONObject one = placed(new JSONObject().put("id", road.getString("id")).put("name", road.getString("name"))
                    .put("longitude", at[0]).put("latitude", at[1]), lon, lat, at[0], at[1]);
            if (one.getDouble("distance") <= RADIUS) {
                roads.add(one);
            }
        }

        JSONObject poi = nearestPoi(lon, lat);
        String cityName = cityName(poi.getString("city"));
        String district = district(poi).substring(cityName.length());
        String desc = cityName + district + poi.getString("name")
                + direction(poi.getDouble("lon"), poi.getDouble("lat"), lon, lat)
                + Math.round(StubData.meters(lon, lat, poi.getDouble("lon"), poi.getDouble("lat"))) + "米";
        JSONObject out = new JSONObject().put("code", AOSErrorCode.RETURN_CODE_SUCCESS).put("message", "Successful.")
                .put("country", "中国")
                // both cities of the table are municipalities: the province is the city
                .put("province", cityName).put("city", cityName).put("district", district).put("desc", desc)
                .put("poi_list", nearest(pois, limit)).put("cross_list", nearest(crosses, limit))
                .put("road_list", nearest(roads, limit));
        if (!roads.isEmpty()) {
            // nearest() has sorted them
            out.put("pos", cityName + district + roads.get(0).getString("name"));
        }
        return Reply.json(out);
    }

    /**
     * The traffic on the way between two points: the road nearest each point and the roads that join
     * them (fewest roads, through the points they share), each with its status in the table.
     */
    private static Reply trafficMessage(Req req) throws JSONException {
        double blon = req.num("blon", Double.NaN);
        double blat = req.num("blat", Double.NaN);
        double elon = req.num("elon", Double.NaN);
        double elat = req.num("elat", Double.NaN);
        if (Double.isNaN(blon) || Double.isNaN(blat) || Double.isNaN(elon) || Double.isNaN(elat)) {
            return fail("missing parameter: blon, blat, elon, elat");
        }
        JSONObject out = new JSONObject().put("code", AOSErrorCode.RETURN_CODE_SUCCESS).put("message", "Successful.");
        List<JSONObject> way = way(nearestRoad(blon, blat), nearestRoad(elon, elat));
        if (way == null) {
            return Reply.json(out);
        }
        int worst = 0;
        StringBuilder message = new StringBuilder("途经");
        for (JSONObject road : way) {
            int status = road.optInt("status");
            worst = Math.max(worst, status);
            if (message.length() > 2) {
                message.append("，");
            }
            message.append(road.getString("name")).append(STATUS[status]);
        }
        String title = place(req.param("baddr"), blon, blat) + "到" + place(req.param("eaddr"), elon, elat)
                + "：" + STATUS[worst];
        return Reply.json(out.put("traffic", new JSONObject().put("pushtitle", title)
                .put("pushmessage", message.toString())));
    }

    private static final Comparator<JSONObject> NEAREST =
            Comparator.comparingDouble((JSONObject o) -> o.optDouble("distance", 0));

    private static Reply fail(String message) throws JSONException {
        return Reply.json(new JSONObject().put("code", 0).put("message", message));
    }

    private static JSONObject searchResult(Req req, List<JSONObject> found) throws JSONException {
        int page = Math.max(1, (int) req.num("pagenum", 1));
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(found.size(), page * PAGE_SIZE); i++) {
            list.put(found.get(i));
        }
        JSONObject out = new JSONObject().put("code", found.isEmpty() ? AOSErrorCode.RETURN_CODE_NOT_FOUND : AOSErrorCode.RETURN_CODE_SUCCESS)
                .put("message", found.isEmpty() ? "No result." : "Successful.")
                .put("result", !found.isEmpty()).put("total", found.size()).put("poi_list", list);
        if (req.param("keywords") != null) {
            out.put("keywords", req.param("keywords"));
        }
        return out;
    }

    private static JSONObject poiJson(JSONObject poi) throws JSONException {
        return new JSONObject().put("id", poi.getString("id")).put("name", poi.getString("name"))
                .put("type", poi.getString("type")).put("tel", poi.getString("tel"))
                .put("address", poi.getString("address"))
                .put("longitude", poi.getDouble("lon")).put("latitude", poi.getDouble("lat"));
    }

    /** Puts the item's distance from the point and its direction seen from there. */
    private static JSONObject placed(JSONObject item, double lon, double lat, double itemLon, double itemLat)
            throws JSONException {
        return item.put("distance", Math.round(StubData.meters(lon, lat, itemLon, itemLat)))
                .put("direction", direction(lon, lat, itemLon, itemLat));
    }

    private static JSONArray nearest(List<JSONObject> items, int limit) {
        items.sort(NEAREST);
        JSONArray list = new JSONArray();
        for (int i = 0; i < Math.min(limit, items.size()); i++) {
            list.put(items.get(i));
        }
        return list;
    }

    /** The compass word for where the second point lies seen from the first. */
    private static String direction(double fromLon, double fromLat, double toLon, double toLat) {
        double east = (toLon - fromLon) * Math.cos(Math.toRadians(fromLat));
        double degrees = Math.toDegrees(Math.atan2(east, toLat - fromLat));
        return COMPASS[(int) Math.round((degrees + 360) % 360 / 45) % 8];
    }

    /** An adcode holds another when one, without its trailing "00" pairs, starts with the other. */
    private static boolean inArea(JSONObject poi, String adcode) throws JSONException {
        String a = area(poi.getString("city"));
        String b = area(adcode);
        return a.startsWith(b) || b.startsWith(a);
    }

    private static String area(String adcode) {
        while (adcode.endsWith("00")) {
            adcode = adcode.substring(0, adcode.length() - 2);
        }
        return adcode;
    }

    private static String cityName(String adcode) throws JSONException {
        for (JSONObject c : objects("cities")) {
            if (c.getString("adcode").equals(adcode)) {
                return c.getString("name");
            }
        }
        return "";
    }

    /** The city and the district that begins the POI's address, such as 北京市东城区. */
    private static String district(JSONObject poi) throws JSONException {
        String address = poi.getString("address");
        int end = address.indexOf('区');
        return cityName(poi.getString("city")) + (end < 0 ? "" : address.substring(0, end + 1));
    }

    /** The first point two roads share, or null when they don't meet. */
    private static double[] meet(JSONObject a, JSONObject b) throws JSONException {
        JSONArray pa = a.getJSONArray("points");
        JSONArray pb = b.getJSONArray("points");
        for (int i = 0; i < pa.length(); i++) {
            for (int j = 0; j < pb.length(); j++) {
                JSONArray p = pa.getJSONArray(i);
                JSONArray q = pb.getJSONArray(j);
                if (p.getDouble(0) == q.getDouble(0) && p.getDouble(1) == q.getDouble(1)) {
                    return new double[] {p.getDouble(0), p.getDouble(1)};
                }
            }
        }
        return null;
    }

    /** The point of the road's line nearest the given point (flat within the few kilometres that matter). */
    private static double[] nearestOn(JSONObject road, double lon, double lat) throws JSONException {
        JSONArray points = road.getJSONArray("points");
        double k = Math.cos(Math.toRadians(lat));
        double[] best = {points.getJSONArray(0).getDouble(0), points.getJSONArray(0).getDouble(1)};
        double bestD = Double.MAX_VALUE;
        for (int i = 1; i < points.length(); i++) {
            double ax = (points.getJSONArray(i - 1).getDouble(0) - lon) * k;
            double ay = points.getJSONArray(i - 1).getDouble(1) - lat;
            double dx = (points.getJSONArray(i).getDouble(0) - lon) * k - ax;
            double dy = points.getJSONArray(i).getDouble(1) - lat - ay;
            double len2 = dx * dx + dy * dy;
            double t = len2 == 0 ? 0 : Math.max(0, Math.min(1, -(ax * dx + ay * dy) / len2));
            double px = ax + t * dx;
            double py = ay + t * dy;
            if (px * px + py * py < bestD) {
                bestD = px * px + py * py;
                best = new double[] {lon + px / k, lat + py};
            }
        }
        return best;
    }

    private static JSONObject nearestRoad(double lon, double lat) throws JSONException {
        JSONObject best = null;
        double bestD = Double.MAX_VALUE;
        for (JSONObject road : objects("roads")) {
            double[] at = nearestOn(road, lon, lat);
            double d = StubData.meters(lon, lat, at[0], at[1]);
            if (d < bestD) {
                bestD = d;
                best = road;
            }
        }
        return best;
    }

    /** The fewest roads leading from one road to another through the points they share, or null. */
    private static List<JSONObject> way(JSONObject from, JSONObject to) throws JSONException {
        Map<JSONObject, JSONObject> cameFrom = new HashMap<JSONObject, JSONObject>();
        ArrayDeque<JSONObject> queue = new ArrayDeque<JSONObject>();
        cameFrom.put(from, from);
        queue.add(from);
        while (!queue.isEmpty()) {
            JSONObject road = queue.poll();
            if (road == to) {
                List<JSONObject> way = new ArrayList<JSONObject>();
                for (JSONObject r = to; r != from; r = cameFrom.get(r)) {
                    way.add(0, r);
                }
                way.add(0, from);
                return way;
            }
            for (JSONObject next : objects("roads")) {
                if (!cameFrom.containsKey(next) && meet(road, next) != null) {
                    cameFrom.put(next, road);
                    queue.add(next);
                }
            }
        }
        return null;
    }

    /** The address the request gives, or the name of the POI nearest the point. */
    private static String place(String address, double lon, double lat) throws JSONException {
        return address != null ? address : nearestPoi(lon, lat).getString("name");
    }

    private static JSONObject nearestPoi(double lon, double lat) throws JSONException {
        JSONObject best = null;
        for (JSONObject poi : objects("pois")) {
            if (best == null || StubData.meters(lon, lat, poi.getDouble("lon"), poi.getDouble("lat"))
                    < StubData.meters(lon, lat, best.getDouble("lon"), best.getDouble("lat"))) {
                best = poi;
            }
        }
        return best;
    }

    private static List<JSONObject> objects(String name) {
        JSONArray array = StubData.list(name);
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.optJSONObject(i));
        }
        return list;
    }
}
