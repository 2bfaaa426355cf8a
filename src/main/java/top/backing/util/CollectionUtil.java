/*
 * Null-safe emptiness check that treats a null collection as empty.
 */
package top.backing.util;

import java.util.Collection;

public class CollectionUtil {
    public static boolean isEmpty(Collection collection) {
        return collection == null || collection.isEmpty();
    }
}
