package com.pelvalin.gevdict.sqlite;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.pelvalin.gevdic.Phone;
import com.pelvalin.gevdic.models.Word;
import com.pelvalin.ultis.File.CopyFile;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelperTest extends Phone {

	private DatabaseHelper db;

	@Before
	public void install() {
		new CopyFile(RuntimeEnvironment.getApplication(), "gevdict", "gev.db").copyToSdCard();
		db = new DatabaseHelper(RuntimeEnvironment.getApplication());
	}

	private static List<String> words(List<Word> list) {
		List<String> words = new ArrayList<String>();
		for (Word word : list) {
			words.add(word.getWord());
		}
		return words;
	}

	private static Word word(int type, int id) {
		Word word = new Word();
		word.setType(type);
		word.setId(id);
		return word;
	}

	@Test
	public void searchesTakeTheRangeOfTheUnaccentedFirstLetter() {
		assertEquals(asList("Ärger"), words(db.getListSignedWordGeV("Är")));
		assertEquals(asList("Bahn", "Ball", "Bär", "Buch"), words(db.getListUnsignedWordGeV("b")));
		assertEquals(asList("ăn"), words(db.getListSignedWordVGe("ă")));
		assertEquals(asList("anh", "ăn", "áo"), words(db.getListUnsignedWordVGe("A")));
		assertTrue(db.getListUnsignedWordGeV("x").isEmpty());
	}

	@Test
	public void gevSearchesStayInTheirRangeAndStopAt30() {
		SQLiteDatabase file = SQLiteDatabase.openDatabase(dictionary().getPath(), null,
				SQLiteDatabase.OPEN_READWRITE);
		for (int id = 13; id < 48; id++) {
			file.execSQL("insert into gev values (?, ?, '', ?)", new Object[] { id, "Bach" + id, "Bach" + id });
		}
		assertEquals(4, db.getListUnsignedWordGeV("b").size());
		file.execSQL("update indexgev set end = 47 where character = 'b'");
		file.close();
		assertEquals(30, db.getListUnsignedWordGeV("b").size());
		assertEquals(30, db.getListSignedWordGeV("B").size());
	}

	@Test
	public void unusableFileOrEmptyWordGivesNull() throws Exception {
		assertNull(db.getListUnsignedWordVGe(""));
		assertTrue(dictionary().delete());
		assertTrue(dictionary().createNewFile());
		assertNull(db.getListFirst50WordGeV());
		assertNull(db.getListWordFavourite(1));
	}

	@Test
	public void favouritesAreKeptByWordIdAndType() {
		Word haus = word(1, 11), nha = word(2, 8), gone = word(1, 999);
		assertTrue(db.insertIntoFavourite(haus));
		db.insertIntoFavourite(nha);
		db.insertIntoFavourite(gone);
		assertTrue(db.checkFavouriteIsExistOrNot(haus));
		assertFalse(db.checkFavouriteIsExistOrNot(word(2, 11)));
		assertEquals(asList("Haus"), words(db.getListWordFavourite(1)));
		assertEquals(asList("nhà"), words(db.getListWordFavourite(2)));
		assertTrue(db.deleteWordFromFavourite(haus));
		assertFalse(db.deleteWordFromFavourite(haus));
		assertTrue(db.deleteArrayListWordFromFavourite(new ArrayList<Word>(asList(nha, gone))));
		assertTrue(db.getFavourite().isEmpty());
	}
}
