// Stand-in for the Cocos2d-x engine's activity, which no registry serves: it only keeps the
// context that getContext() returns. The engine itself (GL view, native game) is not rebuilt.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {
    private static Cocos2dxActivity sContext = null;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
    }
}
