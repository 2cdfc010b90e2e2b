/*
 * Each accessor returns StringCipher.decrypt of a fixed ciphertext, with "android" as the second
 * argument and a fixed byte array as the third. Nothing is cached, so the text is decrypted again
 * on every call. The results serve as log messages, preference keys and the database name
 * elsewhere in this code.
 */
package app.os.keys;

import rei.jds.adl.libs.core.crypto.StringCipher;

public class KeyStrings {
    public static String keyUpperA() {
        return StringCipher.decrypt("", "android", "".getBytes());
    }

    /**
     * PermissionChecker.checkNetwork logs this value on its own when no network is available.
     */
    public static String keyUpperB() {
        return StringCipher.decrypt("", "android", "".getBytes());
    }

    public static String keyUpperC() {
        return StringCipher.decrypt("", "android", "".getBytes());
    }

    public static String keyUpperD() {
        return StringCipher.decrypt("", "android", "".getBytes());
    }

    public static String keyUpperE() {
        return StringCipher.decrypt("", "android", "".getBytes());
    }

    public static String keyUpperF() {
        return StringCipher.decrypt("", "android", "".getBytes());
    }

    public static String keyUpperG() {
        return StringCipher.decrypt("", "android", "".getBytes());
    }

    /**
     * PermissionChecker.hasPointsReceiver logs this together with the PointsReceiver class name
     * when no matching receiver is found.
     */
    public static String keyUpperH() {
        return StringCipher.decrypt("", "android", "".getBytes());
    }

    public static String keyUpperI() {
        return StringCipher.decrypt("", "android", "".getBytes());
    }

    public static String keyUpperJ() {
        return StringCipher.decrypt("", "android", "".getBytes());
    }

    /**
     * SecureStrings.firstKey passes this as the second argument to combine.
     */
    public static String keyUpperK() {
        return StringCipher.decrypt("", "android", "".getBytes());
    }

    /**
     * PermissionChecker.checkComponents logs this together with the name of the first unregistered
     * component class.
     */
    public static String keyUpperL() {
        return StringCipher.decrypt("", "android", "".getBytes());
    }

    public static String keyUpperM() {
        return StringCipher.decrypt("", "android", "".getBytes());
    }

    public static String keyUpperN() {
        return StringCipher.decrypt("", "android", "".getBytes());
    }

    public static String keyUpperO() {
        return StringCipher.decrypt("", "android", "".getBytes());
    }

    public static String keyUpperP() {
        return StringCipher.decrypt("", "android", "".getBytes());
    }

    public static String keyUpperQ() {
        return StringCipher.decrypt("", "android", "".getBytes());
    }

    /**
     * FlagCache uses this as the storage key for its flag, in both reads and writes, so both must
     * decrypt to the same text.
     */
    public static String keyUpperR() {
        return StringCipher.decrypt("", "android", "".getBytes());
    }

    public static String keyUpperS() {
        return StringCipher.decrypt("", "android", "".getBytes());
    }

    /**
     * SecureStrings.thirdKey passes this as the first argument to combine.
     */
    public static String keyUpperT() {
        return StringCipher.decrypt("", "android", "".getBytes());
    }

    /**
     * SecureStrings.secondKey passes this as the first argument to combine.
     */
    public static String keyUpperU() {
        return StringCipher.decrypt("", "android", "".getBytes());
    }

    /**
     * PermissionChecker.checkPermission logs this together with the missing permission string.
     */
    public static String keyUpperV() {
        return StringCipher.decrypt("", "android", "".getBytes());
    }

    public static String keyLowerA() {
        return StringCipher.decrypt("", "android", "".getBytes());
    }

    public static String keyLowerB() {
        return StringCipher.decrypt("", "android", "".getBytes());
    }

    public static String keyLowerC() {
        return StringCipher.decrypt("", "android", "".getBytes());
    }

    public static String keyLowerD() {
        return StringCipher.decrypt("", "android", "".getBytes());
    }

    public static String keyLowerE() {
        return StringCipher.decrypt("", "android", "".getBytes());
    }

    public static String keyLowerF() {
        return StringCipher.decrypt("", "android", "".getBytes());
    }

    public static String keyLowerG() {
        return StringCipher.decrypt("", "android", "".getBytes());
    }

    public static String keyLowerH() {
        return StringCipher.decrypt("", "android", "".getBytes());
    }

    public static String keyLowerI() {
        return StringCipher.decrypt("", "android", "".getBytes());
    }

    public static String keyLowerJ() {
        return StringCipher.decrypt("", "android", "".getBytes());
    }

    public static String keyLowerK() {
        return StringCipher.decrypt("", "android", "".getBytes());
    }

    public static String keyLowerL() {
        return StringCipher.decrypt("", "android", "".getBytes());
    }

    /**
     * SecureStrings.firstKey passes this as the first argument to combine.
     */
    public static String keyLowerM() {
        return StringCipher.decrypt("", "android", "".getBytes());
    }

    /**
     * SecureStrings.secondKey passes this as the second argument to combine.
     */
    public static String keyLowerN() {
        return StringCipher.decrypt("", "android", "".getBytes());
    }

    public static String keyLowerO() {
        return StringCipher.decrypt("", "android", "".getBytes());
    }

    public static String keyLowerP() {
        return StringCipher.decrypt("", "android", "".getBytes());
    }

    public static String keyLowerQ() {
        return StringCipher.decrypt("", "android", "".getBytes());
    }

    /**
     * SecureStrings.thirdKey passes this as the second argument to combine.
     */
    public static String keyLowerR() {
        return StringCipher.decrypt("", "android", "".getBytes());
    }

    public static String keyLowerS() {
        return StringCipher.decrypt("", "android", "".getBytes());
    }

    /**
     * SdkStore passes this as the database name when it creates its KeyValueDatabase, so changing
     * it points the SDK at a different store.
     */
    public static String keyLowerT() {
        return StringCipher.decrypt("", "android", "".getBytes());
    }

    public static String keyLowerU() {
        return StringCipher.decrypt("", "android", "".getBytes());
    }

    public static String keyLowerV() {
        return StringCipher.decrypt("", "android", "".getBytes());
    }

    public static String keyLowerW() {
        return StringCipher.decrypt("", "android", "".getBytes());
    }

    public static String keyLowerX() {
        return StringCipher.decrypt("", "android", "".getBytes());
    }

    public static String keyLowerY() {
        return StringCipher.decrypt("", "android", "".getBytes());
    }

    public static String keyLowerZ() {
        return StringCipher.decrypt("", "android", "".getBytes());
    }
}
