/*
 * Exercises BaseRequest and RequestManager against StubServer. The cases are: how the callbacks
 * fire for a server-side failure and for a dead address; cancelling by tag; the four doRequest
 * overloads; building an unencrypted URL; the missing-account toast; and ErrorCode's lookup of
 * server codes. Outcomes are read from StandIn.Calls counters for onStart, onSuccess, onFail and
 * onNetError. StandIn.run returns once any of the last three has fired.
 */
package com.autonavi.v2.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.autonavi.testsupport.StandIn;
import com.autonavi.v2.protocol.aos.ReqKeywordSearch;
import com.autonavi.v2.protocol.aos.ReqReverseGeoCode;
import com.autonavi.v2.protocol.model.Account;

import java.net.ServerSocket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RequestFrameworkTest {

    @Before
    public void setUp() {
        StandIn.start();
    }

    @Test
    public void failingCodeEndsInOnFailAfterTheRetries() {
        // an empty keyword is left out of the request: the server answers that it is missing
        ReqKeywordSearch req = new ReqKeywordSearch("", "110000");
        StandIn.Calls calls = StandIn.run(req);
        // The four counts are joined into one string, so a mismatch shows all of them at once.
        assertEquals("1 0 1 0", calls.started + " " + calls.succeeded + " " + calls.failed + " " + calls.netErrors);
        assertEquals(0, req.getRetryCount());
        assertEquals("missing parameter: keywords", req.getMsg());
    }

    @Test
    public void deadAddressEndsInOnNetErrorAfterTheRetries() throws Exception {
        // The port is taken free and then closed, so nothing listens at the URL and the connection
        // is refused.
        ServerSocket socket = new ServerSocket(0);
        final String url = "http://127.0.0.1:" + socket.getLocalPort() + "/";
        socket.close();
        // Only the three members a request needs are given. dealBusinessData reports success, so
        // any failure can come only from the network.
        BaseRequest req = new BaseRequest() {
            @Override
            public String getUrl() {
                return url;
            }

            @Override
            public String getType() {
                return "dead";
            }

            @Override
            public void dealBusinessData(String data) {
                setIsBusinessSuccess(true);
            }
        };
        StandIn.Calls calls = StandIn.run(req);
        // The dead address ends in onNetError and not onFail, because the request never gets a
        // server reply.
        assertEquals("1 0 0 1", calls.started + " " + calls.succeeded + " " + calls.failed + " " + calls.netErrors);
        assertEquals(0, req.getRetryCount());
    }

    @Test
    public void cancelRequestStopsDelivery() throws Exception {
        StandIn.Calls cancelled = new StandIn.Calls();
        // The tag is what CancelRequest finds the request by later.
        new ReqReverseGeoCode(116.3975, 39.9087).doRequest(cancelled, "cancel-me");
        // cancel once the reply is back and waits on the main looper to be handed over
        for (int i = 0; i < 2000 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(10);
        }
        Thread.sleep(100);
        RequestManager.CancelRequest("cancel-me");
        // StandIn.run idles the main looper, which would also run the cancelled request's queued
        // delivery if it were still there.
        assertEquals(1, StandIn.run(new ReqReverseGeoCode(116.3975, 39.9087)).succeeded);
        // onStart had already run before the cancel. done() being false shows that no success,
        // fail or net-error callback followed.
        assertEquals("1 false", cancelled.started + " " + cancelled.done());
    }

    @Test
    public void eachDoRequestOverloadDelivers() {
        BaseRequest[] reqs = new BaseRequest[4];
        final StandIn.Calls[] calls = new StandIn.Calls[4];
        for (int i = 0; i < 4; i++) {
            reqs[i] = new ReqReverseGeoCode(116.3975, 39.9087);
            calls[i] = new StandIn.Calls();
        }
        reqs[0].doRequest(calls[0]);
        reqs[1].doRequest(calls[1], true);
        reqs[2].doRequest(calls[2], "tag-2");
        reqs[3].doRequest(calls[3], "tag-3", true);
        // A single wait covers all four requests, which are in flight together.
        StandIn.waitUntil(() -> calls[0].done() && calls[1].done() && calls[2].done() && calls[3].done());
        for (StandIn.Calls c : calls) {
            assertEquals("1 1", c.started + " " + c.succeeded);
        }
        assertEquals("tag-2 tag-3", reqs[2].getTag() + " " + reqs[3].getTag());
    }

    @Test
    public void unencryptedValuesKeepTheirAmpersand() {
        ReqKeywordSearch req = new ReqKeywordSearch("H&M", "110000");
        // With encryption off the keyword goes into the URL as it is. getQueryParameter decodes
        // it, so getting H&M back means the & was escaped rather than splitting the query.
        req.setIsEncrypt(false);
        assertEquals("H&M", Uri.parse(req.getDecoratedUrl()).getQueryParameter("keywords"));
    }

    @Test
    public void missingAccountShowsTheToast() {
        // finally puts back the same account that StandIn.start sets.
        RequestManager.setAccount(null);
        try {
            // StandIn.run needs some callback within 20 s, so even without an account the request
            // still has to end in one.
            StandIn.run(new ReqReverseGeoCode(116.3975, 39.9087));
            assertEquals("请在初始化智能交通SDK时设置账户！", ShadowToast.getTextOfLatestToast());
        } finally {
            RequestManager.setAccount(new Account("tester", "secret"));
        }
    }

    @Test
    public void errorCodeMapsTheServerCodes() {
        int[] codes = {100001, 100002, 100003, 100004, 100005, 100200};
        ErrorCode[] expected = {ErrorCode.USER_CANNOT_ACCESS, ErrorCode.USERNAME_OR_USERPASSWORD_ERROR,
                ErrorCode.BEYOND_THE_SERVICE_PERIOD, ErrorCode.REQUEST_WITH_ERROR_PARAMS,
                ErrorCode.REQUEST_FREQUENCY_TOO_HIGH, ErrorCode.SERVICE_BUSY};
        for (int i = 0; i < codes.length; i++) {
            assertEquals(expected[i], ErrorCode.NET_ERROR.getResponseCode(codes[i]));
        }
        // A code outside the six listed gives null rather than a default constant.
        assertNull(ErrorCode.NET_ERROR.getResponseCode(100006));
    }
}
