// Stand-in for the publisher's SDK: sign-in, billing, Facebook and analytics services that can't
// be had here. It logs each call with its values and answers as a plain SDK would: init succeeds,
// login gives a guest account with a fresh token, pay answers unpaid (nothing ever reports a
// payment), and nothing is shared on Facebook.
package cc.sylerel.openapi;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cc.sylerel.framework.bean.AkPayParam;
import cc.sylerel.framework.bean.AkRoleParam;
import cc.sylerel.framework.callback.AkResultCallback;
import cc.sylerel.framework.callback.IShowLogoCallBack;
import cc.sylerel.framework.global.FacebookInterface;
import cc.sylerel.framework.global.GooglePlayExpansionDownload;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class AkSDK {
	private static final String TAG = "AkSDK";
	private static AkSDK instance;

	private AkResultCallback resultCallback;
	private String account;
	private String token;

	public static AkSDK getInstance() {
		if (instance == null) {
			instance = new AkSDK();
		}
		return instance;
	}

	/** Answers init success (code 1), then starts the expansion check for the activity. */
	public void init(final Activity activity) {
		Log.d(TAG, "init " + activity.getPackageName());
		runOnMainThread(new Runnable() {
			public void run() {
				resultCallback.onResult(1, null);
				GooglePlayExpansionDownload.getInstance().checkExpansionFiles(activity);
			}
		});
	}

	public void setSdkLanguage(String language) {
		Log.d(TAG, "setSdkLanguage " + language);
	}

	public void showLogo(Activity activity, final int time, final IShowLogoCallBack callBack) {
		Log.d(TAG, "showLogo " + time);
		runOnMainThread(new Runnable() {
			public void run() {
				callBack.onFinished("logo", time);
			}
		});
	}

	public void setResultCallback(AkResultCallback callback) {
		resultCallback = callback;
	}

	/** For tests: the callback through which the SDK's other result codes are given. */
	public AkResultCallback getResultCallback() {
		return resultCallback;
	}

	public void buriedPoint(int point) {
		Log.d(TAG, "buriedPoint " + point);
	}

	/** Signs in a guest account with a fresh token and answers code 3 with both. */
	public void login() {
		if (account == null) {
			account = "guest" + (System.nanoTime() % 1000000);
		}
		token = UUID.randomUUID().toString();
		Log.d(TAG, "login " + account);
		final JSONObject result = new JSONObject();
		try {
			result.put("account", account).put("token", token);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		runOnMainThread(new Runnable() {
			public void run() {
				resultCallback.onResult(3, result);
			}
		});
	}

	public void logout() {
		Log.d(TAG, "logout " + account);
		account = null;
		token = null;
	}

	public void FBGameInvite(String applinkUrl, String previewImageUrl, FacebookInterface.OnFacebookGameInviteListener listener) {
		Log.d(TAG, "FBGameInvite " + applinkUrl + " " + previewImageUrl);
		listener.onFacebookGameInviteFinished(-1, "nothing was shared");
	}

	public void FBGameShare(String title, String description, String url, String imageUrl, FacebookInterface.OnFacebookGameShareListener listener) {
		Log.d(TAG, "FBGameShare " + title + " " + description + " " + url + " " + imageUrl);
		listener.onFacebookGameShareFinished(-1, "nothing was shared");
	}

	public void roleUpLevel(AkRoleParam p) {
		Log.d(TAG, "roleUpLevel roleId=" + p.getRoleId() + " roleName=" + p.getRoleName() + " roleLevel=" + p.getRoleLevel()
				+ " serverId=" + p.getServerId() + " serverName=" + p.getServerName());
	}

	/** Logs the order; billing can't be had here, so it stays unpaid and nothing is reported. */
	public void pay(AkPayParam p) {
		Log.d(TAG, "pay cpBill=" + p.getCpBill() + " productId=" + p.getProductId() + " productName=" + p.getProductName()
				+ " productDesc=" + p.getProductDesc() + " serverId=" + p.getServerId() + " serverName=" + p.getServerName()
				+ " roleId=" + p.getRoleId() + " roleName=" + p.getRoleName() + " roleLevel=" + p.getRoleLevel()
				+ " price=" + p.getPrice() + " extension=" + p.getExtension() + " payNotifyUrl=" + p.getPayNotifyUrl());
		Log.d(TAG, "pay: unpaid");
	}

	public void runOnMainThread(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	public void onCreate(Bundle bundle) { Log.d(TAG, "onCreate"); }
	public void onStart() { Log.d(TAG, "onStart"); }
	public void onRestart() { Log.d(TAG, "onRestart"); }
	public void onResume() { Log.d(TAG, "onResume"); }
	public void onPause() { Log.d(TAG, "onPause"); }
	public void onStop() { Log.d(TAG, "onStop"); }
	public void onDestroy() { Log.d(TAG, "onDestroy"); }
	public void onNewIntent(Intent intent) { Log.d(TAG, "onNewIntent"); }
	public void onSaveInstanceState(Bundle outState) { Log.d(TAG, "onSaveInstanceState"); }
	public void onConfigurationChanged(Configuration newConfig) { Log.d(TAG, "onConfigurationChanged"); }
	public void onActivityResult(int requestCode, int resultCode, Intent data) { Log.d(TAG, "onActivityResult " + requestCode); }
	public void onBackPressed() { Log.d(TAG, "onBackPressed"); }
}
