/*
 * Loads lookup tables from raw resources into Baza in the background, then sets the flag that the
 * call-log, contacts and SMS tasks poll before they start. Each resource is read as its first
 * line, split on '&', and for some tables converted element by element into a long or int array.
 */
package ru.ixrotor.alex.callerid.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import ru.ixrotor.alex.callerid.Baza;
import ru.ixrotor.alex.callerid.R;

//подгружаем в потоке
public class DownloadTask extends AsyncTask<Void, Void, Void> {

    Context mContext;
    final String LOG_TAG = "Mytegs";

    public DownloadTask(Context context) {
        mContext = context;
    }

    @Override
    protected Void doInBackground(Void... params) {
        Log.d(LOG_TAG, "Zashel v do in back graund Baz");
        // Each line chains read, split and an optional numeric conversion; a non-numeric element
        // throws NumberFormatException out of doInBackground.
        Baza.setLaNum9(convertStrArrToLongArr(convertStringToArray(parseArray(mContext.getResources().openRawResource(R.raw.num9)))));
        Log.d(LOG_TAG, "num9");
        Baza.setIaObl9(convertStrArrToIntArr(convertStringToArray(parseArray(mContext.getResources().openRawResource(R.raw.obl9num)))));
        Log.d(LOG_TAG, "IaObl9");
        Baza.setSaObl9(convertStringToArray(parseArray(mContext.getResources().openRawResource(R.raw.obl9str))));
        Log.d(LOG_TAG, "obl9");
        Baza.setIaOper9(convertStrArrToIntArr(convertStringToArray(parseArray(mContext.getResources().openRawResource(R.raw.oper9num)))));
        Log.d(LOG_TAG, "IaOperl9");
        Baza.setSaOper9(convertStringToArray(parseArray(mContext.getResources().openRawResource(R.raw.oper9str))));
        Log.d(LOG_TAG, "operl9");
        Baza.setSaOblStr(convertStringToArray(parseArray(mContext.getResources().openRawResource(R.raw.obl_str))));
        Log.d(LOG_TAG, "obl str");
        Baza.setSaOblNum(convertStringToArray(parseArray(mContext.getResources().openRawResource(R.raw.obl_num))));
        Log.d(LOG_TAG, "obl num");
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // Set on the main thread after all seven tables have been stored.
        Baza.setFlagEndDownloadBaz(true);
    }

    /**
     * Returns null when reading fails.
     */
    private String parseArray(final InputStream isMy) {
        String s = null;
        try {
            s = convertInputStreamToString(isMy);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return s;
    }

    private String[] convertStringToArray(String str) {
        // String.split drops trailing empty strings, so "1&2&" gives ["1","2"], while an empty
        // string gives [""].
        return str.split("&");
    }

    private static String convertInputStreamToString(InputStream inputStream) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        // Only the first line is kept; anything after the first line break is ignored.
        String result = bufferedReader.readLine();
        inputStream.close();
        return result;
    }

    private long[] convertStrArrToLongArr(String[] str) {
        long[] lArr = new long[str.length];
        for (int i = 0; i < lArr.length; i++) {
            // Parses decimal text, so "12" becomes 12.
            lArr[i] = Long.valueOf(str[i]);
        }
        return lArr;
    }

    private int[] convertStrArrToIntArr(String[] str) {
        int[] iArr = new int[str.length];
        for (int i = 0; i < iArr.length; i++) {
            iArr[i] = Integer.valueOf(str[i]);
        }
        return iArr;
    }
}
