package cc.sylerel.framework.callback;

import org.json.JSONObject;

/** The SDK's results: a code, with its data when it has any. */
public interface AkResultCallback {
	void onResult(int code, JSONObject extension);
}
