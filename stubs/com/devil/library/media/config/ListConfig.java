// Stand-in for MediaSelector (com.devil.library.media, not served by any registry): selection settings.
package com.devil.library.media.config;

import com.devil.library.media.enumtype.DVMediaType;

/**
 * Only the media type and the maximum count reach the system picker. Camera button, columns and
 * colours belong to the library's own list screen, which the system picker replaces.
 */
public class ListConfig {

    public DVMediaType mediaType = DVMediaType.VIDEO;
    public int maxNum = 1;

    public static class Builder {
        private final ListConfig config = new ListConfig();

        public Builder needCamera(boolean needCamera) {
            return this;
        }

        public Builder mediaType(DVMediaType mediaType) {
            config.mediaType = mediaType;
            return this;
        }

        public Builder maxNum(int maxNum) {
            config.maxNum = maxNum;
            return this;
        }

        public Builder listSpanCount(int listSpanCount) {
            return this;
        }

        public Builder sureBtnTextColor(int color) {
            return this;
        }

        public Builder sureBtnBgResource(int resId) {
            return this;
        }

        public Builder statusBarColor(int color) {
            return this;
        }

        public Builder titleBgColor(int color) {
            return this;
        }

        public ListConfig build() {
            return config;
        }
    }
}
