/*
 * Runs a background service whose creation sets Baza's service flag and, if the number base is not
 * yet loaded, starts a DownloadTask with the application context. It offers no binding and leaves
 * start-command handling to the default.
 */
package ru.ixrotor.alex.callerid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import ru.ixrotor.alex.callerid.task.DownloadTask;

public class MyService extends Service {

    final String LOG_TAG = "Mytegs";

    public MyService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Baza.setFlagStartService(true);
        Log.d(LOG_TAG, "MyService onCreate");

        // The check avoids a second load when the splash has already finished one.
        if (!Baza.getFlagEndDownloadBaz()) {
            Log.d(LOG_TAG, "MyService zagruzfa baz");
            (new DownloadTask(getApplicationContext())).execute();
        }
    }

    public void onDestroy() {
        super.onDestroy();
        Log.d(LOG_TAG, "MyService onDestroy");
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(LOG_TAG, "MyService onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    public IBinder onBind(Intent intent) {
        return null;
    }
}
