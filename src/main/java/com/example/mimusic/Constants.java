/*
 * Process-wide mutable state shared by the activities and BridgeService: broadcast action names,
 * the track chosen for playback, list positions and the advertising type.
 */
package com.example.mimusic;

import java.util.ArrayList;

public final class Constants {

	/**
	 * Action strings used with sendBroadcast: DelActivity sends BROADCASE_START on leaving, and
	 * BridgeService sends BROADCASE_IMAGE when a new ad status of "1" arrives.
	 */
	public static final String BROADCASE_START = "com.miyue.xxl.del";
	public static final String BROADCASE_JIETING = "com.miyue.xxl.jieting";
	public static final String BROADCASE_OUT = "com.miyue.xxl.out";
	public static final String BROADCASE_IMAGE = "com.miyue.xxl.image";

	public static  int gType = 0;// 背景图片改变索引


	public static String id = "";
	public static String mName = "";// 歌曲名称
	public static int postion = 0;
	public static int nextPostion = 0;// 下一首的位置
	public static int progress;
	public static String duration = "6:40";
	public static String path;
	/**
	 * DelActivity sets this to 本地 when a local file is picked; the default marks online playback.
	 */
	public static String type = "在线";

	public static String zhangtai = "首页";

	public static String ipath;
	public static String jiyi = "";
	public static String imagepath = "";
	public static String gstauss = "系列";

	public static int lei = 0;
	public static int leitwo = 0;
	public static int leithree = 0;
	public static int leipos = 0;
	// 本地歌曲信息
	public static ArrayList<Info> infos;

	public static int pos;//在线歌曲列表位置
	/**
	 * Sent by BridgeService as the type request parameter and replaced by the type the server
	 * returns.
	 */
	public static String gaoType = "0";// 广告的类型;

	// 本地歌曲信息
	public static class JColumns {
		public static String NAME = "";// 歌曲名字
		public static String PATH = "";// 歌词路径
		public static String SIZE = "";// 歌曲大小
		public static String TIME = "";// 歌曲时间
		public static String MUPATH = "";// 歌词路径
		public static String USERNAME = "";// 歌曲描述
		public static int POSTION = 0;// 歌曲位置
		public static String JIPATH = "";
		public static String XIELIENAME = "";

	}

	// 在线歌曲信息
	public static class Columns {

		/**
		 * The values name, path, siz, time, mupath, xiliename and postion match usertable's
		 * columns in DBOpenHelper; username, miyue_id and jipath have no column there.
		 */
		public static final String NAME = "name";// 歌曲名字
		public static final String PATH = "path";// 歌词路径
		public static final String SIZE = "siz";// 歌曲大小
		public static final String TIME = "time";// 歌曲时间
		public static final String MUPATH = "mupath";// 歌词路径
		public static final String USERNAME = "username";// 歌曲描述
		public static final String POSTION = "postion";// 歌曲位置
		public static final String MIYUEID = "miyue_id";
		public static final String JIPATH = "jipath";
		public static final String XIELIENAME = "xiliename";
	}
}
