/*
 * Stand-in for the licence library's checker and the licence server behind it, which this build
 * cannot reach: every check is refused.
 */
package com.android.vending.licensing;

import android.content.Context;

public class LicenseChecker {

	public LicenseChecker(Context context, ServerManagedPolicy policy, String encodedPublicKey) {
	}

	/** Asks the licence server; the stand-in always answers that the licence is refused. */
	public void checkAccess(LicenseCheckerCallback callback) {
		// Answers at once; the library answers later.
		callback.dontAllow();
	}
}
