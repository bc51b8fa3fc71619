/*
 * Drives a reminder by vibrating the device and playing a ringtone at eight tenths of the maximum
 * music volume. The ringtone is one of six bundled sounds picked by key; any other value is
 * treated as an audio file path, with a bundled sound as the fallback. ring_start creates the
 * shared public mediaPlayer and ring_stop releases it, so ring_stop needs a prior ring_start. The
 * completion listener replays the sound from the start for as long as repeatPlay is true.
 */
package com.privolix.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Vibrator;

import com.privolix.ui.R;

import java.io.File;

/**
 * 提醒类
 */
public class RemindHelper {
    private Activity activity;
    private Vibrator vibrator;
    /**
     * The first value is the delay before vibrating and the second is how long to vibrate, both in
     * milliseconds.
     */
    private long[] vibratePattern = {1000, 1000};

    public MediaPlayer mediaPlayer;
    public boolean repeatPlay;

    public RemindHelper(Activity activity) {
        this.activity = activity;
        vibrator = (Vibrator) this.activity.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * 开始震动
     */
    public void shake_start() {
        System.out.println("shake_start()---开始震动");
        // Repeat index 0 loops the whole pattern (wait one second, vibrate one second) until
        // shake_stop cancels it.
        vibrator.vibrate(vibratePattern, 0);
    }

    /**
     * 停止震动
     */
    public void shake_stop() {
        System.out.println("shake_stop()---停止震动");
        vibrator.cancel();
    }

    /**
     * 开始播放音乐
     */
    public void ring_start(String voice_choice) {
        System.out.println("ring_start()---开始播放音乐");
        // 设置音量
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Integer division runs first, so a maximum of 15 gives 15 / 10 * 8 = 8, not 12. Flag 0
        // shows no volume UI.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 10 * 8, 0);

        // 设置铃声样式
        if (voice_choice == "xtsy" || voice_choice.equals("xtsy"))
            mediaPlayer = MediaPlayer.create(activity, R.raw.xtsy);
        else if (voice_choice == "lbs" || voice_choice.equals("lbs"))
            mediaPlayer = MediaPlayer.create(activity, R.raw.lbs);
        else if (voice_choice == "djy" || voice_choice.equals("djy"))
            mediaPlayer = MediaPlayer.create(activity, R.raw.djy);
        else if (voice_choice == "mls" || voice_choice.equals("mls"))
            mediaPlayer = MediaPlayer.create(activity, R.raw.mls);
        else if (voice_choice == "nzs" || voice_choice.equals("nzs"))
            mediaPlayer = MediaPlayer.create(activity, R.raw.nzs);
        else if (voice_choice == "jb" || voice_choice.equals("jb"))
            mediaPlayer = MediaPlayer.create(activity, R.raw.jb);
        else {
            Uri uri = Uri.parse(voice_choice);
            File file = new File(voice_choice);
            // MediaPlayer.create returns null when the file cannot be opened, and the check below
            // catches that case.
            if ((file).exists()) {
                mediaPlayer = MediaPlayer.create(activity, uri);
            }
            if (mediaPlayer == null) {// 录音不存在或打不开时用系统声音
                mediaPlayer = MediaPlayer.create(activity, R.raw.xtsy);
            }
        }

        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // Loops the sound through the listener below while repeatPlay is set.
        mediaPlayer.setOnCompletionListener(new MyCompletionListener(this));

        // 滑到开始
        mediaPlayer.seekTo(0);
        // 开始播放
        mediaPlayer.start();
    }

    /**
     * 停止播放
     */
    public void ring_stop() {
        System.out.println("ring_stop()---停止播放");
        mediaPlayer.stop();
        // Frees the player's native resources; nulling the field lets the next ring_start build a
        // fresh player.
        mediaPlayer.release();
        mediaPlayer = null;
    }

    /**
     * Restarts the shared player from position zero each time it finishes, but only while
     * repeatPlay is true; otherwise the sound plays once.
     */
    public class MyCompletionListener implements MediaPlayer.OnCompletionListener {

        public RemindHelper remindHelper;

        public MyCompletionListener(RemindHelper remindHelper) {
            this.remindHelper = remindHelper;
        }

        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            if (remindHelper.repeatPlay) {
                // 滑到开始
                remindHelper.mediaPlayer.seekTo(0);
                // 开始播放
                remindHelper.mediaPlayer.start();
            }
        }
    }
}
