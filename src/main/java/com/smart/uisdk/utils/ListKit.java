/*
 * Splits a list into chunks of size items, copying each chunk into its own ArrayList so later
 * changes to the source list do not reach it.
 */
package com.smart.uisdk.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 集合工具
 */
public class ListKit {

    /**
     * 按 size 条一组拆分列表，最后一组可以不足 size 条
     */
    public static <T> List<List<T>> splitList(List<T> list, int size) {
        List<List<T>> result = new ArrayList<>();
        if (list == null) {
            return result;
        }
        // Example: five items with size 2 give [0,1], [2,3] and [4]; a null or empty list gives an
        // empty result.
        for (int i = 0; i < list.size(); i += size) {
            result.add(new ArrayList<>(list.subList(i, Math.min(i + size, list.size()))));
        }
        return result;
    }
}
