package encoding;

/** Holds the encoder configuration that a backend writes its batches with. */
public final class EncoderWrapper {
    public final Object config;

    public EncoderWrapper(Object config) {
        this.config = config;
    }
}
