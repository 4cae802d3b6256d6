/*
 * Lists the ad kinds with a numeric code and a lowercase name, and converts config strings and
 * numbers back to constants, using Null for anything unmatched.
 */
package com.games.gp.sdks.ad.models;

import java.util.Locale;

public enum  PushType {
    Null(-1, ""),
    AD(0, "ad"),
    Video(1, "video"),
    Banner(2, "banner"),
    Native(6, "native"),
    ;

    public int value = 0;
    public String name = "";

    PushType(int v, String n) {
        value = v;
        name = n;
    }

    /**
     * Compares names without regard to case in the ROOT locale. A null input throws inside the
     * try, the exception is printed, and the method returns Null.
     */
    public static PushType ParseType(String s) {
        PushType result = Null;
        try {
            PushType[] types = PushType.values();
            for (int i = 0; i < types.length; i++) {
                PushType current = types[i];
                if (s.toLowerCase(Locale.ROOT).equals(current.name.toLowerCase(Locale.ROOT))) {
                    return current;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Only codes 0, 1, 2 and 6 map to constants; any other value, including -1, gives Null.
     */
    public static PushType Parse(int value) {
        if (value == 0) {
            return AD;
        } else if (value == 1) {
            return Video;
        } else if (value == 2) {
            return Banner;
        } else if (value == 6) {
            return Native;
        }
        return Null;
    }
}
