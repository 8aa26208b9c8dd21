/*
 * Each lifecycle override runs the Activity version first and then the platform's, so the platform
 * sees every event after the framework has handled it.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.fenrelia.KYPlatform;

/** The launcher: creates the platform, makes it the one KYPlatform serves, and forwards the lifecycle to it. */
public class AppActivity extends Activity {
	/**
	 * There is one platform per activity instance; a new activity makes a new one, and its
	 * onCreate replaces the platform that KYPlatform.call reaches.
	 */
	private final SdkPlatform platform = new SdkPlatform();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// _app and setPlatform come before platform.onCreate, so the platform's creation can
		// already use the activity and is already reachable through KYPlatform.call.
		platform._app = this;
		KYPlatform.setPlatform(platform);
		platform.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		platform.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		platform.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		platform.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		platform.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		platform.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		platform.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		platform.onNewIntent(intent);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		platform.onSaveInstanceState(outState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		platform.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		platform.onActivityResult(requestCode, resultCode, data);
	}

	/** The game handles back itself: the platform is told, the activity stays. */
	@Override
	public void onBackPressed() {
		platform.onBackPressed();
	}
}
