/*
 * Runs a Play licence check off the UI thread. doInBackground builds a LicenseChecker with a
 * ServerManagedPolicy and starts checkAccess. The callback then posts a ProThread to the app's
 * handler with allow set. That runnable marks the check finished and, when not allowed, switches
 * to the free version and shows the buy prompt.
 */
package com.TellaNix;

import android.content.Context;
import android.os.AsyncTask;
import android.provider.Settings;

import com.android.vending.licensing.AESObfuscator;
import com.android.vending.licensing.LicenseChecker;
import com.android.vending.licensing.LicenseCheckerCallback;
import com.android.vending.licensing.ServerManagedPolicy;

class LicenceCheckThreadData extends AsyncTask<String, Void, String> {

	public Context con; 
	
	private static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";

	// Salt bytes for the obfuscator.
	private static final byte[] SALT = new byte[] { 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	public LicenseChecker mChecker;

	public LicenseCheckerCallback mLicenseCheckerCallback;
	
	@Override
	protected void onPreExecute() {};
	
	/**
	 * ProThread is only posted to a handler as a Runnable, so run executes on the handler's thread
	 * and no new thread is started.
	 */
	private class ProThread extends Thread {
		boolean allow = false;
		public void run () {
			// Mark the check as finished; without a licence fall back to the free version.
			RealThrows.finishedCheckLic=true;
			if(allow==false)
			{
				RealThrows.getInst().setunprofessional();
				RealThrows.getInst().ShowBuyPro();
			}
		

		}
	}

	
	@Override
	protected String doInBackground(String... par) {

		String deviceId = Settings.Secure.getString(
				RealThrows.getInst().getContentResolver(), Settings.Secure.ANDROID_ID);
		// Construct the LicenseCheckerCallback. The library calls this when the
		// check completes.
	
		mLicenseCheckerCallback = new MyLicenseCheckerCallback();

		// Construct the LicenseChecker with a Policy.
		mChecker = new LicenseChecker(RealThrows.getInst(), new ServerManagedPolicy(
				RealThrows.getInst(), new AESObfuscator(SALT, RealThrows.getInst().getPackageName(),
						deviceId)), BASE64_PUBLIC_KEY);

		// checkAccess returns at once, and the result arrives later through the callback, so the
		// returned string carries no result.
		mChecker.checkAccess(mLicenseCheckerCallback);
		return "";
	}

	@Override
	protected void onPostExecute(String result) {
	}		

	@Override
	protected void onProgressUpdate(Void... values) {
	}

	private class MyLicenseCheckerCallback implements LicenseCheckerCallback {
		public void allow() {
			ProThread thr = new ProThread();
			thr.allow = true;
			RealThrows.getInst().handler.post(thr);

		}

		public void dontAllow() {

			ProThread thr = new ProThread();
			thr.allow = false;
			RealThrows.getInst().handler.post(thr);
		

		}

		/**
		 * Posts no ProThread, so on an error finishedCheckLic and the version are not changed
		 * here.
		 */
		public void applicationError(ApplicationErrorCode errorCode) {
		}
	}

	
}
