/*
 * Checks RequestParamSigner, which holds the login parameters in static state, signs a parameter
 * map and hands out copies of it for requests. Because that state is static, forget clears it
 * after every test so the next test starts without a login.
 */
package com.jd.mrd.jdhelp.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

public class RequestParamSignerTest {

    @After
    public void forget() {
        RequestParamSigner.setParams(null);
    }

    @Test
    public void signIsMd5OfSortedPairsWithoutSignAndNulls() {
        Map<String, String> params = new HashMap<>();
        params.put("b", "2");
        params.put("a", "1");
        params.put("sign", "old");
        params.put("c", null);
        assertEquals("ed04c91cf6f6ab5a01a31c0295c5da34", RequestParamSigner.signatureOf(params));
    }

    @Test
    public void loginParamsAreHandedOutSignedAndAsCopies() {
        HashMap<String, String> login = new HashMap<>();
        login.put("pin", "p1");
        login.put("wsKey", "k1");
        login.put("passportAppId", "158");
        RequestParamSigner.setParams(login);

        // The timestamp is passed in instead of read from the clock, which keeps the sign
        // reproducible; the result carries the login values plus timestamp and sign.
        HashMap<String, String> signed = RequestParamSigner.signedParams(1000L);
        assertEquals("k1", signed.get("wsKey"));
        assertEquals("1000", signed.get("timestamp"));
        assertEquals("948c8d623d5caf5f083da99e7cc806ba", signed.get("sign"));
        assertEquals("158", RequestParamSigner.getAppId());

        // PopFurnitureRequests adds "tgt" to its header map: later copies must not carry it.
        RequestParamSigner.getHeaderMap().put("tgt", "x");
        // getHeaderMap returns a new map on each call, so a caller's additions never reach later
        // copies.
        assertFalse(RequestParamSigner.getCommonParams().containsKey("tgt"));

        RequestParamSigner.setParams(null);
        // After setParams(null) the copies carry no login values.
        assertNull(RequestParamSigner.getHeaderMap().get("pin"));
    }
}
