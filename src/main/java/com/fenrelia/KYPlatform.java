package com.fenrelia;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

/** Joins the game's script and the platform: commands come in through call, results go out through callback. */
public class KYPlatform {
	private static BasePlatform platform;

	public static void setPlatform(BasePlatform p) {
		platform = p;
	}

	/**
	 * The game's entry: datas[0] names the command, the rest are its fields. Calls the platform's
	 * method of that name with datas and answers what it answers ("" for none).
	 */
	public static String call(String... datas) {
		try {
			Object ret = platform.getClass().getMethod(datas[0], String[].class).invoke(platform, (Object) datas);
			return ret == null ? "" : ret.toString();
		} catch (Exception e) {
			platform.print("###command failed: " + datas[0] + " " + e);
			return "";
		}
	}

	/** Hands a result to the game's script. */
	public static void callback(int code, String data) {
		Cocos2dxJavascriptJavaBridge.evalString("KYPlatform.callback(" + code + "," + JSONObject.quote(data) + ")");
	}
}
