/*
 * Turns JSON arrays from the server into lists of Info objects and reports plays with
 * one-parameter GET requests. It keeps the last story in two ways: setSav writes it into static
 * Constants.JColumns fields for the running process, while Saveuse and userSave write rows of
 * usertable through the DBOpenHelper made in the constructor, and getAll reads them back. It also
 * saves ad bitmaps as PNG files and builds a box-blurred copy of a bitmap.
 */
package com.example.mimusic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 业务类：解析服务器数据，统计播放，保存播放记忆
 */
public class Biz {

	/**
	 * Every database method opens its own connection from this helper and closes it before
	 * returning, so no connection is held between calls.
	 */
	private DBOpenHelper helper;

	public Biz(Context context) {
		helper = new DBOpenHelper(context);
	}

	// 系列
	public ArrayList<Info> setGrid(JSONArray jsonArray) throws JSONException {
		// Any missing key makes getString throw JSONException, which aborts the whole list. An
		// empty array gives an empty list. Only id, name and thumb are read for each series.
		ArrayList<Info> infos = new ArrayList<Info>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			Info info = new Info();
			info.setId(jsonObject.getString("id"));
			info.setMname(jsonObject.getString("name"));
			info.setPath(jsonObject.getString("thumb"));
			infos.add(info);
		}
		return infos;
	}

	// 故事
	public ArrayList<Info> setList(JSONArray jsonArray) throws JSONException {
		// The title fills both Title and Name_mp3, mp3 fills both Path and ImagePath, and length
		// fills both Lengh and Time. The picture goes to ImagPath, whereas setGrid puts its thumb
		// into Path.
		ArrayList<Info> infos = new ArrayList<Info>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			Info info = new Info();
			info.setId(jsonObject.getString("id"));
			info.setTitle(jsonObject.getString("title"));
			info.setName_mp3(jsonObject.getString("title"));
			info.setMname(jsonObject.getString("name"));
			info.setImagPath(jsonObject.getString("thumb"));
			info.setPath(jsonObject.getString("mp3"));
			info.setImagePath(jsonObject.getString("mp3"));
			info.setSize(jsonObject.getString("size"));
			info.setLengh(jsonObject.getString("length"));
			info.setTime(jsonObject.getString("length"));
			info.setXh(jsonObject.getString("xh"));
			infos.add(info);
		}
		return infos;
	}

	// 广告图片
	public ArrayList<Info> setImg(JSONArray jsonArray) throws JSONException {
		ArrayList<Info> infos = new ArrayList<Info>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			Info info = new Info();
			// The four thumbnail URLs are kept as separate fields, and status and type are read as
			// strings.
			info.setStatus(jsonObject.getString("status"));
			info.setImgType(jsonObject.getString("type"));
			info.setThumb1(jsonObject.getString("thumb1"));
			info.setThumb2(jsonObject.getString("thumb2"));
			info.setThumb3(jsonObject.getString("thumb3"));
			info.setThumb4(jsonObject.getString("thumb4"));
			infos.add(info);
		}
		return infos;
	}

	// 统计在线播放次数
	public void TongJing(String id) {
		tongji("id", id);
	}

	// 统计本地播放次数
	public void BTongJing(String title) {
		tongji("title", title);
	}

	/**
	 * Sends the single key/value pair as the only parameter of a GET to the tongji endpoint.
	 * Nothing here reads the reply, so callers never see whether the report arrived.
	 */
	private void tongji(String key, String value) {
		RequestParams params = new RequestParams();
		params.put(key, value);
		HttpUtils.get("http://api.storyapp.example/Api/tongji?", params,
				new AsyncHttpResponseHandler());
	}

	// 记住正在播放的故事
	public void setSav(String title, String imagPath, String path,
			String size, String lengh, String mname, int postion) {
		// These are static fields, so the values are shared by the whole process and each call
		// overwrites the last. Nothing reaches the database until Saveuse.
		Constants.JColumns.NAME = title;
		Constants.JColumns.MUPATH = imagPath;
		Constants.JColumns.PATH = path;
		Constants.JColumns.SIZE = size;
		Constants.JColumns.TIME = lengh;
		Constants.JColumns.XIELIENAME = mname;
		Constants.JColumns.POSTION = postion;
	}

	// 退出时保存最后播放的故事
	public void Saveuse(String name, String path, String mupath, String size,
			String time, String xieliename, int postion) {
		// The table is cleared first, userSave rows included. An empty name therefore leaves it
		// empty; otherwise a single row with the given position remains.
		deleteAll();
		if (TextUtils.isEmpty(name)) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put(Constants.Columns.NAME, name);
		values.put(Constants.Columns.PATH, path);
		values.put(Constants.Columns.MUPATH, mupath);
		values.put(Constants.Columns.SIZE, size);
		values.put(Constants.Columns.TIME, time);
		values.put(Constants.Columns.XIELIENAME, xieliename);
		values.put(Constants.Columns.POSTION, postion);
		insert(values);
	}

	// 保存选中下载的故事，位置为-1，不算播放记忆
	public void userSave(String name, String mupath, String path, String size,
			String time) {
		ContentValues values = new ContentValues();
		values.put(Constants.Columns.NAME, name);
		values.put(Constants.Columns.MUPATH, mupath);
		values.put(Constants.Columns.PATH, path);
		values.put(Constants.Columns.SIZE, size);
		values.put(Constants.Columns.TIME, time);
		// Position -1 marks a picked download. getAll asks only for rows with position >= 0, so
		// this row is never returned as the remembered story.
		values.put(Constants.Columns.POSTION, -1);
		insert(values);
	}

	private void insert(ContentValues values) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.insert("usertable", null, values);
		db.close();
	}

	public ArrayList<Info> getAll() {
		ArrayList<Info> infos = new ArrayList<Info>();
		SQLiteDatabase db = helper.getReadableDatabase();
		// No ORDER BY is given, so rows come back in SQLite's default order. The position column
		// serves only as the filter and is not copied into Info.
		Cursor cursor = db.query("usertable", null,
				Constants.Columns.POSTION + ">=0", null, null, null, null);
		while (cursor.moveToNext()) {
			Info info = new Info();
			info.setTitle(cursor.getString(cursor.getColumnIndex(Constants.Columns.NAME)));
			info.setPath(cursor.getString(cursor.getColumnIndex(Constants.Columns.PATH)));
			info.setImagPath(cursor.getString(cursor.getColumnIndex(Constants.Columns.MUPATH)));
			info.setSize(cursor.getString(cursor.getColumnIndex(Constants.Columns.SIZE)));
			info.setTime(cursor.getString(cursor.getColumnIndex(Constants.Columns.TIME)));
			info.setXieliename(cursor.getString(cursor.getColumnIndex(Constants.Columns.XIELIENAME)));
			infos.add(info);
		}
		cursor.close();
		db.close();
		return infos;
	}

	public void deleteAll() {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.delete("usertable", null, null);
		db.close();
	}

	// 保存广告图片
	public void saveFile(Bitmap bm, String fileName) throws IOException {
		File dir = new File(Environment.getExternalStorageDirectory()
				+ "/download_miyueguanggao/");
		// mkdirs returns false when the folder already exists, and the result is not checked. A
		// file with the same name is overwritten by the stream.
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, fileName));
		try {
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
		} finally {
			// Closing in finally releases the file even when compress or flush throws; the
			// exception still reaches the caller.
			out.close();
		}
	}

	// 方框模糊，播放页的背景
	public static Bitmap BoxBlurFilter(Bitmap bmp) {
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		int[] in = new int[width * height];
		int[] out = new int[width * height];
		bmp.getPixels(in, 0, width, 0, 0, width, height);
		// The first pass averages each row and writes the result transposed. The second pass,
		// given height and width swapped, averages what were the columns and transposes back into
		// in. That is why setPixels reads in and not out.
		blur(in, out, width, height, 10);
		blur(out, in, height, width, 10);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(in, 0, width, 0, 0, width, height);
		return bitmap;
	}

	// 横向求平均，结果转置写出，两次即完成横竖两个方向
	private static void blur(int[] in, int[] out, int width, int height, int radius) {
		// For in laid out as height rows of width pixels, each output pixel is the mean of up to
		// 2*radius+1 neighbours in its row, clipped at the edges. With radius 10, x = 0 averages
		// pixels 0..10 (n = 11), while an interior pixel averages 21. A sum of 21 channel values
		// is at most 5355, well within int.
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int a = 0, r = 0, g = 0, b = 0, n = 0;
				for (int i = Math.max(0, x - radius); i <= Math.min(width - 1, x + radius); i++) {
					int rgb = in[y * width + i];
					// The unsigned shift keeps alpha in 0..255; a signed shift would make alpha
					// 0x80 and above negative.
					a += rgb >>> 24;
					r += (rgb >> 16) & 0xff;
					g += (rgb >> 8) & 0xff;
					b += rgb & 0xff;
					n++;
				}
				// Writing at x * height + y transposes, so out holds width rows of height pixels.
				// Integer division truncates, which keeps each channel in 0..255.
				out[x * height + y] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | b / n;
			}
		}
	}
}
