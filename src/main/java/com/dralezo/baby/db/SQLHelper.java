/*
 * Local SQLite store with two tables. userinfo is seeded at creation with one row whose _id is 1,
 * and every user update targets that row. musicdownload holds one row per downloaded item, tagged
 * with the uid that saved it. The user setters build ContentValues and pass them to updateUser, so
 * each one changes only the columns it names. Download rows are added, read back in insertion
 * order, and deleted by uid and music id.
 */
package com.dralezo.baby.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dralezo.baby.entity.MusicDownloadPath;

/**
 * 类描述：本地数据库，userinfo 只有一行(_id=1)保存当前用户，musicdownload 保存下载的课程
 */
public class SQLHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "baby.db";
	/**
	 * SQLiteOpenHelper runs onCreate only when the database file does not exist yet. Schema
	 * changes made there do not reach installed copies unless this version is raised.
	 */
	private static final int VERSION = 1;
	private static final String TB_USER = "userinfo";
	private static final String TB_MUSIC = "musicdownload";

	public SQLHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TB_USER + " (_id INTEGER PRIMARY KEY, phone TEXT, password TEXT, username TEXT,"
				+ " userid TEXT, state TEXT, islogin TEXT, usersex TEXT, sex TEXT, adress TEXT, babybirthday TEXT,"
				+ " deliveryhospital TEXT)");
		// Seeding the single row here is what lets later updates work. update never inserts, so
		// without this row every setter would change zero rows.
		ContentValues values = new ContentValues();
		values.put("_id", 1);
		values.put("phone", "");
		values.put("password", "");
		values.put("username", "");
		// userid "0" and islogin "f" are the logged-out values; quitLogin writes the same pair
		// back.
		values.put("userid", "0");
		values.put("state", "0");
		values.put("islogin", "f");
		values.put("usersex", "");
		values.put("sex", "");
		values.put("adress", "");
		values.put("babybirthday", "");
		values.put("deliveryhospital", "");
		db.insert(TB_USER, null, values);
		// 列的顺序即读取的顺序：1编号 2名称 3作者 4图片 5路径 6课程id 7课程名称
		db.execSQL("CREATE TABLE " + TB_MUSIC + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ MusicDownloadPath.MusicId + " TEXT, " + MusicDownloadPath.MusicName + " TEXT, "
				+ MusicDownloadPath.AuthorName + " TEXT, " + MusicDownloadPath.ImagePath + " TEXT, "
				+ MusicDownloadPath.DownloadPath + " TEXT, " + MusicDownloadPath.ClassifyId + " TEXT, "
				+ MusicDownloadPath.ClassifyTitle + " TEXT, uid TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Each call gets the writable database from SQLiteOpenHelper, which creates the file and runs
	 * onCreate on first use.
	 */
	private void updateUser(ContentValues values) {
		SQLiteDatabase db = getWritableDatabase();
		db.update(TB_USER, values, "_id=?", new String[] { "1" });
	}

	private void updateUser(String column, String value) {
		ContentValues values = new ContentValues();
		values.put(column, value);
		updateUser(values);
	}

	public void updatauserid(String userid) {
		updateUser("userid", userid);
	}

	public void updataislogin(String islogin) {
		updateUser("islogin", islogin);
	}

	public void updataphone(String phone) {
		updateUser("phone", phone);
	}

	public void updatausername(String username) {
		updateUser("username", username);
	}

	public void updatausersex(String usersex) {
		updateUser("usersex", usersex);
	}

	public void updatastate(String state) {
		updateUser("state", state);
	}

	public void updatadress(String adress) {
		updateUser("adress", adress);
	}

	/**
	 * Writes the same username column as updatausername, so the two overwrite each other.
	 */
	public void updateRealName(String name) {
		updateUser("username", name);
	}

	/**
	 * 孕期信息：预产期与分娩医院
	 */
	public void updatYunmainfo(String yuchanqi, String hospital) {
		ContentValues values = new ContentValues();
		values.put("babybirthday", yuchanqi);
		values.put("deliveryhospital", hospital);
		updateUser(values);
	}

	public void updatMengwabirthday(String birthday) {
		updateUser("babybirthday", birthday);
	}

	public void updatMengwasex(String sex) {
		updateUser("sex", sex);
	}

	/**
	 * 登录后保存用户信息
	 */
	public void updataUserlogin(String phone, String username, String state, String adress, String babybirthday,
			String usersex, String sex, String hospital) {
		// userid and islogin are set separately through updatauserid and updataislogin, and
		// password is not written here.
		ContentValues values = new ContentValues();
		values.put("phone", phone);
		values.put("username", username);
		values.put("state", state);
		values.put("adress", adress);
		values.put("babybirthday", babybirthday);
		values.put("usersex", usersex);
		values.put("sex", sex);
		values.put("deliveryhospital", hospital);
		updateUser(values);
	}

	/**
	 * 退出登录
	 */
	public void quitLogin() {
		// Only userid and islogin are reset; phone, name and the other profile columns keep the
		// previous user's values.
		ContentValues values = new ContentValues();
		values.put("userid", "0");
		values.put("islogin", "f");
		updateUser(values);
	}

	public void MusicDownloadADD(String uid, String musicId, String musicName, String authorName, String imagePath,
			String downloadPath, String classifyId, String classifyTitle) {
		ContentValues values = new ContentValues();
		values.put(MusicDownloadPath.MusicId, musicId);
		values.put(MusicDownloadPath.MusicName, musicName);
		values.put(MusicDownloadPath.AuthorName, authorName);
		values.put(MusicDownloadPath.ImagePath, imagePath);
		values.put(MusicDownloadPath.DownloadPath, downloadPath);
		values.put(MusicDownloadPath.ClassifyId, classifyId);
		values.put(MusicDownloadPath.ClassifyTitle, classifyTitle);
		values.put("uid", uid);
		// The table has no uniqueness constraint on uid and music id, so adding the same item
		// twice makes two rows.
		getWritableDatabase().insert(TB_MUSIC, null, values);
	}

	public Cursor MusicDownloadSELECT(String uid) {
		// Ordering by the autoincrementing _id returns rows oldest first. The caller owns the
		// returned cursor and must close it.
		return getReadableDatabase().query(TB_MUSIC, null, "uid=?", new String[] { uid }, null, null, "_id");
	}

	public void MusicDownloadDELETE(String uid, String musicId) {
		// Removes every row matching both uid and music id, so duplicates from repeated adds are
		// deleted together.
		getWritableDatabase().delete(TB_MUSIC, "uid=? AND " + MusicDownloadPath.MusicId + "=?",
				new String[] { uid, musicId });
	}
}
