// Stand-in for MediaSelector (com.devil.library.media, not served by any registry): kind of media to pick.
package com.devil.library.media.enumtype;

public enum DVMediaType {
    VIDEO("video/*");

    public final String mimeType;

    DVMediaType(String mimeType) {
        this.mimeType = mimeType;
    }
}
