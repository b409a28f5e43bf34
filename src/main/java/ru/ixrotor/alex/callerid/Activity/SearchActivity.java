/*
 * Lets the user type a phone number and shows the text that WorkData.seeNumber returns for it. A
 * lookup runs from the button or from the keyboard's Done action; both hide the soft keyboard and
 * print either the result or an error string. Tapping the field clears it and shows the prompt
 * text again. The keyboard is also hidden whenever the activity pauses.
 */
package ru.ixrotor.alex.callerid.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import ru.ixrotor.alex.callerid.R;
import ru.ixrotor.alex.callerid.WorkData;

public class SearchActivity extends Activity implements OnClickListener {

    EditText eText;
    TextView tView;
    Button btn;

    WorkData wd;

    /**
     * Set in onCreate to the most recently created instance.
     */
    public static SearchActivity instance;

    final String TAG = "Mytegs";

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.search);

        instance = this;

        Log.d(TAG, "SearchActivity: onCreate()");

        tView = findViewById(R.id.textView);
        eText = findViewById(R.id.editText);
        btn = findViewById(R.id.button);

        btn.setOnClickListener(this);
        eText.setOnClickListener(this);
        eText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action triggers a lookup; returning false lets the editor go on
                // with its default handling of the action.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (getCurrentFocus() != null) {
                        // закрываем клавиатуру
                        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(eText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    // Выполняем функцию
                    getInfo();
                }
                return false;
            }
        });
        // One WorkData instance serves every lookup on this screen; its typeNumber field is
        // overwritten by each call.
        wd = new WorkData(this);


    }

    /**
     * On a null result the input is cleared too, so the error string shows beside an empty field;
     * e.g. a 7-digit entry fails the ten-digit check in WorkData and ends up here.
     */
    private void getInfo() {
        String sInfo = wd.seeNumber(eText.getText().toString());

        if (sInfo == null) {
            eText.setText("");
            tView.setText(R.string.tError);
        } else tView.setText(sInfo);

    }

    public void onClick(View v) {
        switch (v.getId()) {
            // The field is also a click target: a tap wipes the previous number and result before
            // new input.
            case R.id.editText:
                tView.setText(R.string.etText);
                eText.setText("");
                break;

            case R.id.button:
                getInfo();
                // прячем клавиатуру
                InputMethodManager inputMethodManager =
                        (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // Flag 0 hides the keyboard without the HIDE_NOT_ALWAYS limit used on the Done
                // path.
                inputMethodManager.hideSoftInputFromWindow(eText.getWindowToken(), 0);
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "SearchActivity: onResume()");
    }

    @Override
    protected void onPause() {
        super.onPause();
        InputMethodManager inputMethodManager =
                (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Hiding here keeps the keyboard from staying open when another tab takes over the screen.
        inputMethodManager.hideSoftInputFromWindow(eText.getWindowToken(), 0);

        Log.d(TAG, "SearchActivity: onPause()");

    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "MainActivity: onStop()");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "MainActivity: onDestroy()");

    }
}
