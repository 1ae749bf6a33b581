/*
 * Stand-in for BASE64Encoder of the third-party "Decoder" jar (a copy of the old sun.misc Base64
 * encoder), which is not served by any package registry. It is a stand-in: it encodes with
 * java.util.Base64, standard alphabet with padding and no line breaks.
 */
package Decoder;

import java.util.Base64;

public class BASE64Encoder {

    public String encode(byte[] data) {
        // A null array gives null in this stub, unlike the sun.misc encoder that the jar copies,
        // which throws a NullPointerException; long output also stays on one line here, where that
        // encoder ends a line every 76 characters.
        if (data == null) {
            return null;
        }
        return Base64.getEncoder().encodeToString(data);
    }
}
