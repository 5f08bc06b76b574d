// Stand-in for MediaSelector (com.devil.library.media, not served by any registry): gets the picked file paths.
package com.devil.library.media.listener;

import java.util.List;

public interface OnSelectMediaListener {

    void onSelectMedia(List<String> data);
}
