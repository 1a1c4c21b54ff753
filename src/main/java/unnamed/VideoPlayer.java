package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.TextureView;

import de.miralor.applike.activities.VideoActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the video onto the given TextureView. Portrait videos are opened in a VideoActivity.
 */
public final class VideoPlayer implements MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, TextureView.SurfaceTextureListener {

    private Context context;
    private List<String> errors;
    private MediaPlayer mediaPlayer;
    /**
     * Set true only in onPrepared. setupSurface and reset() clear it, and play() checks it together
     * with mediaPlayer before starting.
     */
    private boolean prepared = false;
    /**
     * True from setupSurface until play() calls start. A failure during setup leaves it true.
     */
    private boolean starting = false;
    private TextureView textureView;
    private String videoUrl;

    /**
     * Creates a new VideoPlayer. You still need to call the method play in order to start the Video.
     *
     * @param videoUrl The url to the video you want to play
     * @param textureView The texture view on which the video is played on
     * @param context The android context.
     */
    public VideoPlayer(String videoUrl, TextureView textureView, Context context) {
        this.videoUrl = videoUrl;
        this.errors = new ArrayList<>();
        this.textureView = textureView;
        this.context = context;
    }

    /**
     * Preparation is asynchronous. Playback begins when onPrepared calls play() again.
     */
    private void setupSurface(SurfaceTexture surface) {
        try {
            starting = true;
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            prepared = false;
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setDataSource(videoUrl);
            Surface tempSurface = new Surface(surface);
            mediaPlayer.setSurface(tempSurface);
            tempSurface.release();
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.prepareAsync();
        } catch (Throwable t) {
            AppLog.error("Error while setting up mediaPlayer: ", t);
        }
    }

    /**
     * Returns true if the video is currently playing.
     *
     * @return True if the video is playing.
     */
    public boolean isPlaying() {
        return mediaPlayer != null ? mediaPlayer.isPlaying() : false;
    }

    /**
     * Returns true if the mediaplayer is still starting up, i.e. it has been set up but not yet started.
     *
     * @return true, if the MediaPlayer is starting up, otherwise false.
     */
    public boolean isStarting() {
        return starting;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Errors are de-duplicated by their (what,extra) pair, e.g. "MediaPlayer error: (1,2)" is
        // logged once per VideoPlayer instance.
        String errorString = "MediaPlayer error: (" + what + "," + extra + ")";
        if (errors.contains(errorString)) {
            // Returning false tells MediaPlayer the error was not handled.
            return false;
        }
        errors.add(errorString);
        AppLog.error(errorString, "videoUrl: " + videoUrl, null, null);
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        try {
            // Must be set before play() so that play() takes the start branch instead of setting
            // up again.
            prepared = true;
            play(textureView);
        } catch (Throwable t) {
            AppLog.error("Error trying to play video: ");
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        setupSurface(surface);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return false;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    /**
     * Called to pause the video playing.
     */
    public void pause() {
        if (mediaPlayer != null && isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /**
     * Starts the video once the MediaPlayer is prepared, otherwise sets it up on the given TextureView. If the height of the video is
     * larger than its width it additionally starts a VideoActivity for it.
     *
     * @param textureView The TextureView that should hold the video.
     */
    public void play(TextureView textureView) {
        // With no prepared player, set up now if the surface exists. Otherwise wait for
        // onSurfaceTextureAvailable.
        if (mediaPlayer==null || !prepared) {
            SurfaceTexture tempSurface = textureView.getSurfaceTexture();
            if (tempSurface != null) {
                setupSurface(tempSurface);
            }
            else {
                textureView.setSurfaceTextureListener(this);
            }
        }
        else {
            mediaPlayer.start();
            this.starting = false;

            float videoWidth = mediaPlayer.getVideoWidth();
            float videoHeight = mediaPlayer.getVideoHeight();

            // Taller than wide opens VideoActivity, e.g. 720x1280. When dimensions are not yet
            // known (0x0), the video counts as not portrait.
            boolean isPortrait = videoHeight > videoWidth;
            if (isPortrait) {
                Intent videoActivityIntent = new Intent(this.context, VideoActivity.class);
                videoActivityIntent.putExtra("VideoUrl", videoUrl);
                context.startActivity(videoActivityIntent);
            }
        }
    }

    /**
     * Resets and releases the MediaPlayer.
     */
    public void reset() {
        if (mediaPlayer != null) {
            // Order matters: pause, reset, release. After this, play() builds a fresh player.
            mediaPlayer.pause();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
    }
}
