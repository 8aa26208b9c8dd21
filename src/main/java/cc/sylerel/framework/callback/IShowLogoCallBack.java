/*
 * Declares a single callback that receives a string and an int when it finishes.
 */
package cc.sylerel.framework.callback;

public interface IShowLogoCallBack {
	void onFinished(String str, int i);
}
