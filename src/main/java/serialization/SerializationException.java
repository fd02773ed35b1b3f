/*
 * An unchecked error raised when a value has no JSON encoder.
 */
package serialization;

public final class SerializationException extends RuntimeException {
    public SerializationException(String message) {
        super(message);
    }
}
