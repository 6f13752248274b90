/*
 * Streams the resource through an XmlPullParser and turns each path start tag into a PathSegment.
 * SvgPathParser reads the d data and PathNumberParser reads the numeric attributes. Only START_TAG
 * events named path are used, so other tags and their nesting are passed over. The stream is
 * closed in every case, and parse faults are logged, not thrown.
 */
package com.km.svg;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads an SVG template into path segments.
 */
public class PathSegmentFactory {
    private final static String tag = LogTags.TAG;

    /**
     * Makes a segment of each path element of a raw SVG resource: its d data, its numeric id and
     * the optional rotation, mirror_type and is_inverse_to_pip values (0 when absent). An
     * unreadable file gives the segments read before the fault.
     */
    public static PathSegmentList createFromResource(Context context, int resId) {
        PathSegmentList list = new PathSegmentList();
        InputStream input = context.getResources().openRawResource(resId);
        try {
            XmlPullParser reader = Xml.newPullParser();
            // A null encoding lets the parser work out the encoding from the document.
            reader.setInput(input, null);
            for (int event = reader.getEventType(); event != XmlPullParser.END_DOCUMENT;
                    event = reader.next()) {
                // The match is exact and case-sensitive, so a tag named PATH is skipped.
                if (event == XmlPullParser.START_TAG && "path".equals(reader.getName())) {
                    list.getSegments().add(new PathSegment(
                            SvgPathParser.parse(AttributeUtils.getAttribute("d", reader)),
                            number("id", reader), number("rotation", reader),
                            number("mirror_type", reader), number("is_inverse_to_pip", reader)));
                }
            }
        } catch (IOException | XmlPullParserException e) {
            // The list keeps the segments added before the fault.
            Log.w(tag, "Unreadable SVG template " + resId, e);
        } finally {
            try {
                input.close();
            } catch (IOException e) {
                Log.w(tag, "Could not close SVG template " + resId, e);
            }
        }
        return list;
    }

    private static float number(String attrName, XmlPullParser reader) {
        PathNumberParser numbers = PathNumberParser.parseAttribute(attrName, reader);
        // Only the first number is kept, and a missing or empty attribute gives 0. Example:
        // rotation="90 45" gives 90.
        return numbers == null || numbers.values.isEmpty() ? 0 : numbers.values.get(0);
    }
}
