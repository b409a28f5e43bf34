/*
 * Reads every phone row of the contacts provider, sorted by the primary sort key, once
 * DownloadTask's flag is up. It produces parallel arrays of names and normalised numbers, stored
 * in Baza, and a SimpleAdapter for the contacts list. The info text comes from WorkData.seeNumber,
 * which is why the wait comes first. onPostExecute sets the contacts flag that the call-log and
 * SMS tasks wait on.
 */
package ru.ixrotor.alex.callerid.task;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.util.Log;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import ru.ixrotor.alex.callerid.Baza;
import ru.ixrotor.alex.callerid.R;
import ru.ixrotor.alex.callerid.WorkData;

public class PhoneContactsTask extends AsyncTask<Void, Void, Void> {

    final String LOG_TAG = "Mytegs";
    /**
     * Row-map keys, matched by position to the view ids in the from array.
     */
    final String ATTRIBUTE_NAME = "name";
    final String ATTRIBUTE_NUMBER = "number";
    final String ATTRIBUTE_INFO = "info";
    final String ATTRIBUTE_IMAGE = "image";

    Context mContext;
    WorkData wd;

    public PhoneContactsTask(Context context) {
        mContext = context;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        Log.d(LOG_TAG, "Zashel v do in back graund Phone");

        // Polls each second until DownloadTask has set its flag; an interrupt is printed and the
        // wait continues.
        while (!Baza.getFlagEndDownloadBaz()) {
            try {
                TimeUnit.SECONDS.sleep(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        fillListViewContacts();
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // Raised only after fillListViewContacts has stored the arrays and the adapter.
        Baza.setFlagDownloadContacts(true);
    }

    /**
     * Заполняем ListViewContacts
     */
    void fillListViewContacts() {

        int img = R.mipmap.ic_account_box_black_24dp;
        // The two-column projection makes index 0 the display name and index 1 the number, as read
        // below.
        Cursor cur = mContext.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY);

        wd = new WorkData(mContext);

        if (cur.getCount() > 0) {
            // Arrays sized to the row count; indexPC grows once per row, so every slot is filled
            // and index i of both arrays describes the same row.
            String[] sNumber = new String[cur.getCount()];
            String[] sName = new String[cur.getCount()];
            ArrayList<Map<String, Object>> data = new ArrayList<>(cur.getCount());
            Map<String, Object> m;
            int indexPC = 0;
            if (cur.moveToFirst()) {
                do {
                    // "+7 (912) 345-67-89" becomes "+79123456789", then "9123456789"; "8 912 345
                    // 67 89" also ends as "9123456789". Any other prefix is kept as it is.
                    String number = cur.getString(1).replace(" ", "").replace("(", "").replace(")", "").replace("-", "");
                    if (number.startsWith("+7"))
                        number = number.substring(2);
                    else if (number.startsWith("8"))
                        number = number.substring(1);
                    sName[indexPC] = cur.getString(0);
                    sNumber[indexPC] = number;
                    Log.d(LOG_TAG, cur.getString(0));
                    Log.d(LOG_TAG, number);
                    m = new HashMap<>();
                    m.put(ATTRIBUTE_NAME, cur.getString(0));
                    // The list and the info lookup take the number as stored: seeNumber cleans it
                    // itself, and would strip the 8 of an 8xx code a second time.
                    m.put(ATTRIBUTE_NUMBER, cur.getString(1));
                    String sInfo = wd.seeNumber(cur.getString(1));
                    if (sInfo == null)
                        m.put(ATTRIBUTE_INFO, mContext.getString(R.string.noInfo));
                    else
                        m.put(ATTRIBUTE_INFO, sInfo);
                    m.put(ATTRIBUTE_IMAGE, img);
                    data.add(m);
                    indexPC++;
                } while (cur.moveToNext());
            }
            // Stored only when at least one row exists.
            Baza.setNamePC(sName);
            Baza.setNumberPC(sNumber);
            String[] from = {ATTRIBUTE_NAME, ATTRIBUTE_NUMBER, ATTRIBUTE_INFO, ATTRIBUTE_IMAGE};
            Baza.setPhoneAdapter(new SimpleAdapter(mContext, data, R.layout.item_phone_contacts, from,
                    new int[]{R.id.tvName, R.id.tvNumber, R.id.tvInfo, R.id.ivImg}));
        }
        // The adapter holds the map list, so closing the cursor leaves the list intact.
        cur.close();
    }
}
