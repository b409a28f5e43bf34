/*
 * Drives each job of the app end to end under Robolectric: start-up through the splash screen, the
 * four tabs of the main screen, the search field, the three lists and the toasts raised by call
 * broadcasts. Every test starts from a reset Baza, whose static flags and adapters would otherwise
 * carry over from an earlier test, and from a freshly filled PhoneData provider, which is shut
 * down after each test. Tab activities are reached through Launcher, which starts each one from
 * its tab's content intent. Tests that need the lookup tables either go through the splash screen
 * or run DownloadTask and turn the looper until Baza reports the load has finished.
 */
package ru.ixrotor.alex.callerid;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import device.Launcher;
import device.PhoneData;
import ru.ixrotor.alex.callerid.Activity.CallLogActivity;
import ru.ixrotor.alex.callerid.Activity.MainActivity;
import ru.ixrotor.alex.callerid.Activity.PhoneContactsActivity;
import ru.ixrotor.alex.callerid.Activity.SearchActivity;
import ru.ixrotor.alex.callerid.Activity.SmsActivity;
import ru.ixrotor.alex.callerid.Activity.SplashActivity;
import ru.ixrotor.alex.callerid.task.DownloadTask;

/** One test a job of the app, each from its start, on the phone's data in stubs/phone.txt. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    /**
     * Expected lookup text for these mobile numbers: operator, two spaces, then region, exactly as
     * seeNumber returns it.
     */
    static final String MTS_MOSCOW = "МТС  Москва и Московская область";
    static final String MEGAFON_MOSCOW = "МегаФон  Москва и Московская область";

    Application app;
    /**
     * Replaced before every test and shut down after it, so each test queries its own in-memory
     * database.
     */
    PhoneData phone;

    /** Baza is static and outlives a test: each starts with nothing loaded. */
    @Before
    public void cleanBazaAndPhone() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Baza's load flags gate what the app does: a ringing call shows no toast until the tables
        // are loaded, and MainActivity sends the user back to the splash screen when call log and
        // SMS are unloaded. A flag left set by an earlier test would change these paths.
        Baza.setFlagStartService(false);
        Baza.setFlagEndDownloadBaz(false);
        Baza.setFlagDownloadContacts(false);
        Baza.setFlagDownloadCallLog(false);
        Baza.setFlagDownloadSms(false);
        Baza.setNamePC(null);
        Baza.setNumberPC(null);
        Baza.setCallLogAdapter(null);
        Baza.setSmsAdapter(null);
        Baza.setPhoneAdapter(null);
        // Registers the provider for the contacts, call log and SMS authorities; this must happen
        // before any activity queries them.
        phone = PhoneData.install("stubs/phone.txt");
    }

    @After
    public void closePhone() {
        phone.shutdown();
    }

    /**
     * Launches the splash screen, then turns the looper until it starts another activity, and
     * starts that one; the splash's loads run in the background meanwhile.
     */
    private ActivityController<? extends Activity> openMain() throws Exception {
        Launcher.launch();
        return Launcher.start(Launcher.nextStarted());
    }

    /**
     * Opens a fresh main screen and starts the activity behind one tab, tag1 to tag4, from that
     * tab's content intent.
     */
    private Activity openTab(String tag) throws Exception {
        return Launcher.start(Launcher.tab((TabActivity) openMain().get(), tag)).get();
    }

    /**
     * Sending only queues the broadcast; idling the main looper delivers it to the receivers
     * before the caller asserts on toasts.
     */
    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startUpShowsSplashLoadsThenOpensMainAndService() throws Exception {
        Activity splash = Launcher.launch().get();
        assertEquals(R.drawable.background,
                shadowOf(splash.findViewById(R.id.flSplash).getBackground()).getCreatedFromResId());
        // By the time the splash starts MainActivity, all four load flags are already set.
        assertEquals(MainActivity.class.getName(), Launcher.nextStarted().getComponent().getClassName());
        assertTrue(Baza.getFlagEndDownloadBaz() && Baza.getFlagDownloadContacts()
                && Baza.getFlagDownloadCallLog() && Baza.getFlagDownloadSms());
        assertEquals(MyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void mainHasFourTabsAndAfterARealExitSendsBackToSplash() throws Exception {
        ActivityController<? extends Activity> main = openMain();
        // Tags map to tabs in this order: tag1 is search, tag2 the call log, tag3 contacts, tag4
        // SMS.
        List<Class<?>> tabs = asList(SearchActivity.class, CallLogActivity.class, PhoneContactsActivity.class, SmsActivity.class);
        for (int i = 0; i < tabs.size(); i++) {
            assertEquals(tabs.get(i).getName(),
                    Launcher.tab((TabActivity) main.get(), "tag" + (i + 1)).getComponent().getClassName());
        }
        // Calling finish() before destroy makes this a real exit rather than a configuration
        // change. It drops the call log and SMS loads and the call log adapter, but leaves the
        // contacts and the tables loaded.
        main.get().finish();
        main.pause().stop().destroy();
        assertFalse(Baza.getFlagDownloadCallLog() || Baza.getFlagDownloadSms());
        assertNull(Baza.getCallLogAdapter());
        assertTrue(Baza.getFlagDownloadContacts() && Baza.getFlagEndDownloadBaz());

        // With the call log and SMS unloaded, opening MainActivity again starts SplashActivity to
        // reload them, and the main screen finishes itself.
        Activity again = Launcher.start(new Intent(app, MainActivity.class)).get();
        assertEquals(SplashActivity.class.getName(), Launcher.nextStarted().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void searchShowsOperatorAndRegionOrClearsTheWrongNumber() throws Exception {
        Activity search = openTab("tag1");
        EditText field = search.findViewById(R.id.editText);
        TextView result = search.findViewById(R.id.textView);
        // Both the button and the Done key run the lookup. A mobile number gives the operator and
        // region; a landline code gives only its city.
        field.setText("+7 (916) 123-45-67");
        search.findViewById(R.id.button).performClick();
        assertEquals(MTS_MOSCOW, result.getText().toString());
        field.setText("8 (495) 777-00-11");
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("Москва", result.getText().toString());

        // A number that cannot be looked up empties the field and shows the tError text.
        field.setText("12345");
        search.findViewById(R.id.button).performClick();
        assertEquals("", field.getText().toString());
        assertEquals(search.getString(R.string.tError), result.getText().toString());
        // Clicking the field itself clears it and restores the etText prompt in the result view.
        field.setText("9");
        field.performClick();
        assertEquals("", field.getText().toString());
        assertEquals(search.getString(R.string.etText), result.getText().toString());
    }

    @Test
    public void callLogListsCallsNewestFirstWithNamesDurationsAndInfo() throws Exception {
        // Rows run newest first. Each row shows the type icon, the contact name or else the bare
        // number, the number, the duration text, the date and the lookup result. Zero units are
        // left out of the duration: a call of exactly one hour reads "1 ч " with a trailing space,
        // and a call with no talk reads Без разговора.
        assertEquals(asList(
                "[ic_call_end_black_48dp] | +79265550011 | +79265550011 | Без разговора | 03.12.2026 12:00:00 | " + MEGAFON_MOSCOW,
                "[ic_call_black_ish] | Анна Смирнова | 88125551234 | Длительность: 1 мин 2 сек | 02.12.2026 18:05:00 | Санкт-Петербург",
                "[ic_call_black_vh] | Иван Петров | +79161234567 | Длительность: 1 ч 2 мин 5 сек | 01.12.2026 09:30:00 | " + MTS_MOSCOW,
                "[ic_call_black_ish] | Офис | 84957770011 | Длительность: 1 ч  | 30.11.2026 08:00:00 | Москва"),
                Launcher.screen(openTab("tag2")));
    }

    @Test
    public void contactsListEachContactWithItsInfo() throws Exception {
        // Contacts come in name order, each with its number as stored and that number's lookup
        // result.
        assertEquals(asList(
                "[ic_account_box_black_24dp] | Анна Смирнова | 8-812-555-12-34 | Санкт-Петербург",
                "[ic_account_box_black_24dp] | Иван Петров | +7 (916) 123-45-67 | " + MTS_MOSCOW,
                "[ic_account_box_black_24dp] | Офис | 8 (495) 777-00-11 | Москва"),
                Launcher.screen(openTab("tag3")));
    }

    @Test
    public void smsListsMessagesWithNamesBodiesAndBoxIcons() throws Exception {
        // Unlike the call log, messages run oldest first. A sender that is not a phone number,
        // such as MegaFon, gets Нет информации in place of a lookup result.
        assertEquals(asList(
                "[ic_email_black_vh_24dp] | Иван Петров | +79161234567 | 01.12.2026 10:15:00 | " + MTS_MOSCOW + " | Перезвони, когда сможешь",
                "[ic_email_black_ish_24dp] | +79265550011 | +79265550011 | 02.12.2026 11:00:00 | " + MEGAFON_MOSCOW + " | Буду в 12",
                "[ic_email_black_vh_24dp] | MegaFon | MegaFon | 03.12.2026 07:45:00 | Нет информации | Баланс 150 руб."),
                Launcher.screen(openTab("tag4")));
    }

    @Test
    public void ringingCallShowsOneToastOnlyOnceTablesAreLoaded() throws Exception {
        Intent ringing = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "+79161234567");
        broadcast(ringing);
        // The broadcast arrives before any table is loaded, so no toast is shown.
        assertEquals(0, ShadowToast.shownToastCount());

        // DownloadTask loads the tables in the background; runUntil turns the looper until the
        // end-of-download flag is set.
        new DownloadTask(app).execute();
        Launcher.runUntil(Baza::getFlagEndDownloadBaz);
        broadcast(ringing);
        // The same broadcast now gives exactly one toast, carrying the caller's operator and
        // region.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(MTS_MOSCOW, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void outgoingCallShowsTheToastThreeTimes() throws Exception {
        new DownloadTask(app).execute();
        Launcher.runUntil(Baza::getFlagEndDownloadBaz);
        // The formatted outgoing number is still found, and its city is shown in three toasts.
        broadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "8 (495) 777-00-11"));
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals("Москва", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serviceMarksItselfStartedAndLoadsTheTables() throws Exception {
        // Creating the service sets its started flag at once. The service then loads the tables on
        // its own, with no DownloadTask run by the test.
        Robolectric.buildService(MyService.class).create();
        assertTrue(Baza.getFlagStartService());
        Launcher.runUntil(Baza::getFlagEndDownloadBaz);
        // This is the call log's +79265550011 written with a leading 8; both forms find the same
        // range.
        assertEquals(MEGAFON_MOSCOW, new WorkData(app).seeNumber("89265550011"));
    }
}
