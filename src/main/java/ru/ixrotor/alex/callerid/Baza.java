/*
 * Holds process-wide static state shared by the activities, tasks, service and receiver: lookup
 * tables read by WorkData, phone contact numbers and names, the list adapters for three tab
 * screens, and flags recording which loads have finished and whether the service has started.
 * Flags, contact arrays and adapters go through synchronized static accessors that share the class
 * lock. The lookup tables have only setters and are read directly by WorkData within the package.
 * Nothing is persisted; all fields return to their initial values when the process restarts.
 */
package ru.ixrotor.alex.callerid;

import android.widget.SimpleAdapter;

public class Baza {

    /**
     * saOblStr and saOblNum are parallel: WorkData finds the first index whose saOblNum entry is a
     * prefix of the number and returns saOblStr at that same index.
     */
    static String[] saOblStr;
    static String[] saOblNum;  //number
    static int[] iaOper9;
    /**
     * laNum9 is searched for the last entry not above a number, so it must be in ascending order;
     * iaObl9 and iaOper9 run parallel to it and hold indexes into saObl9 and saOper9.
     */
    static long[] laNum9;
    static int[] iaObl9;
    static String[] saOper9;
    static String[] saObl9;
    /**
     * numberPC and namePC are parallel: a match at index i yields namePC[i]; input is compared
     * after separators and a leading +7 or 8 are removed, so stored numbers match only in that
     * stripped form.
     */
    private static String[] numberPC;  //phoneContacts
    private static String[] namePC;
    private static SimpleAdapter callLogAdapter;
    private static SimpleAdapter smsAdapter;
    private static SimpleAdapter phoneAdapter;
    /**
     * All flags start false; the splash waits until the four download flags are true, and
     * MainActivity resets the call log and SMS ones on exit.
     */
    private static boolean flagStartService = false;
    private static boolean flagDownloadContacts = false;
    private static boolean flagDownloadCallLog = false;
    private static boolean flagDownloadSms = false;
    private static boolean flagEndDownloadBaz = false;


    public synchronized static void setFlagStartService(boolean flag) {
        flagStartService = flag;
    }

    public synchronized static boolean getFlagStartService() {
        return flagStartService;
    }

    public synchronized static void setFlagEndDownloadBaz(boolean flag) {
        flagEndDownloadBaz = flag;
    }

    public synchronized static boolean getFlagEndDownloadBaz() {
        return flagEndDownloadBaz;
    }


    public synchronized static void setFlagDownloadCallLog(boolean flag) {
        flagDownloadCallLog = flag;
    }

    public synchronized static boolean getFlagDownloadCallLog() {
        return flagDownloadCallLog;
    }

    public synchronized static void setFlagDownloadSms(boolean flag) {
        flagDownloadSms = flag;
    }

    public synchronized static boolean getFlagDownloadSms() {
        return flagDownloadSms;
    }

    public synchronized static void setFlagDownloadContacts(boolean flag) {
        flagDownloadContacts = flag;
    }

    public synchronized static boolean getFlagDownloadContacts() {
        return flagDownloadContacts;
    }


    /**
     * Stores the array reference as given; no copy is made, so later changes to the caller's array
     * are seen by lookups.
     */
    public static void setSaOblStr(String[] baza) {
        saOblStr = baza;
    }

    public static void setSaOblNum(String[] baza) {
        saOblNum = baza;
    }

    public synchronized static void setNumberPC(String[] pc) {
        numberPC = pc;
    }

    public synchronized static String[] getNumberPC() {
        return numberPC;
    }

    public synchronized static void setNamePC(String[] pc) {
        namePC = pc;
    }

    public synchronized static String[] getNamePC() {
        return namePC;
    }

    public synchronized static void setCallLogAdapter(SimpleAdapter adapter) {
        callLogAdapter = adapter;
    }

    public synchronized static SimpleAdapter getCallLogAdapter() {
        return callLogAdapter;
    }

    public synchronized static void setSmsAdapter(SimpleAdapter adapter) {
        smsAdapter = adapter;
    }

    public synchronized static SimpleAdapter getSmsAdapter() {
        return smsAdapter;
    }

    public synchronized static void setPhoneAdapter(SimpleAdapter adapter) {
        phoneAdapter = adapter;
    }

    public synchronized static SimpleAdapter getPhoneAdapter() {
        return phoneAdapter;
    }


    public static void setIaObl9(int[] iaObl9) {
        Baza.iaObl9 = iaObl9;
    }

    public static void setIaOper9(int[] iaOper9) {
        Baza.iaOper9 = iaOper9;
    }

    public static void setLaNum9(long[] laNum9) {
        Baza.laNum9 = laNum9;
    }

    public static void setSaOper9(String[] saOper9) {
        Baza.saOper9 = saOper9;
    }

    public static void setSaObl9(String[] saObl9) {
        Baza.saObl9 = saObl9;
    }

}
