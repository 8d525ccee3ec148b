// Stand-in for the YouTube Android Player API's YouTubeInitializationResult: a plain stand-in written for
// this project (the launcher never enables YouTube). The one result YouTubePlayerView reports.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum YouTubeInitializationResult {

	/** No YouTube player service in this build; nothing the user can install fixes it. */
	SERVICE_MISSING;

	public boolean isUserRecoverableError() {
		// The library counts SERVICE_MISSING recoverable.
		return false;
	}

	public Dialog getErrorDialog(Activity activity, int requestCode) {
		return new AlertDialog.Builder(activity).setMessage(toString()).setPositiveButton(android.R.string.ok, null).create();
	}

}
