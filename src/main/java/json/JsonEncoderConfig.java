/*
 * Groups the four settings that the JsonWriterContext constructor takes: the object and value
 * encoder maps, looked up by exact class, the encoder for any other class, and whether null fields
 * are skipped.
 */
package json;

import java.util.Map;

/** The encoders that a JsonWriterContext writes with. */
public final class JsonEncoderConfig {
    public final Map<Class<?>, JsonWriterContext.Encoder> objectEncoders;
    public final Map<Class<?>, JsonWriterContext.Encoder> valueEncoders;
    public final JsonWriterContext.Encoder fallbackEncoder;
    /**
     * When true, add(name, null) writes neither the name nor the value.
     */
    public final boolean ignoreNullValues;

    public JsonEncoderConfig(Map<Class<?>, JsonWriterContext.Encoder> objectEncoders,
                             Map<Class<?>, JsonWriterContext.Encoder> valueEncoders,
                             JsonWriterContext.Encoder fallbackEncoder, boolean ignoreNullValues) {
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
        this.ignoreNullValues = ignoreNullValues;
    }
}
