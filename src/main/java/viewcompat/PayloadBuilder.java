package viewcompat;

import android.net.Uri;
import android.os.Bundle;

/** Builds the payload that ViewCompatHelper.performReceiveContent hands to a view. */
public interface PayloadBuilder {
    void setLinkUri(Uri linkUri);

    void setExtras(Bundle extras);

    Object build();
}
