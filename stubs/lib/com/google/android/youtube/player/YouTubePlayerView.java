// Stand-in for the YouTube Android Player API's YouTubePlayerView: a plain stand-in written for this
// project (the launcher never enables YouTube). An empty view that layouts can inflate; initialize
// always reports SERVICE_MISSING.
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class YouTubePlayerView extends ViewGroup implements YouTubePlayer.Provider {

	public YouTubePlayerView(Context context) {
		super(context);
	}

	public YouTubePlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
		// Fails at once, unlike the library's service connection.
		listener.onInitializationFailure(this, YouTubeInitializationResult.SERVICE_MISSING);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}

}
