/*
 * Server base URL, which the traffic.aos.url system property can override, and the channel value.
 */
package com.autonavi.v2.protocol.aos;

public class AOSUrlConfig {
    public static final String BASE_URL = System.getProperty("traffic.aos.url", "https://m5.amap.com");
    public static final String CHANNEL = "trafficard";
}
