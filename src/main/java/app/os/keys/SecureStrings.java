/*
 * Each of the three keys passes two KeyStrings values to the inherited combine, decrypting both
 * values on every call.
 */
package app.os.keys;

import rei.jds.adl.libs.adsbase.BaseStrings;

public class SecureStrings extends BaseStrings {
    public static String firstKey() {
        return combine(KeyStrings.keyLowerM(), KeyStrings.keyUpperK());
    }

    public static String secondKey() {
        return combine(KeyStrings.keyUpperU(), KeyStrings.keyLowerN());
    }

    public static String thirdKey() {
        return combine(KeyStrings.keyUpperT(), KeyStrings.keyLowerR());
    }
}
