/*
 * Plays short effects through a static SoundPool and looping background music through a static
 * MediaPlayer, each gated by a preference read through PrefHelper. The one-argument constructor
 * builds the pool and loads the click sample, whose id arrives later through a load listener. The
 * two-argument constructor only stores the context and preferences that musicPlay needs. Because
 * pool and player are static, every instance and the static pause, resume and destroy methods act
 * on the same objects.
 */
package com.galnotec.letsgoshopping.helpers;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.galnotec.letsgoshopping.R;

import java.util.HashMap;

import static com.galnotec.letsgoshopping.utils.ExtensionKt.PREF_MUSIC_ENABLED;
import static com.galnotec.letsgoshopping.utils.ExtensionKt.PREF_SOUND_ENABLED;

public class SoundHelper {

    public static SoundPool soundPool;
    private SoundPool specificPool;
    public static MediaPlayer mPlayer;
    public Context cContext;
    private PrefHelper prefHelper;
    private HashMap<Integer, Integer> mapPool = new HashMap<>();
    public static int SOUND_BUTTON_CLICK;

    public SoundHelper(Context context) {
        initDefault(context);
    }

    public void initDefault(Context cContext) {

        // Up to five effects can overlap, and each call assigns a new pool to the shared static
        // field.
        soundPool = new SoundPool.Builder()
                .setMaxStreams(5)
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build())
                .build();
        soundPool.load(cContext, R.raw.button_click, 1);
        // Loading is asynchronous, so SOUND_BUTTON_CLICK stays 0 until this fires, and playSound
        // ignores 0, so an early click is silent.
        soundPool.setOnLoadCompleteListener((soundPool, sampleId, status) -> {
            SoundHelper.SOUND_BUTTON_CLICK = sampleId;
        });
    }

    public static void playSound(int soundId, PrefHelper prefHelper) {
        if (!prefHelper.getBoolean(PREF_SOUND_ENABLED)) {
            return;
        }
        if (soundId == 0) {
            return;
        }
        // Reading the field once makes the null check and the play use the same pool.
        final SoundPool sp = soundPool;

        if (sp != null) {
            // Plays once with both channel volumes 1, priority 1, loop count 0 and rate 1.
            sp.play(soundId, 1, 1, 1, 0, 1);
        }
    }

    public static void destroySound() {
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        if (mPlayer == null)
            return;
        if (mPlayer.isPlaying()) {
            mPlayer.stop();
        }
        mPlayer.release();
        mPlayer = null;
    }


    public void playSoundSpecific(int soundId, PrefHelper prefHelper) {
        if (!prefHelper.getBoolean(PREF_MUSIC_ENABLED)) {
            return;
        }

        // The caller's id is translated through mapPool into a pool sample id.
        if (mapPool.containsKey(soundId)) {
            specificPool.play(mapPool.get(soundId), 1, 1, 1, 0, 1);
        }

    }

    public void destroyPoolSpecific() {
        if (specificPool != null) specificPool.release();
    }

    //Bakgrundsmusik
    public SoundHelper(Context context, PrefHelper prefHelper) {
        cContext = context;
        this.prefHelper = prefHelper;
    }

    public void musicPlay() {
        if (!prefHelper.getBoolean(PREF_MUSIC_ENABLED)) {
            return;
        }
        // Creating only when null keeps one looping track across repeated calls instead of
        // stacking players.
        if (mPlayer == null) {
            mPlayer = MediaPlayer.create(cContext, R.raw.bg_music_main);
            mPlayer.setLooping(true);
            mPlayer.start();
            mPlayer.setVolume(0.2f, 0.2f);
        }
    }


    public void musicStop() {
        if (mPlayer == null)
            return;
        if (mPlayer.isPlaying()) {
            mPlayer.stop();
        }
        // Nulling after release lets the next musicPlay create a fresh player.
        mPlayer.release();
        mPlayer = null;
    }

    public static void musicPause() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
    }


    public static void musicResume() {
        if (mPlayer != null && !mPlayer.isPlaying()) {
            mPlayer.start();
        }
    }

}
