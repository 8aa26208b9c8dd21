package com.fenrelia;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

/**
 * The platform that KYPlatform serves: the activity's lifecycle calls and the game's commands.
 * A command answers "" and does nothing more unless a platform overrides it.
 */
public class BasePlatform {
	public Activity _app;

	protected String roleId;
	protected String nick;
	protected String level;
	protected String serverId;
	protected String serverName;

	public void print(String msg) {
		Log.d("KYPlatform", msg);
	}

	public int getSDKId() {
		return 0;
	}

	public int getFenreliaId() {
		return 0;
	}

	public void onCreate(Bundle bundle) {}
	public void onStart() {}
	public void onRestart() {}
	public void onResume() {}
	public void onPause() {}
	public void onStop() {}
	public void onDestroy() {}
	public void onNewIntent(Intent intent) {}
	public void onSaveInstanceState(Bundle outState) {}
	public void onConfigurationChanged(Configuration newConfig) {}
	public void onActivityResult(int requestCode, int resultCode, Intent data) {}
	public void onBackPressed() {}

	public String initSDK(String[] datas) { return ""; }
	public String showLogin(String[] datas) { return ""; }
	public void pressback(String[] datas) {}
	public String hasLoginOut(String[] datas) { return ""; }
	public String loginOut(String[] datas) { return ""; }
	public String hasUserCenter(String[] datas) { return ""; }
	public String enterUserCenter(String[] datas) { return ""; }
	public String facebookInvite(String[] datas) { return ""; }
	public String facebookShare(String[] datas) { return ""; }
	public String openWebView(String[] datas) { return ""; }
	public String gameStarting(String[] datas) { return ""; }
	public String gameCheckRes(String[] datas) { return ""; }
	public String showPayPage(String[] datas) { return ""; }

	/**
	 * Keeps the role fields: datas[1] is the event, then serverId, serverName, roleId, nick and
	 * level, as far as datas reach.
	 */
	public String sendData(String[] datas) {
		serverId = field(datas, 2, serverId);
		serverName = field(datas, 3, serverName);
		roleId = field(datas, 4, roleId);
		nick = field(datas, 5, nick);
		level = field(datas, 6, level);
		return "";
	}

	private static String field(String[] datas, int index, String old) {
		return datas.length > index ? datas[index] : old;
	}
}
