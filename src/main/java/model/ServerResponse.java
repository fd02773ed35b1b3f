/*
 * Holds the wait, in milliseconds, that the backend asks for before the next request, read from a
 * JSON object.
 */
package model;

import android.util.JsonReader;

import java.io.IOException;
import java.io.Reader;

/** The backend's answer to a batch. */
public final class ServerResponse {
    public final long nextRequestMillis;

    public ServerResponse(long nextRequestMillis) {
        this.nextRequestMillis = nextRequestMillis;
    }

    /** Reads nextRequestWaitMillis, a number or a numeric string; 0 when absent. */
    public static ServerResponse parse(Reader reader) throws IOException {
        JsonReader json = new JsonReader(reader);
        long nextRequestMillis = 0;
        json.beginObject();
        while (json.hasNext()) {
            if (json.nextName().equals("nextRequestWaitMillis")) {
                // If the key appears more than once, each occurrence overwrites the last, so the
                // final value wins.
                nextRequestMillis = json.nextLong();
            } else {
                // Unknown fields of any shape, including nested objects and arrays, are skipped
                // whole.
                json.skipValue();
            }
        }
        json.endObject();
        return new ServerResponse(nextRequestMillis);
    }
}
