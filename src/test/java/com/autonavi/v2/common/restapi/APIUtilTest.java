package com.autonavi.v2.common.restapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class APIUtilTest {

    private static Map<String, String> signed(String city) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("city", city);
        return APIUtil.getPostBody(RuntimeEnvironment.getApplication(), params);
    }

    @Test
    public void postBodyScodeFollowsTheParams() {
        Map<String, String> beijing = signed("110000");
        Map<String, String> shanghai = signed("310000");
        String ts = beijing.get("ts");
        assertEquals('1', ts.charAt(ts.length() - 2));
        assertTrue(beijing.get("scode").matches("[0-9a-f]{32}"));
        assertNotEquals(beijing.get("scode"), shanghai.get("scode"));
    }
}
