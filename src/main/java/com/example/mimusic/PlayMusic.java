/*
 * Plays one track from the shared list in Constants.infos and lets the user go back, go forward,
 * pause, seek, switch between list and single-track modes, and queue a download. onCreate starts
 * playback at Constants.path. Each navigation step then moves Constants.postion and nextPostion,
 * calls Player.playUrl, reloads the cover through setImageView, updates the title and passes the
 * track to Biz. The seek bar listener maps thumb position to milliseconds, and when progress
 * reaches 99 it picks the next track by the current mode. Leaving through the back control or the
 * back key stops the player and sets Constants.type to "在线".
 */
package com.example.mimusic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.sample.download.DownloadManager;
import com.lidroid.xutils.sample.download.DownloadService;
import com.lidroid.xutils.util.LogUtils;
import com.loopj.android.http.BinaryHttpResponseHandler;

public class PlayMusic extends BaseActivity{
	 TextView  nameText,shiText;
		Button  sBtn,mBtn,nBtn,playBtn,xiaBtn;
		ImageView imge;
		private SeekBar musicProgress;	
		Biz biz;
		Player player;
		/**
		 * True while playing: the play button pauses when this is true and resumes when it is
		 * false.
		 */
		boolean flg = true;
		/**
		 * Playback mode: "顺序" advances through the list when a track ends and "单曲" replays the
		 * current one. mBtn toggles it, and onProgressChanged reads it.
		 */
		String  flag="顺序";
		 HttpUtils httpUtils;
		 
	    @SuppressLint("NewApi")
		protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.bofang);
	        httpUtils = new HttpUtils(this);
	    	biz = new Biz(this);
	        nameText =(TextView)findViewById(R.id.tv_player_song_info);
	        nameText.setText(Constants.mName);//新歌名
	        shiText = (TextView)findViewById(R.id.shichang);
	        sBtn = (Button)findViewById(R.id.bofang_control_pre);
	        nBtn = (Button)findViewById(R.id.bofang_control_next);
	        playBtn = (Button)findViewById(R.id.ibtn_player_control_play);
	        mBtn = (Button)findViewById(R.id.ibtn_moshiliner);
	        xiaBtn = (Button)findViewById(R.id.bofang_xiazailiner);
	        imge = (ImageView)findViewById(R.id.boimag);//歌名的图片
	        musicProgress = (SeekBar) findViewById(R.id.bo_playprogress);
	        player = new Player();
	        musicProgress.setOnSeekBarChangeListener(new SeekBarChangeEvent());
	        
	        if(Constants.duration!=null&&!(Constants.duration.equals("")))
	        shiText.setText(Constants.duration);//歌曲播放时间
	        // Start nextPostion at the opened track, so the download button and single-track
	        // replay target that track before any navigation.
	        Constants.nextPostion= Constants.postion;
	        
	        mBtn.setOnClickListener(new View.OnClickListener() {
				
				
				public void onClick(View arg0) {
					if(flag.equals("顺序")){
						flag = "单曲";
						mBtn.setBackgroundResource(R.drawable.player_mode_circleone_normal);
					}else{
						flag = "顺序";
						mBtn.setBackgroundResource(R.drawable.player_mode_random_normal);
					} 
				}
			});
	       
	        // When Constants.type is "本地", the download button gets the yixiazai background and
	        // loses focus, and the cover uses the default image.
	        if(Constants.type.equals("本地")){
	        	 xiaBtn.setBackgroundResource(R.drawable.yixiazai);
		         xiaBtn.setFocusable(false);
		         imge.setBackgroundResource(R.drawable.moren);
	        }
	        
	        xiaBtn.setOnClickListener(new View.OnClickListener() {
				
				
				public void onClick(View arg0) {
					Toast.makeText(PlayMusic.this, "开始下载", 6000).show();
					//下载文件放到那里,路径+文件名.xx格式
					String  target = downloadTarget(Constants.infos.get(Constants.nextPostion).getTitle());//文件保存地址
					if(target==null){
						return;
					}
			      
					try {
						// Uses the track at nextPostion, which follows previous and next presses,
						// not necessarily the one opened at launch. A DbException from the manager
						// is only logged.
						downloadManager.addNewDownload(Constants.infos.get(Constants.nextPostion).getPath(), "米悦音乐",
								target, true, false, null);
					} catch (DbException e) {
						LogUtils.e(e.getMessage(), e);
					}
				}
			});
	        
	        findViewById(R.id.xiangqing_fanhui).setOnClickListener(new View.OnClickListener() {
				
				
				public void onClick(View arg0) {
				  Intent intent=new Intent(PlayMusic.this,MainActivity.class);
				  startActivity(intent);
				  player.stop();
				  finish();
				  Constants.type="在线";
				}
			});
	    	sBtn.setOnClickListener(new View.OnClickListener() {
				
				
				public void onClick(View arg0) {
					// Pre-decrement, then copy: postion 3 becomes 2 in both fields. From postion 0
					// it drops to -1, and the branch below clamps both fields back to 0 and
					// replays the first track instead of wrapping to the end.
					Constants.nextPostion = --Constants.postion;
					System.out.println("Constants.nextPostion====="+Constants.nextPostion);
					if(Constants.nextPostion<0){
						Constants.postion=0;
						Constants.nextPostion=0;
						player.playUrl(Constants.infos.get(0).getPath());
						if(Constants.infos.get(0).getImagPath()!=null)
						setImageView(Constants.infos.get(0).getImagPath());
						nameText.setText(Constants.infos.get(0).getTitle());
						if(Constants.type.equals("本地")){
							biz.BTongJing(Constants.infos.get(0).getMname());
						}else{
						    biz.TongJing(Constants.infos.get(0).getId());
						}
					}else{
						player.playUrl(Constants.infos.get(Constants.nextPostion).getPath());
						if(Constants.infos.get(Constants.nextPostion).getImagPath()!=null)
						setImageView(Constants.infos.get(Constants.nextPostion).getImagPath());
						nameText.setText(Constants.infos.get(Constants.nextPostion).getTitle());
						if(Constants.type.equals("本地")){
							biz.BTongJing(Constants.infos.get(Constants.nextPostion).getTitle());
						}else{
						    biz.TongJing(Constants.infos.get(Constants.nextPostion).getId());
						}
					}
					}
			});
	    	
	    	nBtn.setOnClickListener(new View.OnClickListener() {
				
				
				public void onClick(View arg0) {
					// Next wraps around: with 5 tracks and postion 4, the increment gives 5, which
					// exceeds size-1, so both indices reset to 0 and the first track plays.
					Constants.nextPostion = ++Constants.postion;
					if(Constants.nextPostion>Constants.infos.size()-1){
						Constants.postion=0;
						Constants.nextPostion=0;
						player.playUrl(Constants.infos.get(0).getPath());
						
						if(Constants.infos.get(0).getImagPath()!=null)
						setImageView(Constants.infos.get(0).getImagPath());
						nameText.setText(Constants.infos.get(0).getTitle());
						if(Constants.type.equals("本地")){
							biz.BTongJing(Constants.infos.get(0).getMname());
						}else{
						    biz.TongJing(Constants.infos.get(0).getId());
						}
					}else{
						player.playUrl(Constants.infos.get(Constants.nextPostion).getPath());
						if(Constants.infos.get(Constants.nextPostion).getImagPath()!=null)
						setImageView(Constants.infos.get(Constants.nextPostion).getImagPath());
						nameText.setText(Constants.infos.get(Constants.nextPostion).getTitle());
						if(Constants.type.equals("本地")){
							biz.BTongJing(Constants.infos.get(Constants.nextPostion).getTitle());
						}else{
						    biz.TongJing(Constants.infos.get(Constants.nextPostion).getId());
						}
					}
				}
			});
	    	playBtn.setOnClickListener(new View.OnClickListener() {
				
				
				public void onClick(View arg0) {
					if(flg){
						flg=false;
						player.pause();
						playBtn.setBackgroundResource(R.drawable.play_button_default);
					}else{
						player.play();
						flg = true;
						playBtn.setBackgroundResource(R.drawable.pause_button_default);
					}
				}
			});
	    	// Playback starts from Constants.path, while the cover image is looked up by postion
	    	// in infos.
	    	player.playUrl(Constants.path);
	    	if(Constants.infos.get(Constants.postion).getImagPath()!=null)
	    	setImageView(Constants.infos.get(Constants.postion).getImagPath());
	    	// The download manager is fetched at the end of onCreate. The download click handler
	    	// needs it, and clicks reach that handler only after onCreate returns.
	    	setDownload();
	    	
	    }

		private Context mAppContext;
	    private DownloadManager downloadManager;
	    private void setDownload() {
	    	mAppContext = getApplicationContext();
			downloadManager = DownloadService.getDownloadManager(mAppContext);
			
	    	
		}
		/**
		 * Builds the save path under /sdcard/MiYue. Canonical paths resolve "..", so a title like
		 * "../x" lands outside the base folder and returns null, as does an IOException. Otherwise
		 * the plain, non-canonical path string is returned.
		 */
		private String downloadTarget(String title) {
			File base = new File("/sdcard/MiYue");
			File file = new File(base, title + ".mp3");
			try {
				String basePath = base.getCanonicalPath() + File.separator;
				if (!file.getCanonicalPath().startsWith(basePath)) {
					return null;
				}
			} catch (IOException e) {
				return null;
			}
			return "/sdcard/MiYue/" + title + ".mp3";
		}
		private void  setImageView(String path){
	    	// Fetches the image bytes asynchronously and decodes them on success. BitmapFactory
	    	// returns null for data it cannot decode, and that null is passed to setImageBitmap.
	    	HttpUtils.get(path, new BinaryHttpResponseHandler() {
    	    	
    			@Override
    			public void onSuccess(byte[] binaryData) {
    				Bitmap bitmap = BitmapFactory.decodeByteArray(binaryData,0,binaryData.length);
    				imge.setImageBitmap(bitmap);
    	    		super.onSuccess(binaryData);
    			}
    			
    		});
		}
		class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
			int progress;
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Scales the bar position to milliseconds of the track: progress 50, duration
				// 240000 and max 100 give 120000. The value is kept for onStopTrackingTouch.
				this.progress = progress * player.mediaPlayer.getDuration()
						/ seekBar.getMax();
				System.out.println("progress====="+progress);
				// Tests the raw progress parameter, not the scaled field, so reaching 99 starts
				// end-of-track handling whether the user or code moved the bar.
				if(progress==99){
					System.out.println("flag========"+flag);
					// Sequential mode advances and wraps the same way as the next button.
					if(flag.equals("顺序")){
						System.out.println("flag11111========"+flag);
						Constants.nextPostion = ++Constants.postion;
						if(Constants.nextPostion>Constants.infos.size()-1){
							Constants.postion=0;
							Constants.nextPostion=0;
							player.playUrl(Constants.infos.get(0).getPath());
							if(Constants.infos.get(0).getImagPath()!=null)
							setImageView(Constants.infos.get(0).getImagPath());
							nameText.setText(Constants.infos.get(0).getMname());
							if(Constants.type.equals("本地")){
								biz.BTongJing(Constants.infos.get(0).getMname());
							}else{
							    biz.TongJing(Constants.infos.get(0).getId());
							}
						}else{
							player.playUrl(Constants.infos.get(Constants.nextPostion).getPath());
							if(Constants.infos.get(Constants.nextPostion).getImagPath()!=null)
							setImageView(Constants.infos.get(Constants.nextPostion).getImagPath());
							nameText.setText(Constants.infos.get(Constants.nextPostion).getTitle());
							if(Constants.type.equals("本地")){
								biz.BTongJing(Constants.infos.get(Constants.nextPostion).getTitle());
							}else{
							    biz.TongJing(Constants.infos.get(Constants.nextPostion).getId());
							}
						}
					}else if(flag.equals("单曲")){
						System.out.println("flag222========"+flag);
						player.playUrl(Constants.infos.get(Constants.nextPostion).getPath());
						if(Constants.infos.get(Constants.nextPostion).getImagPath()!=null)
						setImageView(Constants.infos.get(Constants.nextPostion).getImagPath());
						nameText.setText(Constants.infos.get(Constants.nextPostion).getTitle());
						if(Constants.type.equals("本地")){
							biz.BTongJing(Constants.infos.get(Constants.nextPostion).getTitle());
						}else{
						    biz.TongJing(Constants.infos.get(Constants.nextPostion).getId());
						}
					}
				
				}
			}
			
	
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Seeks only when the user releases the thumb, to the last millisecond value
				// computed in onProgressChanged.
				player.mediaPlayer.seekTo(progress);
				System.out.println("progress*********"+progress);
			}
		}
	    
		/**
		 * The back key stops playback and resets the shared type, then falls through to the
		 * default key handling.
		 */
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			if(keyCode==KeyEvent.KEYCODE_BACK){
				player.stop();
				Constants.type="在线";
				
				}
			return super.onKeyDown(keyCode, event);
		}
}
