/*
 * Wraps a GLSurfaceView so that an optional listener learns when the view leaves its window.
 */
package com.telvanex.voplayer;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * OpenGL render view (360 video path); tells the player when its renderer goes away.
 */
public class VOSurfaceViewOpenGL extends GLSurfaceView {
    public interface RendererListener {
        void onRendererDeleted();
    }

    private RendererListener rendererListener = null;

    public VOSurfaceViewOpenGL(Context context) {
        super(context);
    }

    public void setRendererListener(RendererListener listener) {
        rendererListener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        // The listener is called ahead of super, so it hears of the detach first; with no listener
        // set, detaching simply proceeds.
        if (null != rendererListener) {
            rendererListener.onRendererDeleted();
        }
        super.onDetachedFromWindow();
    }
}
