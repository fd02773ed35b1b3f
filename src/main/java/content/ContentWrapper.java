package content;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContentInfo;

import inputcontent.ContentInfoImpl;

import viewcompat.PayloadBuilder;

/**
 * Two roles: the content that a keyboard commits (impl is a ContentInfoImpl), or, made from a clip
 * and a source, the payload builder on API 31 and up (impl is a ContentInfo.Builder).
 */
public final class ContentWrapper implements PayloadBuilder {
    public final Object impl;

    public ContentWrapper(ContentInfoImpl impl) {
        this.impl = impl;
    }

    public ContentWrapper(ClipData clip, int source) {
        this.impl = new ContentInfo.Builder(clip, source);
    }

    @Override
    public void setLinkUri(Uri linkUri) {
        ((ContentInfo.Builder) impl).setLinkUri(linkUri);
    }

    @Override
    public void setExtras(Bundle extras) {
        ((ContentInfo.Builder) impl).setExtras(extras);
    }

    @Override
    public Object build() {
        return ((ContentInfo.Builder) impl).build();
    }
}
