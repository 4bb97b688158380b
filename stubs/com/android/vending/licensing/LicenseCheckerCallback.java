/*
 * Stand-in for the licence library's callback type: only the members that
 * LicenceCheckThreadData uses.
 */
package com.android.vending.licensing;

public interface LicenseCheckerCallback {

	void allow();

	void dontAllow();

	void applicationError(ApplicationErrorCode errorCode);

	/**
	 * No codes here, unlike the library.
	 */
	enum ApplicationErrorCode {
	}
}
