/*
 * Holds the one tag string that the SVG reading classes pass to Android's log.
 */
package com.km.svg;

/**
 * Log tag of the SVG reader.
 */
class LogTags {
    static final String TAG = "Svg";
}
