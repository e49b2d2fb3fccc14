/*
 * Holds one mutable HashMap, created empty for each instance.
 */
package instabug.runtime;

import java.util.HashMap;

public final class HashMapHolder {
    public final HashMap map = new HashMap<>();
}
