/* Stand-in for the Cocos2d-x engine's GL view (org.cocos2dx.lib): a plain GLSurfaceView, no renderer. */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {

    /**
     * Unlike the engine's view, this one sets no GL context or renderer and only enables touch
     * focus.
     */
    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        setFocusableInTouchMode(true);
    }
}
