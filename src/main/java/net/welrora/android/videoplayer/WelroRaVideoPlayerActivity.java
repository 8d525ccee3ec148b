/*
 * Plays a playlist, passed as a string extra, switching for each item between a YouTube player and
 * a VideoView that handles local paths or remote URLs. Both players are wrapped in inner classes
 * that implement IVideoPlayer. currentPlayer points at whichever wrapper the current item uses, so
 * the buttons, the 250 ms progress timer and the track bar drive either player through the same
 * calls. Playback begins only when ready() sees both players initialized, or sees YouTube
 * unavailable; nextVideo and previousVideo then move currentVideoIndex, and loadVideo swaps the
 * visible view. Player callbacks for loaded or prepared, playing, paused and ended flow back into
 * the activity to enable buttons, toggle play and pause, schedule the bar auto-hide and advance
 * the playlist. closeActivity raises the closing flag, cancels the timers and releases the players
 * before finishing.
 */
package net.welrora.android.videoplayer;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import uy.ibirapita.os.android.R;

public class WelroRaVideoPlayerActivity
    extends YouTubeBaseActivity
    implements YouTubePlayer.OnInitializedListener, View.OnClickListener
{

	/**
	 * Fires every 250 ms to refresh the remaining-time text and the track bar; closeActivity and
	 * onDestroy cancel it.
	 */
	private Timer timer;
	/**
	 * Holds the pending 3-second auto-hide of the bars. It is cancelled by changeToPlay, by the
	 * navigation buttons and by closeActivity, and changeToPause replaces it with a fresh Timer.
	 */
	private Timer barTimer;
    private ContentObserver volumeObserver;
    private LinearLayout navigationBarLayout;
    private LinearLayout titleBarLayout;
    private ImageButton pauseButton;
    private ImageButton playButton;
    /**
     * True for 500 ms after the bars are shown or hidden; while it is set, touches and the
     * auto-hide task leave the bars as they are.
     */
    private boolean changingFullScreenState = false;
    private TextView timerText;
    private TextView titleText;
    private YouTubePlayerView youTubePlayerView;
    private VideoView localvideoPlayerView;
    private AudioManager audio;
    private SeekBar volumeBar;
    private SeekBar trackBar;
    private ImageButton previousVideoButton;
    private ImageButton stopButton;
    private ImageButton nextVideoButton;
    private ProgressBar loader;

    private VideoPlayList playList;

    /**
     * Set by closeActivity so timer runnables already queued on the UI thread, and button clicks,
     * do nothing once closing has begun.
     */
    private AtomicBoolean closing = new AtomicBoolean(false);

    /**
     * Null until the first video is loaded; nextVideo and previousVideo treat null as start at
     * index 0, and otherwise it indexes playList.
     */
    private Integer currentVideoIndex = null;
    /**
     * This flag and the next one record that each player wrapper exists, or that YouTube is not
     * needed; ready() starts the playlist once the required ones are set.
     */
    private AtomicBoolean localPlayerInitialized = new AtomicBoolean(false);
    private AtomicBoolean youtubePlayerInitialized = new AtomicBoolean(false);

    /**
     * Either youtubePlayer or localPlayer, depending on the item being played; it is null before
     * the first load and after closing.
     */
    private IVideoPlayer currentPlayer;
    private CustomYouTubePlayer youtubePlayer;
    private CustomLocalVideoPlayer localPlayer;

    /**
     * Both flags come from the intent extras: closeOnEndPlaylist defaults to true and closeOnStop
     * to false.
     */
    private boolean closeOnEndPlaylist;
    private boolean closeOnStop;

    private static final int RECOVERY_DIALOG_REQUEST = 1;

    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        // A missing intent, missing extras or a missing playlist string each shows a long toast
        // and closes before any layout or timer exists, so closeActivity must cope with null
        // timers and players.
        if (intent == null){
            Toast.makeText(this, "No es posible ejecutar esta actividad sin una lista de reproducción.", Toast.LENGTH_LONG).show();
            closeActivity();
            return;
        }

        Bundle extras = intent.getExtras();

        if (extras == null){
            Toast.makeText(this, "No es posible ejecutar esta actividad sin una lista de reproducción.", Toast.LENGTH_LONG).show();
            closeActivity();
            return;
        }

        String playListContent = extras.getString("playlist");

        if (playListContent == null){
            Toast.makeText(this, "No es posible ejecutar esta actividad sin una lista de reproducción.", Toast.LENGTH_LONG).show();
            closeActivity();
            return;
        }

        closeOnEndPlaylist = extras.getBoolean("closeOnEndPlaylist", true);
        closeOnStop = extras.getBoolean("closeOnStop", false);

        playList = VideoPlayList.parse(playListContent);

        // The layout must be set before the initialize methods run, because each of them looks its
        // views up with findViewById.
        setContentView(R.layout.videoplayer_controls);

        initializeLayout();
        initializeTimers();

        // When YouTube is unavailable, youTubePlayerView stays null, so the show and hide helpers
        // skip it and ready() falls back to its local-only condition.
        if (isYouTubeVideoPlayerEnabled()) initializeYouTubeLayout();

        initializeLocalVideoLayout();
        initializeVolumeBar();
        initializeTrackBar();

        // If the volume percentage reported by AudioHandler is below 0.3, it is raised to 0.5 so
        // the first video is audible.
        if (net.welrora.android.audio.AudioHandler.getVolumePercent() < 0.3f) net.welrora.android.audio.AudioHandler.setVolumePercent(0.5f);

    }

    private void initializeLayout(){
        previousVideoButton = ((ImageButton)findViewById(R.id.rewind_button));
        previousVideoButton.setOnClickListener(this);
        setupBackgroundChangeOnTouch(previousVideoButton, R.drawable.videoplayer_button_previous_up, R.drawable.videoplayer_button_previous_down);

        stopButton = ((ImageButton)findViewById(R.id.stop_button));
        stopButton.setOnClickListener(this);
        setupBackgroundChangeOnTouch(stopButton, R.drawable.videoplayer_button_stop_up, R.drawable.videoplayer_button_stop_down);

        pauseButton = ((ImageButton)findViewById(R.id.pause_button));
        pauseButton.setOnClickListener(this);
        pauseButton.setVisibility(View.GONE);
        setupBackgroundChangeOnTouch(pauseButton, R.drawable.videoplayer_button_pause_up, R.drawable.videoplayer_button_pause_down);

        playButton = ((ImageButton)findViewById(R.id.play_button));
        playButton.setOnClickListener(this);
        playButton.setVisibility(View.VISIBLE);
        setupBackgroundChangeOnTouch(playButton, R.drawable.videoplayer_button_play_up, R.drawable.videoplayer_button_play_down);

        nextVideoButton = ((ImageButton)findViewById(R.id.forward_button));
        nextVideoButton.setOnClickListener(this);
        setupBackgroundChangeOnTouch(nextVideoButton, R.drawable.videoplayer_button_next_up, R.drawable.videoplayer_button_next_down);

        loader = (ProgressBar) findViewById(R.id.loader);

        navigationBarLayout = ((LinearLayout)findViewById(R.id.bar_layout));
        titleBarLayout = ((LinearLayout)findViewById(R.id.title_bar_layout));

        titleText = ((TextView)findViewById(R.id.title_text));
        timerText = ((TextView)findViewById(R.id.timer_text));

        setPlaybackButtonsEnabled(false);
    }

    private void initializeTimers(){
        //iniciamos el timer encargado de actualizar la información del video cada 250 ms.
        timer = new Timer();
        // Starts with no delay and repeats every 250 ms on the Timer thread; the work is posted to
        // the UI thread because views may only be touched there.
        timer.schedule(new TimerTask(){
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Checks closing because a runnable posted just before closeActivity can
                        // still run afterwards.
                        if (currentPlayer != null && !closing.get()) {
                            float videoDuration = currentPlayer.getDuration();
                            float videoPosition = currentPlayer.getCurrentTime();

                            // Shows the time left, not the time elapsed. For a 200,000 ms video at
                            // 50,000 ms, this gives 150,000 ms and displays "02:30".
                            timerText.setText(formatTime((int) (videoDuration - videoPosition)));

                            // Converts the position to a percent for the 0–100 track bar; 50,000
                            // of 200,000 gives 25. A duration and position of 0 give NaN, which
                            // the int cast turns into 0.
                            trackBar.setProgress((int)((videoPosition / videoDuration) * 100));

                        }
                    }
                });
            }
        }, 0, 250);

        //iniciamos el timer encargado de ocultar la barra de navegación mientras se reproduce el vídeo.
        barTimer = new Timer();
    }

    private void initializeVolumeBar(){

        audio = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        volumeBar = (SeekBar)findViewById(R.id.volume_bar);

        // The bar's range is the stream's raw volume steps, not a percent, so its progress can be
        // passed straight to setStreamVolume.
        volumeBar.setMax(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC));

        // Watches system settings, so volume changes made elsewhere, such as with hardware keys,
        // move the bar too. onDestroy unregisters it.
        getApplicationContext()
                .getContentResolver()
                .registerContentObserver(android.provider.Settings.System.CONTENT_URI,
                        true, volumeObserver = new ContentObserver(new Handler()) {
                    // The Handler is created on the main thread during onCreate, so this callback
                    // runs there and may touch the seek bar.
                    public void onChange(boolean selfChange) {
                        super.onChange(selfChange);
                        volumeBar.setProgress(audio.getStreamVolume(android.media.AudioManager.STREAM_MUSIC));
                    }
                });

        volumeBar.setProgress(audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // A flags value of 0 changes the volume without showing the system volume panel.
                // This also fires when the observer moves the bar, writing the same level back.
                audio.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
    }

    private void initializeTrackBar(){
        trackBar = (SeekBar)findViewById(R.id.track_bar);
        // The track bar works in percent of the current video, so its range is fixed at 0–100.
        trackBar.setMax(100);
        trackBar.setProgress(0);

        trackBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The seek happens only when the thumb is released, not on every progress change.
                // For example, releasing at 40 on a 200,000 ms video seeks to 80,000 ms.
                if (currentPlayer != null){
                    float videoDuration = currentPlayer.getDuration();
                    float currentPosition = videoDuration * (seekBar.getProgress() / 100f);
                    currentPlayer.setCurrentTime((int)currentPosition);
                }
            }
        });
    }

	protected void initializeLocalVideoLayout(){
		//Obtenemos la referencia al reproductor de vídeo local.
		localvideoPlayerView = (VideoView) findViewById(R.id.localvideo_view);

        // Stays hidden until loadVideo picks a local or remote item and shows it.
        hideLocalVideoPlayer();

		//Establecemos el evento para cuando se detecte un toque.
        localvideoPlayerView.setOnTouchListener(new View.OnTouchListener() {
        	public boolean onTouch(View v, MotionEvent event) { //OnTouchListener.
        		// Unlike the YouTube view, this listener does not filter on ACTION_UP. A press
        		// toggles the bars, and a release within 500 ms is ignored by the
        		// changingFullScreenState guard. Returning false leaves the event to the VideoView
        		// as well.
        		if (!changingFullScreenState) changeBarVisibility();
        		return false;
        	}
        });

		// The local wrapper is built synchronously, so its flag is set at once and ready() is
		// tried immediately.
		localPlayer = new CustomLocalVideoPlayer(localvideoPlayerView);
        localPlayerInitialized.set(true);
        ready();
	}

    //inicializamos los elementos relacionados con el reproductor de video de youtube.
	private void initializeYouTubeLayout(){
        if (isYouTubeVideoPlayerEnabled()){
            //Obtenemos la referencia al player.
            youTubePlayerView = (YouTubePlayerView) findViewById(R.id.youtube_view);
            hideYouTubePlayer();

            // The YouTube service is initialized only when some item needs it. Otherwise the
            // player counts as initialized right away so that ready() is not held back.
            if (playList.containsYouTubeVideos()) {
                //Establecemos el evento para cuando se detecte un toque.
                youTubePlayerView.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) { //OnTouchListener.
                        // Only ACTION_UP counts, so the bars toggle once per tap, not on press and
                        // release.
                        if (!changingFullScreenState && event.getAction() == MotionEvent.ACTION_UP){
                            changeBarVisibility();
                        }
                        return false;
                    }
                });

                //Nos inicializamos. La clave se obtiene desde el gestor de la consola de APIs de google.
                youTubePlayerView.initialize("YOUR_YOUTUBE_API_KEY", this);
            }
            else {
                youtubePlayerInitialized.set(true);
                ready();
            }
        }
	}
    //Cuando los 2 reproductores se inicializaron correctamente la lista de reproducción se pone en marcha y se carga el primer vídeo.
    private void ready(){
        // With YouTube enabled, both flags are required: the local one is set in onCreate, and the
        // YouTube one is set either in onCreate or later in onInitializationSuccess. With YouTube
        // disabled, only the local flag matters. Whichever call completes the condition loads the
        // first item.
        if ((localPlayerInitialized.get() && youtubePlayerInitialized.get()) ||
                (localPlayerInitialized.get() && !isYouTubeVideoPlayerEnabled())) {
            nextVideo();
        }
    }
    //método llamado cuando el usuario realiza un toque sobre el reproductor de video (play, cancelar, rewind, pause, forward)
    public void onClick(View v) {
        // Clicks are ignored until a player has been chosen for the first item, and after closing
        // has begun.
        if (!closing.get() && currentPlayer != null) {
            if (v == this.previousVideoButton) {
                // Cancels the pending auto-hide so the bars stay visible while the next item
                // loads; playing again schedules a new one.
                if (this.barTimer != null) { this.barTimer.cancel(); }
                previousVideo();
            }
            else if (v == this.stopButton) {
                if (this.barTimer != null) { this.barTimer.cancel(); }
                // Depending on closeOnStop, this either closes the activity or rewinds the current
                // video and keeps the activity open.
                currentPlayer.stop();
            }
            else if (v == this.pauseButton) currentPlayer.pause();
            else if (v == this.playButton)  currentPlayer.play();
            else if (v == this.nextVideoButton) {
                if (this.barTimer != null) { this.barTimer.cancel(); }
                nextVideo();
            }
        }
    }

    /**
     * Both players' end callbacks arrive here. With 3 items, ending index 2 closes the activity
     * only when closeOnEndPlaylist is set, and otherwise stays on the last item; ending index 0 or
     * 1 advances to the next item.
     */
    private void onVideoEnded(){
        //check if is reached the end of the playlist to decide
        //if close player activity (yes if closeOnEndPlaylist is true)
        if (currentVideoIndex == playList.size()-1) { if (closeOnEndPlaylist) closeActivity(); }
        else nextVideo();
    }

    //load previous video in the playlist
    private void previousVideo(){

        // The playback buttons stay disabled until the new item's loaded or prepared callback
        // enables them again.
        setPlaybackButtonsEnabled(false);

        //decrease currentVideoIndex if it does not 'null'
        if (currentVideoIndex == null) { currentVideoIndex = 0; loadVideo(currentVideoIndex); }
        else {
            // At index 0 this gives -1, which fails the range check, so the index returns to 0 and
            // nothing is reloaded.
            currentVideoIndex--;
            //check if currentVideoIndex is in a valid range between the minimum and maximum playlist indexes.
            if (currentVideoIndex >= 0 && currentVideoIndex < playList.size()) loadVideo(currentVideoIndex);
            else currentVideoIndex++;
        }
    }
    //load next video in the playlist
    private void nextVideo(){

        setPlaybackButtonsEnabled(false);

        //increase currentVideoIndex if it does not 'null'
        if (currentVideoIndex == null) { currentVideoIndex = 0; loadVideo(currentVideoIndex); }
        else {
            // With 3 items at index 2, this gives 3, which is not below size(), so the index
            // returns to 2 and nothing is loaded.
            currentVideoIndex++;
            //check if currentVideoIndex is in a valid range between the minimum and maximum playlist indexes.
            if (currentVideoIndex < playList.size()) loadVideo(currentVideoIndex);
            else currentVideoIndex--;
        }
    }

    //load a video in the playlist. It has the video index in the playlist.
    protected void loadVideo(int newIndex){

        // Relies on currentVideoIndex already holding newIndex. It also enables the playback
        // buttons as a side effect, which is why the next step disables them again.
        refreshPlayListNavigationButtons();
        //disable all buttons related with playback.
        setPlaybackButtonsEnabled(false);

        VideoPlayListItem item = this.playList.get(newIndex);

        // Both views are hidden and both players reset before the new item is chosen, so the
        // previous item neither stays visible nor keeps playing.
        hideYouTubePlayer();
        hideLocalVideoPlayer();

        //reset both players
        if (this.youtubePlayer != null) this.youtubePlayer.reset();
        if (this.localPlayer != null) this.localPlayer.reset();

        if (item.isYouTubeVideo()){

            if (isYouTubeVideoPlayerEnabled()) {

                // youtubePlayer is null after a service disconnection, and then nothing is cued.
                if (this.youtubePlayer != null) this.youtubePlayer.loadVideo(item.youtubeVideoId, true);

                // The loader is hidden at once for YouTube; the local path keeps it showing until
                // play() runs.
                hideLoader();

                showYouTubePlayer();

                currentPlayer = youtubePlayer;
            } else {
                // Only a toast is shown here, and both player views remain hidden.
                Toast.makeText(this, "Se requiere la aplicación de YouTube para reproducir el video.", Toast.LENGTH_LONG).show();
            }
        }
        else {
            // The spinner stays visible until CustomLocalVideoPlayer.play hides it once the video
            // is prepared.
            showLoader();

            if (item.isLocalVideo() && this.localPlayer != null) this.localPlayer.loadLocalVideo(item.localVideoPath, true);
            else if (item.isRemoteVideo() && this.localPlayer != null) this.localPlayer.loadRemoteVideo(item.remoteVideoUrl, item.remoteVideoThumbnailUrl, true);

            showLocalVideoPlayer();

            currentPlayer = localPlayer;
        }

        if (item.title != null) this.titleText.setText(item.title);
        else this.titleText.setText("");
    }
    //check whether the youtube player can be used (YouTube app and Google Play services installed)
	private boolean isYouTubeVideoPlayerEnabled(){
		// Both the YouTube app and Google Play services must be present.
		return net.welrora.os.android.AndroidExecutionContext.isYouTubeInstalled() && net.welrora.os.android.AndroidExecutionContext.isGooglePlayServicesInstalled();
	}
    //method called on youtube player initialization success
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        // The chromeless style removes YouTube's own controls, so this activity's bars are the
        // only playback controls.
        player.setPlayerStyle(YouTubePlayer.PlayerStyle.CHROMELESS);
        youtubePlayer = new CustomYouTubePlayer(player);
        youtubePlayerInitialized.set(true);
        ready();
    }
    //method called on youtube player initialization failure
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
        // A recoverable error shows the library's fix-it dialog under RECOVERY_DIALOG_REQUEST, and
        // onActivityResult retries initialization afterwards. Any other error shows the formatted
        // error_player message as a toast.
        if (errorReason.isUserRecoverableError()) {
            errorReason.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show();
        }
        else {
            String errorMessage = String.format(getString(R.string.error_player), errorReason.toString());
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
        }
    }
    //Method called when returning from the recovery dialog; retries the youtube player initialization
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RECOVERY_DIALOG_REQUEST) {
            // Initialization is retried whatever resultCode the dialog returned.
            if (this.youTubePlayerView != null) this.youTubePlayerView.initialize("YOUR_YOUTUBE_API_KEY", this);
        }
    }
    //method called when touch is detected and the bar must be shown
    private void changeBarVisibility(){
        // Only GONE counts as hidden, so an INVISIBLE bar would be treated as shown and hidden
        // again.
        if (navigationBarLayout.getVisibility() != View.GONE) hideBar();
        else showBar();
    }


    //method called when is necessary to show the video loading icon
    private void showLoader(){
        Log("showLoader");
        loader.setVisibility(View.VISIBLE);
    }
    //method called when is necessary to hide the video loading icon
    private void hideLoader(){
        Log("hideLoader");
        loader.setVisibility(View.GONE);
    }
    //method called when the video starts playing
    private void changeToPause(){
        //change controls to pause mode
        playButton.setVisibility(View.GONE);
        // Both players call this when playback starts. barTimer is replaced rather than reused
        // because a cancelled java.util.Timer cannot schedule new tasks.
        pauseButton.setVisibility(View.VISIBLE);
        //timer to hide the navigation bar
        barTimer.cancel();
        barTimer = new Timer();
        barTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Skips the hide when the bars were toggled within the last 500 ms.
                        if (!changingFullScreenState) {
                            hideBar();
                        }
                    }
                });
            }
        }, 3000);//3 seconds to the navigation bar hide
    }
    //method called when the video is paused
    private void changeToPlay(){
        //change controls to play mode
        pauseButton.setVisibility(View.GONE);
        // Cancelling the auto-hide keeps the bars on screen while paused.
        playButton.setVisibility(View.VISIBLE);
        //cancel de timer to hide the navigation bar
        barTimer.cancel();
    }
    //hide navigation bar from screen
    private void hideBar(){
        // hideBar and showBar share this guard. Each toggle starts a throwaway Timer that clears
        // the flag after 500 ms, so repeated touch events cannot flip the bars back immediately.
        if (!changingFullScreenState) {
            navigationBarLayout.setVisibility(View.GONE);
            titleBarLayout.setVisibility(View.GONE);
            changingFullScreenState = true;
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    changingFullScreenState = false;
                }
            }, 500);
        }
    }
    //show navigation bar on screen
    private void showBar(){
        if (!changingFullScreenState) {
            navigationBarLayout.setVisibility(View.VISIBLE);
            titleBarLayout.setVisibility(View.VISIBLE);
            changingFullScreenState = true;
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    changingFullScreenState = false;
                }
            }, 500);
        }
    }
    //Show in the timer the duration of the current video
    private void setVideoDuration(int videoDuration){ timerText.setText(formatTime(videoDuration)); }
    //Update the states of the previous / next buttons according to the current playlist position
    protected void refreshPlayListNavigationButtons(){
        //enable all buttons related with playback.
        setPlaybackButtonsEnabled(true);
        //check the current video selected is the first, so this current is not have before and disabled the 'Rewind' button
        if (currentVideoIndex == 0) {
            // The first item has nothing before it, so the rewind button is disabled and shows its
            // disabled image.
            this.previousVideoButton.setEnabled(false);
            this.previousVideoButton.setImageResource(R.drawable.videoplayer_button_previous_disabled);
        }
        else {
            this.previousVideoButton.setEnabled(true);
            this.previousVideoButton.setImageResource(R.drawable.videoplayer_button_previous_up);
        }
        //check the current video selected is the last, so this current is not have next and disabled the 'Forward' button
        if (currentVideoIndex == playList.size()-1) {
            // With a single-item playlist, index 0 is both first and last, so rewind and forward
            // are both disabled.
            this.nextVideoButton.setEnabled(false);
            this.nextVideoButton.setImageResource(R.drawable.videoplayer_button_next_disabled);
        }
        else {
            this.nextVideoButton.setEnabled(true);
            this.nextVideoButton.setImageResource(R.drawable.videoplayer_button_next_up);
        }
    }
    //close the player activity
    private void closeActivity(){

        // Set first so that queued timer runnables and clicks see closing before the players are
        // released.
        closing.set(true);

        if (timer != null)
        {
            timer.cancel();
            timer = null;
        }

        if (barTimer != null)
        {
            barTimer.cancel();
            barTimer = null;
        }

        // The YouTube wrapper releases its player; the local wrapper's dispose does nothing.
        if (youtubePlayer != null) { youtubePlayer.dispose(); youtubePlayer = null; }
        if (localPlayer != null) { localPlayer.dispose(); localPlayer = null; }

        if (currentPlayer != null) { currentPlayer = null; }

        // onDestroy runs after finish and unregisters the volume observer.
        finish();
    }

    // Leaving with back, or the system destroying the activity, skips closeActivity, so the
    // update timer and the volume observer are released here.
    @Override
    protected void onDestroy() {
        if (timer != null) timer.cancel();
        // volumeObserver is null when onCreate returned early before initializeVolumeBar.
        if (volumeObserver != null) getApplicationContext().getContentResolver().unregisterContentObserver(volumeObserver);
        super.onDestroy();
    }

    private void setPlaybackButtonsEnabled(boolean enabled){

        // Each button is given its enabled state together with its matching up or disabled image,
        // so the look matches the state.
        if (enabled) {
            this.stopButton.setEnabled(true);
            this.stopButton.setImageResource(R.drawable.videoplayer_button_stop_up);
            this.pauseButton.setEnabled(true);
            this.pauseButton.setImageResource(R.drawable.videoplayer_button_pause_up);
            this.playButton.setEnabled(true);
            this.playButton.setImageResource(R.drawable.videoplayer_button_play_up);
        }
        else {
            this.stopButton.setEnabled(false);
            this.stopButton.setImageResource(R.drawable.videoplayer_button_stop_disabled);
            this.pauseButton.setEnabled(false);
            this.pauseButton.setImageResource(R.drawable.videoplayer_button_pause_disabled);
            this.playButton.setEnabled(false);
            this.playButton.setImageResource(R.drawable.videoplayer_button_play_disabled);
        }

    }

    private void hideLocalVideoPlayer(){
        Log("hideLocalVideoPlayer");
        localvideoPlayerView.setVisibility(View.GONE);
    }
    private void showLocalVideoPlayer(){
        Log("showLocalVideoPlayer");
        localvideoPlayerView.setVisibility(View.VISIBLE);
    }
    private void hideYouTubePlayer(){
        Log("hideYouTubePlayer");
        // youTubePlayerView is null when YouTube is unavailable, so this and showYouTubePlayer do
        // nothing in that case.
        if (youTubePlayerView != null) youTubePlayerView.setVisibility(View.GONE);
    }
    private void showYouTubePlayer(){
        Log("showYouTubePlayer");
        if (youTubePlayerView != null) youTubePlayerView.setVisibility(View.VISIBLE);
    }

    private void setupBackgroundChangeOnTouch(final ImageButton button, final int upDrawableResource, final int downDrawableResource){
        // Android delivers a touch listener's events only to enabled views, so a disabled button
        // keeps its disabled image.
        button.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    button.setImageResource(downDrawableResource);
                }
                else if (event.getAction() == MotionEvent.ACTION_UP) {
                    button.setImageResource(upDrawableResource);
                }
                // Returning false lets the normal click handling continue, so onClick still fires.
                return false;
            }
        });

    }
    //convert a time in milliseconds in a string formated (HH:mm:ss)
    private String formatTime(int time){
    	// Integer division truncates at each step. 3,725,000 ms gives 3725 s, 62 min and 1 h,
    	// shown as "1:02:05"; 65,000 ms gives "01:05" with the hours omitted.
    	int seconds = time/1000;
    	int minutes = seconds/60;
    	int hours = minutes/60;
    	return (hours == 0 ? "" : hours + ":") + String.format("%02d:%02d",minutes%60,seconds%60);
    }
    //Write player events to the debug log
    private void Log(String text){
        // All player events share the debug tag "VIDEO PLAYER".
        Log.d("VIDEO PLAYER", text);
    }
    // CLASS TO MANAGE THE BEHAVIOR OF A YOUTUBE VIDEO
    public class CustomYouTubePlayer implements IVideoPlayer {

        private YouTubePlayer player;
        /**
         * Read in onLoaded to decide whether a cued video should start playing.
         */
        private boolean autoplay;

        public void loadVideo(String videoId, boolean autoplay){
            // cueVideo loads a video without playing it; playback starts from onLoaded when
            // autoplay is set.
            this.player.cueVideo(videoId);
            this.autoplay = autoplay;
        }

        public CustomYouTubePlayer(YouTubePlayer player) {
            this.player = player;

            //The YouTubePlayer.PlayerStateChangeListener provides notifications for loading, video start, video end and errors.
            player.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() {
                @Override public void onLoading()   {
                    Log("LOADING");
                }
                @Override public void onLoaded(String s) {
                    Log(String.format("LOADED %s", s));
                    // The duration is known only once the video has loaded, so the timer text and
                    // playback buttons are updated here rather than in loadVideo.
                    setVideoDuration(getDuration());
                    setPlaybackButtonsEnabled(true);
                    if (autoplay) { play(); }
                }
                @Override public void onAdStarted() { Log("AD_STARTED"); }
                @Override public void onVideoStarted() { Log("VIDEO_STARTED"); }
                @Override public void onVideoEnded() {
                    Log("VIDEO_ENDED");
                    // The outer method is named explicitly because this listener has its own
                    // onVideoEnded.
                    WelroRaVideoPlayerActivity.this.onVideoEnded();
                }
                @Override public void onError(YouTubePlayer.ErrorReason errorReason) {
                    Log("ERROR ("+errorReason+")");
                    if (errorReason == YouTubePlayer.ErrorReason.UNEXPECTED_SERVICE_DISCONNECTION){
                        // After a service disconnection the wrapped player is dropped, the activity
                        // lets go of this wrapper so no load, stop or seek reaches it, and playback
                        // buttons stay disabled.
                        CustomYouTubePlayer.this.player = null;
                        youtubePlayer = null;
                        if (currentPlayer == CustomYouTubePlayer.this) currentPlayer = null;
                        setPlaybackButtonsEnabled(false);
                    }
                }
            });
            //The YouTubePlayer.PlaybackEventListener provides notifications for when playback changes and when seeking occurs.
            player.setPlaybackEventListener(new YouTubePlayer.PlaybackEventListener() {
                @Override public void onBuffering(boolean isBuffering) {
                    Log("BUFFERING");
                }
                @Override public void onPaused() {
                    Log("PAUSED");
                    // YouTube reports pause and play through these callbacks, so the controls
                    // follow the player even when it changes state by itself.
                    changeToPlay();
                }
                @Override public void onPlaying() {
                    Log("PLAYING");
                    changeToPause();
                }
                @Override public void onSeekTo(int newPositionMillis) {
                    // Logs the seek target and the duration in formatTime's format.
                    Log(String.format("\tSEEKTO: (%s/%s)",formatTime(newPositionMillis),formatTime(getDuration())));
                }
                @Override public void onStopped() {
                    Log("STOPPED");
                }
            });
        }

        public int getDuration() {
            // Any exception, including one from a player nulled after a disconnection, is
            // swallowed and gives 0; the progress timer keeps calling this.
            try { return (player.getDurationMillis()); } catch(Exception ex) { }
            return 0;
        }

        public int getCurrentTime() {
            try { return (player.getCurrentTimeMillis());} catch(Exception ex) { }
            return 0;
        }

        public void setCurrentTime(int time) { player.seekToMillis(time); }

        public void addToCurrentTime(int timeIncrement) {
            // Seeks relative to the current position, forwards for a positive increment and
            // backwards for a negative one.
            player.seekRelativeMillis(timeIncrement);
        }

        /**
         * Hides the spinner first, in case it is still showing.
         */
        public void play() { hideLoader(); player.play(); }
        public void pause() { player.pause(); }
        public void stop() {
            // With closeOnStop set, the player pauses and the activity closes; otherwise the video
            // rewinds to 0 and stays paused.
            if (closeOnStop) { this.pause(); closeActivity(); }
            else this.reset();
        }
        /**
         * loadVideo calls this on both wrappers before loading the next item.
         */
        public void reset() { pause(); player.seekToMillis(0); }
        public void dispose() { this.player.release(); }

    }
    // CLASS TO MANAGE THE BEHAVIOR OF A LOCAL VIDEO(either local path or remote URL)
    public class CustomLocalVideoPlayer implements IVideoPlayer {

        private VideoView player;
        private boolean autoplay;
        /**
         * Drawn as the VideoView background while not playing; null means no background.
         */
        private BitmapDrawable preview = null;

        public CustomLocalVideoPlayer(VideoView player) {

            this.player = player;

            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                //Inicializamos
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Runs once the VideoView has prepared the media, when the duration is
                    // available; this also enables the buttons and optionally starts playback.
                    setVideoDuration(getDuration());
                    setPlaybackButtonsEnabled(true);
                    if (autoplay) play();
                }
            });

            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Routes the end of a local or remote video into the shared playlist logic.
                    onVideoEnded();
                }
            });
        }
        public void loadLocalVideo(String videoPath, boolean autoplay) {

            this.autoplay = autoplay;
            player.setVideoPath(videoPath);

            // The thumbnail is taken from the video file at full-screen size. If none can be made,
            // the preview becomes null and no background is set.
            setPreview(ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.FULL_SCREEN_KIND));

            showPreview();
        }
        public void loadRemoteVideo(String videoUrl, String videoThumbnailUrl, boolean autoplay) {
            this.autoplay = autoplay;
            player.setVideoURI(Uri.parse(videoUrl));

            // Remote items get no preview; the thumbnail URL passed in is not used here.
            setPreview(null);

            showPreview();
        }
        private void setPreview(Bitmap bitmap){
            if (bitmap != null) {
                this.preview = new BitmapDrawable(getResources(), bitmap);
            } else this.preview = null;
        }

        /**
         * Opens the URL, decodes the stream into a Bitmap through an 8 KB buffer, and returns null
         * on any failure. Network calls on Android's main thread throw, and that would also end in
         * null.
         */
        public Bitmap loadBitmapFromUri(String urlString){


            Bitmap bitmap = null;
            URL url;
            InputStream inputStream = null;
            BufferedInputStream bufferedInputStream = null;
            try {
                url = new URL(urlString);

                URLConnection connection = url.openConnection();
                connection.connect();

                inputStream = connection.getInputStream();
                bufferedInputStream = new BufferedInputStream(inputStream, 8192);

                bitmap = BitmapFactory.decodeStream(bufferedInputStream);

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closes the buffered stream and then the raw stream, each separately, so a
                // failure closing one still lets the other close.
                if (bufferedInputStream != null) {
                    try {
                        bufferedInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            return bitmap;
        }
        public int getDuration() {
            return this.player.getDuration();
        }
        public int getCurrentTime() {
        	return this.player.getCurrentPosition();
        }
        public void setCurrentTime(int time) {
        	this.player.seekTo(time);
        }
        public void addToCurrentTime(int timeIncrement) {
            // Seeks to an absolute position; for example, 10,000 ms plus 5,000 seeks to 15,000 ms.
            this.player.seekTo(this.player.getCurrentPosition()+timeIncrement);
        }
        /**
         * VideoView gives no playing callback, so the controls are switched to pause mode directly
         * after start.
         */
        public void play() { hideLoader(); hidePreview(); this.player.start(); changeToPause(); }
        private void showPreview() { this.player.setBackground(this.preview); }
        private void hidePreview() { this.player.setBackground(null); }
        /**
         * The controls are switched back to play mode directly, which also cancels the bar
         * auto-hide.
         */
        public void pause() { this.player.pause(); changeToPlay(); }
        public void stop() {
            if (closeOnStop) { this.pause(); closeActivity(); }
            else { showPreview(); this.pause(); setCurrentTime(0); }
        }
        /**
         * Clears the preview before showing it, so the old item's thumbnail is removed while the
         * next one loads.
         */
        public void reset() { setPreview(null); showPreview(); this.pause(); setCurrentTime(0); }
        public void dispose() {}

    }

}
