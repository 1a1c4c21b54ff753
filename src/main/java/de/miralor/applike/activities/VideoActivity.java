/*
 * Plays a video from a URL in the launching intent on a SurfaceView, fits the surface to the
 * video's aspect ratio, and closes two seconds after playback ends. onCreate creates the player
 * and sets its data source. surfaceCreated attaches the display and starts asynchronous
 * preparation, and onPrepared then sizes the surface, hooks up the MediaController and starts
 * playback. The activity serves as the controller's MediaPlayerControl, forwarding pause, seek and
 * position queries to the shared mediaPlayer. onDestroy releases the player.
 */
package de.miralor.applike.activities;

import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.MediaController;

import butterknife.BindView;

import de.miralor.applike.R;

import unnamed.AppLog;
import unnamed.ButterKnifeActivity;
import unnamed.CrashHandler;

@SuppressWarnings("ALL")
public class VideoActivity extends ButterKnifeActivity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, SurfaceHolder.Callback, MediaController.MediaPlayerControl {

  @BindView(R.id.surfaceview) SurfaceView surfaceview;

  /**
   * Created in onCreate and nulled only in onDestroy; the control methods below use it without a
   * null check.
   */
  private MediaPlayer mediaPlayer;
  private MediaController mediaController;

  @Override
  public boolean canPause() {
    return true;
  }

  @Override
  public boolean canSeekBackward() {
    return true;
  }

  @Override
  public boolean canSeekForward() {
    return true;
  }

  @Override
  public int getAudioSessionId() {
    return mediaPlayer.getAudioSessionId();
  }

  @Override
  public int getBufferPercentage() {
    // Always 0, so the controller shows no buffered range.
    return 0;
  }

  @Override
  public int getCurrentPosition() {
    return mediaPlayer.getCurrentPosition();
  }

  @Override
  public int getDuration() {
    return mediaPlayer.getDuration();
  }

  @Override
  public boolean isPlaying() {
    return mediaPlayer.isPlaying();
  }

  @Override
  public void onCompletion(MediaPlayer mp) {
    // The delay leaves the final frame on screen for 2000 ms before the activity finishes.
    new Handler().postDelayed(() -> finish(), 2000);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    AppLog.loadConfig(this);
    // Replaces the process-wide default handler, not just the one for this activity.
    Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
    bindLayout(R.layout.video_activity_layout);

    try {

      // deactivates the auto rotation
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

      // The user_event extra is optional and logged only when present.
      if (getIntent().hasExtra("user_event")) {
        AppLog.logUserEvent(getIntent().getStringExtra("user_event"), this);
      }

      // getting the video url
      String videoUrl = getIntent().getExtras().getString("VideoUrl");

      mediaPlayer = new MediaPlayer();
      mediaController = new MediaController(this);
      SurfaceHolder videoHolder = surfaceview.getHolder();
      // Once the surface exists, surfaceCreated calls prepareAsync, which is why the data source
      // is set here in onCreate.
      videoHolder.addCallback(this);

      mediaPlayer.setDataSource(videoUrl);
      // Set before prepareAsync can run, so onPrepared is sure to be delivered.
      mediaPlayer.setOnPreparedListener(this);
      mediaPlayer.setOnCompletionListener(this);

    } catch (Throwable t) {
      AppLog.wtf("Fatal error: could not create VideoActivity: ", t, this);
    }
  }

  @Override
  public void onPrepared(MediaPlayer mp) {
    //get the dimensions of the video
    int videoWidth = mediaPlayer.getVideoWidth();
    int videoHeight = mediaPlayer.getVideoHeight();
    //get the width and height of the screen
    int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
    int screenHeight = getWindowManager().getDefaultDisplay().getHeight();

    //get the SurfaceView layout parameters
    ViewGroup.LayoutParams lp = surfaceview.getLayoutParams();

    // Example: a 1920x1080 video gives scaling1 ≈ 1.778, and a 1080x1920 portrait screen gives
    // scaling2 = 0.5625. The video is wider, so the surface becomes 1080 wide and 1080 / 1.778 ≈
    // 607 high.
    float scaling1 = (float) videoWidth / (float) videoHeight;
    float scaling2 = (float) screenWidth / (float) screenHeight;

    if ((scaling1 > scaling2)) {
      //if the video is proportionally wider than the screen keep the width and scale the height down
      lp.width = screenWidth;
      lp.height = (int) ((float) screenWidth / scaling1);
    } else {
      //otherwise keep the height and scale the width down
      lp.width = (int) (scaling1 * (float) screenHeight);
      lp.height = screenHeight;
    }

    surfaceview.setLayoutParams(lp);

    // The controller is attached only after preparation, so its duration and position queries
    // reach a prepared player.
    mediaController.setMediaPlayer(this);
    mediaController.setAnchorView(surfaceview);
    mediaController.setEnabled(true);
    mediaPlayer.start();
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Any touch the views leave unconsumed brings up the playback controls.
    mediaController.show();
    return super.onTouchEvent(event);
  }

  @Override
  public void pause() {
    mediaPlayer.pause();
  }

  @Override
  public void seekTo(int pos) {
    mediaPlayer.seekTo(pos);
  }

  @Override
  public void start() {
    mediaPlayer.start();
  }

  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    // Re-attaches the display whenever the surface changes format or size.
    mediaPlayer.setDisplay(holder);

  }

  @Override
  public void surfaceCreated(SurfaceHolder holder) {
    //Setting display to videoHolder
    mediaPlayer.setDisplay(holder);
    try {
      // prepareAsync throws IllegalStateException when the player has no valid data source, for
      // example when setDataSource failed in onCreate. Here that is logged rather than crashing.
      mediaPlayer.prepareAsync();
    } catch (IllegalStateException e) {
      AppLog.error("Could not play video: ", e, this);
    }
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder holder) {
    if (mediaPlayer != null) {
      // Stopping on surface loss means the next surfaceCreated can call prepareAsync again from
      // the stopped state and restart playback.
      mediaPlayer.stop();
    }
  }

  @Override
  protected void onDestroy() {
    if (mediaPlayer != null) {
      // Nulled after release, so surfaceDestroyed's null check skips the player if it runs later.
      mediaPlayer.release();
      mediaPlayer = null;
    }
    super.onDestroy();
  }
}
