/*
 * Reads an input stream to its end once, in the constructor, so getCopy can hand out any number of
 * independent streams over the same bytes.
 */
package com.km.svg;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

class InputStreamCopier {
    private final static String tag = LogTags.TAG;
    private final InputStream input;
    private ByteArrayOutputStream buffer;

    public InputStreamCopier(InputStream inputStream) {
        this.input = inputStream;
        try {
            this.readAll();
        }
        catch (IOException e) {
            // The exception is only logged: the buffer keeps whatever was read before it, and
            // getCopy returns that partial data.
            Log.w(tag, "IOException in CopyInputStream " + e.toString());
        }
    }

    private void readAll() throws IOException {
        this.buffer = new ByteArrayOutputStream();

        int read;
        byte[] data = new byte[256];
        while (-1 != (read = this.input.read(data))) {
            this.buffer.write(data, 0, read);
        }

        this.buffer.flush();
    }

    public ByteArrayInputStream getCopy()  {
        return new ByteArrayInputStream(this.buffer.toByteArray());
    }

}
