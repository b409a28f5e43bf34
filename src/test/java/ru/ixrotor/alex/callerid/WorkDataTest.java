/*
 * Checks WorkData.seeNumber against the tables that DownloadTask loads: how mobile ranges and area
 * codes are matched, and which inputs yield null. The end-of-download flag is reset before each
 * load because Baza is static and would still be set from an earlier test.
 */
package ru.ixrotor.alex.callerid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import device.Launcher;
import ru.ixrotor.alex.callerid.task.DownloadTask;

/** The lookup rules that every job rests on, on the tables that the app ships. */
@RunWith(RobolectricTestRunner.class)
public class WorkDataTest {

    WorkData wd;

    @Before
    public void loadTables() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Baza.setFlagEndDownloadBaz(false);
        new DownloadTask(app).execute();
        Launcher.runUntil(Baza::getFlagEndDownloadBaz);
        wd = new WorkData(app);
    }

    @Test
    public void rangeRunsFromItsStartToTheNumberBeforeTheNextStart() {
        // A number falls in the range whose start is the greatest one not above it. So 9169999999
        // still belongs to the range starting at 9160000000, while 9170000000 does not.
        assertEquals("Оператор не определён  Россия", wd.seeNumber("9000000000"));
        assertEquals("МТС  Москва и Московская область", wd.seeNumber("9160000000"));
        assertEquals("МТС  Москва и Московская область", wd.seeNumber("9169999999"));
        assertEquals("Оператор не определён  Россия", wd.seeNumber("9170000000"));
    }

    @Test
    public void areaCodeTakesTheFirstPrefixThatMatches() {
        // Area codes of different lengths can share a start: 83435 matches the Nizhny Tagil entry
        // before the broader 343 one, and a code absent from the table gives null.
        assertEquals("Нижний Тагил, Свердловская область", wd.seeNumber("83435123456"));
        assertEquals("Свердловская область", wd.seeNumber("83431234567"));
        assertEquals("Санкт-Петербург", wd.seeNumber("88125551234"));
        assertNull(wd.seeNumber("83011234567"));
    }

    @Test
    public void plusSevenEightSpacesBracketsAndDashesAreCleaned() {
        assertEquals("Москва", wd.seeNumber("+7 (495) 777-00-11"));
        assertEquals("Москва", wd.seeNumber("8-495-777-00-11"));
        assertEquals("Москва", wd.seeNumber("4957770011"));
    }

    @Test
    public void wrongLengthLettersAndEmptyGiveNothing() {
        // Only exactly ten digits after cleaning are accepted. Nine digits, eleven digits, letters
        // O in place of zeros, an empty string and null all give null.
        assertNull(wd.seeNumber("495777001"));
        assertNull(wd.seeNumber("49577700111"));
        assertNull(wd.seeNumber("495777OO11"));
        assertNull(wd.seeNumber(""));
        assertNull(wd.seeNumber(null));
    }
}
