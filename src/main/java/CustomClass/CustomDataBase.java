/*
 * Keeps two tables in one SQLite file through SQLiteOpenHelper: notes, of which a section may have
 * any number, and one last-studied page per section. The constructor opens the database for
 * writing and keeps the handle, and every method runs its query on that handle. A section's study
 * page must be inserted once and updated after that.
 */
package CustomClass;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The reader's notes and the page each section was last studied at.
 */
public class CustomDataBase extends SQLiteOpenHelper {

	/**
	 * One row of the note table, filled by note_SelectRows in column order.
	 */
	public static class Note_Row {
		public int noteID;
		public int sectionNumber;
		public String title1;
		public String title2;
		public String content;
	}

	public static class StudyPage_Row {
		public int pageNumber;
	}

	private final SQLiteDatabase db;

	public CustomDataBase(Context context) {
		super(context, "mobileEbook.db", null, 1);
		// Opening for writing creates the file and runs onCreate the first time, so the tables
		// exist before any method below runs.
		db = getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// AUTOINCREMENT stops the noteIDs of deleted notes from being reused. Making sectionNumber
		// the studyPage key allows only one row per section.
		db.execSQL("CREATE TABLE note (noteID INTEGER PRIMARY KEY AUTOINCREMENT, sectionNumber INTEGER, title1 TEXT, title2 TEXT, content TEXT)");
		db.execSQL("CREATE TABLE studyPage (sectionNumber INTEGER PRIMARY KEY, pageNumber INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public long note_InsertRow(int sectionNumber, String title1, String title2, String content) {
		ContentValues values = new ContentValues();
		values.put("sectionNumber", sectionNumber);
		values.put("title1", title1);
		values.put("title2", title2);
		values.put("content", content);
		// Returns the new noteID, or -1 if the insert failed.
		return db.insert("note", null, values);
	}

	public Note_Row[] note_SelectRows(int sectionNumber) {
		Cursor cursor = db.rawQuery("SELECT noteID, sectionNumber, title1, title2, content FROM note WHERE sectionNumber = ? ORDER BY noteID",
				new String[] { String.valueOf(sectionNumber) });
		// The array is sized from the row count and filled in noteID order. A section without
		// notes gives an empty array, not null.
		Note_Row[] rows = new Note_Row[cursor.getCount()];
		for (int i = 0; cursor.moveToNext(); i++) {
			rows[i] = new Note_Row();
			rows[i].noteID = cursor.getInt(0);
			rows[i].sectionNumber = cursor.getInt(1);
			rows[i].title1 = cursor.getString(2);
			rows[i].title2 = cursor.getString(3);
			rows[i].content = cursor.getString(4);
		}
		cursor.close();
		return rows;
	}

	public void note_DeleteRow(int noteID) {
		db.delete("note", "noteID = ?", new String[] { String.valueOf(noteID) });
	}

	public StudyPage_Row studyPage_SelectRow(int sectionNumber) {
		Cursor cursor = db.rawQuery("SELECT pageNumber FROM studyPage WHERE sectionNumber = ?",
				new String[] { String.valueOf(sectionNumber) });
		StudyPage_Row row = null;
		// Null when the section has no study page yet, which tells the caller to insert rather
		// than update.
		if (cursor.moveToFirst()) {
			row = new StudyPage_Row();
			row.pageNumber = cursor.getInt(0);
		}
		cursor.close();
		return row;
	}

	public void studyPage_InsertRow(int sectionNumber, int pageNumber) {
		ContentValues values = new ContentValues();
		values.put("sectionNumber", sectionNumber);
		values.put("pageNumber", pageNumber);
		// A second insert for the same section breaks the primary key and is dropped. insert
		// reports that as -1, and the result is ignored here.
		db.insert("studyPage", null, values);
	}

	public void studyPage_updateRow(int sectionNumber, int pageNumber) {
		ContentValues values = new ContentValues();
		values.put("pageNumber", pageNumber);
		// Changes nothing when the section has no row yet.
		db.update("studyPage", values, "sectionNumber = ?", new String[] { String.valueOf(sectionNumber) });
	}
}
