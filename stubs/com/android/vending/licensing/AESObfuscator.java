/*
 * Stand-in for the licence library's obfuscator: the stand-in policy stores nothing, so there is
 * nothing to obfuscate.
 */
package com.android.vending.licensing;

public class AESObfuscator {

	/**
	 * Arguments ignored; the library derives its key from them.
	 */
	public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
	}
}
