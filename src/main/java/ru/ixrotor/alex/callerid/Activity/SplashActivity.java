/*
 * Shows a splash background while the data the main screen needs is loaded. For each of the four
 * Baza load flags still false it starts the matching loader task, then starts MyTask, which polls
 * all four flags once per second on a background thread. When every flag is true it opens
 * MainActivity, starts MyService if Baza says it has not started yet, and closes itself. The wait
 * has no timeout, so leaving the splash depends only on those flags turning true.
 */
package ru.ixrotor.alex.callerid.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import java.util.concurrent.TimeUnit;

import ru.ixrotor.alex.callerid.Baza;
import ru.ixrotor.alex.callerid.MyService;
import ru.ixrotor.alex.callerid.R;
import ru.ixrotor.alex.callerid.task.CallLogTask;
import ru.ixrotor.alex.callerid.task.DownloadTask;
import ru.ixrotor.alex.callerid.task.PhoneContactsTask;
import ru.ixrotor.alex.callerid.task.SmsTask;

public class SplashActivity extends Activity {

    final String TAG = "Mytegs";
    FrameLayout flSplash;

    /**
     * Holds this activity itself; it is the context handed to the loader tasks.
     */
    Context mContext = this;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        flSplash = findViewById(R.id.flSplash);
        flSplash.setBackgroundResource(R.drawable.background);


        // Each loader starts only when its flag is false, so a return here from MainActivity
        // reloads just the parts that are unset, such as call log and SMS after an exit.
        if (!Baza.getFlagEndDownloadBaz()) {
            (new DownloadTask(mContext)).execute();
        }

        if (!Baza.getFlagDownloadContacts()) {
            (new PhoneContactsTask(mContext)).execute();
        }

        if (!Baza.getFlagDownloadCallLog()) {
            (new CallLogTask(mContext)).execute();
        }
        if (!Baza.getFlagDownloadSms()) {
            (new SmsTask(mContext)).execute();
        }

        (new MyTask()).execute();


        Log.d(TAG, "SplashActivity: onCreate()");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "SplashActivity: onResume()");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "SplashActivity: onPause()");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "SplashActivity: onStop()");

    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "SplashActivity: onStart()");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "SplashActivity: onDestroy()");
    }


    /**
     * Waits in the background for the loaders, then switches screens on the UI thread.
     */
    class MyTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // All four flags must be true before returning, so the order of the loops only decides
            // which one blocks; e.g. if SMS finishes first, its loop later exits at once. An
            // interrupt is only printed and polling goes on.
            while (!Baza.getFlagEndDownloadBaz()) {
                try {
                    TimeUnit.SECONDS.sleep(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            while (!Baza.getFlagDownloadCallLog()) {
                try {
                    TimeUnit.SECONDS.sleep(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            while (!Baza.getFlagDownloadContacts()) {
                try {
                    TimeUnit.SECONDS.sleep(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            while (!Baza.getFlagDownloadSms()) {
                try {
                    TimeUnit.SECONDS.sleep(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // onPostExecute runs on the UI thread, so starting the activity and the service from
            // here works.
            startActivity(new Intent(getBaseContext(), MainActivity.class));
            // MyService.onCreate sets this flag, so within one process the service is requested
            // only on the first pass through the splash.
            if (!Baza.getFlagStartService())
                startService(new Intent(getBaseContext(), MyService.class));
            finish();
        }
    }
}
