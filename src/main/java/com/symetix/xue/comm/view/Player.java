/*
 * Wraps a MediaPlayer that streams a URL and keeps a SeekBar and two time labels in step with
 * playback. playUrl prepares asynchronously on the first call and onPrepared starts playback,
 * while later calls only resume until onCompletion clears isPrepared. A Timer ticks every second
 * on its own thread; while playback runs and the seek bar is not held, it posts to a Handler that
 * reads position and duration and updates the views. stop releases the player and cancels the
 * timer under the same lock the timer task takes.
 */
package com.symetix.xue.comm.view;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class Player implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

    public MediaPlayer mediaPlayer;
    private SeekBar skbProgress;
    private TextView durationTv, totleTv;
    private Timer mTimer = new Timer();
    private ProgressBar progressBar;
    private ImageView pause_btn;
    /**
     * True from the moment prepareAsync is requested until playback completes, not only once
     * preparation has finished.
     */
    private boolean isPrepared = false;

    public Player(SeekBar skbProgress, TextView durationTv, TextView totleTv, ProgressBar progressBar, ImageView pause_btn) {
        super();
        this.skbProgress = skbProgress;
        this.durationTv = durationTv;
        this.totleTv = totleTv;
        this.progressBar = progressBar;
        this.pause_btn = pause_btn;
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);

        } catch (Exception e) {
            Log.e("mediaPlayer", "error", e);
        }
        // The timer starts at construction, before any URL is set; ticks do nothing until the
        // player is playing.
        mTimer.schedule(mTimerTask, 0, 1000);
    }

    public void play() {
        if(mediaPlayer != null){
            mediaPlayer.start();
        }
    }

    public void playUrl(String videoUrl) {
        try {
            if (!isPrepared) {
                progressBar.setVisibility(View.VISIBLE);
                // reset returns the player to its idle state so a new data source can be set after
                // a completed playback.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(videoUrl);
                mediaPlayer.prepareAsync();
                isPrepared = true;
            } else {
                // isPrepared stays true across a pause, so this resumes from the current position.
                pause_btn.setVisibility(View.VISIBLE);
                mediaPlayer.start();
            }

        } catch (IllegalArgumentException e) {
            // On any setup failure the spinner is hidden and isPrepared stays false, so the next
            // playUrl tries preparation again.
            progressBar.setVisibility(View.GONE);
            e.printStackTrace();
        } catch (IllegalStateException e) {
            progressBar.setVisibility(View.GONE);
            e.printStackTrace();
        } catch (IOException e) {
            progressBar.setVisibility(View.GONE);
            e.printStackTrace();
        }


    }

    public void pause() {
        mediaPlayer.pause();

    }

    /**
     * After stop the MediaPlayer is released and nulled. The timer is then cancelled and
     * play() does nothing.
     */
    public synchronized void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        mTimer.cancel();
    }


    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        progressBar.setVisibility(View.GONE);
        pause_btn.setVisibility(View.VISIBLE);
        Log.e("mediaPlayer", "onPrepared");
    }


    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.e("mediaPlayer", "onCompletion");
        isPrepared = false;
    }


    TimerTask mTimerTask = new TimerTask() {
        @Override
        public void run() {
            // Locking on the Player keeps this check from running while stop is releasing the
            // player.
            synchronized (Player.this) {
                if (mediaPlayer == null)
                    return;
                // Updates are skipped while the user holds the seek bar, so a drag is not
                // overwritten.
                if (mediaPlayer.isPlaying() && skbProgress.isPressed() == false) {
                    handleProgress.sendEmptyMessage(0);
                }
            }
        }
    };

    /**
     * Created without a Looper argument, this Handler binds to the thread that constructs the
     * Player, which must have a Looper; the view updates run on that thread.
     */
    Handler handleProgress = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mediaPlayer == null)
                return;
            int position = mediaPlayer.getCurrentPosition();
            int duration = mediaPlayer.getDuration();

            if (duration > 0) {
                // With max 100, position 30000 ms and duration 120000 ms this gives 100 * 30000 /
                // 120000 = 25.
                long pos = skbProgress.getMax() * position / duration;
                skbProgress.setProgress((int) pos);
                StringBuilder mFormatBuilder = new StringBuilder();
                // Whole minutes and remaining seconds: 75000 ms gives 1 minute and 75 - 60 = 15
                // seconds, shown as "01:15".
                String label = mFormatBuilder.append(
                        String.format("%02d:%02d"
                                , TimeUnit.MILLISECONDS.toMinutes((long) position)
                                , TimeUnit.MILLISECONDS.toSeconds((long) position)
                                - TimeUnit.MINUTES.toSeconds(
                                TimeUnit.MILLISECONDS.toMinutes((long) position)) //秒
                )).toString();

                durationTv.setText(label.toString());

                mFormatBuilder = new StringBuilder();
                String label_totle = mFormatBuilder.append(
                        duration != 0 ? String.format("%02d:%02d"
                                , TimeUnit.MILLISECONDS.toMinutes((long) duration)
                                , TimeUnit.MILLISECONDS.toSeconds((long) duration)
                                - TimeUnit.MINUTES.toSeconds(
                                TimeUnit.MILLISECONDS.toMinutes((long) duration)) //秒
                        ) : "").toString();
                totleTv.setText(label_totle);

            }
        }

    };

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int bufferingProgress) {
        // The buffered percentage goes straight into secondary progress; the computed play
        // position is only logged.
        skbProgress.setSecondaryProgress(bufferingProgress);
        int duration = mediaPlayer.getDuration();
        int currentProgress = duration > 0 ? skbProgress.getMax()
                * mediaPlayer.getCurrentPosition() / duration : 0;
        Log.e(currentProgress + "% play", bufferingProgress + "% buffer");
    }


}
