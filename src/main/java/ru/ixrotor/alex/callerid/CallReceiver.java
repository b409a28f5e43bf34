/*
 * Reacts to outgoing-call and phone-state broadcasts by looking up the dialed or ringing number
 * with WorkData and showing the result as a long toast. Lookups run only once Baza reports the
 * number base loaded; before that, calls pass without a toast. Offhook and idle states are matched
 * but do nothing.
 */
package ru.ixrotor.alex.callerid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.Toast;

public class CallReceiver extends BroadcastReceiver {
    final String LOG_TAG = "Mytegs";
    /**
     * Overwritten by each outgoing or ringing event just before its lookup.
     */
    String phoneNumber = "";

    public CallReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String sInfo;
        String phone_state;
        WorkData wd;

        if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
            // Записываем исходящий номер
            phoneNumber = intent.getExtras().getString(Intent.EXTRA_PHONE_NUMBER);

            // The lookup is skipped until flagEndDownloadBaz is true, since seeNumber reads the
            // tables in Baza directly.
            if(Baza.getFlagEndDownloadBaz()){
                wd = new WorkData(context);
                sInfo = wd.seeNumber(phoneNumber);
                if (sInfo != null) {
                    // The same text is queued three times for outgoing calls, keeping it on screen
                    // for about three long-toast durations; the ringing case shows it once.
                    for (int i = 0; i < 3; i++)
                        Toast.makeText(context, sInfo, Toast.LENGTH_LONG).show();
                }
            }
        } else if (intent.getAction().equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
            // Only the ringing state triggers a lookup; a null incoming number makes seeNumber
            // return null, so no toast appears.
            phone_state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            if (phone_state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                // Телефон звонит, получаем входящий номер
                phoneNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                if(Baza.getFlagEndDownloadBaz()){
                    wd = new WorkData(context);
                    sInfo = wd.seeNumber(phoneNumber);

                    if (sInfo != null) {
                        for (int i = 0; i < 1; i++)
                            Toast.makeText(context, sInfo, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (phone_state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                // Телефон находится в режиме звонка (набор номера при исходящем звонке / разговор)
            } else if (phone_state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                // телефон находится в ждущем режиме. Это событие наступает по окончанию разговора, когда мы уже знаем номер и факт звонка
            }
        }
    }
}
