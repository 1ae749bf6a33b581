/*
 * Checks SessionUtil.isLoggedIn and clearSession against values stored through DeviceUtil: a
 * session needs both pin and A2, or the flag set by setLoggedIn. clearSession removes the login
 * from DeviceUtil and from RequestParamSigner's static state but keeps device settings such as the
 * first-run record. MrdApplication is the configured application, so getInstance returns the one
 * Robolectric created for the test.
 */
package com.jd.mrd.jdhelp.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jd.mrd.mrdframework.core.MrdApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
@Config(application = MrdApplication.class)
public class SessionUtilTest {

    @Test
    public void storedPassportSessionIsLoggedInUntilCleared() {
        MrdApplication app = MrdApplication.getInstance();
        assertFalse(SessionUtil.isLoggedIn(app));

        DeviceUtil.setPin("pin1");
        // The pin is stored, but without A2 it still counts as no session.
        assertFalse("a pin alone is no session", SessionUtil.isLoggedIn(app));
        DeviceUtil.setA2("ticket1");
        assertTrue(SessionUtil.isLoggedIn(app));
        assertEquals("ticket1", DeviceUtil.getA2());

        HashMap<String, String> login = new HashMap<>();
        login.put("passportAppId", "158");
        // Gives the signer a login so the test can see clearSession empty it.
        RequestParamSigner.setParams(login);
        // A device setting written just before the logout, to show that clearSession leaves it in
        // place.
        DeviceUtil.recordFirstRun();

        SessionUtil.clearSession(app);
        assertFalse(SessionUtil.isLoggedIn(app));
        assertNull(DeviceUtil.getPin());
        assertNull("the signer forgets the login", RequestParamSigner.getAppId());
        assertFalse("device settings survive a logout", DeviceUtil.isFirstRun());
    }

    @Test
    public void serverAcceptedLoginCountsAsLoggedIn() {
        // This flag alone is enough; this test sets no pin or A2.
        DeviceUtil.setLoggedIn(true);
        assertTrue(SessionUtil.isLoggedIn(MrdApplication.getInstance()));
    }
}
