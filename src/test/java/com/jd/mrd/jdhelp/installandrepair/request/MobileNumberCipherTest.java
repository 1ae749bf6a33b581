/*
 * Round-trips a phone number and a Chinese address through MobileNumberCipher.encrypt and decrypt.
 * It checks that the sealed text differs from the input and that decrypt restores it exactly,
 * multibyte characters included. It also checks that decrypt throws on a plain number.
 */
package com.jd.mrd.jdhelp.installandrepair.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MobileNumberCipherTest {

    @Test
    public void decryptGivesBackWhatEncryptSealed() throws Exception {
        String sealed = MobileNumberCipher.encrypt("13800138000");
        assertNotEquals("13800138000", sealed);
        assertEquals("13800138000", MobileNumberCipher.decrypt(sealed));
        String address = "北京市大兴区科创十一街18号";
        assertEquals(address, MobileNumberCipher.decrypt(MobileNumberCipher.encrypt(address)));
    }

    @Test
    public void plainNumberIsNotCipherText() {
        try {
            MobileNumberCipher.decrypt("13800138000");
            fail("a plain number deciphered");
        } catch (Exception expected) {
            // not Base64 cipher text of this key
        }
    }
}
