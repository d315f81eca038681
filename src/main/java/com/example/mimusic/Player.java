/*
 * Wraps one MediaPlayer on the music stream. playUrl resets and prepares synchronously before
 * starting, so it blocks the caller while a network source loads, and any failure is only printed.
 * After stop, play alone cannot restart until playUrl prepares the player again.
 */
package com.example.mimusic;

import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * 播放器：播放网络地址或本地文件
 */
public class Player {

	public MediaPlayer mediaPlayer;

	public Player() {
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
	}

	// 从头播放该地址或文件
	public void playUrl(String url) {
		try {
			mediaPlayer.reset();
			mediaPlayer.setDataSource(url);
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void play() {
		mediaPlayer.start();
	}

	public void pause() {
		mediaPlayer.pause();
	}

	public void stop() {
		mediaPlayer.stop();
	}
}
