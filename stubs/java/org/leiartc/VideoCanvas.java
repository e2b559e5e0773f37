// Stand-in for the RTC SDK org.leiartc (an RTC engine with its servers can't be had here):
// a view to render a user's video into.
package org.leiartc;

import android.view.View;

public class VideoCanvas {
    public final View view;
    public final int renderMode;
    public final int uid;

    public VideoCanvas(View view, int renderMode, int uid) {
        this.view = view;
        this.renderMode = renderMode;
        this.uid = uid;
    }
}
