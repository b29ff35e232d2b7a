/*
 * Reads and writes a prebuilt SQLite dictionary file kept on external storage. The file has two
 * word tables (one per direction), two letter index tables and a favourites table. Every public
 * method opens that file by absolute path, runs its queries and closes it in a finally block, so
 * no connection is held between calls. Prefix searches first look up the accent-stripped first
 * letter in the matching index table to get an id range, then run a LIKE query limited to that
 * range. Favourites store (word id, dictionary type) pairs that are later resolved back to word
 * rows by id.
 */
package com.pelvalin.gevdict.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import com.pelvalin.gevdic.Constant;
import com.pelvalin.gevdic.models.DataIndex;
import com.pelvalin.gevdic.models.Favourite;
import com.pelvalin.gevdic.models.Word;
import com.pelvalin.ultis.text.StringUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Extends SQLiteOpenHelper, but onCreate and onUpgrade do nothing and no method below asks the
 * helper for its database. Each method instead opens the file under the external storage root
 * directly with OPEN_READWRITE.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Serves two roles: it is the helper's database name in the constructor, and it is the file
	 * name in the external path built as storage root + separator + DATABASE_FOLDER + separator +
	 * DATABASE_NAME.
	 */
	public static final String DATABASE_NAME = "gev.db";

	/**
	 * Directory directly under the external storage root that must already contain the database
	 * file; nothing here creates it or copies the file there.
	 */
	private static final String DATABASE_FOLDER = "gevdict";
	
	// Database version
	private static final int DATABASE_VERSION = 1;

	// Table name
	private final String TABLE_VIET_DUC = "vge";
	/**
	 * Word table whose rows are tagged DICTYPE_GERMANY_VIETNAMESE when read; "vge" rows are tagged
	 * DICTYPE_VIETNAMESE_GERMANY.
	 */
	private final String TABLE_DUC_VIET = "gev";
	private final String TABLE_FAVOURITE = "favourite";
	/**
	 * Index tables map a first character to an id range in a word table: indexvge narrows searches
	 * in vge, and indexgev narrows searches in gev.
	 */
	private final String TABLE_INDEX_VIETDUC = "indexvge";
	private final String TABLE_INDEX_DUCVIET = "indexgev";

	// Columns for word tables
	private final String KEY_WORD_ID = "id";
	private final String KEY_WORD_WORD = "word";
	private final String KEY_WORD_MEANING = "meaning";
	/**
	 * Searched by the Unsigned lookup methods, while the Signed methods match against the word
	 * column instead.
	 */
	private final String KEY_WORD_WORDUNSIGNED = "wordunsigned";
	
	//Column for favourite
	private final String KEY_FAVOURITE_ID = "id";
	/**
	 * Together with type, this identifies a favourite. The type decides which word table the id is
	 * resolved against, and the delete and existence checks match on both columns.
	 */
	private final String KEY_FAVOURITE_IDWORD = "idword";
	private final String KEY_FAVOURITE_TYPE = "type";
	
	// Column for indexTable
	private final String KEY_INDEX_ID = "id";
	/**
	 * Compared with equality against the accent-stripped first letter of the search text.
	 */
	private final String KEY_INDEX_CHARACTER = "character";
	/**
	 * begin and end are pasted into a SQL BETWEEN clause, so both bounds are inclusive word ids.
	 */
	private final String KEY_INDEX_BEGIN = "begin";
	private final String KEY_INDEX_END = "end";

	/**
	 * The helper receives the name and version, but because the query methods open the external
	 * file themselves, this registration does not choose which file is read.
	 */
	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Creates no schema: every table used below must already exist in the external file.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Returns Vietnamese-German entries whose wordunsigned starts with the given text, for example
	 * "an" matches "an%". Only ids inside the index range for the first letter are searched, and
	 * there is no row cap. The word must have at least one character. If it is empty or null,
	 * substring or the call fails, the exception is printed and null is returned.
	 */
	public ArrayList<Word> getListUnsignedWordVGe(String word) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(
				Environment.getExternalStorageDirectory() + File.separator + DATABASE_FOLDER + File.separator + DATABASE_NAME,
				null, SQLiteDatabase.OPEN_READWRITE);
		try {
			if (db.isOpen()) {
				// The first letter is stripped of accents so that an accented first character
				// still finds its index row, while the rest of the search text is used as typed.
				String beginLetter = StringUtils.removeAccent(word.substring(0, 1));
				String selectQuery = "SELECT * FROM " + TABLE_INDEX_VIETDUC + " WHERE "
						+ KEY_INDEX_CHARACTER + " = ? limit 1";
				// Only the first matching index row is used. If none exists, index keeps
				// DataIndex's initial begin and end values, and those bound the word query.
				Cursor cIndex = db.rawQuery(selectQuery, new String[]{beginLetter});
				DataIndex index = new DataIndex();
				if (cIndex.moveToFirst()) {
					index.setId(cIndex.getInt(cIndex
							.getColumnIndex(KEY_INDEX_ID)));
					index.setLetter(cIndex.getString(cIndex
							.getColumnIndex(KEY_INDEX_CHARACTER)));
					index.setBegin(cIndex.getInt(cIndex
							.getColumnIndex(KEY_INDEX_BEGIN)));
					index.setEnd(cIndex.getInt(cIndex
							.getColumnIndex(KEY_INDEX_END)));
				}
				cIndex.close();
				ArrayList<Word> list = new ArrayList<Word>();
				// Only the LIKE pattern is a bound argument, while the range bounds are
				// concatenated in as numbers. Example: an index row with begin 1 and end 500
				// yields "... like ? and id between 1 and 500".
				String selectQueryWord = "select * from "
						+ TABLE_VIET_DUC
						+ " where "
						+ KEY_WORD_WORDUNSIGNED
						+ " like ? and "
						+ KEY_WORD_ID
						+ " between "
						+ index.getBegin()
						+ " and "
						+ index.getEnd();
				// Appending "%" makes this a prefix match. Any % or _ in the user's text also acts
				// as a LIKE wildcard.
				Cursor cWord = db.rawQuery(selectQueryWord, new String[]{word + "%"});
				if (cWord.moveToFirst()) {
					do {
						Word temp = new Word();
						temp.setId(cWord.getInt(cWord
								.getColumnIndex(KEY_WORD_ID)));
						temp.setWord(cWord.getString(cWord
								.getColumnIndex(KEY_WORD_WORD)));
						temp.setWordUnsigned(cWord.getString(cWord
								.getColumnIndex(KEY_WORD_WORDUNSIGNED)));
						temp.setMeaning(cWord.getString(cWord
								.getColumnIndex(KEY_WORD_MEANING)));
						// The type tag is what insertIntoFavourite later stores, so favourites
						// made from these results point at the vge table.
						temp.setType(Constant.DICTYPE_VIETNAMESE_GERMANY);
						list.add(temp);
					} while (cWord.moveToNext());
				}
				cWord.close();
				return list;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs after the return value is computed, so the returned list is fully built before
			// the file is closed.
			db.close();
		}
		// Reached when the database could not be opened or any step threw, so callers must handle
		// null as well as an empty list.
		return null;
	}
	
	/**
	 * Same index narrowing as the unsigned variant, but matches the word column. The search text's
	 * accents must therefore match the stored spelling beyond the first letter.
	 */
	public ArrayList<Word> getListSignedWordVGe(String word) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(
				Environment.getExternalStorageDirectory() + File.separator
				+ DATABASE_FOLDER + File.separator + DATABASE_NAME, null,
				SQLiteDatabase.OPEN_READWRITE);
		try{
			if (db.isOpen()) {
				String beginLetter = StringUtils.removeAccent(word.substring(0, 1));
				String selectQuery = "SELECT * FROM " + TABLE_INDEX_VIETDUC + " WHERE "
						+ KEY_INDEX_CHARACTER + " = ? limit 1";
				Cursor cIndex = db.rawQuery(selectQuery, new String[]{beginLetter});
				DataIndex index = new DataIndex();
				if (cIndex.moveToFirst()) {
					index.setId(cIndex.getInt(cIndex
							.getColumnIndex(KEY_INDEX_ID)));
					index.setLetter(cIndex.getString(cIndex
							.getColumnIndex(KEY_INDEX_CHARACTER)));
					index.setBegin(cIndex.getInt(cIndex
							.getColumnIndex(KEY_INDEX_BEGIN)));
					index.setEnd(cIndex.getInt(cIndex
							.getColumnIndex(KEY_INDEX_END)));
				}
				cIndex.close();
				ArrayList<Word> list = new ArrayList<Word>();
				String selectQueryWord = "select * from "
						+ TABLE_VIET_DUC
						+ " where "
						+ KEY_WORD_WORD
						+ " like ? and "
						+ KEY_WORD_ID
						+ " between "
						+ index.getBegin()
						+ " and "
						+ index.getEnd();
				Cursor cWord = db.rawQuery(selectQueryWord, new String[]{word + "%"});
				if (cWord.moveToFirst()) {
					do {
						Word temp = new Word();
						temp.setId(cWord.getInt(cWord
								.getColumnIndex(KEY_WORD_ID)));
						temp.setWord(cWord.getString(cWord
								.getColumnIndex(KEY_WORD_WORD)));
						temp.setWordUnsigned(cWord.getString(cWord
								.getColumnIndex(KEY_WORD_WORDUNSIGNED)));
						temp.setMeaning(cWord.getString(cWord
								.getColumnIndex(KEY_WORD_MEANING)));
						temp.setType(Constant.DICTYPE_VIETNAMESE_GERMANY);
						list.add(temp);
					} while (cWord.moveToNext());
				}
				cWord.close();
				return list;
			}
		}catch(Exception e){
			e.printStackTrace();
		} finally {
			db.close();
		}
		return null;
	}

	/**
	 * Takes the first 50 rows with no ORDER BY, so the order is whatever scan order SQLite uses
	 * for the table.
	 */
	public ArrayList<Word> getListFirst50WordVGe() {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(
				Environment.getExternalStorageDirectory() + File.separator
				+ DATABASE_FOLDER + File.separator + DATABASE_NAME, null,
				SQLiteDatabase.OPEN_READWRITE);
		try {
			if (db.isOpen()) {
				ArrayList<Word> list = new ArrayList<Word>();
				String selectQueryWord = "select * from " + TABLE_VIET_DUC
						+ " limit 50";
				Cursor cWord = db.rawQuery(selectQueryWord, null);
				if (cWord.moveToFirst()) {
					do {
						Word temp = new Word();
						temp.setId(cWord.getInt(cWord
								.getColumnIndex(KEY_WORD_ID)));
						temp.setWord(cWord.getString(cWord
								.getColumnIndex(KEY_WORD_WORD)));
						temp.setWordUnsigned(cWord.getString(cWord.getColumnIndex(KEY_WORD_WORDUNSIGNED)));
						temp.setMeaning(cWord.getString(cWord
								.getColumnIndex(KEY_WORD_MEANING)));
						temp.setType(Constant.DICTYPE_VIETNAMESE_GERMANY);
						list.add(temp);
					} while (cWord.moveToNext());
				}
				cWord.close();
				return list;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
		return null;
	}

	/**
	 * German-Vietnamese counterpart of the first-50 listing, with rows tagged
	 * DICTYPE_GERMANY_VIETNAMESE.
	 */
	public ArrayList<Word> getListFirst50WordGeV() {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(
				Environment.getExternalStorageDirectory() + File.separator
				+ DATABASE_FOLDER + File.separator + DATABASE_NAME, null,
				SQLiteDatabase.OPEN_READWRITE);
		try {
			if (db.isOpen()) {
				ArrayList<Word> list = new ArrayList<Word>();
				String selectQueryWord = "select * from " + TABLE_DUC_VIET
						+ " limit 50";
				Cursor cWord = db.rawQuery(selectQueryWord, null);
				if (cWord.moveToFirst()) {
					do {
						Word temp = new Word();
						temp.setId(cWord.getInt(cWord
								.getColumnIndex(KEY_WORD_ID)));
						temp.setWord(cWord.getString(cWord
								.getColumnIndex(KEY_WORD_WORD)));
						temp.setWordUnsigned(cWord.getString(cWord
								.getColumnIndex(KEY_WORD_WORDUNSIGNED)));
						temp.setMeaning(cWord.getString(cWord
								.getColumnIndex(KEY_WORD_MEANING)));
						temp.setType(Constant.DICTYPE_GERMANY_VIETNAMESE);
						list.add(temp);
					} while (cWord.moveToNext());
				}
				cWord.close();
				return list;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
		return null;
	}

	/**
	 * German-Vietnamese prefix search on wordunsigned using indexgev for the id range. Unlike the
	 * Vietnamese-German searches, it stops after 30 rows.
	 */
	public ArrayList<Word> getListUnsignedWordGeV(String word) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(
				Environment.getExternalStorageDirectory() + File.separator
				+ DATABASE_FOLDER + File.separator + DATABASE_NAME, null,
				SQLiteDatabase.OPEN_READWRITE);
		try {
			if (db.isOpen()) {
				String beginLetter = StringUtils.removeAccent(word.substring(0,
						1));
				String selectQuery = "SELECT * FROM " + TABLE_INDEX_DUCVIET + " WHERE "
						+ KEY_INDEX_CHARACTER + " = ? limit 1";
				Cursor cIndex = db.rawQuery(selectQuery, new String[]{beginLetter});
				DataIndex index = new DataIndex();
				if (cIndex.moveToFirst()) {
					index.setId(cIndex.getInt(cIndex
							.getColumnIndex(KEY_INDEX_ID)));
					index.setLetter(cIndex.getString(cIndex
							.getColumnIndex(KEY_INDEX_CHARACTER)));
					index.setBegin(cIndex.getInt(cIndex
							.getColumnIndex(KEY_INDEX_BEGIN)));
					index.setEnd(cIndex.getInt(cIndex
							.getColumnIndex(KEY_INDEX_END)));
				}
				cIndex.close();
				ArrayList<Word> list = new ArrayList<Word>();
				// The range is followed by "limit 30", so with many matches only the first 30 in
				// scan order come back.
				String selectQueryWord = "select * from "
						+ TABLE_DUC_VIET
						+ " where "
						+ KEY_WORD_WORDUNSIGNED
						+ " like ? and "
						+ KEY_WORD_ID
						+ " between "
						+ index.getBegin()
						+ " and "
						+ index.getEnd()
						+ " limit 30";
				Cursor cWord = db.rawQuery(selectQueryWord, new String[]{word + "%"});
				if (cWord.moveToFirst()) {
					do {
						Word temp = new Word();
						temp.setId(cWord.getInt(cWord
								.getColumnIndex(KEY_WORD_ID)));
						temp.setWord(cWord.getString(cWord
								.getColumnIndex(KEY_WORD_WORD)));
						temp.setWordUnsigned(cWord.getString(cWord
								.getColumnIndex(KEY_WORD_WORDUNSIGNED)));
						temp.setMeaning(cWord.getString(cWord
								.getColumnIndex(KEY_WORD_MEANING)));
						temp.setType(Constant.DICTYPE_GERMANY_VIETNAMESE);
						list.add(temp);
					} while (cWord.moveToNext());
				}
				cWord.close();
				return list;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
		return null;
	}
	
	/**
	 * German-Vietnamese prefix search on the accented word column, narrowed by indexgev and capped
	 * at 30 rows.
	 */
	public ArrayList<Word> getListSignedWordGeV(String word) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(
				Environment.getExternalStorageDirectory() + File.separator
				+ DATABASE_FOLDER + File.separator + DATABASE_NAME, null,
				SQLiteDatabase.OPEN_READWRITE);
		try{
			if (db.isOpen()) {
				String beginLetter = StringUtils.removeAccent(word.substring(0,
						1));
				String selectQuery = "SELECT * FROM " + TABLE_INDEX_DUCVIET + " WHERE "
						+ KEY_INDEX_CHARACTER + " = ? limit 1";
				Cursor cIndex = db.rawQuery(selectQuery, new String[]{beginLetter});
				DataIndex index = new DataIndex();
				if (cIndex.moveToFirst()) {
					index.setId(cIndex.getInt(cIndex
							.getColumnIndex(KEY_INDEX_ID)));
					index.setLetter(cIndex.getString(cIndex
							.getColumnIndex(KEY_INDEX_CHARACTER)));
					index.setBegin(cIndex.getInt(cIndex
							.getColumnIndex(KEY_INDEX_BEGIN)));
					index.setEnd(cIndex.getInt(cIndex
							.getColumnIndex(KEY_INDEX_END)));
				}
				cIndex.close();
				ArrayList<Word> list = new ArrayList<Word>();
				String selectQueryWord = "select * from "
						+ TABLE_DUC_VIET
						+ " where "
						+ KEY_WORD_WORD
						+ " like ? and "
						+ KEY_WORD_ID
						+ " between "
						+ index.getBegin()
						+ " and "
						+ index.getEnd()
						+ " limit 30";
				Cursor cWord = db.rawQuery(selectQueryWord, new String[]{word + "%"});
				if (cWord.moveToFirst()) {
					do {
						Word temp = new Word();
						temp.setId(cWord.getInt(cWord
								.getColumnIndex(KEY_WORD_ID)));
						temp.setWord(cWord.getString(cWord
								.getColumnIndex(KEY_WORD_WORD)));
						temp.setWordUnsigned(cWord.getString(cWord
								.getColumnIndex(KEY_WORD_WORDUNSIGNED)));
						temp.setMeaning(cWord.getString(cWord
								.getColumnIndex(KEY_WORD_MEANING)));
						temp.setType(Constant.DICTYPE_GERMANY_VIETNAMESE);
						list.add(temp);
					} while (cWord.moveToNext());
				}
				cWord.close();
				return list;
			}
		}catch(Exception e){
			e.printStackTrace();
		} finally {
			db.close();
		}
		return null;
	}

	/**
	 * Resolves up to 50 favourites of one dictionary type into Word objects. It reads the
	 * favourite rows first, then issues one id lookup per favourite in the matching word table.
	 * Example: favourites with idword 12 and 40 of the Vietnamese-German type cause "select * from
	 * vge where id = 12" and then the same query for id 40. A favourite whose word row no longer
	 * exists is skipped silently.
	 */
	public ArrayList<Word> getListWordFavourite(int dicType) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(
				Environment.getExternalStorageDirectory() + File.separator
				+ DATABASE_FOLDER + File.separator + DATABASE_NAME, null,
				SQLiteDatabase.OPEN_READWRITE);
		try {
			if (db.isOpen()) {
				ArrayList<Word> arrayListWord = new ArrayList<Word>();
				ArrayList<Favourite> arrayListFavourite = new ArrayList<Favourite>();
				String selectQueryWord = "select * from " + TABLE_FAVOURITE + " where type=" + dicType + " limit 50";
				Cursor c = db.rawQuery(selectQueryWord, null);
				if (c.moveToFirst()) {
					do {
						Favourite temp = new Favourite();
						temp.setId(c.getInt(c.getColumnIndex(KEY_FAVOURITE_ID)));
						temp.setIdWord(c.getInt(c.getColumnIndex(KEY_FAVOURITE_IDWORD)));
						temp.setType(c.getInt(c.getColumnIndex(KEY_FAVOURITE_TYPE)));
						arrayListFavourite.add(temp);
					}while (c.moveToNext());
				}
				c.close();
				// Any dicType other than DICTYPE_VIETNAMESE_GERMANY falls to the else branch and
				// is resolved against gev. The favourite rows themselves were already filtered by
				// the exact dicType value.
				if (dicType == Constant.DICTYPE_VIETNAMESE_GERMANY) {
					for (Favourite favourite : arrayListFavourite) {
						String selectQuery = "select * from " + TABLE_VIET_DUC + " where id = " + favourite.getIdWord();
						Cursor c1 = db.rawQuery(selectQuery, null);
						if (c1.moveToFirst()) {
							Word temWord = new Word();
							temWord.setId(c1.getInt(c1.getColumnIndex(KEY_WORD_ID)));
							temWord.setWordUnsigned(c1.getString(c1.getColumnIndex(KEY_WORD_WORDUNSIGNED)));
							temWord.setWord(c1.getString(c1.getColumnIndex(KEY_WORD_WORD)));
							temWord.setMeaning(c1.getString(c1.getColumnIndex(KEY_WORD_MEANING)));
							temWord.setType(Constant.DICTYPE_VIETNAMESE_GERMANY);
							arrayListWord.add(temWord);
						}
						c1.close();
					}
				}else {
					for (Favourite favourite : arrayListFavourite) {
						String selectQuery = "select * from " + TABLE_DUC_VIET + " where id = " + favourite.getIdWord();
						Cursor c1 = db.rawQuery(selectQuery, null);
						if (c1.moveToFirst()) {
							Word temWord = new Word();
							temWord.setId(c1.getInt(c1.getColumnIndex(KEY_WORD_ID)));
							temWord.setWordUnsigned(c1.getString(c1.getColumnIndex(KEY_WORD_WORDUNSIGNED)));
							temWord.setWord(c1.getString(c1.getColumnIndex(KEY_WORD_WORD)));
							temWord.setMeaning(c1.getString(c1.getColumnIndex(KEY_WORD_MEANING)));
							temWord.setType(Constant.DICTYPE_GERMANY_VIETNAMESE);
							arrayListWord.add(temWord);
						}
						c1.close();
					}
				}
				return arrayListWord;
			}
		}catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
		return null;
	}
	
	/**
	 * Stores the word's id and type as a new favourite. SQLiteDatabase.insert returns the new row
	 * id, or -1 on error, so true means a row was written. Nothing here prevents a duplicate pair;
	 * checkFavouriteIsExistOrNot can test for one first.
	 */
	public Boolean insertIntoFavourite(Word word) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(
				Environment.getExternalStorageDirectory() + File.separator
				+ DATABASE_FOLDER + File.separator + DATABASE_NAME, null,
				SQLiteDatabase.OPEN_READWRITE);
		try  {
			if (db.isOpen()) {
				ContentValues values = new ContentValues();
				values.put(KEY_FAVOURITE_IDWORD, word.getId());
				values.put(KEY_FAVOURITE_TYPE, word.getType());
				if (db.insert(TABLE_FAVOURITE, null, values) > 0) {
					return true;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		} finally {
			db.close();
		}
		return false;
	}

	/**
	 * Deletes every favourite row with this word's id and type, so duplicate pairs are removed
	 * together. Returns true when at least one row was deleted, and false when none matched or an
	 * error occurred.
	 */
	public Boolean deleteWordFromFavourite(Word word){
		SQLiteDatabase db = SQLiteDatabase.openDatabase(
				Environment.getExternalStorageDirectory() + File.separator
				+ DATABASE_FOLDER + File.separator + DATABASE_NAME, null,
				SQLiteDatabase.OPEN_READWRITE);
		try {
			if (db.isOpen()) {
				int id = db.delete(TABLE_FAVOURITE,"idword=? and type=?",new String[] {String.valueOf(word.getId()),String.valueOf(word.getType())});
				if (id != 0) {
					return true;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		} finally {
			db.close();
		}
		return false;
	}
	
	/**
	 * Deletes the id/type pair of each word in turn and ignores the per-word deleted counts. The
	 * result is true once the loop finishes, including for an empty list or when nothing matched,
	 * and false only when an exception was thrown.
	 */
	public Boolean deleteArrayListWordFromFavourite(ArrayList<Word> arrayListword){
		SQLiteDatabase db = SQLiteDatabase.openDatabase(
				Environment.getExternalStorageDirectory() + File.separator
				+ DATABASE_FOLDER + File.separator + DATABASE_NAME, null,
				SQLiteDatabase.OPEN_READWRITE);
		try {
			if (db.isOpen()) {
				if (arrayListword.size() > 0) {
					for (Word wordTemp : arrayListword) {
						db.delete(TABLE_FAVOURITE,"idword=? and type=?",new String[] {String.valueOf(wordTemp.getId()),String.valueOf(wordTemp.getType())});
					}
				}
			}
			return true;
		}catch(Exception e){
			e.printStackTrace();
		} finally {
			db.close();
		}
		return false;
	}
	
	/**
	 * Returns up to 50 favourite rows of both types. The list is created before the database is
	 * opened, so on error the caller gets the rows collected so far rather than null.
	 */
	public ArrayList<Favourite> getFavourite(){
		ArrayList<Favourite> array = new ArrayList<Favourite>();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(
				Environment.getExternalStorageDirectory() + File.separator
				+ DATABASE_FOLDER + File.separator + DATABASE_NAME, null,
				SQLiteDatabase.OPEN_READWRITE);
		try {
			if (db.isOpen()) {
				String selectQueryWord = "select * from " + TABLE_FAVOURITE + " limit 50";
				Cursor c = db.rawQuery(selectQueryWord, null);
				if (c.moveToFirst()) {
					do {
						Favourite temp = new Favourite();
						temp.setId(c.getInt(c.getColumnIndex(KEY_FAVOURITE_ID)));
						temp.setIdWord(c.getInt(c.getColumnIndex(KEY_FAVOURITE_IDWORD)));
						temp.setType(c.getInt(c.getColumnIndex(KEY_FAVOURITE_TYPE)));
						array.add(temp);
					}while (c.moveToNext());
				}
				c.close();
			}
		}catch(Exception e){
			e.printStackTrace();
		} finally {
			db.close();
		}
		return array;
	}
	
	/**
	 * Deletes by the favourite row's own id, not the word id, and reports nothing about whether a
	 * row existed.
	 */
	public void deleteItemInFavourite(int id){
		SQLiteDatabase db = SQLiteDatabase.openDatabase(
				Environment.getExternalStorageDirectory() + File.separator
				+ DATABASE_FOLDER + File.separator + DATABASE_NAME, null,
				SQLiteDatabase.OPEN_READWRITE);
		try {
			if (db.isOpen()) {
				db.delete(TABLE_FAVOURITE, "id=?", new String[]{String.valueOf(id)});
			}
		}catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
	}
	
	/**
	 * Reports whether a favourite with this word's id and type exists. Both values are
	 * concatenated into the SQL as numbers.
	 */
	public Boolean checkFavouriteIsExistOrNot(Word w){
		SQLiteDatabase db = SQLiteDatabase.openDatabase(
				Environment.getExternalStorageDirectory() + File.separator
				+ DATABASE_FOLDER + File.separator + DATABASE_NAME, null,
				SQLiteDatabase.OPEN_READWRITE);
		try {
			if (db.isOpen()) {
				String selectQueryWord = "select * from " + TABLE_FAVOURITE + " where idword=" + w.getId() + " and type=" + w.getType();
				Cursor c = db.rawQuery(selectQueryWord, null);
				// A new cursor sits before the first row, so moveToNext succeeds exactly when the
				// query matched at least one favourite.
				boolean exists = c.moveToNext();
				c.close();
				if (exists)
					return true;
			}
		}catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
		return false;
	}
}
