/*
 * Stand-in for the phone's own data, which belongs to the device and which Robolectric lacks: one
 * ContentProvider registered for the authorities com.android.contacts, call_log and sms. It keeps
 * the rows of a data file (stubs/phone.txt by default) in an in-memory SQLite database and answers
 * each query with the projection, selection and sort order that the app asks for.
 */
package device;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.ZoneId;

public class PhoneData extends ContentProvider {

    private SQLiteDatabase db;

    /**
     * Registers the stand-in and fills it from a data file: one row a line, '|' between fields,
     * contact|name|number, call|number|type|date|duration or sms|address|type|date|body, dates as
     * 2026-12-01T10:15:00 in the device's time zone. Lines starting with '#' are skipped.
     */
    public static PhoneData install(String file) throws IOException {
        PhoneData phone = Robolectric.setupContentProvider(PhoneData.class, "com.android.contacts;call_log;sms");
        for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] field = line.split("\\|");
            ContentValues values = new ContentValues();
            String[] columns = field[0].equals("contact") ? new String[]{"display_name", "data1"}
                    : field[0].equals("call") ? new String[]{"number", "type", "date", "duration"}
                    : new String[]{"address", "type", "date", "body"};
            for (int i = 0; i < columns.length; i++) {
                values.put(columns[i], columns[i].equals("date") ? Long.toString(LocalDateTime.parse(field[i + 1])
                        .atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()) : field[i + 1]);
            }
            if (field[0].equals("contact")) values.put("sort_key", field[1]);
            phone.db.insertOrThrow(field[0], null, values);
        }
        return phone;
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE contact (display_name TEXT, data1 TEXT, sort_key TEXT)");
        db.execSQL("CREATE TABLE call (number TEXT, type INTEGER, date INTEGER, duration INTEGER)");
        db.execSQL("CREATE TABLE sms (address TEXT, type INTEGER, date INTEGER, body TEXT)");
        return true;
    }

    @Override
    public void shutdown() {
        db.close();
    }

    /**
     * The table is chosen by authority alone and the URI path is ignored, so every contacts path
     * reads the same single table. The real Contacts provider serves different tables by path. Any
     * other authority falls through to sms.
     */
    private static String table(Uri uri) {
        switch (uri.getAuthority()) {
            case "com.android.contacts":
                return "contact";
            case "call_log":
                return "call";
            default:
                return "sms";
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        // getType, insert, delete and update do nothing here: they return null or 0 and change no
        // rows, unlike the device's providers, which store and remove rows. Rows reach the
        // database only through install.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
