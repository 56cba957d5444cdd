/*
 * Reads and steps the music stream's volume through the system AudioManager, fetched from the
 * Context on each call.
 */
package com.tornevan.MenMao;

import android.content.Context;
import android.media.AudioManager;

/**
 * The music stream's volume, stepped as the volume keys do.
 */
public class SoundUtility
{
    public static int getSoundVol(Context context)
    {
        return getAudioManager(context).getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public static void setLowerSoundVol(Context context)
    {
        // Each call lowers the volume by one step, which stops at the stream's minimum.
        // FLAG_SHOW_UI shows the system volume panel.
        getAudioManager(context).adjustStreamVolume(AudioManager.STREAM_MUSIC,
                AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
    }

    public static void setRaiseSoundVol(Context context)
    {
        getAudioManager(context).adjustStreamVolume(AudioManager.STREAM_MUSIC,
                AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
    }

    private static AudioManager getAudioManager(Context context)
    {
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }
}
