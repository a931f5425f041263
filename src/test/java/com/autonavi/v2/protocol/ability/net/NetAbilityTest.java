/*
 * Exercises each INetAbility by wrapping it in OwnRequest, sending it through StandIn.run and
 * checking what the /rest/echo path sends back or the bitmap that /rest/image yields. setUp runs
 * before every test, so base always holds the address from the latest StandIn.start. OwnRequest
 * parses any reply it is handed and sets business success from the reply's status, and the
 * succeeded and failed counts of StandIn.run are asserted against that. The failing cases set the
 * retry count to zero, so a single attempt decides the outcome.
 */
package com.autonavi.v2.protocol.ability.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.autonavi.testsupport.StandIn;
import com.autonavi.v2.common.restapi.APIUtil;
import com.autonavi.v2.protocol.BaseRequest;
import com.autonavi.v2.protocol.RequestManager;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The network abilities a caller picks for its own request, against the stand-in's /rest paths. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NetAbilityTest {
    /**
     * Address returned by StandIn.start in setUp; each test appends its /rest path to it.
     */
    private String base;

    /** A caller's own request: its reply (text or bytes) is JSON with a status. */
    private static class OwnRequest extends BaseRequest {
        private final String mUrl;
        /**
         * Parsed reply; it stays null when dealBusinessData never runs or its parse throws.
         */
        JSONObject reply;

        /**
         * Counts calls to dealBusinessData, so a test can prove that a failed transfer never
         * reached the business step.
         */
        int dealt;

        /**
         * The ability and the URL are both fixed at construction and kept for the life of the
         * request.
         */
        OwnRequest(INetAbility ability, String url) {
            setNetAbility(ability);
            mUrl = url;
        }

        @Override
        public String getUrl() {
            return mUrl;
        }

        @Override
        public String getType() {
            return "OwnRequest";
        }

        @Override
        public void dealBusinessData(String data) {
            dealt++;
            try {
                // Text replies arrive as data, but when data is null the raw response bytes are
                // decoded as UTF-8, so abilities that hand over bytes still yield a JSONObject. A
                // reply with no status counts as -1, so only an explicit status of 0 is a success.
                reply = new JSONObject(data != null ? data : new String(getResponseData(), "UTF-8"));
                setIsBusinessSuccess(reply.optInt("status", -1) == 0);
            } catch (Exception e) {
                // A parse or decoding failure is recorded on the request and marks a business
                // failure instead of propagating out of the callback.
                setException(e);
                setIsBusinessSuccess(false);
            }
        }
    }

    @Before
    public void setUp() {
        base = StandIn.start();
    }

    @Test
    public void rawRequestPostsTheParamsAsJson() throws Exception {
        OwnRequest req = new OwnRequest(new RawRequest(), base + "/rest/echo");
        // addParams chains, and the int 500 is expected back as the string "500" in the echoed
        // params.
        req.addParams("city", "110000").addParams("radius", 500);
        assertEquals(1, StandIn.run(req).succeeded);

        assertEquals("json", req.reply.getString("body"));
        // getParams is read after the run, so the count is the size of the map the request holds
        // once it has been sent.
        assertEquals(req.getParams().size(), req.reply.getInt("count"));
        assertEquals("110000", req.reply.getJSONObject("params").getString("city"));
        assertEquals("500", req.reply.getJSONObject("params").getString("radius"));
    }

    @Test
    public void rawRequestFailsOnAnErrorStatusWithoutDealingAReply() {
        OwnRequest req = new OwnRequest(new RawRequest(), base + "/rest/missing");
        // With zero retries the one error response is final, so failed is exactly 1.
        req.setRetryCount(0);
        assertEquals(1, StandIn.run(req).failed);
        // dealt stays 0: the error status ends the request before dealBusinessData is called.
        assertEquals(0, req.dealt);
    }

    @Test
    public void httpClientAndRestBineryRequestsFailWhenNoServerAnswers() {
        // Port 1 on loopback gives an address with no server behind it, so the request fails in
        // transport rather than on a reply.
        OwnRequest viaHttpClient = new OwnRequest(new HttpClientRequest(), "http://127.0.0.1:1/rest/echo");
        viaHttpClient.setRetryCount(0);
        assertEquals(1, StandIn.run(viaHttpClient).failed);
        OwnRequest viaRestBinery = new OwnRequest(new RestBineryRequest(), "https://127.0.0.1:1/rest/echo");
        viaRestBinery.setRetryCount(0);
        assertEquals(1, StandIn.run(viaRestBinery).failed);
    }

    @Test
    public void restBineryRequestPostsSignedParamsOverHttpsWithTheHeaders() throws Exception {
        // The HTTPS base comes from a system property, not from setUp; the assert makes a value
        // that is not https fail at this point.
        String https = System.getProperty("stubserver.https.url");
        assertTrue(https.startsWith("https://"));
        OwnRequest req = new OwnRequest(new RestBineryRequest(), https + "/rest/echo");
        // Header built by APIUtil for product "tester" and version "1.2"; the last assertion
        // checks that these two values come back inside platinfo.
        Map<String, String> header = APIUtil.getHeader(RequestManager.getAppContext(), "tester", "1.2");
        req.setHeader(header);
        req.addParams("city", "310000");
        assertEquals(1, StandIn.run(req).succeeded);

        JSONObject reply = req.reply;
        // For this ability the echo reports a form body, where RawRequest gave json.
        assertEquals("form", reply.getString("body"));
        assertTrue(reply.getBoolean("signed"));
        JSONObject params = reply.getJSONObject("params");
        assertEquals("310000", params.getString("city"));
        // The test never adds ts or scode itself; comparing them with getParams after the run
        // checks that the values placed on the request are the ones the server received.
        assertEquals(req.getParams().get("ts"), params.getString("ts"));
        assertEquals(req.getParams().get("scode"), params.getString("scode"));
        JSONObject headers = reply.getJSONObject("headers");
        // X-INFO must exist in the built header before it is compared with the echoed one.
        assertNotNull(header.get("X-INFO"));
        assertEquals(header.get("X-INFO"), headers.getString("X-INFO"));
        assertEquals("2.1", headers.getString("logversion"));
        assertEquals("platform=Android&sdkversion=1.2&product=tester", headers.getString("platinfo"));
    }

    @Test
    public void volleyImgRequestGivesABitmapOfTheAskedSize() {
        OwnRequest req = new OwnRequest(new VolleyImgRequest(), base + "/rest/image");
        // A 30 by 20 image in colour 00ff00 is asked for.
        req.addParams("width", 30).addParams("height", 20).addParams("color", "00ff00");
        assertEquals(1, StandIn.run(req).succeeded);

        Bitmap bitmap = req.getBitmap();
        assertEquals(30, bitmap.getWidth());
        assertEquals(20, bitmap.getHeight());
        // (29, 19) is the bottom-right pixel of a 30 by 20 bitmap, and 0xff00ff00 is 00ff00 at
        // full alpha.
        assertEquals(0xff00ff00, bitmap.getPixel(29, 19));
    }
}
