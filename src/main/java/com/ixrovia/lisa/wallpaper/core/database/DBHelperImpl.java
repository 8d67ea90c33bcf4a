/*
 * Manages a prebuilt SQLite file shipped in the app's assets: createdatabase copies it into the
 * databases folder once, and the other methods read and write the tables inside it. A favourites
 * table keeps rows keyed by thumbnail with a favourite flag, an index table maps album names to
 * section positions, and other tables are treated as albums holding created, thumbnail and path
 * columns. Album table names are built into SQL through quoteTableName, while row values go
 * through bound arguments.
 */
package com.ixrovia.lisa.wallpaper.core.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixrovia.lisa.wallpaper.config.ConfigManager;
import com.ixrovia.lisa.wallpaper.core.model.Album;
import com.ixrovia.lisa.wallpaper.core.model.Photo;
import com.ixrovia.lisa.wallpaper.util.Constants;
import com.ixrovia.lisa.wallpaper.util.LogDebug;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class DBHelperImpl extends SQLiteOpenHelper {
    private final String TAG = this.getClass().getName();

    // Path to the device folder with databases
    private static String DB_PATH = "/data/data/com.ixrovia.lisa.wallpaper/databases/";

    // Database name
    public static final String DB_NAME = "blackpink.db";

    // table name
    public static final String TABLE_FAVOURITE = "tb_favourite";
    /**
     * Column names shared by the favourites table and by every album table made in createTable.
     */
    private final String KEY_CREATED = "created";
    private final String KEY_THUMBNAIL = "thumbnail";
    private final String KEY_PATH = "path";
    private final String KEY_FAVOURITE = "favourite";
    private final String CREATE_TABLE_FAVOURITE =
            "CREATE TABLE " + TABLE_FAVOURITE
                    + "("
                    + KEY_CREATED + " TEXT" + ","
                    + KEY_THUMBNAIL + " TEXT" + ","
                    + KEY_PATH + " TEXT" + ","
                    + KEY_FAVOURITE + " INTEGER"
                    + ")";

    public static final String TABLE_INDEX = "tb_index";
    private final String KEY_ALBUM_NAME = "album_name";
    private final String KEY_SECTION_INDEX = "section_index";
    private final String CREATE_TABLE_INDEX =
            "CREATE TABLE " + TABLE_INDEX
                    + "("
                    + KEY_ALBUM_NAME + " TEXT PRIMARY KEY" + ","
                    + KEY_SECTION_INDEX + " INTEGER"
                    + ")";

    private Context mContext;

    public DBHelperImpl(Context context) {
        // Schema version 1 with the default cursor factory; since onCreate and onUpgrade do
        // nothing, the tables come only from the copied asset file.
        super(context, DB_NAME, null, 1);
        this.mContext = context;
        // The copy must land on the file this helper opens, wherever the context keeps databases.
        DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
    }

    // Wraps an album name in single quotes, doubling any quotes inside it
    private static String quoteTableName(String name) {
        // String.valueOf turns a null name into the text null, and doubling quotes keeps a name
        // such as it's a single token, giving 'it''s'. SQLite accepts a single-quoted string where
        // a table name is expected, so names with spaces also work.
        return "'" + String.valueOf(name).replace("'", "''") + "'";
    }

    /**
     * Creates a empty database on the system and rewrites it with your own database.
     */
    protected void createdatabase() throws IOException {
        LogDebug.d(TAG, "createdatabase");

        // Existence of the file is the only test; its contents and version are not checked, so any
        // file at that path, even an empty one, stops the copy.
        boolean dbExist = checkdatabase();

        if (dbExist) {
            //do nothing - database already exist
        } else {

            //By calling this method and empty database will be created into the default system path
            //of your application so we are gonna be able to overwrite that database with our database.
            this.getReadableDatabase();

            // getReadableDatabase creates the databases folder and an empty file, and closing
            // releases that connection before copydatabase overwrites the file beneath it.
            this.close();

            try {
                copydatabase();

            } catch (IOException e) {

                // The IOException is rethrown as an Error, so callers catching only IOException do
                // not intercept a failed copy.
                throw new Error("Error copying database");

            }
        }

    }

    /**
     * Check if the database already exist to avoid re-copying the file each time you open the application.
     * @return true if it exists, false if it doesn't
     */
    private boolean checkdatabase() {

        try {
            // DB_PATH was set by the constructor from getDatabasePath, so this is the same file
            // SQLiteOpenHelper opens.
            String myPath = DB_PATH + DB_NAME;
            File f = new File(myPath);
            return f.exists();
        } catch (SQLiteException e) {

            LogDebug.e(TAG,"Database doesn't exist");

        }

        return false;
    }

    /**
     * Copies your database from your local assets-folder to the just created empty database in the
     * system folder, from where it can be accessed and handled.
     * This is done by transferring bytestream.
     */
    private void copydatabase() throws IOException {

        //Open your local db as the input stream
        InputStream myinput = mContext.getAssets().open(DB_NAME);

        // Path to the just created empty db
        String outfilename = DB_PATH + DB_NAME;

        //Open the empty db as the output stream
        OutputStream myoutput = new FileOutputStream(outfilename);

        // transfer bytes from the inputfile to the outputfile
        byte[] buffer = new byte[1024];
        int length;
        // Copies in chunks of up to 1024 bytes until read returns -1 at end of stream; for
        // example, a 2500-byte asset may take reads of 1024, 1024 and 452 bytes.
        while ((length = myinput.read(buffer)) > 0) {
            myoutput.write(buffer, 0, length);
        }

        //Close the streams
        myoutput.flush();
        myoutput.close();
        myinput.close();

    }

    /**
     * Left empty because the tables arrive with the copied file rather than being created here.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        LogDebug.d(TAG, "onCreate");
        // Do nothing - database already exist
    }

    /**
     * Delegates to the empty onCreate, so raising the version number changes no tables.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

    /**
     * Returns the favourite column of the first row whose thumbnail matches, or 0 when no row
     * matches or the query throws. It is synchronized on this helper, as is getPhotosByAlbum.
     */
    protected synchronized int isFavourite(String thumbnail) {
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.query(TABLE_FAVOURITE, null,
                    KEY_THUMBNAIL + "=?",
                    new String[]{thumbnail},
                    null, null, null, null);
            // moveToFirst is checked because getCount alone does not position the cursor on a row.
            if (db.isOpen() && cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    int favourite = cursor.getInt(cursor.getColumnIndex(KEY_FAVOURITE));
                    cursor.close();
                    return favourite;
                }
            }
            cursor.close();
        } catch (Exception e) {
            LogDebug.e(TAG,"isFavourite: " + e.getMessage());
        }
        return 0;
    }

    /**
     * Collects every favourites row whose favourite value equals Constants.LIKE, copying all four
     * columns into Photo objects; no match or any exception yields the list built so far, possibly
     * empty.
     */
    protected ArrayList<Photo> getFavouriteList() {
        ArrayList<Photo> list = new ArrayList<>();
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.query(TABLE_FAVOURITE, null,
                    KEY_FAVOURITE + "=?", new String[]{String.valueOf(Constants.LIKE)},
                    null,
                    null,
                    null,
                    null);
            if (db.isOpen() && cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        String created = cursor.getString(cursor.getColumnIndex(KEY_CREATED));
                        String thumbnail = cursor.getString(cursor.getColumnIndex(KEY_THUMBNAIL));
                        String path = cursor.getString(cursor.getColumnIndex(KEY_PATH));
                        int favourite = cursor.getInt(cursor.getColumnIndex(KEY_FAVOURITE));
                        Photo photo = new Photo()
                                .setCreated(created)
                                .setThumbnail(thumbnail)
                                .setPath(path)
                                .setFavourite(favourite);

                        list.add(photo);
                    }
                    while (cursor.moveToNext());
                }
            }
            cursor.close();
        } catch (Exception e) {
            LogDebug.e(TAG,"getFavouriteList" + e.getMessage());
        }
        return list;
    }

    /**
     * Rewrites all four columns on each row whose thumbnail matches and returns how many rows
     * changed; 0 means no such row, and nothing is inserted here.
     */
    protected long updateFavourite(Photo photo) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_CREATED, photo.getCreated());
        values.put(KEY_THUMBNAIL, photo.getThumbnail());
        values.put(KEY_PATH, photo.getPath());
        values.put(KEY_FAVOURITE, photo.getFavourite());
        return db.update(TABLE_FAVOURITE, values, KEY_THUMBNAIL + "=?", new String[]{photo.getThumbnail()});
    }

    /**
     * Inserts only when no row shares this thumbnail. It returns the new row id, or -1 for a
     * duplicate; SQLiteDatabase.insert also returns -1 when the insert itself fails.
     */
    protected long insertFavourite(Photo photo) {
        ContentValues values = new ContentValues();
        values.put(KEY_CREATED, photo.getCreated());
        values.put(KEY_THUMBNAIL, photo.getThumbnail());
        values.put(KEY_PATH, photo.getPath());
        values.put(KEY_FAVOURITE, photo.getFavourite());
        if (!isFavouriteExist(photo)) {
            SQLiteDatabase db = this.getWritableDatabase();
            return db.insert(TABLE_FAVOURITE, null, values);
        }
        return -1;
    }

    /**
     * Any row with the same thumbnail counts, whatever its favourite value; a query error returns
     * false, letting the insert go ahead.
     */
    private boolean isFavouriteExist(Photo photo) {
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.query(TABLE_FAVOURITE, null,
                    KEY_THUMBNAIL + "=?",
                    new String[]{photo.getThumbnail()},
                    null,
                    null,
                    null,
                    null);
            if (db.isOpen() && cursor != null && cursor.getCount() > 0) {
                cursor.close();
                db.close();
                return true;
            }
            cursor.close();
        } catch (Exception e) {
            LogDebug.e(TAG,"isFavouriteExist " + e.getMessage());
        }
        return false;
    }


    /**
     * Writes created, thumbnail and path into the table named after the album, leaving its
     * favourite column unset. A thumbnail already in that album gives -1 instead of a second row.
     */
    protected long insertToAlbum(String albumName, Photo photo) {
        ContentValues values = new ContentValues();
        values.put(KEY_CREATED, photo.getCreated());
        values.put(KEY_THUMBNAIL, photo.getThumbnail());
        values.put(KEY_PATH, photo.getPath());
        if (!isPhotoExist(albumName, photo)) {
            LogDebug.i(TAG, "insert to album: " + albumName);
            // The table must already exist through createTable; insert reports a missing table by
            // returning -1.
            return getWritableDatabase().insert(quoteTableName(albumName), null, values);
        } else
            LogDebug.i(TAG, "exist in album" + albumName);
        return -1;
    }

    /**
     * A missing table makes the query throw, and the catch turns that into false.
     */
    private boolean isPhotoExist(String tableName, Photo photo) {
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.query(quoteTableName(tableName), null,
                    KEY_THUMBNAIL + "=?",
                    new String[]{photo.getThumbnail()},
                    null,
                    null,
                    null,
                    null);
            if (db.isOpen() && cursor != null && cursor.getCount() > 0) {
                cursor.close();
                return true;
            }
            cursor.close();
        } catch (Exception e) {
            LogDebug.e(TAG,"isPhotoExist " + e.getMessage());
        }
        return false;
    }


    /**
     * Returns up to 500 album rows, newest first by the created text; a missing table or another
     * error yields an empty or partial list.
     */
    protected synchronized ArrayList<Photo> getPhotosByAlbum(String albumName) {
        ArrayList<Photo> photoList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            Cursor cursor = db.query(quoteTableName(albumName), null, null, null,
                    null, null, KEY_CREATED + " DESC", "500");
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        String created = cursor.getString(cursor.getColumnIndex(KEY_CREATED));
                        String thumbnail = cursor.getString(cursor.getColumnIndex(KEY_THUMBNAIL));
                        String path = cursor.getString(cursor.getColumnIndex(KEY_PATH));
                        Photo photo = new Photo()
                                .setCreated(created)
                                .setThumbnail(thumbnail)
                                .setPath(path);
                        photoList.add(photo);
                    } while (cursor.moveToNext());
                }
            }
            cursor.close();
        } catch (Exception e) {
            LogDebug.e(TAG,"getPhotosByAlbum " + e.getMessage());
        }

        return photoList;
    }

    /**
     * Creates an album table with the same four columns as favourites; IF NOT EXISTS makes a
     * repeat call for the same name do nothing.
     */
    protected void createTable(String tableName) {
        SQLiteDatabase db = this.getWritableDatabase();
        String create_table = "CREATE TABLE IF NOT EXISTS"
                + quoteTableName(tableName)
                + "("
                + KEY_CREATED + " TEXT" + ","
                + KEY_THUMBNAIL + " TEXT" + ","
                + KEY_PATH + " TEXT" + ","
                + KEY_FAVOURITE + " INTEGER"
                + ")";
        db.execSQL(create_table);
        LogDebug.i(TAG, "create table:" + tableName);

    }

    /**
     * Builds an Album from the path of the first row when rows are ordered by date(created)
     * ascending, that is, the oldest dated photo; an empty table gives null. date() yields NULL
     * for text it cannot parse, and SQLite sorts NULL first in ascending order, so such rows come
     * before dated ones.
     */
    protected Album getAlbumByName(String albumName) {
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        String query = "SELECT * FROM " + quoteTableName(albumName) + " ORDER BY date(" + KEY_CREATED + ") ASC";
        Cursor cursor = sqLiteDatabase.rawQuery(query, null);
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                String path = cursor.getString(cursor.getColumnIndex(KEY_PATH));
                cursor.close();
                return new Album(albumName, path);
            }
        }
        cursor.close();
        return null;
    }

    /**
     * Finds albums by listing every table in sqlite_master, then orders the result by the album
     * list from ConfigManager.
     */
    protected ArrayList<Album> getAllAlbum() {
        LogDebug.i(TAG, "getAllAlbum()");
        ArrayList<Album> albumList = new ArrayList<>();
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        String query = "SELECT name FROM sqlite_master WHERE type='table'";
        Cursor cursor = sqLiteDatabase.rawQuery(query, null);
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    LogDebug.i(TAG, "getAllAlbum() " + name);
                    // Skips the Android metadata table, the favourites table and the index table;
                    // any other table becomes an album, and empty ones are dropped because
                    // getAlbumByName returns null.
                    if (!"android_metadata".equals(name) && !TABLE_FAVOURITE.equals(name) && !TABLE_INDEX.equals(name)) {
                        Album album = getAlbumByName(name);
                        if (album != null) {
                            LogDebug.i(TAG, "add_album: " + album.getName());
                            albumList.add(album);
                        }
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        // Reorders by ConfigManager's list: with config A, B, C and found tables C, A, the result
        // is A, C. Tables not named in the config are left out, and a name listed twice is added
        // twice.
        ArrayList<Album> sortedList = new ArrayList<>();
        ArrayList<String> albums = ConfigManager.getInstance().getAlbums();
        for (int i = 0; i < albums.size(); i++) {
            for (int j = 0; j < albumList.size(); j++) {
                if (albums.get(i).equals(albumList.get(j).getName())) {
                    sortedList.add(albumList.get(j));
                    break;
                }
            }
        }
        return sortedList;
    }


    /**
     * Counts by fetching every row and reading the cursor count; any error, such as a missing
     * table, returns 0.
     */
    protected long countPhotosInAlbum(String albumName) {
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        try {
            String query = "SELECT * FROM " + quoteTableName(albumName);
            Cursor cursor = sqLiteDatabase.rawQuery(query, null);
            if (cursor != null) {
                int count = cursor.getCount();
                cursor.close();
                return count;
            }
        } catch (Exception e) {
            LogDebug.e(TAG,"countPhotosInAlbum " + e.getMessage());
        }
        return 0;
    }

    /**
     * Stores the section index for an album. If album_name is unique in the copied table, as
     * CREATE_TABLE_INDEX declares, CONFLICT_REPLACE removes the clashing row before inserting, so
     * each album keeps one index. Returns the row id, or -1 on failure.
     */
    protected long insertAlbumIndex(String tableName, int position) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_ALBUM_NAME, tableName);
        values.put(KEY_SECTION_INDEX, position);
        return db.insertWithOnConflict(TABLE_INDEX, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Returns the stored section index for the album, or Constants.DEFAULT_ALBUM_INDEX when no row
     * exists.
     */
    protected int getAlbumIndex(String tableName) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_INDEX, null, KEY_ALBUM_NAME + "=?", new String[]{tableName}, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                int index = cursor.getInt(cursor.getColumnIndex(KEY_SECTION_INDEX));
                cursor.close();
                return index;
            }
        }
        cursor.close();
        return Constants.DEFAULT_ALBUM_INDEX;
    }
}
