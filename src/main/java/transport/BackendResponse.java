/*
 * The result of a post: its status code, a redirect URL and the requested wait before the next
 * request.
 */
package transport;

import java.net.URL;

public final class BackendResponse {
    public final int code;
    public final URL redirect;
    public final long nextRequestMillis;

    public BackendResponse(int code, URL redirect, long nextRequestMillis) {
        this.code = code;
        this.redirect = redirect;
        this.nextRequestMillis = nextRequestMillis;
    }
}
