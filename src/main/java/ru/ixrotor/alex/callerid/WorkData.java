/*
 * Turns a phone number string into text from the tables in Baza, and maps a number to a contact
 * name. isCorrect strips spaces, brackets and dashes plus a leading +7 or 8, records the first
 * remaining digit in typeNumber, and accepts only ten characters; seeNumber then picks a lookup by
 * that digit. Numbers starting with 3, 4 or 8 use a prefix match on saOblNum, those starting with
 * 9 a range search on laNum9. typeNumber is instance state written by each call, so one instance
 * serves one thread.
 */
package ru.ixrotor.alex.callerid;

import android.content.Context;
import android.util.Log;

public class WorkData {

    final String LOG_TAG = "Mytegs";

    Context mContext;

    /**
     * Set by isCorrect to 3, 4, 8 or 9 from the first digit after prefix removal, or 0 otherwise;
     * seeNumber reads it right after.
     */
    byte typeNumber;

    public WorkData(Context context) {
        mContext = context;
        typeNumber = 0;
    }



    /**
     * Returns the first index whose entry is a prefix of number, so the order of arr decides
     * between overlapping prefixes; -1 when none match.
     */
    private int returnIndexToSearchNumber(String number, String[] arr) {
        int i;
        for (i = 0; i < arr.length; i++)
            if (number.startsWith(arr[i]))
                return i;
        return -1;
    }

    // индекс последнего элемента, не превышающего number
    private int returnIndexToSearchNumber(long number, long[] arr) {
        // Linear scan; e.g. arr {100, 200, 300} with number 250 stops at 300 and returns 1, while
        // 350 runs to the end and returns 2.
        int index = 0;
        for (int i = 0; i < arr.length; i++) {
            if (number < arr[i]) {
                index = i - 1;
                break;
            }
            index = i;
        }
        return index;
    }

    public String returnNamePC(String number) {
        String curNum;
        String[] numbers, names;

        if (number != null) {
            //удаление лишних символов
            curNum = number.replace(" ", "").replace("(", "").replace(")", "").replace("-", "");
            // Normalises the same way as isCorrect, e.g. "+7 (912) 345-67-89" becomes
            // "9123456789", but with no length check, so shorter numbers can still match a
            // contact.
            if (curNum.startsWith("+7")) curNum = curNum.substring(2);
            else if (curNum.startsWith("8")) curNum = curNum.substring(1);

            numbers = Baza.getNumberPC();
            names = Baza.getNamePC();
            if (numbers != null && names != null) {
                for (int i = 0; i < numbers.length; i++) {
                    // Exact string match; when numbers repeat, the first equal entry wins.
                    if (numbers[i].equals(curNum)) {
                        Log.d(LOG_TAG, "opredelil imya" + names[i]);
                        return names[i];
                    }
                }
            }
        }
        return null;
    }

    public String seeNumber(String regNum) {
        if (regNum == null) return null;
        long lNumber;
        int j;

        lNumber = isCorrect(regNum);
        // Zero means parsing or the length check failed; the else branch then resets typeNumber so
        // no stale type remains.
        if (lNumber != 0) {

            switch (typeNumber) {
                case 3:
                case 4:
                case 8:
                    // The number is matched as its decimal text: ten digits without the country
                    // prefix.
                    j = returnIndexToSearchNumber(Long.toString(lNumber), Baza.saOblNum);
                    if (j != -1) {
                        return Baza.saOblStr[j];
                    }
                    break;
                case 9:
                    // e.g. "8 912 345 67 89" yields 9123456789 with type 9; its range index j then
                    // selects entries of saOper9 and saObl9 through iaOper9 and iaObl9, joined by
                    // two spaces.
                    j = returnIndexToSearchNumber(lNumber, Baza.laNum9);
                    String obl = Baza.saObl9[Baza.iaObl9[j]];
                    String oper = Baza.saOper9[Baza.iaOper9[j]];
                    return oper + "  " + obl;
            }
        } else typeNumber = 0;
        return null;
    }

    // проверка и возврат 10-значного (без кода страны) номера
    // если номер не пройдет проверку вернет 0, иначе - номер
    private long isCorrect(String number) {
        String curNum;
        long longNum = 0;

        // Empty input returns 0 before any stripping.
        if ("".equals(number)) return 0;

        try {
            //удаление лишних символов
            curNum = number.replace(" ", "").replace("(", "").replace(")", "").replace("-", "");
            if (curNum.startsWith("+7")) curNum = curNum.substring(2);
            else if (curNum.startsWith("8")) curNum = curNum.substring(1);

            typeNumber = 0;
            if (curNum.startsWith("9")) typeNumber = 9;
            else if (curNum.startsWith("3")) typeNumber = 3;
            else if (curNum.startsWith("4")) typeNumber = 4;
            else if (curNum.startsWith("8")) typeNumber = 8;

            // Only exactly ten characters are parsed; a non-digit among them makes Long.valueOf
            // throw, and the empty catch turns that into a 0 return.
            if (curNum.length() == 10) longNum = Long.valueOf(curNum);
        } catch (Exception e) {
        }
        return longNum;
    }
}
