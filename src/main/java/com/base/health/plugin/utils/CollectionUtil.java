/*
 * Empties lists in place and skips null ones, so callers holding the same lists see them emptied.
 */
package com.base.health.plugin.utils;

import java.util.List;

public class CollectionUtil {

    public static void clearAll(List... lists) {
        if (lists != null && lists.length > 0) {
            for (List list : lists) {
                clear(list);
            }
        }
    }

    public static void clear(List list) {
        if (list != null) {
            list.clear();
        }
    }
}
