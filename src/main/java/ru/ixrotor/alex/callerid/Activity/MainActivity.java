/*
 * Hosts the app's four tabs (search, call log, phone contacts and SMS), each backed by its own
 * activity launched through an Intent. On start it checks the four load flags in Baza and, if any
 * is still false, hands control to SplashActivity, which starts the missing loads and opens this
 * screen again. When the activity is truly finishing it clears the call log and SMS flags and
 * adapters, so the next launch reloads them, while the contacts and base flags stay set.
 */
package ru.ixrotor.alex.callerid.Activity;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;

import ru.ixrotor.alex.callerid.Baza;
import ru.ixrotor.alex.callerid.R;

public class MainActivity extends TabActivity {

    TabHost tabHost;
    SharedPreferences sPref;
    final String TAG = "Mytegs";


    /**
     * Inflates the tab layout with no parent and sets only its image, so each tab indicator is an
     * icon without a text label.
     */
    private View createTabView(Context context, final Drawable drawable) {
        View tabView = LayoutInflater.from(context).inflate(R.layout.tab, null);

        ImageView tabImage = tabView.findViewById(R.id.tabImage);
        tabImage.setImageDrawable(drawable);
        return tabView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        tabHost = getTabHost();
        Resources res = getResources();
        TabHost.TabSpec tabSpec;
        View myView;

        // вкладка поиска
        tabSpec = tabHost.newTabSpec("tag1");
        // Tabs are added in order with tags tag1 to tag4; the search tab goes first, so it is the
        // one TabHost shows at index 0 on open.
        myView = createTabView(this, res.getDrawable(R.mipmap.ic_search_black_48dp));
        tabSpec.setIndicator(myView);
        tabSpec.setContent(new Intent(this, SearchActivity.class));
        tabHost.addTab(tabSpec);

        // вкладка журнала звонков
        tabSpec = tabHost.newTabSpec("tag2");
        myView = createTabView(this, res.getDrawable(R.mipmap.ic_call_black_48dp));
        tabSpec.setIndicator(myView);
        tabSpec.setContent(new Intent(this, CallLogActivity.class));
        tabHost.addTab(tabSpec);

        // вкладка телефонной книши
        tabSpec = tabHost.newTabSpec("tag3");
        myView = createTabView(this, res.getDrawable(R.mipmap.ic_supervisor_account_black_48dp));
        tabSpec.setIndicator(myView);
        tabSpec.setContent(new Intent(this, PhoneContactsActivity.class));
        tabHost.addTab(tabSpec);

        // вкладка sms
        tabSpec = tabHost.newTabSpec("tag4");
        myView = createTabView(this, res.getDrawable(R.mipmap.ic_email_black_48dp));
        tabSpec.setIndicator(myView);
        tabSpec.setContent(new Intent(this, SmsActivity.class));
        tabHost.addTab(tabSpec);

        Log.d(TAG, "MainActivity: onCreate()");
    }

    protected void onStart() {
        super.onStart();
        // Every flag must be true to stay here; a single false one sends the user to the splash
        // and finishes this activity, so it does not remain behind the splash in the back stack.
        if (!Baza.getFlagEndDownloadBaz() || !Baza.getFlagDownloadCallLog() || !Baza.getFlagDownloadContacts() ||
                !Baza.getFlagDownloadSms()) {
            startActivity(new Intent(this, SplashActivity.class));
            finish();
        }

        Log.d(TAG, "MainActivity: onStart()");
    }

    protected void onResume() {
        super.onResume();
        Log.d(TAG, "MainActivity: onResume()");
    }

    protected void onPause() {
        super.onPause();
        Log.d(TAG, "MainActivity: onPause()");
    }

    protected void onStop() {
        super.onStop();
        Log.d(TAG, "MainActivity: onStop()");
    }

    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "MainActivity: onDestroy()");

        // isFinishing separates a real exit from a destroy caused by a configuration change; only
        // on exit are call log and SMS marked unloaded and their adapters dropped, so the next
        // splash reloads them.
        if (isFinishing()) {
            Baza.setFlagDownloadCallLog(false);
            Baza.setFlagDownloadSms(false);

            Baza.setCallLogAdapter(null);
            Baza.setSmsAdapter(null);
        }

        Log.d(TAG, "MainActivity: onDestroy() isFinish()");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is inflated, but no item is handled in this class; a selection falls through to
        // the default handler below.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
}
