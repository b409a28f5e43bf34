/*
 * Shows the SMS list by attaching the shared adapter stored in Baza, and logs each lifecycle step
 * under the common tag for tracing.
 */
package ru.ixrotor.alex.callerid.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import ru.ixrotor.alex.callerid.Baza;
import ru.ixrotor.alex.callerid.R;

public class SmsActivity extends Activity {
    ListView lvSms;

    final String TAG = "Mytegs";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sms);
        lvSms = findViewById(R.id.lvSms);

        // MainActivity sets this adapter to null when it finishes, so an SmsActivity created after
        // that shows an empty list until the adapter is stored again.
        lvSms.setAdapter(Baza.getSmsAdapter());

        Log.d(TAG, "smsActivity: onCreate()");
    }

    protected void onStart() {
        super.onStart();
        Log.d(TAG, "smsActivity: onStart()");
    }

    protected void onResume() {
        super.onResume();
        Log.d(TAG, "smsActivity: onResume()");
    }

    protected void onPause() {
        super.onPause();
        Log.d(TAG, "smsActivity: onPause()");
    }

    protected void onStop() {
        super.onStop();
        Log.d(TAG, "smsActivity: onStop()");
    }

    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "smsActivity: onDestroy()");
    }
}
