/*
 * Displays the call log by attaching the shared adapter stored in Baza; this activity builds no
 * data of its own.
 */
package ru.ixrotor.alex.callerid.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import ru.ixrotor.alex.callerid.Baza;
import ru.ixrotor.alex.callerid.R;

public class CallLogActivity extends Activity {

    final String LOG_TAG = "Mytegs";

    ListView lvCallLog;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calllog);
        lvCallLog = findViewById(R.id.lvCallLog);
        // The adapter is read once here, so a later replacement in Baza is not seen until the
        // activity is created again.
        lvCallLog.setAdapter(Baza.getCallLogAdapter());
    }
}
