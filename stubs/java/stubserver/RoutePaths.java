/*
 * Part of the server stand-in (see StubServer): stands in for the traffic ETA service. From the
 * start (blon, blat) and end (elon, elat) it finds the fastest route over the roads of
 * stubs/data.json (polylines that meet where they share a point; start and end snapped to the
 * nearest road point; Dijkstra on pass time) and answers code 1 with "traffic": length in metres,
 * traveltime in minutes (as TrafficInfo reads it), trafficlightnum, waitminutes (time at the
 * lights), savingminutes (time lost in slow and jammed traffic), hassuggestion, result, viaroads
 * and navidata (the route in the TBT stand-in's route format, Base64). Code 7 when no road leads
 * from start to end or either has no road point within 3000 m, 0 when a point is missing.
 *
 * Each piece of road between two of its points is a link; a road's traffic lights are spread
 * over its links; a link's pass time follows from its road's traffic status.
 */
package stubserver;

import com.autonavi.tbt.TBT;
import com.autonavi.v2.protocol.aos.AOSErrorCode;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;

final class RoutePaths {
    /** Speed on a road of each traffic status (unknown, smooth, slow, jammed), km/h. */
    private static final double[] SPEED = {30, 40, 20, 10};
    /** Waiting at one traffic light, seconds. */
    private static final int LIGHT_WAIT = 40;
    /** The strategy the route is found with: the fastest. */
    private static final int FASTEST = 0;
    /** A point further than this from every road point has no route, as in LinePaths. */
    private static final double MAX_OFF_ROAD_M = 3000;

    private RoutePaths() {
    }

    static void register() {
        StubServer.path("/ws/mapapi/traffic/eta/single", RoutePaths::etaSingle);
    }

    /** A link: the piece of a road between two of its points, in the direction it is driven. */
    private static final class Link {
        final JSONObject road;
        final String to;
        final double[] points;
        final int length;
        final int status;
        final int passTime;
        final int lights;

        Link(JSONObject road, String to, double[] points, int lights) {
            this.road = road;
            this.to = to;
            this.points = points;
            this.length = (int) Math.round(StubData.meters(points[0], points[1], points[2], points[3]));
            this.status = road.optInt("status");
            this.passTime = (int) Math.round(length / (SPEED[status] / 3.6));
            this.lights = lights;
        }
    }

    private static Reply etaSingle(Req req) throws JSONException, IOException {
        double blon = req.num("blon", Double.NaN);
        double blat = req.num("blat", Double.NaN);
        double elon = req.num("elon", Double.NaN);
        double elat = req.num("elat", Double.NaN);
        if (Double.isNaN(blon) || Double.isNaN(blat) || Double.isNaN(elon) || Double.isNaN(elat)) {
            return Reply.json(new JSONObject().put("code", 0).put("message", "missing parameter: blon, blat, elon, elat"));
        }
        Map<String, List<Link>> graph = graph();
        String from = nearest(graph, blon, blat);
        String to = nearest(graph, elon, elat);
        List<Link> route = from == null || to == null ? null : fastest(graph, from, to);
        if (route == null || route.isEmpty()) {
            return Reply.json(new JSONObject().put("code", AOSErrorCode.RETURN_CODE_NOT_FOUND).put("message", "no route"));
        }

        // one segment a road: consecutive links on the same road
        List<List<Link>> segments = new ArrayList<List<Link>>();
        for (Link link : route) {
            List<Link> last = segments.isEmpty() ? null : segments.get(segments.size() - 1);
            if (last == null || last.get(0).road != link.road) {
                last = new ArrayList<Link>();
                segments.add(last);
            }
            last.add(link);
        }
        int length = 0;
        int time = 0;
        int lights = 0;
        int delay = 0;
        Set<String> via = new LinkedHashSet<String>();
        for (Link link : route) {
            length += link.length;
            time += link.passTime;
            lights += link.lights;
            delay += link.passTime - (int) Math.round(link.length / (SPEED[1] / 3.6));
            via.add(link.road.optString("name"));
        }
        int waitMinutes = Math.round(lights * LIGHT_WAIT / 60f);
        int savingMinutes = Math.max(0, Math.round(delay / 60f));
        JSONObject traffic = new JSONObject()
                .put("result", true)
                .put("length", length)
                .put("traveltime", Math.round(time / 60f))
                .put("trafficlightnum", lights)
                .put("waitminutes", waitMinutes)
                .put("savingminutes", savingMinutes)
                .put("hassuggestion", waitMinutes > 0 && savingMinutes > 0)
                .put("viaroads", new JSONArray(via))
                .put("navidata", Base64.getEncoder().encodeToString(routeBytes(segments, length, time)));
        return Reply.json(new JSONObject().put("code", AOSErrorCode.RETURN_CODE_SUCCESS).put("message", "Successful.").put("traffic", traffic));
    }

    /** Each road point (by "lon,lat") and the links leaving it, both ways along every road. */
    private static Map<String, List<Link>> graph() {
        Map<String, List<Link>> graph = new HashMap<String, List<Link>>();
        JSONArray roads = StubData.list("roads");
        for (int i = 0; i < roads.length(); i++) {
            JSONObject road = roads.optJSONObject(i);
            JSONArray points = road.optJSONArray("points");
            int pieces = points.length() - 1;
            int roadLights = road.optInt("lights");
            for (int j = 0; j < pieces; j++) {
                JSONArray a = points.optJSONArray(j);
                JSONArray b = points.optJSONArray(j + 1);
                int lights = roadLights * (j + 1) / pieces - roadLights * j / pieces;
                double[] ab = {a.optDouble(0), a.optDouble(1), b.optDouble(0), b.optDouble(1)};
                double[] ba = {b.optDouble(0), b.optDouble(1), a.optDouble(0), a.optDouble(1)};
                add(graph, key(ab[0], ab[1]), new Link(road, key(ba[0], ba[1]), ab, lights));
                add(graph, key(ba[0], ba[1]), new Link(road, key(ab[0], ab[1]), ba, lights));
            }
        }
        return graph;
    }

    private static void add(Map<String, List<Link>> graph, String from, Link link) {
        List<Link> links = graph.get(from);
        if (links == null) {
            links = new ArrayList<Link>();
            graph.put(from, links);
        }
        links.add(link);
    }

    private static String key(double lon, double lat) {
        return lon + "," + lat;
    }

    /** The road point nearest to the point, or null when none is within MAX_OFF_ROAD_M. */
    private static String nearest(Map<String, List<Link>> graph, double lon, double lat) {
        String best = null;
        double bestMeters = MAX_OFF_ROAD_M;
        for (List<Link> links : graph.values()) {
            double[] p = links.get(0).points;
            double meters = StubData.meters(lon, lat, p[0], p[1]);
            if (meters < bestMeters) {
                bestMeters = meters;
                best = key(p[0], p[1]);
            }
        }
        return best;
    }

    /** The links of the fastest way from one road point to another, or null when none leads there. */
    private static List<Link> fastest(Map<String, List<Link>> graph, String from, String to) {
        Map<String, Integer> time = new HashMap<String, Integer>();
        Map<String, Link> cameBy = new HashMap<String, Link>();
        PriorityQueue<Object[]> queue = new PriorityQueue<Object[]>((x, y) -> Integer.compare((Integer) x[1], (Integer) y[1]));
        time.put(from, 0);
        queue.add(new Object[] {from, 0});
        while (!queue.isEmpty()) {
            Object[] head = queue.poll();
            String at = (String) head[0];
            if ((Integer) head[1] > time.get(at)) {
                continue;
            }
            if (at.equals(to)) {
                List<Link> route = new ArrayList<Link>();
                for (String p = to; !p.equals(from); p = key(cameBy.get(p).points[0], cameBy.get(p).points[1])) {
                    route.add(0, cameBy.get(p));
                }
                return route;
            }
            for (Link link : graph.get(at)) {
                int t = time.get(at) + link.passTime;
                Integer known = time.get(link.to);
                if (known == null || t < known) {
                    time.put(link.to, t);
                    cameBy.put(link.to, link);
                    queue.add(new Object[] {link.to, t});
                }
            }
        }
        return null;
    }

    /** The route in the TBT stand-in's route format (see TBT): one route, a segment per road. */
    private static byte[] routeBytes(List<List<Link>> segments, int length, int time) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(TBT.MAGIC);
        out.writeShort(TBT.VERSION);
        out.writeShort(1);
        out.writeInt(1);
        out.writeInt(FASTEST);
        out.writeInt(length);
        out.writeInt(time);
        out.writeShort(segments.size());
        for (List<Link> segment : segments) {
            out.writeUTF(segment.get(0).road.optString("name"));
            out.writeShort(segment.size());
            for (Link link : segment) {
                out.writeUTF(link.road.optString("name"));
                out.writeInt(link.length);
                out.writeByte(link.status);
                out.writeInt(link.passTime);
                out.writeByte(link.lights);
                out.writeShort(2);
                for (double v : link.points) {
                    out.writeDouble(v);
                }
            }
        }
        out.flush();
        return bytes.toByteArray();
    }
}
