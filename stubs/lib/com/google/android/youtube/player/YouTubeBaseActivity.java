// Stand-in for the YouTube Android Player API's YouTubeBaseActivity: a plain stand-in written for this
// project (the launcher never enables YouTube). Only the base class WelroRaVideoPlayerActivity extends.
package com.google.android.youtube.player;

import android.app.Activity;

/**
 * Empty, unlike the library's, which manages its player views.
 */
public class YouTubeBaseActivity extends Activity {
}
