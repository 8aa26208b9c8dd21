/*
 * Supplies fixed integer IDs to XMSDKPlatform by overriding its two ID getters.
 */
package org.cocos2dx.javascript;

import com.fenrelia.XMSDKPlatform;

public class SdkPlatform extends XMSDKPlatform {
	int _kyid = 0;
	/**
	 * Returned unchanged by getSDKId.
	 */
	int _sdkid= 6007;
    
	@Override
	public int getSDKId() {
		return _sdkid;
	}

	@Override
	public int getFenreliaId() {
		return _kyid;
	}
}
