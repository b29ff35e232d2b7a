package com.pelvalin.gevdic;

/**
 * Several values here are matched by other code: the action numbers act as tab ids.
 */
public class Constant {

	// Database format
	public static final String DATABASE_NAME = "gev.db";
	public static final String DATABASE_FOLDER = "gevdict";
	/**
	 * This is measured in kilobytes. MainActivity treats the file as present only when its length
	 * divided by 1024 is greater than this value.
	 */
	public static final int DATABASE_SIZE = 15000;
	/**
	 * This is compared directly with FilePelvalin.getAvailableExternalMemorySize(), so it must
	 * use that method's unit.
	 */
	public static final int AVAIL_FREE_SIZE = 25;
	
	public static final int ACTION_SHOWGV = 0;
	public static final int ACTION_SHOWVG = 1;
	public static final int ACTION_SHOWFAVOURITE = 3;
	public static final int ACTION_TRANS = 4;
	public static final int ACTION_MORE_APP = 6;
	public static final int ACTION_RATE_APP = 7;
	public static final int ACTION_HELP= 8;
	
	
	/**
	 * MainActivity.switchContent reads the tab number from fragment arguments under this key.
	 */
	public static final String DATA_SENT_KEY = "data";
	public static final String DATA_BUNDLE_SERIALIZABLE="data_serializable";
	
	/** Tags **/
	public static final String FRAGMENT_TAG_MAIN = "main";
	public static final String FRAGMENT_TAG_WORDDETAIL = "wordDetail";
	
	/** Type of Dictionary **/
	public static final int DICTYPE_GERMANY_VIETNAMESE = 1;
	public static final int DICTYPE_VIETNAMESE_GERMANY = 2;
}
