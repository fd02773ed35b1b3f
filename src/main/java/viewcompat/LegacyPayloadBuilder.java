/*
 * Stores the link URI and extras as plain fields. build returns this same mutable object, so
 * setter calls made after build change a payload that was already built.
 */
package viewcompat;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;

/** The payload below API 31: the builder is its own payload. */
public final class LegacyPayloadBuilder implements PayloadBuilder {
    public ClipData clip;
    public int source;
    public Uri linkUri;
    public Bundle extras;

    @Override
    public void setLinkUri(Uri linkUri) {
        this.linkUri = linkUri;
    }

    @Override
    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    @Override
    public Object build() {
        return this;
    }
}
