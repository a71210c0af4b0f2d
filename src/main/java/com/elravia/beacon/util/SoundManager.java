/*
 * Wraps one MediaPlayer for playing audio from a path or URI, and an AudioManager for changing the
 * music stream volume within its range.
 */
package com.elravia.beacon.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

public class SoundManager {
    MediaPlayer mediaPlayer = null;
    AudioManager audioManager;
    Context context;

    public SoundManager(Context _context) {
        context = _context;
        // One player is reused for every song; once finish releases it, no other method may be
        // called on this instance.
        mediaPlayer = new MediaPlayer();
        audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void finish() {
        mediaPlayer.release();
    }

    /**
     * reset returns the player to idle so a new source can be set even mid-song; prepare blocks
     * until ready, and any failure is swallowed, leaving nothing playing.
     */
    public void play_song(String URI) {
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(URI);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {}

    }

    public void stop_song() {
        // reset rather than stop, so the next play_song can load a new source directly.
        mediaPlayer.reset();
    }

    public void volume_up() {

        // Steps by one index and clamps, e.g. at a maximum of 15 the sum 16 becomes 15;
        // FLAG_PLAY_SOUND plays a feedback tone.
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) + 1;
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        if (currentVolume > maxVolume)
            currentVolume = maxVolume;

        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, AudioManager.FLAG_PLAY_SOUND);
    }

    public void volume_down() {

        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) - 1;
        if (currentVolume < 0)
            currentVolume = 0;

        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, AudioManager.FLAG_PLAY_SOUND);
    }

    /**
     * Out-of-range levels are clamped: -3 becomes 0, and anything above the stream maximum becomes
     * that maximum.
     */
    public void set_volume (int volume_level) {
        int currentVolume = volume_level;
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        if (currentVolume > maxVolume)
            currentVolume = maxVolume;
        else if ( currentVolume < 0)
            currentVolume = 0;

        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, AudioManager.FLAG_PLAY_SOUND);
    }

    public void pause() {
        mediaPlayer.pause();
    }

    public void start() {
        mediaPlayer.start();
    }
}
