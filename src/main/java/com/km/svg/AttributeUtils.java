package com.km.svg;

import org.xmlpull.v1.XmlPullParser;

/**
 * This class is a collection of utility functions to get values from &lt;path&gt;
 * element attributes
 */
class AttributeUtils {

    /**
     * Get contents of attribute as unitized float
     *
     * @param attrName name of attribute
     * @param parser parser instance
     * @param dpu pixels per unit -- multiply by this factor to convert to pixels
     * @param vpWidth viewPort width
     * @param vpHeight viewPort height
     * @return unitized float
     */
    final static Float parseLength(String attrName, XmlPullParser parser, float dpu, float vpWidth,
            float vpHeight) {
        // dpu is pixels per inch. With dpu = 90, "36pt" gives 45, "2.54cm" gives 90, "1in" gives
        // 90. "px" and unitless values are taken as they are. Returns null if the attribute is
        // absent; a malformed number throws NumberFormatException.
        String attrValue = AttributeUtils.getAttribute(attrName, parser);

        Float value;
        if (null != attrValue) {
            if (attrValue.endsWith("px")) {
                value = Float.parseFloat(attrValue.substring(0, attrValue.length() - 2));
            }
            else if (attrValue.endsWith("pt")) {
                value = Float.valueOf(attrValue.substring(0, attrValue.length() - 2)) * dpu / 72.0f;
            }
            else if (attrValue.endsWith("pc")) {
                value = Float.valueOf(attrValue.substring(0, attrValue.length() - 2)) * dpu / 6.0f;
            }
            else if (attrValue.endsWith("cm")) {
                value = Float.valueOf(attrValue.substring(0, attrValue.length() - 2)) * dpu / 2.54f;
            }
            else if (attrValue.endsWith("mm")) {
                value = Float.valueOf(attrValue.substring(0, attrValue.length() - 2)) * dpu / 25.4f;
            }
            else if (attrValue.endsWith("in")) {
                value = Float.valueOf(attrValue.substring(0, attrValue.length() - 2)) * dpu;
            }
            else if (attrValue.endsWith("%")) {
                value = parsePercent(attrName, attrValue, vpWidth, vpHeight);
            }
            else {
                value = Float.valueOf(attrValue);
            }
        }
        else {
            value = null;
        }

        return value;
    }

    private static Float parsePercent(String attrName, String attrValue, float vpWidth,
            float vpHeight) {
        Float value;
        float percent = Float.valueOf(attrValue.substring(0, attrValue.length() - 1));
        float length;
        // "x" is checked first, so any name containing x (x, cx, rx) uses the width. "width" is
        // listed because it has no x. Other names use the mean: "50%" of a 200x100 viewport gives
        // 75.
        if (attrName.contains("x") || attrName.equals("width")) {
            length = vpWidth;
        }
        else if (attrName.contains("y") || attrName.equals("height")) {
            length = vpHeight;
        }
        else {
            length = (vpHeight + vpWidth) / 2.0f;
        }

        value = length / 100.0f * percent;
        return value;
    }

    /**
     * Escape xml entities in a string
     * @param rawXml unescaped xml
     * @return escaped xml
     */
    final static String escapeXml(String rawXml) {
        // "&" must be replaced first, or the ampersands in the entities added after it would be
        // escaped again.
        return rawXml.replaceAll("&", "&amp;")
            .replaceAll("\"", "&quot;")
            .replaceAll("\'", "&apos;")
            .replaceAll("<", "&lt;")
            .replaceAll(">", "&gt;");
    }

    /**
     * Get an attribute out of the parser
     * @param attrName attribute name
     * @param parser instance of parser
     * @return attribute value or null if attribute with name not found
     */
    final static String getAttribute(String attrName, XmlPullParser parser) {
        // Exact, case-sensitive name match; the first occurrence wins.
        final int attrCount = parser.getAttributeCount();

        String attrValue = null;
        for (int i=0; i<attrCount; i++) {
            if (parser.getAttributeName(i).equals(attrName)) {
                attrValue = parser.getAttributeValue(i);
                break;
            }
        }

        return attrValue;
    }
}
