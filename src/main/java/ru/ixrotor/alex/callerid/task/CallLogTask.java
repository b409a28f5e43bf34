/*
 * Builds the call-history list in the background. It waits until DownloadTask and
 * PhoneContactsTask have raised their Baza flags, then reads every call-log row newest first. Each
 * row becomes a map of name, number, duration text, date, lookup info and direction icon, and a
 * SimpleAdapter over those maps is handed to Baza. Waiting first means the WorkData lookups for
 * name and info run only after both earlier tasks report done. onPostExecute then raises the
 * call-log flag on the main thread.
 */
package ru.ixrotor.alex.callerid.task;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.CallLog;
import android.util.Log;
import android.widget.SimpleAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import ru.ixrotor.alex.callerid.Baza;
import ru.ixrotor.alex.callerid.R;
import ru.ixrotor.alex.callerid.WorkData;

public class CallLogTask extends AsyncTask<Void, Void, Void> {

    Context mContext;
    final String TAG = "Mytegs";
    /**
     * Keys of each row map; they must match the from array given to SimpleAdapter, which binds
     * them by position to the view ids.
     */
    final String ATTRIBUTE_NAME = "name";
    final String ATTRIBUTE_NUMBER = "number";
    final String ATTRIBUTE_DATE = "date";
    final String ATTRIBUTE_DURATION = "duration";
    final String ATTRIBUTE_INFO = "info";
    final String ATTRIBUTE_IMAGE = "image";
    WorkData wd;

    public CallLogTask(Context context) {
        mContext = context;
    }

    @Override
    protected Void doInBackground(Void... params) {
        Log.d(TAG, "Zashel v do in back graund CallLog");
        // Polls once a second until DownloadTask.onPostExecute sets this flag; an interrupt is
        // only printed and the wait goes on.
        while (!Baza.getFlagEndDownloadBaz()) {
            try {
                TimeUnit.SECONDS.sleep(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Second wait, for the flag set when PhoneContactsTask finishes, so the contact arrays
        // that returnNamePC may consult are stored.
        while (!Baza.getFlagDownloadContacts()) {
            try {
                TimeUnit.SECONDS.sleep(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        getCallDetails();
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // Runs on the main thread after getCallDetails has returned, so the flag goes up only
        // after the adapter was stored, or skipped for an empty log.
        Baza.setFlagDownloadCallLog(true);
    }

    /**
     * Разбиение на часы, минуты, секунды
     */
    String timeFormatDuration(int duration) {
        // Appends only nonzero parts after the duration label: 3725 gives ch 1, mi 2, se 5, so
        // label+1+hour+2+min+5+sec, while 3600 gives label+1+hour. A zero duration yields the
        // noTime string alone.
        int ch, mi, se;
        ch = duration / 3600;
        mi = duration % 3600 / 60;
        se = duration % 60;
        String sResult = mContext.getString(R.string.duration);
        if (ch > 0)
            sResult += Integer.toString(ch) + mContext.getString(R.string.hour);
        if (mi > 0)
            sResult += Integer.toString(mi) + mContext.getString(R.string.min);
        if (se > 0)
            sResult += Integer.toString(se) + mContext.getString(R.string.sec);
        if (se == 0 && mi == 0 && ch == 0)
            sResult = mContext.getString(R.string.noTime);
        return sResult;
    }

    private void getCallDetails() {

        // Initial value is replaced on every row by the switch below.
        int img = R.mipmap.ic_call_black_48dp;
        // All columns, newest call first, because the sort is DATE descending.
        Cursor managedCursor = mContext.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                null, null, null, CallLog.Calls.DATE + " DESC");
        int duration = managedCursor.getColumnIndex(CallLog.Calls.DURATION);
        SimpleDateFormat dFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
        wd = new WorkData(mContext);
        // With no rows no setCallLogAdapter call is made.
        if (managedCursor.getCount() > 0) {
            int size = managedCursor.getCount();
            ArrayList<Map<String, Object>> data = new ArrayList<>(size);
            if (managedCursor.moveToFirst()) {
                int number = managedCursor.getColumnIndex(CallLog.Calls.NUMBER);
                int type = managedCursor.getColumnIndex(CallLog.Calls.TYPE);
                int date = managedCursor.getColumnIndex(CallLog.Calls.DATE);
                do {
                    Map<String, Object> m;
                    m = new HashMap<>();
                    // Falls back to the raw number when returnNamePC finds no name.
                    String sName = wd.returnNamePC(managedCursor.getString(number));
                    if (sName != null)
                        m.put(ATTRIBUTE_NAME, sName);
                    else
                        m.put(ATTRIBUTE_NAME, managedCursor.getString(number));
                    m.put(ATTRIBUTE_NUMBER, managedCursor.getString(number));
                    // DURATION holds whole seconds, parsed from its string form.
                    m.put(ATTRIBUTE_DURATION, timeFormatDuration(Integer.valueOf(managedCursor.getString(duration))));
                    // DATE is milliseconds since the epoch, formatted in the device's default time
                    // zone.
                    Date d = new Date(Long.valueOf(managedCursor.getString(date)));
                    m.put(ATTRIBUTE_DATE, dFormat.format(d));
                    String sInfo = wd.seeNumber(managedCursor.getString(number));
                    if (sInfo == null)
                        m.put(ATTRIBUTE_INFO, mContext.getString(R.string.noInfo));
                    else
                        m.put(ATTRIBUTE_INFO, sInfo);
                    // Any other type (rejected, blocked, voicemail) gets the generic call icon.
                    int dircode = Integer.parseInt(managedCursor.getString(type));
                    switch (dircode) {
                        case CallLog.Calls.OUTGOING_TYPE:
                            img = R.mipmap.ic_call_black_ish;
                            break;
                        case CallLog.Calls.INCOMING_TYPE:
                            img = R.mipmap.ic_call_black_vh;
                            break;
                        case CallLog.Calls.MISSED_TYPE:
                            img = R.mipmap.ic_call_end_black_48dp;
                            break;
                        default:
                            img = R.mipmap.ic_call_black_48dp;
                    }
                    m.put(ATTRIBUTE_IMAGE, img);
                    data.add(m);
                } while (managedCursor.moveToNext());// переводим в след строку
            }
            // Positional pairing: name goes to tvNameLog, number to tvNumberLog and so on, down to
            // image to ivImgLog.
            String[] from = {ATTRIBUTE_NAME, ATTRIBUTE_NUMBER, ATTRIBUTE_DURATION, ATTRIBUTE_DATE, ATTRIBUTE_INFO, ATTRIBUTE_IMAGE};
            Baza.setCallLogAdapter(new SimpleAdapter(mContext, data, R.layout.item_call_log, from,
                    new int[]{R.id.tvNameLog, R.id.tvNumberLog, R.id.tvDurationLog, R.id.tvDateLog, R.id.tvInfolog, R.id.ivImgLog}));
        }
        // The adapter keeps the list of maps, not the cursor, so the cursor can be closed here.
        managedCursor.close();
    }
}
