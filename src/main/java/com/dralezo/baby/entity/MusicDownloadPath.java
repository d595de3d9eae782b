/*
 * Describes one downloaded music item in seven public string fields and keeps, for each, a static
 * string name: MusicId holds "_mid" for mMusicId, MusicName holds "musicname" for mMusicName, and
 * so on. The names are static and not final, so one set is shared by all instances and can be
 * reassigned at runtime. A private isChoice flag rides along and is reached only through isChoice
 * and setChoice.
 */
package com.dralezo.baby.entity;

public class MusicDownloadPath {

	public  String mMusicId;
	public  String mMusicName;
	public  String mAuthorName;
    public  String mImagePath;
    public  String mClassifyTitle;
    public  String mClassifyId;
    public  String mDownloadPath;

    /**
     * Each value is the lowercased field name without its m prefix, except MusicId, which is
     * "_mid".
     */
    public static String MusicId = "_mid";
    public static String MusicName = "musicname";
    public static String AuthorName = "authorname";
    public static String ImagePath = "imagepath";
    public static String ClassifyTitle = "classifytitle";
    public static String ClassifyId = "classifyid";
    public static String DownloadPath = "downloadpath";

	/**
	 * Defaults to false; only the eight-argument constructor and setChoice change it.
	 */
	private boolean isChoice = false;

    public MusicDownloadPath() {
		super();
	}

    public MusicDownloadPath(String mMusicId, String mMusicName,
			String mAuthorName, String mImagePath, String mClassifyTitle,
			String mClassifyId, String mDownloadPath, boolean isChoice) {
		super();
		this.mMusicId = mMusicId;
		this.mMusicName = mMusicName;
		this.mAuthorName = mAuthorName;
		this.mImagePath = mImagePath;
		this.mClassifyTitle = mClassifyTitle;
		this.mClassifyId = mClassifyId;
		this.mDownloadPath = mDownloadPath;
		this.isChoice = isChoice;
	}

	/**
	 * Accessors keep the m prefix, e.g. getmMusicId, so a bean-style property read from them is
	 * named mMusicId.
	 */
	public String getmMusicId() {
		return mMusicId;
	}

	public void setmMusicId(String mMusicId) {
		this.mMusicId = mMusicId;
	}

	public String getmMusicName() {
		return mMusicName;
	}

	public void setmMusicName(String mMusicName) {
		this.mMusicName = mMusicName;
	}

	public String getmAuthorName() {
		return mAuthorName;
	}

	public void setmAuthorName(String mAuthorName) {
		this.mAuthorName = mAuthorName;
	}

	public String getmImagePath() {
		return mImagePath;
	}

	public void setmImagePath(String mImagePath) {
		this.mImagePath = mImagePath;
	}

	public String getmClassifyTitle() {
		return mClassifyTitle;
	}

	public void setmClassifyTitle(String mClassifyTitle) {
		this.mClassifyTitle = mClassifyTitle;
	}

	public String getmClassifyId() {
		return mClassifyId;
	}

	public void setmClassifyId(String mClassifyId) {
		this.mClassifyId = mClassifyId;
	}

	public String getmDownloadPath() {
		return mDownloadPath;
	}

	public void setmDownloadPath(String mDownloadPath) {
		this.mDownloadPath = mDownloadPath;
	}

	public boolean isChoice() {
		return isChoice;
	}

	public void setChoice(boolean isChoice) {
		this.isChoice = isChoice;
	}

}
