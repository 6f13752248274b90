/*
 * Pulls numbers one at a time from a path string, skipping the commas and whitespace around them.
 * position is package-visible, so code in this package can read characters at it or move it
 * between calls.
 */
package com.km.svg;

/**
 * Cursor over SVG path data. position is the index of the next unread character.
 */
class PathTokenizer {
    private final String source;
    int position;

    PathTokenizer(String source) {
        this.source = source;
    }

    /**
     * Skips whitespace and commas.
     */
    void skipSeparators() {
        while (position < source.length()) {
            char c = source.charAt(position);
            if (c != ',' && !Character.isWhitespace(c)) {
                break;
            }
            position++;
        }
    }

    /**
     * Moves one character on, never past the end.
     */
    void advance() {
        if (position < source.length()) {
            position++;
        }
    }

    /**
     * Reads the next number and the separators after it. A sign or a second '.' starts a new
     * number, so "10-5" and ".5.5" each give two. Returns NaN, consuming nothing, where no number
     * stands.
     */
    float nextFloat() {
        skipSeparators();
        // start is both the beginning of the number's text and the rollback point on failure.
        int start = position;
        int end = source.length();
        if (position < end && (source.charAt(position) == '-' || source.charAt(position) == '+')) {
            position++;
        }
        boolean dot = false;
        // Reads digits and at most one dot. Example: in "1.5.5" the loop stops at the second dot,
        // giving 1.5 now and .5 on the next call.
        while (position < end) {
            char c = source.charAt(position);
            if (c == '.' && !dot) {
                dot = true;
            } else if (!Character.isDigit(c)) {
                break;
            }
            position++;
        }
        // An exponent is taken only when digits follow the e and its optional sign. "3e-2" gives
        // 0.03, while "2e" gives 2 and leaves the e unread.
        if (position < end && (source.charAt(position) == 'e' || source.charAt(position) == 'E')) {
            int exponent = position + 1;
            if (exponent < end && (source.charAt(exponent) == '-' || source.charAt(exponent) == '+')) {
                exponent++;
            }
            if (exponent < end && Character.isDigit(source.charAt(exponent))) {
                position = exponent;
                while (position < end && Character.isDigit(source.charAt(position))) {
                    position++;
                }
            }
        }
        float value;
        try {
            // A lone sign, a lone dot or an empty span makes parseFloat throw.
            value = Float.parseFloat(source.substring(start, position));
        } catch (NumberFormatException e) {
            // Putting position back leaves the caller on the same character. Example: at "L10" the
            // result is NaN and position still points at L.
            position = start;
            return Float.NaN;
        }
        // Separators after the number are consumed, so the next read starts right at the next
        // token.
        skipSeparators();
        return value;
    }
}
