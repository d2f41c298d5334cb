/*
 * Keeps an on-device SQLite store of facility location records and of username/IMEI pairs, and
 * gives the app typed insert, lookup, list, count and update calls over it. All facility records
 * live in one table. Callers address a record either by facility code or, for rows whose code is
 * the literal 'Newlocation', by facility name, so most operations come as a code-keyed and a
 * name-keyed pair. The text columns FLAG ('yes'/'no'), EDITED ('Yes'/'No'), REJECTED ('Yes'/'No')
 * and UPDATED decide which rows the list and count queries return, and the small setter methods
 * move rows between those sets. Values travel in and out through Pojo getters and setters, and the
 * helper creates the schema on the first database open.
 */
package com.solvovex.dtdcgeoscout.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solvovex.dtdcgeoscout.model.Pojo;

import java.util.ArrayList;
import java.util.List;

/**
 * Each public method opens the database through the helper's get*Database call, which returns the
 * already-open instance when there is one. Every method here works on a single statement, with no
 * explicit transaction.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Raising this number makes the helper call onUpgrade on the next open, and onUpgrade drops
	 * both tables, so every locally stored row is lost.
	 */
	private static final int DATABASE_VERSION = 1;
	/**
	 * The file name the helper opens on the device; changing it makes the helper open a different,
	 * empty database file.
	 */
	private static final String DATABASE_NAME = "DTDCGeoTagging1";

	/**
	 * Holds the facility records; every read, write and count method except the user-details ones
	 * targets this table.
	 */
	private static final String TABLE_LOC = "LOC_DETAILS";
	/**
	 * Holds username/IMEI pairs, one row per username because USERNAME is its primary key.
	 */
	private static final String TABLE_USER = "USER_DETAILS";

	private static final String _ID = "ID";// Self Increment for Local Purpose
	private static final String _CREATEBY = "CREATED_BY";
	/**
	 * Holds either a real facility code or the sentinel 'Newlocation'. Nothing makes it unique, so
	 * code-keyed updates can change several rows.
	 */
	private static final String _FCODE = "FCODE";
	/**
	 * Serves as the match key for 'Newlocation' rows; like FCODE it carries no uniqueness
	 * constraint.
	 */
	private static final String _FNAME = "FNAME";
	private static final String _LATITUDE = "LATITUDE";
	private static final String _LONGITUDE = "LONGITUDE";
	private static final String _ADD1 = "ADD1";
	private static final String _ADD2 = "ADD2";
	private static final String _LANDMARK = "LANDMARK";
	private static final String _CITY = "CITY";
	private static final String _POSTCODE = "POSTCODE";
	private static final String _STATE = "STATE";

	private static final String _CONTACT = "CONTACT";
	private static final String _PHONE = "PHONE";
	private static final String _EMAIL = "EMAIL";
	private static final String _LOCATION = "LOCATION";
	private static final String _OPENING_HOURS = "OPENING_HOURS";
	private static final String _CLOSING_HOURS = "CLOSING_HOURS";
	private static final String _CLOSING_DAYS = "CLOSING_DAYS";
	private static final String _CLOSING_DAYS1 = "CLOSING_DAYS1";
	private static final String _CLOSING_DAYS2 = "CLOSING_DAYS2";
	private static final String _PARKING_AVAILABLE = "PARKING_AVAILABLE";
	private static final String _CCTV = "CCTV";
	private static final String _OFFICE_FLOOR = "OFFICE_FLOOR";
	private static final String _SHOP_AREA = "SHOP_AREA";
	private static final String _PUDO_STORAGE = "PUDO_STORAGE";
	private static final String _NO_OF_EMPLOYEE = "NO_OF_EMPLOYEE";
	private static final String _SPECIAL_REMARKS = "REMARKS";
	private static final String _IMAGE1 = "IMAGE1";
	private static final String _IMAGE2 = "IMAGE2";
	private static final String _IMAGE3 = "IMAGE3";
	/**
	 * Compared only against 'no' in getDrupalRecord; this class writes it only on insert, from the
	 * Pojo.
	 */
	private static final String _UPDATED = "UPDATED";
	private static final String _FID1 = "FID1";
	private static final String _FID2 = "FID2";
	private static final String _FID3 = "FID3";
	/**
	 * Sync flag, written by this class as lowercase 'yes' or 'no'. SQLite '=' compares text
	 * case-sensitively by default, so a stored 'Yes' or 'No' here would match none of the queries.
	 */
	private static final String _SPL_FLAG = "FLAG";
	/**
	 * Edited marker, written and compared with a capital letter, 'Yes' or 'No', unlike FLAG.
	 */
	private static final String _SPL_EDITED = "EDITED";
	/**
	 * Match key for the NID-based update below; updateNIDNewLocation fills it for name-keyed rows.
	 */
	private static final String _NID = "NID";

	private static final String _USERNAME = "USERNAME";
	private static final String _IMEI = "IMEI";
	/**
	 * Rejection marker, 'Yes' or 'No' with a capital letter, set and cleared by the
	 * getUpdate*Rejected* methods.
	 */
	private static final String _REJECTED = "REJECTED";
	private static final String _REJECTED_REMARKS = "REJECTED_REMARKS";
	private static final String _SIGNAGE_LENGTH = "SIGNAGE_LENGTH";
	private static final String _SIGNAGE_BREADTH = "SIGNAGE_BREADTH";



	/**
	 * No database file is opened here; the first getReadableDatabase or getWritableDatabase call
	 * opens it and runs onCreate or onUpgrade as needed.
	 */
	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// Every column except ID is TEXT with no NOT NULL or UNIQUE constraint, so duplicate codes
		// and names are accepted. FCODE is declared before ID, but column order does not matter to
		// readers: they look columns up by name or list them in an explicit projection.
		String CREATE_LOC_TABLE = "CREATE TABLE  " + TABLE_LOC + "("
				+ _FCODE + " TEXT," + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ _CREATEBY + " TEXT,"
				+ _SPL_FLAG + " TEXT,"
				+ _SPL_EDITED + " TEXT,"
				+ _UPDATED + " TEXT,"
				+ _REJECTED + " TEXT,"
				+ _REJECTED_REMARKS + " TEXT,"
				+ _NID + " TEXT,"

				+ _FID1 + " TEXT, "
				+ _FID2 + " TEXT, "
				+ _FID3 + " TEXT,"
				+ _IMAGE1 + " TEXT, "
				+ _IMAGE2 + " TEXT, "
				+ _IMAGE3 + " TEXT,"
				+ _FNAME + " TEXT,"
				+_LATITUDE + " TEXT,"
				+ _LONGITUDE + " TEXT, "

				+ _ADD1 + " TEXT, "
				+ _ADD2 + " TEXT, "
				+ _CITY + " TEXT,"
				+ _CONTACT + " TEXT, "
				+ _LANDMARK + " TEXT, "
				+ _LOCATION + " TEXT, "
				+ _PHONE + " TEXT, "
				+ _POSTCODE + " TEXT, "
				+ _STATE + " TEXT, "
				+ _EMAIL + " TEXT,"
				+ _OPENING_HOURS + " TEXT, "
				+ _CLOSING_HOURS + " TEXT,"
				+ _CLOSING_DAYS + " TEXT, "

				+ _CLOSING_DAYS1 + " TEXT,"
				+ _CLOSING_DAYS2 + " TEXT, "


				+ _PARKING_AVAILABLE + " TEXT, "
				+ _CCTV + " TEXT, "
				+ _OFFICE_FLOOR + " TEXT, "
				+ _SHOP_AREA + " TEXT, "

				+ _PUDO_STORAGE + " TEXT, "
				+ _NO_OF_EMPLOYEE + " TEXT,"
				+ _SIGNAGE_LENGTH + " TEXT,"
				+ _SIGNAGE_BREADTH + " TEXT, "
				+ _SPECIAL_REMARKS + " TEXT)";


		// USERNAME as primary key makes a second insert with the same name fail;
		// createPojoUserDetails then receives -1 instead of a new row.
		String CREATE_USER_TABLE = "CREATE TABLE  " + TABLE_USER + "("
				+ _USERNAME + " TEXT PRIMARY KEY, "

				+ _IMEI + " TEXT)";




		// Runs only when the database file does not exist yet; later schema changes reach existing
		// installs only through onUpgrade.
		db.execSQL(CREATE_LOC_TABLE);
		db.execSQL(CREATE_USER_TABLE);



	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// DROP TABLE IF EXISTS lets this succeed even if a table is missing; the rows in both
		// tables are discarded.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOC);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER);

		// Rebuilds both tables with the current schema, so after an upgrade the store starts
		// empty.
		onCreate(db);

	}

	/**
	 * Removes all rows but keeps both tables. With AUTOINCREMENT, SQLite keeps the last used ID in
	 * sqlite_sequence, so IDs for rows inserted later continue after the old maximum instead of
	 * restarting at 1.
	 */
	public void deleteAll() {

		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL("DELETE FROM " + TABLE_LOC);
		db.execSQL("DELETE FROM " + TABLE_USER);
		// A later get*Database call reopens the database through the helper, so other methods can
		// still be used after this one.
		db.close();

	}



	/**
	 * Inserts one location row built from the Pojo and returns its new row ID. It does not look
	 * for an existing row with the same FCODE, so calling it twice for one code gives two rows,
	 * and the single-row lookups then read whichever row SQLite returns first.
	 */
	public long createPojo(Pojo p) {

		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();

		// ContentValues keeps a null value as SQL NULL, and a NULL column fails every '=' and '!='
		// filter used by the queries below.
		values.put(_FCODE, p.getFcode());// facility code
		values.put(_FNAME, p.getFname());// facility name
		values.put(_SPL_FLAG, p.getFlag());
		values.put(_SPL_EDITED, p.getEdited());
		values.put(_LATITUDE, p.getLatitude());
		values.put(_LONGITUDE, p.getLongitude());
		values.put(_ADD1, p.getAdd1());// facility add1
		values.put(_ADD2, p.getAdd2());// facility add2
		values.put(_CITY, p.getCity());// facility city
		values.put(_CONTACT, p.getContact());
		values.put(_LANDMARK, p.getLandmark());
		values.put(_LOCATION, p.getLocation());
		values.put(_PHONE, p.getPhone());// Phone number
		values.put(_POSTCODE, p.getPostcode());// Postcode
		values.put(_STATE, p.getState());// state
		values.put(_EMAIL, p.getEmail());// Email
		values.put(_OPENING_HOURS, p.getOpening_hours());// Opening Hours
		values.put(_CLOSING_HOURS, p.getClosing_hours());
		values.put(_PARKING_AVAILABLE, p.getParking_available());
		values.put(_CCTV, p.getCctv());
		values.put(_OFFICE_FLOOR, p.getOffice_floor());
		values.put(_SHOP_AREA, p.getShop_area());
		values.put(_PUDO_STORAGE, p.getPudo_storage());
		values.put(_NO_OF_EMPLOYEE, p.getNo_of_emp());
		values.put(_SPECIAL_REMARKS, p.getSpecial_remarks());
		values.put(_NID, p.getNid());
		values.put(_CLOSING_DAYS1, p.getClosing_days1());
		values.put(_CLOSING_DAYS2, p.getClosing_days2());
		values.put(_IMAGE1, p.getImage1());
		values.put(_IMAGE2, p.getImage2());
		values.put(_IMAGE3, p.getImage3());
		values.put(_UPDATED, p.getUpdated());
		values.put(_CREATEBY, p.getCreated_by());
		values.put(_REJECTED, p.getRejected());
		values.put(_SIGNAGE_LENGTH, p.getSignageLength());
		values.put(_SIGNAGE_BREADTH, p.getSignageBreadth());
		values.put(_REJECTED_REMARKS, p.getRejectedRemarks());




		// SQLiteDatabase.insert returns -1 on failure rather than throwing.
		return db.insert(TABLE_LOC, null, values);

	}


	/**
	 * Stores one username/IMEI pair. The username is the primary key, so a repeated username
	 * yields -1 and the stored IMEI stays as it was.
	 */
	public long createPojoUserDetails(Pojo p) {

		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();

		values.put(_USERNAME, p.getUsername());
		values.put(_IMEI, p.getImei());


		return db.insert(TABLE_USER, null, values);

	}

	/**
	 * Reads every location row and copies a subset of its columns into a new Pojo per row. Columns
	 * are found by name with getColumnIndex, so the SELECT * column order does not matter. An
	 * empty table gives an empty list, not null.
	 */
	public List<Pojo> getAllPojos() {
		List<Pojo> pojolist = new ArrayList<Pojo>();
		String selectQuery = "SELECT * FROM " + TABLE_LOC;

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor pojocursor = db.rawQuery(selectQuery, null);

		// moveToFirst returns false on an empty result, which skips the do/while; a do/while alone
		// would read a row that does not exist.
		if (pojocursor.moveToFirst()) {
			do {
				Pojo p = new Pojo();
				p.setFcode(pojocursor.getString((pojocursor.getColumnIndex(_FCODE))));
				p.setFname(pojocursor.getString((pojocursor.getColumnIndex(_FNAME))));

				p.setAdd1(pojocursor.getString((pojocursor.getColumnIndex(_ADD1))));
				p.setAdd2(pojocursor.getString((pojocursor.getColumnIndex(_ADD2))));
				p.setCity(pojocursor.getString((pojocursor.getColumnIndex(_CITY))));
				p.setContact(pojocursor.getString((pojocursor.getColumnIndex(_CONTACT))));
				p.setLandmark(pojocursor.getString((pojocursor.getColumnIndex(_LANDMARK))));
				p.setLocation(pojocursor.getString((pojocursor.getColumnIndex(_LOCATION))));
				p.setPhone(pojocursor.getString((pojocursor.getColumnIndex(_PHONE))));
				p.setPostcode(pojocursor.getString((pojocursor.getColumnIndex(_POSTCODE))));
				p.setState(pojocursor.getString((pojocursor.getColumnIndex(_STATE))));
				p.setEmail(pojocursor.getString((pojocursor.getColumnIndex(_EMAIL))));
				p.setOpening_hours(pojocursor.getString((pojocursor.getColumnIndex(_OPENING_HOURS))));
				p.setClosing_hours(pojocursor.getString((pojocursor.getColumnIndex(_CLOSING_HOURS))));

				p.setClosing_days(pojocursor.getString((pojocursor.getColumnIndex(_CLOSING_DAYS))));

				p.setClosing_days1(pojocursor.getString((pojocursor.getColumnIndex(_CLOSING_DAYS1))));
				p.setClosing_days2(pojocursor.getString((pojocursor.getColumnIndex(_CLOSING_DAYS2))));



				p.setParking_available(pojocursor.getString((pojocursor.getColumnIndex(_PARKING_AVAILABLE))));
				p.setCctv(pojocursor.getString((pojocursor.getColumnIndex(_CCTV))));
				p.setOffice_floor(pojocursor.getString((pojocursor.getColumnIndex(_OFFICE_FLOOR))));
				p.setShop_area(pojocursor.getString((pojocursor.getColumnIndex(_SHOP_AREA))));
				p.setPudo_storage(pojocursor.getString((pojocursor.getColumnIndex(_PUDO_STORAGE))));
				p.setNo_of_emp(pojocursor.getString((pojocursor.getColumnIndex(_NO_OF_EMPLOYEE))));
				p.setSpecial_remarks(pojocursor.getString((pojocursor.getColumnIndex(_SPECIAL_REMARKS))));

				p.setSignageLength(pojocursor.getString((pojocursor.getColumnIndex(_SIGNAGE_LENGTH))));
				p.setSignageBreadth(pojocursor.getString((pojocursor.getColumnIndex(_SIGNAGE_BREADTH))));





				pojolist.add(p);
			} while (pojocursor.moveToNext());
		}

		// The cursor is closed before returning; the list holds Pojos already filled from it, so
		// it stays usable afterwards.
		pojocursor.close();
		return pojolist;

	}


	/**
	 * Lists edited rows whose facility name does not appear on any 'Newlocation' row. For example,
	 * with rows (C1, ShopA, Yes) and (Newlocation, ShopB, Yes), only C1/ShopA is returned; a coded
	 * row also named ShopB would be excluded too, because the test is on the name. If any
	 * 'Newlocation' row has a NULL FNAME, SQL NOT IN yields unknown for every candidate and the
	 * list is empty.
	 */
	public List<Pojo> getModifiedByUser() {
		List<Pojo> pojolist = new ArrayList<Pojo>();
		// DISTINCT works over the three selected columns, so two rows with the same code, name and
		// creator come back as one entry.
		String selectQuery = "SELECT DISTINCT "+ _FCODE + ", "+ _FNAME +", " + _CREATEBY + " FROM " + TABLE_LOC + " WHERE " + _SPL_EDITED + "='Yes'" + " AND " + _FNAME + " NOT IN(SELECT DISTINCT " + _FNAME + " FROM " + TABLE_LOC + " WHERE " + _FCODE + "='Newlocation')";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor pojocursor = db.rawQuery(selectQuery, null);

		if (pojocursor.moveToFirst()) {
			do {
				Pojo p = new Pojo();
				p.setFcode(pojocursor.getString((pojocursor.getColumnIndex(_FCODE))));
				p.setFname(pojocursor.getString((pojocursor.getColumnIndex(_FNAME))));
				p.setCreated_by(pojocursor.getString((pojocursor.getColumnIndex(_CREATEBY))));

				pojolist.add(p);
			} while (pojocursor.moveToNext());
		}

		pojocursor.close();
		return pojolist;

	}


	/**
	 * Returns every 'Newlocation' row whatever its flags, filling only the facility name and the
	 * creator.
	 */
	public List<Pojo> getAllNewLocation() {
		List<Pojo> pojolist = new ArrayList<Pojo>();
		String selectQuery = "SELECT * FROM " + TABLE_LOC + " WHERE " + _FCODE + "='Newlocation'";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor pojocursor = db.rawQuery(selectQuery, null);

		if (pojocursor.moveToFirst()) {
			do {
				Pojo p = new Pojo();
				p.setFname(pojocursor.getString((pojocursor.getColumnIndex(_FNAME))));
				p.setCreated_by(pojocursor.getString((pojocursor.getColumnIndex(_CREATEBY))));


				pojolist.add(p);
			} while (pojocursor.moveToNext());
		}

		pojocursor.close();
		return pojolist;

	}

	/**
	 * Lists the caller's rejected rows. CREATED_BY must equal the username exactly, so a row whose
	 * creator was written by getUpdateAllRecords as "u1,u2" does not match "u1". The username is
	 * bound as a parameter, not spliced into the SQL.
	 */
	public List<Pojo> getRejectedList(String username) {
		List<Pojo> pojolist = new ArrayList<Pojo>();
		String selectQuery = "SELECT * FROM " + TABLE_LOC + " WHERE " + _REJECTED + "=" +"'Yes'" + " AND " + _CREATEBY + "=?";

		SQLiteDatabase db = this.getReadableDatabase();
		// String.valueOf on a null username gives the text "null", which is then bound and matched
		// literally instead of raising an error.
		Cursor pojocursor = db.rawQuery(selectQuery, new String[]{String.valueOf(username)});

		if (pojocursor.moveToFirst()) {
			do {
				Pojo p = new Pojo();
				p.setFcode(pojocursor.getString((pojocursor.getColumnIndex(_FCODE))));
				p.setFname(pojocursor.getString((pojocursor.getColumnIndex(_FNAME))));



				pojolist.add(p);
			} while (pojocursor.moveToNext());
		}

		pojocursor.close();
		return pojolist;

	}









	/**
	 * Returns fully populated rows that are edited but not yet synced and carry a real facility
	 * code. getAllNewLocationsNew uses the same FLAG and EDITED filter for 'Newlocation' rows. A
	 * row with NULL FCODE appears in neither list, because both '=' and '!=' against NULL are
	 * unknown in SQL.
	 */
	public List<Pojo> getAllNoFlag() {
		List<Pojo> pojolist = new ArrayList<Pojo>();
		String selectQuery = "SELECT * FROM " + TABLE_LOC + " WHERE " + _SPL_FLAG + "=" +"'no'" + " AND " + _SPL_EDITED + "='Yes'" + " AND " + _FCODE + "!='Newlocation'";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor pojocursor = db.rawQuery(selectQuery, null);

		if (pojocursor.moveToFirst()) {
			do {
				Pojo p = new Pojo();
				p.setFcode(pojocursor.getString((pojocursor.getColumnIndex(_FCODE))));
				p.setFname(pojocursor.getString((pojocursor.getColumnIndex(_FNAME))));
				p.setLatitude(pojocursor.getString((pojocursor.getColumnIndex(_LATITUDE))));
				p.setLongitude(pojocursor.getString((pojocursor.getColumnIndex(_LONGITUDE))));
				p.setAdd1(pojocursor.getString((pojocursor.getColumnIndex(_ADD1))));
				p.setAdd2(pojocursor.getString((pojocursor.getColumnIndex(_ADD2))));
				p.setCity(pojocursor.getString((pojocursor.getColumnIndex(_CITY))));
				p.setContact(pojocursor.getString((pojocursor.getColumnIndex(_CONTACT))));
				p.setLandmark(pojocursor.getString((pojocursor.getColumnIndex(_LANDMARK))));
				p.setLocation(pojocursor.getString((pojocursor.getColumnIndex(_LOCATION))));
				p.setPhone(pojocursor.getString((pojocursor.getColumnIndex(_PHONE))));
				p.setPostcode(pojocursor.getString((pojocursor.getColumnIndex(_POSTCODE))));
				p.setState(pojocursor.getString((pojocursor.getColumnIndex(_STATE))));
				p.setEmail(pojocursor.getString((pojocursor.getColumnIndex(_EMAIL))));
				p.setOpening_hours(pojocursor.getString((pojocursor.getColumnIndex(_OPENING_HOURS))));
				p.setClosing_hours(pojocursor.getString((pojocursor.getColumnIndex(_CLOSING_HOURS))));
				p.setClosing_days(pojocursor.getString((pojocursor.getColumnIndex(_CLOSING_DAYS))));
				p.setClosing_days1(pojocursor.getString((pojocursor.getColumnIndex(_CLOSING_DAYS1))));
				p.setClosing_days2(pojocursor.getString((pojocursor.getColumnIndex(_CLOSING_DAYS2))));

				p.setParking_available(pojocursor.getString((pojocursor.getColumnIndex(_PARKING_AVAILABLE))));
				p.setCctv(pojocursor.getString((pojocursor.getColumnIndex(_CCTV))));
				p.setOffice_floor(pojocursor.getString((pojocursor.getColumnIndex(_OFFICE_FLOOR))));
				p.setShop_area(pojocursor.getString((pojocursor.getColumnIndex(_SHOP_AREA))));
				p.setPudo_storage(pojocursor.getString((pojocursor.getColumnIndex(_PUDO_STORAGE))));
				p.setNo_of_emp(pojocursor.getString((pojocursor.getColumnIndex(_NO_OF_EMPLOYEE))));
				p.setSpecial_remarks(pojocursor.getString((pojocursor.getColumnIndex(_SPECIAL_REMARKS))));
				// Unlike getAllPojos, this list also carries NID, coordinates and the three image
				// columns.
				p.setNid(pojocursor.getString((pojocursor.getColumnIndex(_NID))));
				p.setImage1(pojocursor.getString((pojocursor.getColumnIndex(_IMAGE1))));
				p.setImage2(pojocursor.getString((pojocursor.getColumnIndex(_IMAGE2))));
				p.setImage3(pojocursor.getString((pojocursor.getColumnIndex(_IMAGE3))));
				p.setSignageLength(pojocursor.getString((pojocursor.getColumnIndex(_SIGNAGE_LENGTH))));
				p.setSignageBreadth(pojocursor.getString((pojocursor.getColumnIndex(_SIGNAGE_BREADTH))));



				pojolist.add(p);
			} while (pojocursor.moveToNext());
		}

		pojocursor.close();
		return pojolist;

	}


	/**
	 * Selects rows that are synced (FLAG 'yes'), edited, and whose UPDATED is 'no', and fills only
	 * NID in each Pojo; every other Pojo field is left unset.
	 */
	public List<Pojo> getDrupalRecord() {
		List<Pojo> pojolist = new ArrayList<Pojo>();
		String selectQuery = "SELECT * FROM " + TABLE_LOC + " WHERE " + _SPL_FLAG + "=" +"'yes'" + " AND " + _SPL_EDITED + "='Yes'" + " AND " + _UPDATED + "='no'";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor pojocursor = db.rawQuery(selectQuery, null);

		if (pojocursor.moveToFirst()) {
			do {
				Pojo p = new Pojo();
				p.setNid(pojocursor.getString((pojocursor.getColumnIndex(_NID))));


				pojolist.add(p);
			} while (pojocursor.moveToNext());
		}

		pojocursor.close();
		return pojolist;

	}

	/**
	 * Same filter and column copy as getAllNoFlag, but keeps only rows whose FCODE is the
	 * 'Newlocation' sentinel.
	 */
	public List<Pojo> getAllNewLocationsNew() {
		List<Pojo> pojolist = new ArrayList<Pojo>();
		String selectQuery = "SELECT * FROM " + TABLE_LOC + " WHERE " + _SPL_FLAG + "=" +"'no'" + " AND " + _SPL_EDITED + "='Yes'" + " AND " + _FCODE + "=" +"'Newlocation'";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor pojocursor = db.rawQuery(selectQuery, null);

		if (pojocursor.moveToFirst()) {
			do {
				Pojo p = new Pojo();
				p.setFcode(pojocursor.getString((pojocursor.getColumnIndex(_FCODE))));
				p.setFname(pojocursor.getString((pojocursor.getColumnIndex(_FNAME))));
				p.setLatitude(pojocursor.getString((pojocursor.getColumnIndex(_LATITUDE))));
				p.setLongitude(pojocursor.getString((pojocursor.getColumnIndex(_LONGITUDE))));
				p.setAdd1(pojocursor.getString((pojocursor.getColumnIndex(_ADD1))));
				p.setAdd2(pojocursor.getString((pojocursor.getColumnIndex(_ADD2))));
				p.setCity(pojocursor.getString((pojocursor.getColumnIndex(_CITY))));
				p.setContact(pojocursor.getString((pojocursor.getColumnIndex(_CONTACT))));
				p.setLandmark(pojocursor.getString((pojocursor.getColumnIndex(_LANDMARK))));
				p.setLocation(pojocursor.getString((pojocursor.getColumnIndex(_LOCATION))));
				p.setPhone(pojocursor.getString((pojocursor.getColumnIndex(_PHONE))));
				p.setPostcode(pojocursor.getString((pojocursor.getColumnIndex(_POSTCODE))));
				p.setState(pojocursor.getString((pojocursor.getColumnIndex(_STATE))));
				p.setEmail(pojocursor.getString((pojocursor.getColumnIndex(_EMAIL))));
				p.setOpening_hours(pojocursor.getString((pojocursor.getColumnIndex(_OPENING_HOURS))));
				p.setClosing_hours(pojocursor.getString((pojocursor.getColumnIndex(_CLOSING_HOURS))));
				p.setClosing_days(pojocursor.getString((pojocursor.getColumnIndex(_CLOSING_DAYS))));
				p.setClosing_days1(pojocursor.getString((pojocursor.getColumnIndex(_CLOSING_DAYS1))));
				p.setClosing_days2(pojocursor.getString((pojocursor.getColumnIndex(_CLOSING_DAYS2))));

				p.setParking_available(pojocursor.getString((pojocursor.getColumnIndex(_PARKING_AVAILABLE))));
				p.setCctv(pojocursor.getString((pojocursor.getColumnIndex(_CCTV))));
				p.setOffice_floor(pojocursor.getString((pojocursor.getColumnIndex(_OFFICE_FLOOR))));
				p.setShop_area(pojocursor.getString((pojocursor.getColumnIndex(_SHOP_AREA))));
				p.setPudo_storage(pojocursor.getString((pojocursor.getColumnIndex(_PUDO_STORAGE))));
				p.setNo_of_emp(pojocursor.getString((pojocursor.getColumnIndex(_NO_OF_EMPLOYEE))));
				p.setSpecial_remarks(pojocursor.getString((pojocursor.getColumnIndex(_SPECIAL_REMARKS))));
				p.setNid(pojocursor.getString((pojocursor.getColumnIndex(_NID))));
				p.setImage1(pojocursor.getString((pojocursor.getColumnIndex(_IMAGE1))));
				p.setImage2(pojocursor.getString((pojocursor.getColumnIndex(_IMAGE2))));
				p.setImage3(pojocursor.getString((pojocursor.getColumnIndex(_IMAGE3))));
				p.setSignageLength(pojocursor.getString((pojocursor.getColumnIndex(_SIGNAGE_LENGTH))));
				p.setSignageBreadth(pojocursor.getString((pojocursor.getColumnIndex(_SIGNAGE_BREADTH))));



				pojolist.add(p);
			} while (pojocursor.moveToNext());
		}

		pojocursor.close();
		return pojolist;

	}


	/**
	 * Returns the first row whose FCODE matches, or a fresh Pojo with no fields set when none
	 * matches; callers must check a field to tell these cases apart.
	 */
	public Pojo selectBy(String fcode) {

		SQLiteDatabase db = this.getReadableDatabase();

		// The order of this projection fixes the numeric indexes read below, so a column added or
		// moved here must be matched in the getString calls.
		Cursor cursor = db.query(TABLE_LOC, new String[]{_FNAME, _FCODE, _PHONE,_EMAIL, _CONTACT, _OPENING_HOURS, _CLOSING_HOURS,
						_CLOSING_DAYS, _PARKING_AVAILABLE,_CCTV, _OFFICE_FLOOR, _SHOP_AREA, _PUDO_STORAGE, _NO_OF_EMPLOYEE, _SPECIAL_REMARKS, _LATITUDE,
						_LONGITUDE, _CLOSING_DAYS1, _CLOSING_DAYS2, _ADD1, _ADD2, _LANDMARK, _CITY, _POSTCODE, _STATE, _SIGNAGE_LENGTH, _SIGNAGE_BREADTH, _SPL_FLAG, _IMAGE1, _IMAGE2, _IMAGE3, _NID}, _FCODE
				+ "=?", new String[]{String.valueOf(fcode)}, null, null, null, null);
		Pojo p = new Pojo();
		if (cursor != null && cursor.moveToFirst()) {

			// Index 0 is FNAME and 1 is FCODE, following the projection; for example index 27 is
			// FLAG and 31 is NID.
			p.setFname(cursor.getString(0));
			p.setFcode(cursor.getString(1));
			p.setPhone(cursor.getString(2));
			p.setEmail(cursor.getString(3));
			p.setContact(cursor.getString(4));
			p.setOpening_hours(cursor.getString(5));
			p.setClosing_hours(cursor.getString(6));
			p.setClosing_days(cursor.getString(7));
			p.setParking_available(cursor.getString(8));
			p.setCctv(cursor.getString(9));
			p.setOffice_floor(cursor.getString(10));
			p.setShop_area(cursor.getString(11));
			p.setPudo_storage(cursor.getString(12));
			p.setNo_of_emp(cursor.getString(13));
			p.setSpecial_remarks(cursor.getString(14));
			p.setLatitude(cursor.getString(15));
			p.setLongitude(cursor.getString(16));
			p.setClosing_days1(cursor.getString(17));
			p.setClosing_days2(cursor.getString(18));
			p.setAdd1(cursor.getString(19));
			p.setAdd2(cursor.getString(20));
			p.setLandmark(cursor.getString(21));
			p.setCity(cursor.getString(22));
			p.setPostcode(cursor.getString(23));
			p.setState(cursor.getString(24));
			p.setSignageLength(cursor.getString(25));
			p.setSignageBreadth(cursor.getString(26));
			p.setFlag(cursor.getString(27));
			p.setImage1(cursor.getString(28));
			p.setImage2(cursor.getString(29));
			p.setImage3(cursor.getString(30));
			p.setNid(cursor.getString(31));


		}
		cursor.close();
		return p;

	}



	/**
	 * Same projection and index mapping as selectBy, but matched on FNAME, the key used for
	 * 'Newlocation' rows; with duplicate names only the first row is read.
	 */
	public Pojo selectByFacilityName(String fname) {

		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.query(TABLE_LOC, new String[]{_FNAME, _FCODE, _PHONE,_EMAIL, _CONTACT, _OPENING_HOURS, _CLOSING_HOURS,
						_CLOSING_DAYS, _PARKING_AVAILABLE,_CCTV, _OFFICE_FLOOR, _SHOP_AREA, _PUDO_STORAGE, _NO_OF_EMPLOYEE, _SPECIAL_REMARKS, _LATITUDE,
						_LONGITUDE, _CLOSING_DAYS1, _CLOSING_DAYS2, _ADD1, _ADD2, _LANDMARK, _CITY, _POSTCODE, _STATE, _SIGNAGE_LENGTH, _SIGNAGE_BREADTH, _SPL_FLAG, _IMAGE1, _IMAGE2, _IMAGE3, _NID}, _FNAME
				+ "=?", new String[]{String.valueOf(fname)}, null, null, null, null);
		Pojo p = new Pojo();
		if (cursor != null && cursor.moveToFirst()) {

			p.setFname(cursor.getString(0));
			p.setFcode(cursor.getString(1));
			p.setPhone(cursor.getString(2));
			p.setEmail(cursor.getString(3));
			p.setContact(cursor.getString(4));
			p.setOpening_hours(cursor.getString(5));
			p.setClosing_hours(cursor.getString(6));
			p.setClosing_days(cursor.getString(7));
			p.setParking_available(cursor.getString(8));
			p.setCctv(cursor.getString(9));
			p.setOffice_floor(cursor.getString(10));
			p.setShop_area(cursor.getString(11));
			p.setPudo_storage(cursor.getString(12));
			p.setNo_of_emp(cursor.getString(13));
			p.setSpecial_remarks(cursor.getString(14));
			p.setLatitude(cursor.getString(15));
			p.setLongitude(cursor.getString(16));
			p.setClosing_days1(cursor.getString(17));
			p.setClosing_days2(cursor.getString(18));
			p.setAdd1(cursor.getString(19));
			p.setAdd2(cursor.getString(20));
			p.setLandmark(cursor.getString(21));
			p.setCity(cursor.getString(22));
			p.setPostcode(cursor.getString(23));
			p.setState(cursor.getString(24));
			p.setSignageLength(cursor.getString(25));
			p.setSignageBreadth(cursor.getString(26));
			p.setFlag(cursor.getString(27));
			p.setImage1(cursor.getString(28));
			p.setImage2(cursor.getString(29));
			p.setImage3(cursor.getString(30));
			p.setNid(cursor.getString(31));


		}
		cursor.close();
		return p;

	}




	/**
	 * USERNAME is the primary key, so at most one row matches; an unknown username returns an
	 * empty Pojo.
	 */
	public Pojo selectByUserDetails(String username) {

		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.query(TABLE_USER, new String[]{_USERNAME, _IMEI}, _USERNAME
				+ "=?", new String[]{String.valueOf(username)}, null, null, null, null);
		Pojo p = new Pojo();
		if (cursor != null && cursor.moveToFirst()) {

			p.setUsername(cursor.getString(0));
			p.setImei(cursor.getString(1));



		}
		cursor.close();
		return p;

	}


	/**
	 * Existence test by code: the returned Pojo has its fcode set only when at least one row has
	 * that code.
	 */
	public Pojo checkFacilityCode(String fcode) {

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(TABLE_LOC, new String[]{_FCODE}, _FCODE
                        + "=?", new String[]{String.valueOf(fcode)}, null, null, null, null);
        Pojo p = new Pojo();
        if (cursor != null && cursor.moveToFirst()) {

            p.setFcode(cursor.getString(0));


        }
		cursor.close();
        return p;

    }

	/**
	 * Existence test by name, used the same way: fname is set on the result only when some row
	 * already has that name.
	 */
	public Pojo newLocationFacilityNameAlreadyExist(String fname) {

		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.query(TABLE_LOC, new String[]{_FNAME}, _FNAME
						+ "=?", new String[]{String.valueOf(fname)}, null, null, null, null);
		Pojo p = new Pojo();
		if (cursor != null && cursor.moveToFirst()) {

			p.setFname(cursor.getString(0));

		}
		cursor.close();
		return p;

	}


		/**
		 * Overwrites the descriptive, image, edited and creator columns of every row with this
		 * FCODE and returns how many rows changed. FCODE is the match key and stays unchanged, and
		 * FLAG is not written, so the row's sync state is kept.
		 */
		public  int getUpdateAllRecords(String fcode, String lati, String longi, String add1,
									   String add2, String landmark, String city, String postcode,
									   String state, String phone, String email, String contact,
										String opening, String closing, String closing_days,
									   String closing_days1, String closing_days2,
										String parking, String cctv, String floor, String areas, String storage, String employee,
										String remarks, String image1, String image2,String image3, String edited, String createdBy1,
										String createdBy2, String signageLength, String signageBreadth) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();

		values.put(_LATITUDE, lati);
		values.put(_LONGITUDE, longi);
		values.put(_ADD1, add1);
		values.put(_ADD2, add2);
		values.put(_LANDMARK, landmark);
		values.put(_CITY, city);
		values.put(_POSTCODE, postcode);
		values.put(_STATE, state);
		values.put(_PHONE, phone);
		values.put(_EMAIL, email);
		values.put(_CONTACT, contact);
		values.put(_OPENING_HOURS, opening);
		values.put(_CLOSING_HOURS, closing);
		values.put(_CLOSING_DAYS1, closing_days1);
		values.put(_CLOSING_DAYS2, closing_days2);
		values.put(_PARKING_AVAILABLE, parking);
		values.put(_CCTV, cctv);
		values.put(_OFFICE_FLOOR, floor);
		values.put(_SHOP_AREA, areas);
		values.put(_PUDO_STORAGE, storage);
		values.put(_NO_OF_EMPLOYEE, employee);
		values.put(_SPECIAL_REMARKS, remarks);
		values.put(_IMAGE1, image1);
		values.put(_IMAGE2, image2);
		values.put(_IMAGE3, image3);
		values.put(_SPL_EDITED, edited);
		// The two creator arguments are joined with a comma, so "u1" and "u2" store "u1,u2". Java
		// string concatenation turns a null argument into the text "null".
		values.put(_CREATEBY, createdBy1+","+createdBy2);
		values.put(_SIGNAGE_LENGTH, signageLength);
		values.put(_SIGNAGE_BREADTH, signageBreadth);



		// update returns the number of matched rows, 0 when no row has this code.
		return db.update(TABLE_LOC, values, _FCODE+
						" = ?", new String[]{String.valueOf(fcode)});

	}


	/**
	 * Name-keyed rewrite for 'Newlocation' rows. It also writes FCODE and FLAG, so passing a real
	 * code moves the row out of the 'Newlocation' queries and into the coded ones. FNAME itself is
	 * only the match key and is not rewritten.
	 */
	public  int getUpdateAllRecordsNewLocation(String fcode, String flag, String edited, String fname, String lati, String longi, String add1,
										 String add2, String city, String contact, String landmark,
										 String phone, String postcode, String state, String email, String opening, String closing,
										 String closing_days1,String closing_days2, String parking, String cctv,
										 String office, String shop, String storage, String noOfEmployee, String remarks,
										 String image1,String image2, String image3, String createdBy, String signageLength, String signageBreadth) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();

		values.put(_FCODE, fcode);
		values.put(_SPL_FLAG, flag);
		values.put(_SPL_EDITED, edited);
		values.put(_LATITUDE, lati);
		values.put(_LONGITUDE, longi);
		values.put(_ADD1, add1);
		values.put(_ADD2, add2);
		values.put(_LANDMARK, landmark);
		values.put(_CITY, city);
		values.put(_POSTCODE, postcode);
		values.put(_STATE, state);
		values.put(_PHONE, phone);
		values.put(_EMAIL, email);
		values.put(_CONTACT, contact);
		values.put(_OPENING_HOURS, opening);
		values.put(_CLOSING_HOURS, closing);
		values.put(_CLOSING_DAYS1, closing_days1);
		values.put(_CLOSING_DAYS2, closing_days2);
		values.put(_PARKING_AVAILABLE, parking);
		values.put(_CCTV, cctv);
		values.put(_OFFICE_FLOOR, office);
		values.put(_SHOP_AREA, shop);
		values.put(_PUDO_STORAGE, storage);
		values.put(_NO_OF_EMPLOYEE, noOfEmployee);
		values.put(_SPECIAL_REMARKS, remarks);
		values.put(_IMAGE1, image1);
		values.put(_IMAGE2, image2);
		values.put(_IMAGE3, image3);
		values.put(_CREATEBY, createdBy);
		values.put(_SIGNAGE_LENGTH, signageLength);
		values.put(_SIGNAGE_BREADTH, signageBreadth);

		// Every row with this exact name is updated, including a coded row that happens to share
		// the name.
		return db.update(TABLE_LOC, values, _FNAME+
						" = ?", new String[]{String.valueOf(fname)});

	}

	/**
	 * Updates the rows matched by NID with the address, contact, hours and facility details passed
	 * in. FLAG, EDITED, REJECTED, images and creator are left as they were.
	 */
	public int getUpdateAllDrupalRecords(String nid,
										 String special_remarks,
										 String phone,
										 String email,
										 String contact,
										 String parking_available,
										 String cctv,
										 String office_floor,
										 String shop_area,
										 String pudo,
										 String no_of_employee,
										 String latitude,
										 String longitude,
										 String add1,
										 String add2,
										 String landmark,
										 String city,
										 String state,
										 String postcode,
										 String opening_hours,
										 String closing_hours) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();

		values.put(_LATITUDE, latitude);
		values.put(_LONGITUDE, longitude);
		values.put(_ADD1, add1);
		values.put(_ADD2, add2);
		values.put(_LANDMARK, landmark);
		values.put(_CITY, city);
		values.put(_POSTCODE, postcode);
		values.put(_STATE, state);
		values.put(_PHONE, phone);
		values.put(_EMAIL, email);
		values.put(_CONTACT, contact);
		values.put(_OPENING_HOURS, opening_hours);
		values.put(_CLOSING_HOURS, closing_hours);
		values.put(_PARKING_AVAILABLE, parking_available);
		values.put(_CCTV, cctv);
		values.put(_OFFICE_FLOOR, office_floor);
		values.put(_SHOP_AREA, shop_area);
		values.put(_PUDO_STORAGE, pudo);
		values.put(_NO_OF_EMPLOYEE, no_of_employee);
		values.put(_SPECIAL_REMARKS, special_remarks);

		// A row whose NID is NULL cannot match, because NULL = value is not true in SQL.
		return db.update(TABLE_LOC, values, _NID+
						" = ?", new String[]{String.valueOf(nid)});

	}

/**
 * Stores an NID on the rows with this facility name, so that the NID-keyed update and
 * getDrupalRecord can reach a 'Newlocation' row afterwards.
 */
public int updateNIDNewLocation(String facilityName, String nid){
	SQLiteDatabase db = this.getWritableDatabase();

	ContentValues values = new ContentValues();

	values.put(_NID, nid);

	return db.update(TABLE_LOC, values, _FNAME+
					" = ?", new String[]{String.valueOf(facilityName)});

}



	/**
	 * Reads name, postcode, FLAG and EDITED of the first row with this code; an unknown code
	 * returns an empty Pojo.
	 */
	public Pojo getFacilityName(String fcode) {

		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.query(TABLE_LOC, new String[]{_FNAME, _POSTCODE, _SPL_FLAG, _SPL_EDITED}, _FCODE
						+ "=?", new String[]{String.valueOf(fcode)}, null, null, null, null);
		Pojo p = new Pojo();
		if (cursor != null && cursor.moveToFirst()) {

			p.setFname(cursor.getString(0));
			p.setPostcode(cursor.getString(1));
			p.setFlag(cursor.getString(2));
			p.setEdited(cursor.getString(3));
		}
		cursor.close();
		return p;
	}

	/**
	 * Returns only the FLAG of the first row with this code, so the caller can tell whether that
	 * row has been marked synced.
	 */
	public Pojo getSyncedData(String fcode) {

		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.query(TABLE_LOC, new String[]{_SPL_FLAG}, _FCODE
						+ "=?", new String[]{String.valueOf(fcode)}, null, null, null, null);
		Pojo p = new Pojo();
		if (cursor != null && cursor.moveToFirst()) {

			p.setFlag(cursor.getString(0));
		}
		cursor.close();
		return p;
	}



	/**
	 * Name-keyed twin of getSyncedData, for 'Newlocation' rows.
	 */
	public Pojo getSyncedDataNewLocation(String fname) {

		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.query(TABLE_LOC, new String[]{_SPL_FLAG}, _FNAME
						+ "=?", new String[]{String.valueOf(fname)}, null, null, null, null);
		Pojo p = new Pojo();
		if (cursor != null && cursor.moveToFirst()) {

			p.setFlag(cursor.getString(0));
		}
		cursor.close();
		return p;
	}

	/**
	 * Returns the code, name and creator of the first row with this code, for search results.
	 */
	public Pojo getFacilityNameSearchResult(String facilityCode) {

		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.query(TABLE_LOC, new String[]{_FCODE, _FNAME, _CREATEBY}, _FCODE
						+ "=?", new String[]{String.valueOf(facilityCode)}, null, null, null, null);
		Pojo p = new Pojo();
		if (cursor != null && cursor.moveToFirst()) {

			p.setFcode(cursor.getString(0));
			p.setFname(cursor.getString(1));
			p.setCreated_by(cursor.getString(2));
		}
		cursor.close();
		return p;
	}

	/**
	 * Name-keyed twin of getFacilityNameSearchResult; its Pojo carries only name and creator.
	 */
	public Pojo getNewLocationFacilityNameSearchResults(String facilityName) {

		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.query(TABLE_LOC, new String[]{_FNAME, _CREATEBY}, _FNAME
						+ "=?", new String[]{String.valueOf(facilityName)}, null, null, null, null);
		Pojo p = new Pojo();
		if (cursor != null && cursor.moveToFirst()) {

			p.setFname(cursor.getString(0));
			p.setCreated_by(cursor.getString(1));
		}
		cursor.close();
		return p;
	}

/**
 * Reads the address and contact columns of the first row with this code, at indexes 0 to 9 in
 * projection order.
 */
public Pojo getAddressFiledsExistingLocation(String fcode) {

		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.query(TABLE_LOC, new String[]{_FNAME, _ADD1, _ADD2, _LANDMARK, _CITY, _STATE, _POSTCODE, _PHONE, _EMAIL, _CONTACT}, _FCODE
						+ "=?", new String[]{String.valueOf(fcode)}, null, null, null, null);
		Pojo p = new Pojo();
		if (cursor != null && cursor.moveToFirst()) {

			p.setFname(cursor.getString(0));
			p.setAdd1(cursor.getString(1));
			p.setAdd2(cursor.getString(2));
			p.setLandmark(cursor.getString(3));
			p.setCity(cursor.getString(4));
			p.setState(cursor.getString(5));
			p.setPostcode(cursor.getString(6));
			p.setPhone(cursor.getString(7));
			p.setEmail(cursor.getString(8));
			p.setContact(cursor.getString(9));
		}
		cursor.close();
		return p;
	}

	/**
	 * Same columns and index mapping as getAddressFiledsExistingLocation, matched on FNAME.
	 */
	public Pojo getAddressFiledsNewLocation(String fname) {

		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.query(TABLE_LOC, new String[]{_FNAME, _ADD1, _ADD2, _LANDMARK, _CITY, _STATE, _POSTCODE, _PHONE, _EMAIL, _CONTACT}, _FNAME
						+ "=?", new String[]{String.valueOf(fname)}, null, null, null, null);
		Pojo p = new Pojo();
		if (cursor != null && cursor.moveToFirst()) {

			p.setFname(cursor.getString(0));
			p.setAdd1(cursor.getString(1));
			p.setAdd2(cursor.getString(2));
			p.setLandmark(cursor.getString(3));
			p.setCity(cursor.getString(4));
			p.setState(cursor.getString(5));
			p.setPostcode(cursor.getString(6));
			p.setPhone(cursor.getString(7));
			p.setEmail(cursor.getString(8));
			p.setContact(cursor.getString(9));
		}
		cursor.close();
		return p;
	}

	/**
	 * Returns the rejection remarks stored for the first row with this code.
	 */
	public Pojo getRejectedRemarksFacilityCode(String fcode) {

		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.query(TABLE_LOC, new String[]{ _REJECTED_REMARKS}, _FCODE
						+ "=?", new String[]{String.valueOf(fcode)}, null, null, null, null);
		Pojo p = new Pojo();
		if (cursor != null && cursor.moveToFirst()) {

			p.setRejectedRemarks(cursor.getString(0));
		}
		cursor.close();
		return p;
	}

	/**
	 * Name-keyed twin of getRejectedRemarksFacilityCode.
	 */
	public Pojo getRejectedRemarksFacilityName(String fname) {

		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.query(TABLE_LOC, new String[]{_REJECTED_REMARKS}, _FNAME
						+ "=?", new String[]{String.valueOf(fname)}, null, null, null, null);
		Pojo p = new Pojo();
		if (cursor != null && cursor.moveToFirst()) {

			p.setRejectedRemarks(cursor.getString(0));
		}
		cursor.close();
		return p;
	}


	/**
	 * Reads the hours and facility-detail columns. This projection puts NO_OF_EMPLOYEE at index 7
	 * before SHOP_AREA at 8, a different order from selectBy, and the indexes below follow it.
	 */
	public Pojo getNewAddOnExistingLocation(String fcode) {

		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.query(TABLE_LOC, new String[]{_OPENING_HOURS,
						_CLOSING_HOURS, _CLOSING_DAYS1, _CLOSING_DAYS2, _PARKING_AVAILABLE, _CCTV, _OFFICE_FLOOR,
						_NO_OF_EMPLOYEE, _SHOP_AREA, _PUDO_STORAGE, _SIGNAGE_LENGTH, _SIGNAGE_BREADTH, _SPECIAL_REMARKS}, _FCODE
						+ "=?", new String[]{String.valueOf(fcode)}, null, null, null, null);
		Pojo p = new Pojo();
		if (cursor != null && cursor.moveToFirst()) {

			p.setOpening_hours(cursor.getString(0));
			p.setClosing_hours(cursor.getString(1));
			p.setClosing_days1(cursor.getString(2));
			p.setClosing_days2(cursor.getString(3));
			p.setParking_available(cursor.getString(4));
			p.setCctv(cursor.getString(5));
			p.setOffice_floor(cursor.getString(6));
			p.setNo_of_emp(cursor.getString(7));
			p.setShop_area(cursor.getString(8));
			p.setPudo_storage(cursor.getString(9));
			p.setSignageLength(cursor.getString(10));
			p.setSignageBreadth(cursor.getString(11));
			p.setSpecial_remarks(cursor.getString(12));

		}
		cursor.close();
		return p;
	}

	/**
	 * Same projection and index mapping as getNewAddOnExistingLocation, matched on FNAME.
	 */
	public Pojo getNewAddOnNewLocation(String fname) {

		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.query(TABLE_LOC, new String[]{_OPENING_HOURS,
						_CLOSING_HOURS, _CLOSING_DAYS1, _CLOSING_DAYS2, _PARKING_AVAILABLE, _CCTV, _OFFICE_FLOOR,
						_NO_OF_EMPLOYEE, _SHOP_AREA, _PUDO_STORAGE, _SIGNAGE_LENGTH, _SIGNAGE_BREADTH, _SPECIAL_REMARKS}, _FNAME
						+ "=?", new String[]{String.valueOf(fname)}, null, null, null, null);
		Pojo p = new Pojo();
		if (cursor != null && cursor.moveToFirst()) {

			p.setOpening_hours(cursor.getString(0));
			p.setClosing_hours(cursor.getString(1));
			p.setClosing_days1(cursor.getString(2));
			p.setClosing_days2(cursor.getString(3));
			p.setParking_available(cursor.getString(4));
			p.setCctv(cursor.getString(5));
			p.setOffice_floor(cursor.getString(6));
			p.setNo_of_emp(cursor.getString(7));
			p.setShop_area(cursor.getString(8));
			p.setPudo_storage(cursor.getString(9));
			p.setSignageLength(cursor.getString(10));
			p.setSignageBreadth(cursor.getString(11));
			p.setSpecial_remarks(cursor.getString(12));

		}
		cursor.close();
		return p;
	}

	/**
	 * Counts rows whose FLAG is 'no', whether edited or not; rows with NULL or differently cased
	 * FLAG are not counted. The rows are fetched and the cursor size is used as the count.
	 */
	public int getFlagCount() {

		String countQuery = "SELECT  * FROM " + TABLE_LOC + " WHERE " + _SPL_FLAG + "=" +"'no'";
		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.rawQuery(countQuery, null);
		int count = cursor.getCount();
		cursor.close();

		return count;

	}

	/**
	 * Uses the same filter as getRejectedList, so for one username the count equals that list's
	 * size.
	 */
	public int getRejectedCount(String username) {

		String countQuery = "SELECT  * FROM " + TABLE_LOC + " WHERE " + _REJECTED + "=" +"'Yes'" + " AND " + _CREATEBY + "= ?";

		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.rawQuery(countQuery, new String[]{String.valueOf(username)});
		int count = cursor.getCount();
		cursor.close();

		return count;

	}

	/**
	 * Counts edited, unsynced rows of every FCODE. Its filter is that of getAllNoFlag and
	 * getAllNewLocationsNew without the FCODE test: with 2 coded and 1 'Newlocation' such row it
	 * returns 3, plus any such rows whose FCODE is NULL.
	 */
	public int getLogout() {
		String countQuery = "SELECT  * FROM " + TABLE_LOC + " WHERE " + _SPL_FLAG + "=" +"'no'" + " AND " + _SPL_EDITED + "='Yes'";

		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.rawQuery(countQuery, null);
		int count = cursor.getCount();
		cursor.close();

		return count;

	}


	/**
	 * Counts 'Newlocation' rows regardless of their flags, matching the size of getAllNewLocation.
	 */
	public int getFcodeNewLocCount() {
		String countQuery = "SELECT  * FROM " + TABLE_LOC + " WHERE " + _FCODE + "=" +"'Newlocation'";

		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.rawQuery(countQuery, null);
		int count = cursor.getCount();
		cursor.close();

		return count;

	}

	/**
	 * Counts rows whose EDITED is exactly 'Yes'; rows set to 'No' by getUpdateNoEdited drop out.
	 */
	public int getEditedYesCount() {
		String countQuery = "SELECT  * FROM " + TABLE_LOC + " WHERE " + _SPL_EDITED + "=" +"'Yes'";

		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.rawQuery(countQuery, null);
		int count = cursor.getCount();
		cursor.close();

		return count;

	}




	/**
	 * Marks every row with this code as synced, which removes it from getAllNoFlag, getFlagCount
	 * and getLogout and makes it eligible for getDrupalRecord.
	 */
	public  int getUpdateYesFlag(String facilityCode) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();

		values.put(_SPL_FLAG, "yes");

		return db.update(TABLE_LOC, values, _FCODE+
						" = ?", new String[]{String.valueOf(facilityCode)});

	}

	/**
	 * Marks the rows with this code as rejected and stores the remarks, so they show up in
	 * getRejectedList and getRejectedCount for their creator.
	 */
	public  int getUpdateRejectedList(String facilityCode, String remarks) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();

		values.put(_REJECTED, "Yes");
		values.put(_REJECTED_REMARKS, remarks);

		return db.update(TABLE_LOC, values, _FCODE+
						" = ?", new String[]{String.valueOf(facilityCode)});

	}



	/**
	 * Name-keyed twin of getUpdateRejectedList, for 'Newlocation' rows.
	 */
	public  int getUpdateRejectedListBasedOnFname(String facilityName, String remarks) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();

		values.put(_REJECTED, "Yes");
		values.put(_REJECTED_REMARKS, remarks);

		return db.update(TABLE_LOC, values, _FNAME+
						" = ?", new String[]{String.valueOf(facilityName)});

	}



	/**
	 * Clears the edited marker, which removes the rows from every EDITED = 'Yes' list and count.
	 */
	public  int getUpdateNoEdited(String facilityCode) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();

		values.put(_SPL_EDITED, "No");

		return db.update(TABLE_LOC, values, _FCODE+
						" = ?", new String[]{String.valueOf(facilityCode)});

	}


	/**
	 * Clears the rejection for this code; REJECTED_REMARKS is left in place.
	 */
	public  int getUpdateNoRejectedWithFcode(String facilityCode) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();

		values.put(_REJECTED, "No");

		return db.update(TABLE_LOC, values, _FCODE+
						" = ?", new String[]{String.valueOf(facilityCode)});

	}


	/**
	 * Resets the sync flag, so a row that is still edited appears again in the unsynced lists and
	 * counts.
	 */
	public  int getUpdateNoFlag(String facilityCode) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();

		values.put(_SPL_FLAG, "no");

		return db.update(TABLE_LOC, values, _FCODE+
						" = ?", new String[]{String.valueOf(facilityCode)});

	}

	/**
	 * Name-keyed twin of getUpdateNoRejectedWithFcode; remarks are likewise kept.
	 */
	public  int getUpdateNoRejectedWithFname(String fname) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();

		values.put(_REJECTED, "No");

		return db.update(TABLE_LOC, values, _FNAME+
						" = ?", new String[]{String.valueOf(fname)});

	}

	/**
	 * Name-keyed twin of getUpdateYesFlag, for 'Newlocation' rows.
	 */
	public  int getUpdateYesFlagNewLoc(String facilityName) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();

		values.put(_SPL_FLAG, "yes");

		return db.update(TABLE_LOC, values, _FNAME+
						" = ?", new String[]{String.valueOf(facilityName)});

	}

	/**
	 * Stores an FID1 value on every row with this code and returns the number of rows changed.
	 */
	public  int getUpdateFID1(String fcode, String fid1) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();

		values.put(_FID1, fid1);

		return db.update(TABLE_LOC, values, _FCODE+
						" = ?", new String[]{String.valueOf(fcode)});

	}

	/**
	 * Stores FID1 on every row with this facility name, for 'Newlocation' rows.
	 */
	public  int getUpdateFID1NewLoc(String facilityName, String fid1) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();

		values.put(_FID1, fid1);

		return db.update(TABLE_LOC, values, _FNAME+
						" = ?", new String[]{String.valueOf(facilityName)});

	}

	/**
	 * Stores FID2 by code; same matching as getUpdateFID1.
	 */
	public  int getUpdateFID2(String fcode, String fid) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();

		values.put(_FID2, fid);

		return db.update(TABLE_LOC, values, _FCODE+
						" = ?", new String[]{String.valueOf(fcode)});

	}

	/**
	 * Stores FID2 by facility name.
	 */
	public  int getUpdateFID2NewLoc(String fname, String fid) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();

		values.put(_FID2, fid);

		return db.update(TABLE_LOC, values, _FNAME+
						" = ?", new String[]{String.valueOf(fname)});

	}

	/**
	 * Stores FID3 by code; with no matching row it changes nothing and returns 0.
	 */
	public  int getUpdateFID3(String fcode, String fid3) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();

		values.put(_FID3, fid3);

		return db.update(TABLE_LOC, values, _FCODE+
						" = ?", new String[]{String.valueOf(fcode)});

	}

	/**
	 * Stores FID3 by facility name.
	 */
	public  int getUpdateFID3NewLoc(String fname, String fid3) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();

		values.put(_FID3, fid3);

		return db.update(TABLE_LOC, values, _FNAME+
						" = ?", new String[]{String.valueOf(fname)});

	}







}
