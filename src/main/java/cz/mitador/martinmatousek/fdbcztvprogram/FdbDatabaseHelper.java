/*
 * Stores a TV and cinema app's local data in one SQLite database, through a single shared helper
 * that getInstance hands out. It keeps five tables: the full station list, favourite stations,
 * favourite cinemas, cached programme data per station and date, and saved notifications whose
 * Notify objects are stored as Gson JSON. Each write runs in its own transaction, and any
 * exception is logged and swallowed, so callers get no error signal. Reads build plain model
 * objects from cursors and close the cursor in finally. Cached programme rows are pruned by age
 * before each cache read.
 */
package cz.mitador.martinmatousek.fdbcztvprogram;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.google.gson.Gson;

import cz.mitador.martinmatousek.fdbcztvprogram.notify.Notify;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FdbDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Holds the one helper for the process, so every caller shares the same SQLiteOpenHelper and
     * its open connection.
     */
    private static FdbDatabaseHelper sInstance;

    /**
     * One Gson instance turns Notify objects to and from the JSON kept in the tvupozorneni notify
     * column.
     */
    Gson mJson=new Gson();
    // Database Info
    private static final String DATABASE_NAME = "fdbDatabase";
    /**
     * SQLiteOpenHelper compares this with the stored schema version; raising it makes onUpgrade
     * run on the next open.
     */
    private static final int DATABASE_VERSION = 1;

    // Table Names
    private static final String TABLE_TVOBLIBENE = "oblibenetv";
    private static final String TABLE_TVSTANICE = "tvstanice";
    private static final String TABLE_KINOOBLIBENE = "oblibenekina";
    private static final String TABLE_TVDATA = "tvdata";
    private static final String TABLE_TVUPOZORNENI = "tvupozorneni";

    /**
     * The method is synchronized, so two threads calling it at the same time cannot each build
     * their own helper.
     */
    public static synchronized FdbDatabaseHelper getInstance(Context context) {

        // Use the application context, which will ensure that you
        // don't accidentally leak an Activity's context.
        if (sInstance == null) {
            sInstance = new FdbDatabaseHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Constructor should be private to prevent direct instantiation.
     * make call to static method "getInstance()" instead.
     */
    private FdbDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onConfigure(SQLiteDatabase db){
        super.onConfigure(db);
    }
	
    @Override
    public void onCreate(SQLiteDatabase db) {
		// Every table gets "id INTEGER PRIMARY KEY", which in SQLite aliases the rowid, so inserts
		// that leave id out get a new value automatically.
		String CREATE_TABLE = "CREATE TABLE if not exists " + TABLE_TVOBLIBENE +
			" (id INTEGER  PRIMARY KEY,"+// Define a primary key
			"tv_id INTEGER DEFAULT NULL,"+
			"position INTEGER DEFAULT NULL,"+
			"fastscan INTEGER DEFAULT 0,"+
			"name TEXT DEFAULT NULL,"+
			"logo TEXT DEFAULT NULL,"+
			"type INTEGER DEFAULT 0"+
			")";
		db.execSQL(CREATE_TABLE);
		
		// This table has the same columns as the favourites table, so getTvStanice and
		// getTvOblibene can map rows to TvStanice the same way.
		CREATE_TABLE = "CREATE TABLE if not exists " + TABLE_TVSTANICE +
			" (id INTEGER  PRIMARY KEY,"+// Define a primary key
			"tv_id INTEGER DEFAULT NULL,"+
			"position INTEGER DEFAULT NULL,"+
			"fastscan INTEGER DEFAULT 0,"+
			"name TEXT DEFAULT NULL,"+
			"logo TEXT DEFAULT NULL,"+
			"type INTEGER DEFAULT 0"+
			")";
		db.execSQL(CREATE_TABLE);
		
		CREATE_TABLE = "CREATE TABLE if not exists " + TABLE_KINOOBLIBENE +
			" (id INTEGER  PRIMARY KEY,"+// Define a primary key
			"kino_id INTEGER DEFAULT NULL,"+
			"position INTEGER DEFAULT NULL,"+
			"name TEXT DEFAULT NULL,"+
			"adress TEXT DEFAULT NULL,"+
			"city TEXT DEFAULT NULL,"+
			"lat TEXT DEFAULT NULL,"+
			"lon TEXT DEFAULT NULL"+
			")";
		db.execSQL(CREATE_TABLE);
		
		// pridano holds the insert timestamp that deleteTvData and deleteOldTvData compare
		// against; datum and tvid are the lookup keys for getTvData.
		CREATE_TABLE = "CREATE TABLE if not exists " + TABLE_TVDATA +
			" (id INTEGER  PRIMARY KEY,"+// Define a primary key
			"pridano integer DEFAULT 0,"+
			"datum text DEFAULT NULL,"+
			"tvid integer DEFAULT 0,"+
			"data text DEFAULT NULL"+
			")";
		db.execSQL(CREATE_TABLE);

		// bezi and alarm are stored as integers; getTvUpozorneniCount compares bezi with the
		// current Unix time in seconds.
		CREATE_TABLE = "CREATE TABLE if not exists " + TABLE_TVUPOZORNENI +
			" (id INTEGER  PRIMARY KEY,"+// Define a primary key
				"notify text DEFAULT NULL,"+
				"bezi INTEGER DEFAULT 0,"+
				"alarm INTEGER DEFAULT 0,"+
				"tv_id INTEGER DEFAULT 0"+
				")";
		db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	// onCreate only adds tables that are missing ("if not exists"), so tables that already
    	// exist keep their current columns through an upgrade.
    	if(oldVersion != newVersion) {
    		onCreate(db);
    	}
	}
	
	/**
	 * Replaces all favourite stations with a fixed set of 13 rows. The delete and the inserts
	 * share one transaction, so if any statement throws, endTransaction rolls back and the old
	 * favourites stay as they were.
	 */
	public void defaultTvOblibene(){
		SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
			db.execSQL("DELETE FROM "+TABLE_TVOBLIBENE+" ");
			// type is not given here, so each default row gets the column default of 0.
			db.execSQL("INSERT INTO "+TABLE_TVOBLIBENE+" (tv_id,position,fastscan,name,logo) VALUES (4, 1, 1, 'ČT1', 'ct1n.png')");
			db.execSQL("INSERT INTO "+TABLE_TVOBLIBENE+" (tv_id,position,fastscan,name,logo) VALUES (5, 2, 2, 'ČT2', 'ct2n.png')");
			db.execSQL("INSERT INTO "+TABLE_TVOBLIBENE+" (tv_id,position,fastscan,name,logo) VALUES (6,3,3, 'NOVA', 'nova.png')");
			db.execSQL("INSERT INTO "+TABLE_TVOBLIBENE+" (tv_id,position,fastscan,name,logo) VALUES (7,4,5, 'Prima', 'prima.png')");
			db.execSQL("INSERT INTO "+TABLE_TVOBLIBENE+" (tv_id,position,fastscan,name,logo) VALUES (45,5,8, 'ČT24', 'ct24n.png')");
			db.execSQL("INSERT INTO "+TABLE_TVOBLIBENE+" (tv_id,position,fastscan,name,logo) VALUES (46,6,9, 'ČT sport', 'ct4n.png')");
			db.execSQL("INSERT INTO "+TABLE_TVOBLIBENE+" (tv_id,position,fastscan,name,logo) VALUES (18,7,11, 'Nova cinema', 'nova-cinema.png')");
			db.execSQL("INSERT INTO "+TABLE_TVOBLIBENE+" (tv_id,position,fastscan,name,logo) VALUES (122,8,0, 'VOYO Cinema', 'voyocinema.png')");
			db.execSQL("INSERT INTO "+TABLE_TVOBLIBENE+" (tv_id,position,fastscan,name,logo) VALUES (37,9,16, 'Prima Cool', 'prima-cool.png')");
			db.execSQL("INSERT INTO "+TABLE_TVOBLIBENE+" (tv_id,position,fastscan,name,logo) VALUES (119,10,17, 'Prima LOVE', 'prima-love.png')");
			db.execSQL("INSERT INTO "+TABLE_TVOBLIBENE+" (tv_id,position,fastscan,name,logo) VALUES (153,11,18, 'Prima ZOOM', 'primazoom.png')");
			db.execSQL("INSERT INTO "+TABLE_TVOBLIBENE+" (tv_id,position,fastscan,name,logo) VALUES (9,12,75, 'HBO', 'hbo.png')");
			db.execSQL("INSERT INTO "+TABLE_TVOBLIBENE+" (tv_id,position,fastscan,name,logo) VALUES (29,13,20, 'TV Barrandov', 'barrandov.png')");
			
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.d("DB", "Nelze vložit default oblibené do "+TABLE_TVOBLIBENE);
        } finally {
			db.endTransaction();
			// This is in finally, so the message is logged whether or not the transaction
			// committed.
			Log.d("DB", "OK default oblibené do "+TABLE_TVOBLIBENE);
		}
		
	}
	
	
	/**
	 * stanice.id goes into tv_id, not the primary key, so adding the same station twice creates
	 * two rows. If the insert fails, the exception is logged and the transaction rolls back.
	 */
	public void addTvStanice(TvStanice stanice) {
        // Create and/or open the database for writing
        SQLiteDatabase db = getWritableDatabase();
        // It's a good practice to use transaction and try/catch/finally blocks
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("tv_id", stanice.id);
            values.put("name", stanice.name);
            values.put("logo", stanice.logo);
            values.put("type", stanice.type);
            values.put("position", stanice.position);
            values.put("fastscan", stanice.fastscan);
			// Notice how we haven't specified the primary key. SQLite auto increments the primary key column.
			db.insertOrThrow(TABLE_TVSTANICE, null, values);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.d("DB", "Nelze vložit do "+TABLE_TVSTANICE);
        } finally {
			db.endTransaction();
		}
		
	}
	
	/**
	 * Writes to the favourites table with the same column mapping as addTvStanice; rows come back
	 * from getTvOblibene.
	 */
	public void addTvOblibene(TvStanice stanice) {
        // Create and/or open the database for writing
        SQLiteDatabase db = getWritableDatabase();
        // It's a good practice to use transaction and try/catch/finally blocks
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("tv_id", stanice.id);
            values.put("name", stanice.name);
            values.put("logo", stanice.logo);
            values.put("type", stanice.type);
            values.put("position", stanice.position);
            values.put("fastscan", stanice.fastscan);
			// Notice how we haven't specified the primary key. SQLite auto increments the primary key column.
			db.insertOrThrow(TABLE_TVOBLIBENE, null, values);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.d("DB", "Nelze vložit do "+TABLE_TVOBLIBENE);
        } finally {
			db.endTransaction();
		}
		
	}
	/**
	 * Updates every row in the given table where col equals value. value is bound as a text
	 * parameter, and SQLite's column affinity converts it for comparison with INTEGER columns, so
	 * col = 5 matches the text "5". col and tabela go into the SQL as they are and must be real
	 * names.
	 */
	public void update(ContentValues values,String col,int value,String tabela){
		SQLiteDatabase db = getWritableDatabase();
		// It's a good practice to use transaction and try/catch/finally blocks
		db.beginTransaction();
		try {
			db.update(tabela, values, col + " = ?", new String[]{String.valueOf(value)});
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.d("DB", "Update selhal");
		} finally {
			db.endTransaction();
		}
		
	}
	/**
	 * Runs one statement inside a transaction. If it fails, it rolls back, logs "Exec selhal" and
	 * returns normally.
	 */
	public void execSQL(String query){
		Log.d("DB","SQL "+query);
		SQLiteDatabase db = getWritableDatabase();
		// It's a good practice to use transaction and try/catch/finally blocks
		db.beginTransaction();
		try {
			db.execSQL(query);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.d("DB", "Exec selhal");
		} finally {
			db.endTransaction();
		}

	}
	public boolean columnExists(String sloupec,String tabulka){
		SQLiteDatabase db=this.getReadableDatabase();
		boolean exists = false;
        Cursor cursor = db.rawQuery("PRAGMA table_info('" + tabulka + "')", null);

        try {
			// The loop stops at the first match; exists stays false if the cursor is empty or an
			// exception is caught.
			if (cursor.moveToFirst()) {
				do {
					String colName = cursor.getString(cursor.getColumnIndex("name"));
					if (colName.equalsIgnoreCase(sloupec)) {
						exists = true;
						break;
					}
				} while (cursor.moveToNext());
			}
        } catch (Exception ex) {
            Log.d("DB", "Nelze načíst z "+tabulka);
        } finally {
            if(cursor != null && !cursor.isClosed())
                cursor.close();
        }
		if(exists) {
			Log.d("DB", "Nalezen " + sloupec + " v tabulce " + tabulka);
			return exists;
		} else {
			Log.d("DB", "Nenalezen " + sloupec + " v tabulce " + tabulka);
			return exists;
		}
	}
	/**
	 * There is no ORDER BY, so rows come back in SQLite's own order and not sorted by position. An
	 * empty table gives an empty list. If an exception happens partway through, the rows read so
	 * far are still returned.
	 */
	public List<TvStanice> getTvStanice(){
		List<TvStanice> stanice=new ArrayList<>();
		SQLiteDatabase db=this.getReadableDatabase();
		String strSelect="select * from "+TABLE_TVSTANICE;
		Cursor cursor = db.rawQuery(strSelect, null);
		
		try {
            if (cursor.moveToFirst()) {
                do {
					TvStanice stanice1=new TvStanice();
					stanice1.id = cursor.getInt(cursor.getColumnIndex("tv_id"));
					stanice1.name = cursor.getString(cursor.getColumnIndex("name"));
					stanice1.logo = cursor.getString(cursor.getColumnIndex("logo"));
					stanice1.type = cursor.getInt(cursor.getColumnIndex("type"));
					stanice1.position = cursor.getInt(cursor.getColumnIndex("position"));
					stanice1.fastscan = cursor.getInt(cursor.getColumnIndex("fastscan"));
                    stanice.add(stanice1);
                } while(cursor.moveToNext()) ;
            }
        } catch (Exception ex) {
            Log.d("DB", "Nelze načíst z "+TABLE_TVSTANICE);
        } finally {
            if(cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return stanice;
	}
	/**
	 * Reads favourites the same way as getTvStanice, and also logs each row's fastscan value.
	 */
	public List<TvStanice> getTvOblibene(){
		List<TvStanice> stanice=new ArrayList<>();
		SQLiteDatabase db=this.getReadableDatabase();
		String strSelect="select * from "+TABLE_TVOBLIBENE;
		Cursor cursor = db.rawQuery(strSelect, null);
		
		try {
            if (cursor.moveToFirst()) {
                do {
					TvStanice stanice1=new TvStanice();
					stanice1.id = cursor.getInt(cursor.getColumnIndex("tv_id"));
					stanice1.name = cursor.getString(cursor.getColumnIndex("name"));
					stanice1.logo = cursor.getString(cursor.getColumnIndex("logo"));
					stanice1.type = cursor.getInt(cursor.getColumnIndex("type"));
					stanice1.position = cursor.getInt(cursor.getColumnIndex("position"));
					stanice1.fastscan = cursor.getInt(cursor.getColumnIndex("fastscan"));
                    Log.d("DB fastscan",String.valueOf(stanice1.fastscan));
                    stanice.add(stanice1);
                } while(cursor.moveToNext()) ;
            }
        } catch (Exception ex) {
            Log.d("DB", "Nelze načíst z "+TABLE_TVOBLIBENE);
        } finally {
            if(cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return stanice;
	}
	/**
	 * A delete with a null where clause removes every row from the station list.
	 */
	public void deleteTvStanice(){
		SQLiteDatabase db = getWritableDatabase();
        // It's a good practice to use transaction and try/catch/finally blocks

        db.beginTransaction();
        try {
            db.delete(TABLE_TVSTANICE, null, null);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.d("DB", "Nelze smazat "+TABLE_TVSTANICE);
        } finally {
			db.endTransaction();
		}

	}
	public void deleteTvOblibene(){
		SQLiteDatabase db = getWritableDatabase();
        // It's a good practice to use transaction and try/catch/finally blocks

        db.beginTransaction();
        try {
            db.delete(TABLE_TVOBLIBENE, null, null);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.d("DB", "Nelze smazat "+TABLE_TVOBLIBENE);
        } finally {
			db.endTransaction();
		}

	}
	/**
	 * Removes every cache row whose pridano is below the current timestamp. Rows added earlier
	 * always have a smaller or equal stamp, so in practice this clears the cache except for rows
	 * stamped in the same timestamp unit as now.
	 */
	public void deleteTvData(){
		//fungují jen hodnoty časových razítek (long)
		long now=FdbHelper.getTimestamp();
		SQLiteDatabase db = getWritableDatabase();
        // It's a good practice to use transaction and try/catch/finally blocks

        db.beginTransaction();
        try {
            db.delete(TABLE_TVDATA, " pridano<"+String.valueOf(now), null);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.d("DB", "Nelze smazat "+TABLE_TVDATA);
        } finally {
			db.endTransaction();
		}

	}
	/**
	 * Each call adds a new row stamped with the current time. Nothing replaces an older row for
	 * the same id and datum, so getTvData returns whichever matching row the cursor gives first.
	 */
	public void addTvData(int id,String datum,String data){
		//fungují jen hodnoty časových razítek (long)
		long now=FdbHelper.getTimestamp();
		SQLiteDatabase db = getWritableDatabase();
        // It's a good practice to use transaction and try/catch/finally blocks
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
			values.put("pridano", now);
			values.put("tvid", id);
			values.put("datum", datum);
            values.put("data", data);
            db.insertOrThrow(TABLE_TVDATA, null, values);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.d("DB", "Nelze vložit do "+TABLE_TVDATA);
        } finally {
			db.endTransaction();
		}

	}
	/**
	 * Removes cache rows older than the current timestamp minus 3600. For example, with a
	 * timestamp of 10000 the cutoff is 6400, so a row with pridano 6399 is deleted and one with
	 * 6400 is kept. The delete does not filter on id or datum.
	 */
	public void deleteOldTvData(int id,String datum){
		long old=FdbHelper.getTimestamp()-60*60;
		
		SQLiteDatabase db = getWritableDatabase();
        // It's a good practice to use transaction and try/catch/finally blocks
        db.beginTransaction();
        try {
			db.delete(TABLE_TVDATA, " pridano<"+String.valueOf(old), null);
            
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.d("DB", "Nelze smazat "+TABLE_TVOBLIBENE);
        } finally {
			db.endTransaction();
		}

	}
	/**
	 * Prunes old cache rows first, so the count only includes rows that survive the age cutoff.
	 * COUNT(*) always returns exactly one row, so moveToFirst and getInt(0) are safe even when
	 * nothing matches.
	 */
	public int getTvDataCount(int id,String datum){
		deleteOldTvData(id,datum);
		SQLiteDatabase db=getReadableDatabase();
		// datum is bound as a parameter, while the integer id is put directly into the SQL text.
		String countQuery = "select COUNT(*) from "+TABLE_TVDATA+" where datum=? and tvid="+String.valueOf(id);
		Cursor cursor = db.rawQuery(countQuery, new String[]{datum});
		cursor.moveToFirst();
		int count = cursor.getInt(0);
		cursor.close();
		return count;
	}
	/**
	 * Prunes old rows and then reads the data column of the first matching row. A missing row, a
	 * NULL value and an empty string all return null, so callers only need to check for null.
	 */
	public String getTvData(int id,String datum){
		deleteOldTvData(id,datum);
		SQLiteDatabase db=this.getReadableDatabase();
		String strSelect="select data from "+TABLE_TVDATA+" where datum=? and tvid="+String.valueOf(id);
		String data=null;
		Cursor cursor = db.rawQuery(strSelect, new String[]{datum});
		try {
            if (cursor.moveToFirst()) {
					data = cursor.getString(cursor.getColumnIndex("data"));
            }
        } catch (Exception ex) {
            Log.d("DB", "Nelze načíst z "+TABLE_TVDATA);
        } finally {
            if(cursor != null && !cursor.isClosed())
                cursor.close();
        }
		if(data==null || data.equals(""))return null;
		return data;
	}
	
	/**
	 * lat and lon are kept as TEXT, just as the Kino fields are strings, and getKinoOblibene reads
	 * them back unchanged.
	 */
	public void addKinoOblibene(Kino kino) {
        // Create and/or open the database for writing
        SQLiteDatabase db = getWritableDatabase();
        // It's a good practice to use transaction and try/catch/finally blocks
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("kino_id", kino.id);
            values.put("name", kino.name);
            values.put("city", kino.city);
            values.put("adress", kino.adress);
			values.put("lat", kino.lat);
			values.put("lon", kino.lon);
			values.put("position", kino.position);
			
			db.insertOrThrow(TABLE_KINOOBLIBENE, null, values);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.d("DB", "Nelze vložit do "+TABLE_KINOOBLIBENE);
        } finally {
			db.endTransaction();
		}
		
	}
	/**
	 * Builds one Kino per row in table order, with no sorting. An empty table, or an exception
	 * before the first row, gives an empty list.
	 */
	public List<Kino> getKinoOblibene() {

		List<Kino> lst=new ArrayList<>();
		SQLiteDatabase db=this.getReadableDatabase();
		String strSelect="select * from "+TABLE_KINOOBLIBENE;
		Cursor cursor = db.rawQuery(strSelect, null);
		
		try {
            if (cursor.moveToFirst()) {
                do {
					Kino kino=new Kino();
					kino.id = cursor.getInt(cursor.getColumnIndex("kino_id"));
					kino.name = cursor.getString(cursor.getColumnIndex("name"));
					kino.city = cursor.getString(cursor.getColumnIndex("city"));
					kino.adress = cursor.getString(cursor.getColumnIndex("adress"));
                    kino.lat=cursor.getString(cursor.getColumnIndex("lat"));
                    kino.lon=cursor.getString(cursor.getColumnIndex("lon"));
                    kino.position=cursor.getInt(cursor.getColumnIndex("position"));
                    lst.add(kino);
                } while(cursor.moveToNext()) ;
            }
        } catch (Exception ex) {
            Log.d("DB", "Nelze načíst z "+TABLE_KINOOBLIBENE);
        } finally {
            if(cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return lst;
	}
	/**
	 * Deletes every favourite-cinema row with this kino_id, including duplicates left by repeated
	 * addKinoOblibene calls.
	 */
	public void deleteKinoOblibeneId(int kinoId){
		SQLiteDatabase db = getWritableDatabase();
        // It's a good practice to use transaction and try/catch/finally blocks
        db.beginTransaction();
        try {
			String strDelete="delete from "+TABLE_KINOOBLIBENE+" where kino_id="+String.valueOf(kinoId);
			db.execSQL(strDelete);
			db.setTransactionSuccessful();
		} catch (Exception e) {
            Log.d("DB", "Nelze smazat id "+String.valueOf(kinoId)+" z "+TABLE_KINOOBLIBENE);
        } finally {
			db.endTransaction();
		}
	}
	public void deleteKinoOblibene(){
		SQLiteDatabase db = getWritableDatabase();
        // It's a good practice to use transaction and try/catch/finally blocks

        db.beginTransaction();
        try {
            db.delete(TABLE_KINOOBLIBENE, null, null);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.d("DB", "Nelze smazat "+TABLE_KINOOBLIBENE);
        } finally {
			db.endTransaction();
		}

	}
	/**
	 * Returns true once the delete has run and the transaction is marked successful; the finally
	 * block then commits it. This happens even if no row matched. It returns false only when the
	 * delete throws, and in that case the transaction rolls back.
	 */
	public boolean deleteTvUpozorneni(int id){
		FdbHelper.getTimestamp();
		SQLiteDatabase db = getWritableDatabase();
		// It's a good practice to use transaction and try/catch/finally blocks

		db.beginTransaction();
		try {
			db.delete(TABLE_TVUPOZORNENI, " tv_id="+String.valueOf(id), null);
			db.setTransactionSuccessful();
			return true;
		} catch (Exception e) {
			Log.d("DB", "Nelze smazat "+String.valueOf(id)+" tvupozorneni");
			return false;
		} finally {
			db.endTransaction();
		}

	}
	/**
	 * Saves the whole Notify object as a JSON string next to its tv_id, bezi and alarm values.
	 * Duplicate tv_id values are allowed, so one station can have several rows.
	 */
	public void addTvUpozorneni(int id,Notify notify,long bezi,long alarm){
		SQLiteDatabase db = getWritableDatabase();
        // It's a good practice to use transaction and try/catch/finally blocks
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("tv_id", id);
			values.put("notify", mJson.toJson(notify));
			values.put("bezi", bezi);
			values.put("alarm", alarm);
			db.insertOrThrow(TABLE_TVUPOZORNENI, null, values);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.d("DB", "Nelze vložit do "+TABLE_TVUPOZORNENI);
        } finally {
			db.endTransaction();
		}
	}
	/**
	 * now is the current Unix time in seconds, so only rows whose bezi is later than now are
	 * counted. For example, with now = 1000, bezi 1001 is counted and bezi 1000 is not. The count
	 * is read as an int and widened to long.
	 */
	public long getTvUpozorneniCount(){
		long now=System.currentTimeMillis()/1000l;
		SQLiteDatabase db=getReadableDatabase();
		String countQuery = "SELECT COUNT (*) FROM "+TABLE_TVUPOZORNENI+" where bezi>?";
		Cursor cursor=db.rawQuery(countQuery,new String[]{String.valueOf(now)});
		cursor.moveToFirst();
		int count = cursor.getInt(0);
		cursor.close();
		return count;
	}
	
	/**
	 * When several rows share this tv_id, only the first row from the cursor is turned back into a
	 * Notify. No row, or a parse error that is caught, gives null.
	 */
	public Notify getTvUpozorneni(int id) {
		
		SQLiteDatabase db=this.getReadableDatabase();
		String strSelect="select notify from "+TABLE_TVUPOZORNENI+" where tv_id="+String.valueOf(id);
		Notify notify=null;
		Cursor cursor = db.rawQuery(strSelect, null);
		try {
            if (cursor.moveToFirst()) {
                notify = mJson.fromJson(cursor.getString(cursor.getColumnIndex("notify")), Notify.class);
            }
        } catch (Exception ex) {
            Log.d("DB", "Nelze načíst z "+TABLE_TVUPOZORNENI);
        } finally {
            if(cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return notify;
	}
	/**
	 * Converts each stored JSON string back to a Notify, in table order. A parse error stops the
	 * loop and returns the objects read before it.
	 */
	public ArrayList<Notify> getTvUpozorneniAll() {
		ArrayList<Notify> notifyList=new ArrayList<>();
		SQLiteDatabase db=this.getReadableDatabase();
		String strSelect="select notify from "+TABLE_TVUPOZORNENI;
		Cursor cursor = db.rawQuery(strSelect, null);
		try {
            if (cursor.moveToFirst()) {
				do {
					notifyList.add(mJson.fromJson(cursor.getString(cursor.getColumnIndex("notify")), Notify.class));
				}while(cursor.moveToNext());
            }
        } catch (Exception ex) {
            Log.d("DB", "Nelze načíst z "+TABLE_TVUPOZORNENI);
        } finally {
            if(cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return notifyList;
	}
	/**
	 * Rows are keyed by tv_id in a Hashtable, so when several rows share a tv_id only the alarm of
	 * the last row read is kept. Entry order in the returned set follows the hash table, not the
	 * table rows.
	 */
	public Set<Map.Entry<Integer,Long>> getTvUpozorneniTimes(){
		Hashtable<Integer,Long> hpTimes=new Hashtable<>();
		SQLiteDatabase db=this.getReadableDatabase();
		String strSelect="select tv_id,alarm from "+TABLE_TVUPOZORNENI;
		Cursor cursor = db.rawQuery(strSelect, null);
		try {
            if (cursor.moveToFirst()) {
				do {
					// Hashtable rejects null keys and values, but getInt and getLong return
					// primitives, so the values put here are never null.
					hpTimes.put(cursor.getInt(cursor.getColumnIndex("tv_id")),cursor.getLong(cursor.getColumnIndex("alarm")));
				}while(cursor.moveToNext());
            }
        } catch (Exception ex) {
            Log.d("DB", "Nelze načíst z "+TABLE_TVUPOZORNENI);
        } finally {
            if(cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return hpTimes.entrySet();
	}
	/**
	 * Returns one id per row, so a tv_id with several saved notifications appears more than once.
	 */
	public ArrayList<Integer> getTvUpozorneniIds(){
		ArrayList<Integer> notifyList=new ArrayList<>();
		SQLiteDatabase db=this.getReadableDatabase();
		String strSelect="select tv_id from "+TABLE_TVUPOZORNENI;
		Cursor cursor = db.rawQuery(strSelect, null);
		try {
            if (cursor.moveToFirst()) {
				do {
					notifyList.add(cursor.getInt(cursor.getColumnIndex("tv_id")));
				}while(cursor.moveToNext());
            }
        } catch (Exception ex) {
            Log.d("DB", "Nelze načíst z "+TABLE_TVUPOZORNENI);
        } finally {
            if(cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return notifyList;
	}
	
    /**
     * Gives callers the table name to pass to update or execSQL, which take table names as plain
     * strings.
     */
    public static String getTableTvoblibene(){
    	return TABLE_TVOBLIBENE;
	}
	public static String getTableTvstanice(){
    	return TABLE_TVSTANICE;
	}
}
