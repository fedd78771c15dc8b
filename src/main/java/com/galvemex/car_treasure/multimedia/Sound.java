/*
 * Plays short sound effects through one SoundPool, switched on or off by a static flag that all
 * instances share. The constructor reads the flag from the "sound_open" preference (default true)
 * and loads three raw clips. It maps the keys START, NORMAL and END to the pool's sound IDs, so
 * play can look an ID up by key; release frees the pool.
 */
package com.galvemex.car_treasure.multimedia;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.galvemex.car_treasure.R;
import com.galvemex.library.util.PrefUtil;

import java.util.HashMap;

//简单音效
public class Sound {
    private SoundPool soundPool;
    private HashMap<Integer, Integer> soundMap = new HashMap<>();
    private Context mContext;
    /**
     * setOpen changes only this field, and each new Sound overwrites it again from the preference.
     */
    public static boolean open;

    public static int START = 1;
    public static int NORMAL = 2;
    public static int END = 3;

    public Sound(Context context) {
        this.mContext = context;

        open = PrefUtil.getBoolean(mContext, "sound_open", true);

        // At most one stream plays at a time, so a new effect can stop one that is still playing.
        this.soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 5);
        soundMap.put(START, this.soundPool.load(this.mContext, R.raw.start, 1));
        soundMap.put(NORMAL, this.soundPool.load(this.mContext, R.raw.normal, 1));
        soundMap.put(END, this.soundPool.load(this.mContext, R.raw.end, 1));
    }

    /**
     * 播放声音
     * @param index
     */
    public void play(int index) {

        // index must be START, NORMAL or END, the only keys put in soundMap; loop 0 plays the clip
        // once and rate 1 plays it at normal speed.
        if(open){
            // play(int soundID, float leftVolume, float rightVolume, int
            // priority, int loop, float rate)
            this.soundPool.play(this.soundMap.get(index), 1, 1, 0, 0, 1);
        }
    }

    /**
     * 设置声音播放开启或关闭
     * @param open
     */
    public static void setOpen(boolean open){
        Sound.open = open;
    }

    /**
     *  获取播放状态
     * @return
     */
    public static boolean getOpen(){
        return Sound.open;
    }

    /**
     * 释放资源
     */
    public void release() {
        if(this.soundPool != null){
            this.soundPool.release();
        }
    }


}
