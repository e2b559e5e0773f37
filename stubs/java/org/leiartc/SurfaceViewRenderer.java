// Stand-in for the RTC SDK org.leiartc (an RTC engine with its servers can't be had here):
// the engine's render view; release() frees it.
package org.leiartc;

import android.content.Context;
import android.view.SurfaceView;

public class SurfaceViewRenderer extends SurfaceView {
    private boolean released;

    public SurfaceViewRenderer(Context context) {
        super(context);
    }

    public void release() {
        released = true;
    }
}
