// Stand-in for MediaSelector (com.devil.library.media, not served by any registry): image loader the app hands in.
package com.devil.library.media.common;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader {

    void displayImage(Context context, String url, ImageView imageView);
}
