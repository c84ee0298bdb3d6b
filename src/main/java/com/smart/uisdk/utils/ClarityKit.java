/*
 * Turns a ClarityEnum into an unchangeable Clarity holding width, height, frame rate and bit rate,
 * read from the matching map in Constant.VIDEO_LEVEL.
 */
package com.smart.uisdk.utils;

import com.smart.uisdk.application.form.ClarityEnum;

import java.util.Map;

/**
 * 清晰度档位转换为推流参数
 */
public class ClarityKit {

    /**
     * 档位按序号对应 Constant.VIDEO_LEVEL
     */
    public static Clarity getClarity(ClarityEnum clarityEnum) {
        // The enum's ordinal is used as the list index, so the constant order must follow the five
        // levels; an ordinal of 5 or more throws IndexOutOfBoundsException.
        Map<String, Object> level = Constant.VIDEO_LEVEL.get(clarityEnum.ordinal());
        // Values are unboxed from Integer. For example, index 3 gives 1080 by 1920 at 30 fps and
        // 4096.
        return new Clarity((Integer) level.get("width"), (Integer) level.get("height"),
                (Integer) level.get("frameRate"), (Integer) level.get("bitRate"));
    }

    /**
     * Value holder with final fields and getters only, so an instance never changes after it is
     * built.
     */
    public static class Clarity {
        private final int width;
        private final int height;
        private final int frameRate;
        private final int bitRate;

        public Clarity(int width, int height, int frameRate, int bitRate) {
            this.width = width;
            this.height = height;
            this.frameRate = frameRate;
            this.bitRate = bitRate;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public int getFrameRate() {
            return frameRate;
        }

        public int getBitRate() {
            return bitRate;
        }
    }
}
