// Stand-in for the xml.pull.parser library, which is not part of this project: it hands on to
// Android's XmlPullParser.
package xml.pull.parser;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads XML through Android's pull parser. Event codes are XmlPullParser's; parse errors come as
 * IOException.
 */
public class XmlReader {
    private final XmlPullParser parser;

    /**
     * Starts on the document start of the stream, which the caller closes.
     */
    public XmlReader(InputStream input) throws IOException {
        parser = Xml.newPullParser();
        try {
            parser.setInput(input, null);
        } catch (XmlPullParserException e) {
            throw new IOException(e);
        }
    }

    public int getAttributeCount() {
        return parser.getAttributeCount();
    }

    public String getAttributeName(int index) {
        return parser.getAttributeName(index);
    }

    public String getAttributeValue(int index) {
        return parser.getAttributeValue(index);
    }

    public String getTagName() {
        return parser.getName();
    }

    /**
     * The characters of a text event; CDATA sections come as text.
     */
    public String getText() {
        return parser.getText();
    }

    public int getEventType() throws IOException {
        try {
            return parser.getEventType();
        } catch (XmlPullParserException e) {
            throw new IOException(e);
        }
    }

    /**
     * Moves to the next event and returns its code.
     */
    public int nextEvent() throws IOException {
        try {
            return parser.next();
        } catch (XmlPullParserException e) {
            throw new IOException(e);
        }
    }
}
