/*
 * At construction, loads each Sound constant's raw resource into a two-stream SoundPool on the
 * notification stream. It then plays each sound by its stored pool id until release.
 */
package com.bratenor.wefi.sound;

import android.media.AudioManager;
import android.media.SoundPool;

import com.bratenor.airvoice.R;
import com.bratenor.infra.SingleWeFiApp;

public class SoundManager implements SoundManagerItf
    {
    private static final int AUDIO_STREAM = AudioManager.STREAM_NOTIFICATION;
    /**
     * At most two sounds play at once.
     */
    private static final int MAX_STREAMS  = 2;
    private static final int SRC_QUALITY = 0;
    private static final int DEFAULT_PRIORITY = 1;
    private static final int DEFAULT_VOLUME = 1;


    private SoundPool m_pool = null;

    public SoundManager()
        {
        m_pool = new SoundPool(MAX_STREAMS, AUDIO_STREAM, SRC_QUALITY);

        if (m_pool!=null)
            {
            for (Sound sound : Sound.values())
                sound.soundId = m_pool.load( SingleWeFiApp.getInstance().App(), sound.resourceId, DEFAULT_PRIORITY );
            }
        }

    @Override
    public void play(Sound sound)
        {
        // Plays with equal left and right volume, no loop and normal rate.
        m_pool.play(sound.soundId, DEFAULT_VOLUME, DEFAULT_VOLUME, DEFAULT_PRIORITY, 0, 1f);
        }

    @Override
    public void release() {
        m_pool.release();
        // Calling play after release would dereference null, so release must be the last call.
        m_pool = null;
        }

    //==========================================================================================================================//

    public enum Sound
        {
        CONNECTION(R.raw.connect_sound),
        MAPPING(R.raw.mapping_woohoo_sound);
        private int resourceId;
        /**
         * soundId lives on the shared enum constant, so a second SoundManager overwrites the ids
         * stored by the first.
         */
        private int soundId;

        Sound(int resourceId) {
            this.resourceId = resourceId;
            }
        }
}
