/*
 * Offers a static lookup that takes an int and a raw Map; it returns null for every input.
 */
package app.state.util;

import java.util.Map;

public class MapLookup {

    public static Map lookup(int env, Map configuration) {

        Map sdkInfoMap = null;

        return sdkInfoMap;
    }
}
