/*
 * Wraps the system AudioManager, taken from the application context, so callers can request and
 * release audio focus on the music stream. This object is registered as the focus listener.
 * requestFocus and abandonFocus should be called on the same instance, because the listener is
 * what identifies the request.
 */
package com.quavolin.android.client.component.utils;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

import com.quavolin.core.BloomBaseApplication;
import com.quavolin.core.utils.BloomVideoUtils;

public class AudioManagerUtils implements AudioManager.OnAudioFocusChangeListener{
    private Context mContext = BloomBaseApplication.getInstance();
    AudioManager mAudioManager;
    public AudioManagerUtils(){
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // A mode of MODE_INVALID is reset to MODE_NORMAL once, at construction.
        if (mAudioManager != null && mAudioManager.getMode() == AudioManager.MODE_INVALID) {
            mAudioManager.setMode(AudioManager.MODE_NORMAL);
        }
    }

    /**
     * Focus changes reach this listener but trigger no action.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {

    }

    public AudioManager getAudioManager(){
       return mAudioManager;
    }

    public void requestFocus(){
        if (mAudioManager != null) {
            // From KitKat on, the request is transient and exclusive; earlier versions ask for
            // plain gain.
            if (BloomVideoUtils.getSDKVersion()>= Build.VERSION_CODES.KITKAT) {
                mAudioManager.requestAudioFocus(this,
                        AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE);
            } else {
                mAudioManager.requestAudioFocus(this,
                        AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN);
            }
        }
    }


    public void abandonFocus(){
        if(mAudioManager!=null) {
            mAudioManager.abandonAudioFocus(this);
        }
    }

}
