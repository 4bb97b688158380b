/*
 * Stand-in for the licence library's policy: it keeps nothing, since the stand-in server refuses
 * every check.
 */
package com.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy {

	public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
	}
}
