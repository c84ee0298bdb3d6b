/*
 * Holds the fixed table of video quality levels, built once in a static block as five maps keyed
 * name, frameRate, bitRate, width and height.
 */
package com.smart.uisdk.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 常量
 */
public class Constant {

    /**
     * 清晰度档位，下标 0~4 依次为 自动、流畅、标清、高清、超清（码率单位 kbps）
     */
    public static final List<Map<String, Object>> VIDEO_LEVEL;

    static {
        List<Map<String, Object>> levels = new ArrayList<>();
        levels.add(level("自动", 30, 3072, 720, 1280));
        levels.add(level("流畅", 25, 1024, 540, 960));
        levels.add(level("标清", 30, 2048, 720, 1280));
        levels.add(level("高清", 30, 4096, 1080, 1920));
        levels.add(level("超清", 60, 6144, 1080, 1920));
        // The list is wrapped read-only so levels cannot be added or removed; the inner maps are
        // plain HashMaps and can still be modified.
        VIDEO_LEVEL = Collections.unmodifiableList(levels);
    }

    /**
     * Arguments come in the order frame rate, bit rate, width, height, which differs from the
     * width-first order of Clarity's constructor.
     */
    private static Map<String, Object> level(String name, int frameRate, int bitRate, int width, int height) {
        Map<String, Object> map = new HashMap<>();
        map.put("name", name);
        map.put("frameRate", frameRate);
        map.put("bitRate", bitRate);
        map.put("width", width);
        map.put("height", height);
        return map;
    }
}
