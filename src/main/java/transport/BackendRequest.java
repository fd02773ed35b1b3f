/*
 * An immutable holder for a batch's target URL, its API key and the batch to post.
 */
package transport;

import model.BatchRequest;

import java.net.URL;

public final class BackendRequest {
    public final URL url;
    public final String apiKey;
    public final BatchRequest body;

    public BackendRequest(URL url, String apiKey, BatchRequest body) {
        this.url = url;
        this.apiKey = apiKey;
        this.body = body;
    }
}
