/*
 * Groups two listeners, each told a result code and a message when a share or invite ends.
 */
package cc.sylerel.framework.global;

public class FacebookInterface {
	public interface OnFacebookGameShareListener {
		void onFacebookGameShareFinished(int res, String message);
	}

	public interface OnFacebookGameInviteListener {
		void onFacebookGameInviteFinished(int res, String message);
	}
}
