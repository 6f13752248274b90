package com.km.svg;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

/**
 * This class extract numbers out of SVG path data
 */
class PathNumberParser {
    /**
     * List of numbers in path data
     */
    final ArrayList<Float> values;
    private final int endIndex;

    private PathNumberParser(ArrayList<Float> values, int endIndex) {
        this.values = values;
        this.endIndex = endIndex;
    }

    /**
     * Parse string of numbers (in scientific notation)
     * @param str string of numbers
     * @return array of numbers
     */
    static PathNumberParser parseNumbers(String str) {
        // Example: "10,20L" gives [10, 20] with endIndex 5, the index of 'L'. Index 0 is never
        // checked as a delimiter, so it always belongs to the first number.
        int len = str.length();
        int start = 0;
        boolean addedSep = false;

        ArrayList<Float> numbers = new ArrayList<>();

        // After a consumed separator, the next character is skipped unchecked. A run of separators
        // gives empty substrings, which just advance start.
        int i = 1;
        while (i < len) {
            if (addedSep) {
                addedSep = false;
                i++;
                continue;
            }

            char charAt = str.charAt(i);

            switch (charAt) {
                case 'A':
                case 'C':
                case 'H':
                case 'L':
                case 'M':
                case 'Q':
                case 'S':
                case 'T':
                case 'V':
                case 'Z':
                case 'c':
                case 'a':
                case 'q':
                case 't':
                case 's':
                case 'v':
                case 'l':
                case 'h':
                case 'm':
                case 'z':
                case ')': {
                    // A command letter or ')' ends the number list; the returned endIndex points
                    // at that character.
                    String num = str.substring(start, i).replace(',', ' ');
                    if (num.trim().length() > 0) {
                        numbers.add(Float.parseFloat(num));
                    }
                    return new PathNumberParser(numbers, i);
                }
                case '-':
                    // A minus starts a new number, except in an exponent such as 1e-5.
                    if (str.charAt(i - 1) == 'e' || str.charAt(i - 1) == 'E') {
                        break;
                    }
                case '\n':
                case '\t':
                case ' ':
                case ',': {
                    // The character skipped after a separator may be a comma: it counts as a space.
                    String num = str.substring(start, i).replace(',', ' ');
                    if (num.trim().length() > 0) {
                        // A malformed token here throws NumberFormatException to the caller; only
                        // a malformed trailing token is silently dropped.
                        numbers.add(Float.parseFloat(num));
                        if (charAt == '-') {
                            addedSep = false;
                            start = i;
                        } else {
                            addedSep = true;
                            start = i + 1;
                        }
                    }
                    else {
                        start++;
                    }
                    break;
                }
                default:
                    break;
            }

            i++;
        }

        String num = str.substring(start).replace(',', ' ');
        if (num.length() > 0) {
            try {
                numbers.add(Float.parseFloat(num));
            }
            catch(NumberFormatException nfe) {}
            start = str.length();
        }

        return new PathNumberParser(numbers, start);
    }

    /**
     * Get attribute as string of numbers and parse to array of numbers
     * @param attrName attribute name
     * @param parser parser object
     * @return Array of numbers or null if attribute not present
     */
    final static PathNumberParser parseAttribute(String attrName, XmlPullParser parser) {
        // Only the first attribute with this exact name is parsed; returns null if none has it.
        final int attrCount = parser.getAttributeCount();
        PathNumberParser coordinates = null;

        for (int i=0; i<attrCount; i++) {
            if (parser.getAttributeName(i).equals(attrName)) {
                String points = parser.getAttributeValue(i);
                coordinates = parseNumbers(points);
                break;
            }
        }

        return coordinates;
    }
}
