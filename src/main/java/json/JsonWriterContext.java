/*
 * Serializes an object graph to JSON over android.util.JsonWriter by recursive dispatch on type.
 * add(value) writes null, string, number and boolean values directly and recurses into collections
 * and maps. Any other object goes to an encoder chosen by its exact class. Object encoders call
 * add(name, value) back on this same context to fill the object that this class opens and closes
 * around them. close only flushes.
 */
package json;

import android.util.JsonWriter;

import java.io.IOException;
import java.io.Writer;
import java.util.Collection;
import java.util.Map;

/** Writes values as JSON; objects of other classes go through the encoder registered for them. */
public final class JsonWriterContext {
    /** An object encoder writes named fields through the context, a value encoder one value. */
    public interface Encoder {
        void encode(Object value, JsonWriterContext context) throws IOException;
    }

    public final JsonWriter writer;
    private final Map<Class<?>, Encoder> objectEncoders;
    private final Map<Class<?>, Encoder> valueEncoders;
    private final Encoder fallbackEncoder;
    private final boolean ignoreNullValues;

    public JsonWriterContext(Writer out, Map<Class<?>, Encoder> objectEncoders, Map<Class<?>, Encoder> valueEncoders,
                             Encoder fallbackEncoder, boolean ignoreNullValues) {
        this.writer = new JsonWriter(out);
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
        this.ignoreNullValues = ignoreNullValues;
    }

    public JsonWriterContext add(Object value) throws IOException {
        if (value == null) {
            // Null collection items reach this line even when ignoreNullValues is set, because
            // only the named add checks that flag.
            writer.nullValue();
        } else if (value instanceof String) {
            writer.value((String) value);
        } else if (value instanceof Number) {
            writer.value((Number) value);
        } else if (value instanceof Boolean) {
            writer.value((Boolean) value);
        } else if (value instanceof Collection) {
            writer.beginArray();
            for (Object item : (Collection<?>) value) {
                add(item);
            }
            writer.endArray();
        } else if (value instanceof Map) {
            writer.beginObject();
            // Map keys become field names through String.valueOf, so a null key is written as the
            // name "null".
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                add(String.valueOf(entry.getKey()), entry.getValue());
            }
            writer.endObject();
        } else if (objectEncoders.containsKey(value.getClass())) {
            writer.beginObject();
            objectEncoders.get(value.getClass()).encode(value, this);
            writer.endObject();
        } else if (valueEncoders.containsKey(value.getClass())) {
            valueEncoders.get(value.getClass()).encode(value, this);
        } else {
            // Every unregistered class ends up here; with TransportBackend's config, this throws
            // SerializationException.
            fallbackEncoder.encode(value, this);
        }
        return this;
    }

    /** Writes a named field; a null value is left out when ignoreNullValues. */
    public JsonWriterContext add(String name, Object value) throws IOException {
        if (value == null && ignoreNullValues) {
            return this;
        }
        writer.name(name);
        return add(value);
    }

    /** Ends the document; the underlying writer stays open. */
    public void close() throws IOException {
        writer.flush();
    }
}
