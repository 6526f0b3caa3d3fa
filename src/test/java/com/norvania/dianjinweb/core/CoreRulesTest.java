/*
 * Checks small rules: callback URL decoding into a result, code lookup falling back to UNKNOWN,
 * and one instance per component type.
 */
package com.norvania.dianjinweb.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.net.URLEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {
    @Test
    public void callbackUrlDecodesIntoParseResult() throws Exception {
        String url = "sdk://" + URLEncoder.encode("{\"code\":-105,\"message\":\"数据解析错误\"}", "UTF-8");
        ParseResult result = UrlUtils.parseResult(UrlUtils.stripPrefixAndDecode(url, "sdk://"));
        assertEquals(-105, result.code);
        assertEquals("数据解析错误", result.message);
        // A prefix that does not match yields an empty string rather than null.
        assertEquals("", UrlUtils.stripPrefixAndDecode(url, "http://"));
        // Text that is not JSON parses to null instead of throwing.
        assertNull(UrlUtils.parseResult("not json"));
    }

    @Test
    public void resultCodeLooksUpKnownCodesElseUnknown() {
        assertSame(ResultCode.DECODE_ERROR, ResultCode.getInstance(-105));
        assertSame(ResultCode.SUCCEED, ResultCode.getInstance(0));
        assertSame(ResultCode.UNKNOWN, ResultCode.getInstance(12345));
    }

    @Test
    public void componentLocatorKeepsOneInstancePerType() {
        assertSame(ComponentLocator.getConfigManager(), ComponentLocator.getConfigManager());
        assertSame(ComponentLocator.getReportManager(), ComponentLocator.getReportManager());
        // Different component types get different instances.
        assertNotSame(ComponentLocator.getNetworkManager(), ComponentLocator.getInstallManager());
    }
}
