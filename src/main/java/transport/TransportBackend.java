/*
 * Keeps a read timeout and builds the JSON encoder config for batches. Only BatchRequest has an
 * object encoder, which writes its request list as a logRequest field; null fields are skipped.
 */
package transport;

import encoding.EncoderWrapper;

import json.JsonEncoderConfig;
import json.JsonWriterContext;

import model.BatchRequest;

import serialization.SerializationException;

import java.util.HashMap;
import java.util.Map;

/** The backend that batches are posted to, with its read timeout and its JSON encoder. */
public final class TransportBackend {
    public final int readTimeout;
    public final EncoderWrapper encoder;

    public TransportBackend(int readTimeout) {
        this.readTimeout = readTimeout;
        Map<Class<?>, JsonWriterContext.Encoder> objectEncoders = new HashMap<>();
        objectEncoders.put(BatchRequest.class, (value, context) -> context.add("logRequest", ((BatchRequest) value).requests));
        // This fallback throws for any class that has no encoder. That includes items in the
        // request list that are not strings, numbers, booleans, collections or maps.
        JsonWriterContext.Encoder fallbackEncoder = (value, context) -> {
            throw new SerializationException("Couldn't find encoder for type " + value.getClass().getCanonicalName());
        };
        this.encoder = new EncoderWrapper(new JsonEncoderConfig(objectEncoders, new HashMap<>(), fallbackEncoder, true));
    }
}
