/*
 * Replays pull-parser events into strings. Each element carrying an id gets an OpenElement pushed
 * on a stack, and while any is open every start tag, escaped text and end tag goes into the top
 * one's builder, with depth counting its own open tags. When depth returns to zero the markup is
 * stored by id, popped, and appended to the enclosing id element's builder, so an outer element's
 * string also holds its id-bearing children. Tags and text outside every id element are dropped.
 */
package com.km.svg;

import android.util.Log;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Stack;

/**
 * Collects the serialized markup of every element that has an id attribute, including all nested
 * children and text, keyed by id in elements.
 */
class XmlTreeBuilder {
    private final static String tag = LogTags.TAG;
    private final XmlPullParser parser;
    final HashMap<String, String> elements;
    private final Stack<OpenElement> openElements;

    XmlTreeBuilder(XmlPullParser parser) {
        this.elements = new HashMap<>();
        this.openElements = new Stack<>();
        this.parser = parser;
    }

    /**
     * Append the start tag of an element to a string builder
     * @param builder string builder
     * @param elementName name of element to be start tag
     * @param parser parser to get attributes from
     */
    private void appendStartTag(StringBuilder builder, String elementName, XmlPullParser parser) {
        builder.append("<");
        builder.append(elementName);

        for (int i=0; i<parser.getAttributeCount(); i++) {
            builder.append(" ");
            builder.append(parser.getAttributeName(i));
            builder.append("='");
            // Values are escaped and wrapped in single quotes; escapeXml also turns apostrophes
            // into &apos;, so a value cannot close the quote early.
            builder.append(AttributeUtils.escapeXml(parser.getAttributeValue(i)));
            builder.append("'");

        }

        builder.append(">");
    }

    /**
     * Parse all elements
     * @throws IOException
     * @throws XmlPullParserException
     */
    public void parse() throws IOException, XmlPullParserException {
        // Starts from the parser's current event before calling next, so a tag the parser is
        // already on is handled.
        int event = this.parser.getEventType();

        do {
            switch(event) {
                case XmlPullParser.START_TAG:
                    startElement();
                    break;
                case XmlPullParser.END_TAG:
                    endElement();
                    break;
                case XmlPullParser.TEXT: // CDATA included
                    if (this.openElements.size() > 0) {
                        this.openElements.lastElement().builder
                                .append(AttributeUtils.escapeXml(this.parser.getText()));
                    }
                    break;
                default:
                    break;
            }

            event = this.parser.next();
        } while (event != XmlPullParser.END_DOCUMENT);
    }

    void startElement() {
        String elementName = parser.getName();
        String elementId = AttributeUtils.getAttribute("id", this.parser);

        if (null != elementId) {
            OpenElement curElement = new OpenElement(elementId);
            // A new entry starts at depth 0 and the step below raises it to 1 with its own start
            // tag, so a nested id element never changes its parent's depth.
            this.openElements.push(curElement);
        }

        if (this.openElements.size() > 0) {
            OpenElement curElement = this.openElements.lastElement();
            curElement.depth++;
            this.appendStartTag(curElement.builder, elementName, this.parser);
        }
    }

    void endElement() {
        String elementName = parser.getName();
        if (this.openElements.size() > 0) {
            OpenElement curElement = this.openElements.lastElement();
            curElement.builder.append("</");
            curElement.builder.append(elementName);
            curElement.builder.append(">");
            curElement.depth--;

            // For <g id='a'><path id='b'/></g>, b completes first as <path id='b'></path> and is
            // stored and appended to a, so a ends as <g id='a'><path id='b'></path></g>.
            if (curElement.depth == 0) {
                String elementString = curElement.builder.toString();
                // A repeated id replaces the earlier entry.
                this.elements.put(curElement.id, elementString);
                this.openElements.pop();
                if (this.openElements.size() > 0) {
                    this.openElements.lastElement().builder.append(elementString);
                }

                Log.w(tag, elementString);
            }
        }
    }

    class OpenElement {
        final String id;
        int depth;
        final StringBuilder builder;

        public OpenElement(String id) {
            this.id = id;
            this.depth = 0;
            this.builder = new StringBuilder();
        }
    }
}
