package model;

import java.util.List;

/** One batch: the requests that it sends. */
public final class BatchRequest {
    public final List<?> requests;

    public BatchRequest(List<?> requests) {
        this.requests = requests;
    }
}
