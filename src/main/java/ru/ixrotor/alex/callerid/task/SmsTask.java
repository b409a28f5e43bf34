/*
 * Builds the SMS list in the background after DownloadTask and PhoneContactsTask have raised their
 * Baza flags. It reads every message from the SMS provider and maps each one to its name (contact
 * or raw address), address, date, lookup info, body and a direction icon. The result is stored as
 * a SimpleAdapter in Baza, and onPostExecute then sets the SMS flag on the main thread.
 */
package ru.ixrotor.alex.callerid.task;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.Telephony;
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

public class SmsTask extends AsyncTask<Void, Void, Void> {

    Context mContext;
    final String LOG_TAG = "Mytegs";
    /**
     * Keys of each message map; the from array below must list them in the same order as the view
     * ids.
     */
    final String ATTRIBUTE_NAME_S = "name";
    final String ATTRIBUTE_NUMBER_S = "number";
    final String ATTRIBUTE_INFO_S = "info";
    final String ATTRIBUTE_BODY_S = "body";
    final String ATTRIBUTE_DATE_S = "date";
    final String ATTRIBUTE_IMAGE_S = "image";
    WorkData wd;

    public SmsTask(Context context) {
        mContext = context;
    }

    @Override
    protected Void doInBackground(Void... params) {
        Log.d(LOG_TAG, "Zashel v do in back graund Sms");
        // Waits in one-second steps for the lookup tables; an interrupt is printed and the loop
        // keeps going.
        while (!Baza.getFlagEndDownloadBaz()) {
            try {
                TimeUnit.SECONDS.sleep(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Then waits for the contacts flag, so the contact arrays that returnNamePC may consult
        // are stored.
        while (!Baza.getFlagDownloadContacts()) {
            try {
                TimeUnit.SECONDS.sleep(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        fillListViewSms();
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // Set after fillListViewSms has finished, whether or not an adapter was built.
        Baza.setFlagDownloadSms(true);
    }

    /**
     * Заполняем ListViewSms
     */
    void fillListViewSms() {

        int img;
        // All columns and no sort order, so rows come in the provider's default order.
        Uri uriSmsURI = Uri.parse("content://sms");
        Cursor managedCursor = mContext.getContentResolver().query(uriSmsURI, null, null, null, null);
        wd = new WorkData(mContext);

        SimpleDateFormat dFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
        // An empty inbox leaves setSmsAdapter uncalled.
        if (managedCursor.getCount() > 0) {
            int size = managedCursor.getCount();
            ArrayList<Map<String, Object>> data = new ArrayList<>(size);
            if (managedCursor.moveToFirst()) {
                // getColumnIndexOrThrow throws IllegalArgumentException if a column is absent.
                int indexAddress = managedCursor.getColumnIndexOrThrow(Telephony.Sms.ADDRESS);
                int indexDate = managedCursor.getColumnIndexOrThrow(Telephony.Sms.DATE);
                int indexBody = managedCursor.getColumnIndexOrThrow(Telephony.Sms.BODY);
                int indexType = managedCursor.getColumnIndexOrThrow(Telephony.Sms.TYPE);
                do {
                    Map<String, Object> m;
                    m = new HashMap<>();
                    // Uses the contact name when one is found, otherwise the raw address.
                    String sName = wd.returnNamePC(managedCursor.getString(indexAddress));
                    if (sName != null)
                        m.put(ATTRIBUTE_NAME_S, sName);
                    else
                        m.put(ATTRIBUTE_NAME_S, managedCursor.getString(indexAddress));
                    m.put(ATTRIBUTE_NUMBER_S, managedCursor.getString(indexAddress));
                    // Message date in epoch milliseconds, shown in the default time zone.
                    Date d = new Date(Long.valueOf(managedCursor.getString(indexDate)));
                    m.put(ATTRIBUTE_DATE_S, dFormat.format(d));
                    String sInfo = wd.seeNumber(managedCursor.getString(indexAddress));
                    if (sInfo == null)
                        m.put(ATTRIBUTE_INFO_S, mContext.getString(R.string.noInfo));
                    else
                        m.put(ATTRIBUTE_INFO_S, sInfo);
                    m.put(ATTRIBUTE_BODY_S, managedCursor.getString(indexBody));
                    String sTypeSms = managedCursor.getString(indexType);
                    // Type "1" is Telephony.Sms.MESSAGE_TYPE_INBOX and gets the incoming icon;
                    // every other type, such as sent, draft or outbox, gets the outgoing icon.
                    if ("1".equals(sTypeSms)) {
                        img = R.mipmap.ic_email_black_vh_24dp;
                    } else {
                        img = R.mipmap.ic_email_black_ish_24dp;
                    }
                    m.put(ATTRIBUTE_IMAGE_S, img);
                    data.add(m);
                } while (managedCursor.moveToNext());
            }
            // Pairs by position with tvNameSms, tvNumberSms, tvDateSms, tvInfoSms, tvBodySms and
            // ivSms.
            String[] from = {ATTRIBUTE_NAME_S, ATTRIBUTE_NUMBER_S, ATTRIBUTE_DATE_S, ATTRIBUTE_INFO_S, ATTRIBUTE_BODY_S, ATTRIBUTE_IMAGE_S};
            Baza.setSmsAdapter(new SimpleAdapter(mContext, data, R.layout.item_sms, from,
                    new int[]{R.id.tvNameSms, R.id.tvNumberSms, R.id.tvDateSms, R.id.tvInfoSms, R.id.tvBodySms, R.id.ivSms}));
        }
        // Closing here is fine because the adapter holds only the built maps.
        managedCursor.close();
    }
}
