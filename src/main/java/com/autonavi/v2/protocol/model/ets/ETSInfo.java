/*
 * Parses a truck route-planning response: each object in the "route" array becomes a Route via
 * Route.parser, kept in the order received.
 */
package com.autonavi.v2.protocol.model.ets;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 货车路线规划返回信息
 *
 */
public class ETSInfo {
    /**
     * 路线集合
     */
    private List<Route> routes = new ArrayList<Route>();

    /**
     * @return the route list
     */
    public List<Route> getRouteList() {
        return routes;
    }

    /**
     * @param route the route list to add
     */
    private void addRoute(Route route) {
        this.routes.add(route);
    }

    /**
     * 货车路线规划返回信息，传入返回数据的json对象
     *
     * @param jResult 传入返回结果的json对象
     * @return ETSInfo 货车路线规划返回信息
     */
    public static ETSInfo parser(JSONObject jResult) {
        ETSInfo result = new ETSInfo();

        // A missing or non-array "route" key gives null, and the result then has an empty route
        // list.
        JSONArray jRoutes = jResult.optJSONArray("route");

        // getJSONObject throws when an element is not an object, and the empty catch ends the loop
        // there, so earlier routes are kept and later ones dropped; with four elements where the
        // third is a string, only two routes remain.
        try {
            if (jRoutes != null) {
                int length = jRoutes.length();
                for (int i = 0; i < length; i++) {
                    JSONObject jRoute = jRoutes.getJSONObject(i);
                    result.addRoute(Route.parser(jRoute));
                }
            }
        } catch (JSONException e) {
        }

        return result;
    }

    @Override
    public String toString() {
        StringBuffer result = new StringBuffer();
        result.append("[ ETSInfo ");
        result.append(" route list: " + getRouteList());
        result.append(" ]");
        return result.toString();
    }
}
