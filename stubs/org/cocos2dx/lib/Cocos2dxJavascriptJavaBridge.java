// Stand-in for the game engine's bridge into its script (the engine is a host program, not
// rebuilt here): it logs each script it is given to evaluate.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
	public static void evalString(String value) {
		Log.d("Cocos2dxJavascriptJavaBridge", value);
	}
}
