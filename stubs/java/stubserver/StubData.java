/*
 * Part of the server stand-in (see StubServer): the data table in stubs/data.json (cities, roads
 * with their points, traffic status and boards, panels, POIs), read once, and the distance on
 * the ground between two points.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class StubData {
    private static JSONObject table;

    private StubData() {
    }

    public static synchronized JSONObject table() {
        if (table == null) {
            try {
                File file = new File(System.getProperty("stubserver.data", "stubs/data.json"));
                table = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new IllegalStateException("stand-in data table unreadable", e);
            }
        }
        return table;
    }

    public static JSONArray list(String name) {
        return table().optJSONArray(name);
    }

    /** The road of that id, or null. */
    public static JSONObject road(String id) {
        JSONArray roads = list("roads");
        for (int i = 0; i < roads.length(); i++) {
            if (id.equals(roads.optJSONObject(i).optString("id"))) {
                return roads.optJSONObject(i);
            }
        }
        return null;
    }

    /** Metres between two points given as longitude and latitude. */
    public static double meters(double lon1, double lat1, double lon2, double lat2) {
        double rad = Math.PI / 180;
        double a = Math.pow(Math.sin((lat2 - lat1) * rad / 2), 2)
                + Math.cos(lat1 * rad) * Math.cos(lat2 * rad) * Math.pow(Math.sin((lon2 - lon1) * rad / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }
}
