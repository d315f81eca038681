/*
 * Plain data holder with no behaviour: every field is a String behind a bare getter and setter and
 * starts as null. Values such as size, duration or issue number stay unparsed text, and nothing
 * checks or converts them. Which fields are filled depends on what the caller stores here.
 */
package com.example.mimusic;

/**
 * 系列、故事、本地文件或广告的信息
 */
public class Info {

	private String id;// 编号
	private String title;// 故事标题
	private String mname;// 名称
	private String path;// 音频或图片地址
	/**
	 * imagPath and imagePath differ by one letter but are separate fields with separate accessors,
	 * so calling the wrong getter silently returns the other value or null.
	 */
	private String imagPath;// 图片地址
	private String imagePath;// 音频地址(下载用)
	private String size;// 大小
	/**
	 * lengh and time carry the same label yet are independent; setting one leaves the other
	 * untouched.
	 */
	private String lengh;// 时长
	private String time;// 时长
	private String xh;// 期数
	private String xieliename;// 系列名称
	private String name_mp3;// 下载文件名
	/**
	 * Kept as text, so any test of whether the ad changed has to compare strings.
	 */
	private String status;// 广告是否更新
	private String imgType;// 广告类型
	/**
	 * These are four fixed slots rather than a list: an ad with fewer images leaves the later
	 * thumbs null.
	 */
	private String thumb1;// 广告图片1
	private String thumb2;// 广告图片2
	private String thumb3;// 广告图片3
	private String thumb4;// 广告图片4

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMname() {
		return mname;
	}

	public void setMname(String mname) {
		this.mname = mname;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getImagPath() {
		return imagPath;
	}

	public void setImagPath(String imagPath) {
		this.imagPath = imagPath;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getLengh() {
		return lengh;
	}

	public void setLengh(String lengh) {
		this.lengh = lengh;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getXh() {
		return xh;
	}

	public void setXh(String xh) {
		this.xh = xh;
	}

	public String getXieliename() {
		return xieliename;
	}

	public void setXieliename(String xieliename) {
		this.xieliename = xieliename;
	}

	public String getName_mp3() {
		return name_mp3;
	}

	public void setName_mp3(String name_mp3) {
		this.name_mp3 = name_mp3;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getImgType() {
		return imgType;
	}

	public void setImgType(String imgType) {
		this.imgType = imgType;
	}

	public String getThumb1() {
		return thumb1;
	}

	public void setThumb1(String thumb1) {
		this.thumb1 = thumb1;
	}

	public String getThumb2() {
		return thumb2;
	}

	public void setThumb2(String thumb2) {
		this.thumb2 = thumb2;
	}

	public String getThumb3() {
		return thumb3;
	}

	public void setThumb3(String thumb3) {
		this.thumb3 = thumb3;
	}

	public String getThumb4() {
		return thumb4;
	}

	public void setThumb4(String thumb4) {
		this.thumb4 = thumb4;
	}
}
