/*
 * Reads every contact from the device's contacts provider and flattens them into a JSON array with
 * one entry per non-empty phone number. Each entry holds the digits of the number and the
 * contact's display name. getContacts walks the contacts sorted by display name and runs a second
 * query for each contact's phone rows. It passes every number through extractDigits. A failure at
 * any point is printed, and the entries built so far are returned.
 */
package com.zendezo.util;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.zendezo.BaseApplication;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContactUtils {
    /**
     * Keeps only the characters that Character.isDigit accepts, in their original order, so "+1
     * (555) 010-2" becomes "15550102". Null or empty input returns "".
     */
    public static String extractDigits(String s) {
        String result = "";
        if (null != s && !"".equals(s)) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < s.length(); i++) {
                if (Character.isDigit(s.charAt(i))) {
                    sb.append(s.charAt(i));
                }
            }
            result = sb.toString();
        }
        return result;
    }

    /**
     * Returns an empty array when the resolver is null. The catch sits outside both loops, so an
     * exception partway through ends the walk and returns only the entries added before it.
     */
    public static JSONArray getContacts() {
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject;
        ContentResolver cr = BaseApplication.getAppContext()
                .getContentResolver();
        if (cr != null)
            try {
                Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI,
                        null, null, null, ContactsContract.Contacts.DISPLAY_NAME
                                + " COLLATE LOCALIZED ASC");

                if (cursor != null) {
                    // moveToFirst returns false on an empty cursor, so the do-while body runs only
                    // when at least one row exists.
                    if (cursor.moveToFirst()) {
                        do {
                            // 获得联系人的ID号
                            String contactId = cursor.getString(cursor
                                    .getColumnIndex(ContactsContract.Contacts._ID));
                            // 获取联系人名字
                            String name = cursor
                                    .getString(cursor
                                            .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                            // 获取联系人电话
                            Cursor phoneCursor = cr
                                    .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                            null,
                                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                                                    + " = " + contactId, null, null);
                            // A contact with no phone rows adds nothing. A contact with several
                            // numbers adds one object per number, each repeating the same name.
                            if (phoneCursor != null) {
                                if (phoneCursor.moveToFirst()) {
                                    do {
                                        String phoneNo = phoneCursor
                                                .getString(phoneCursor
                                                        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                        // Null or empty numbers are skipped before extraction. A
                                        // number with no digit characters still produces an entry
                                        // whose phone is "".
                                        if (!TextUtils.isEmpty(phoneNo)) {
                                            jsonObject = new JSONObject();
                                            jsonObject.put("phone",
                                                    extractDigits(phoneNo));
                                            jsonObject.put("name", name);
                                            jsonArray.put(jsonObject);
                                        }
                                    } while (phoneCursor.moveToNext());
                                }
                                // Each phone cursor is closed before the next contact is read, so
                                // only one phone cursor is open at a time.
                                phoneCursor.close();
                            }
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
            } catch (Throwable tr) {
                tr.printStackTrace();
            }
        return jsonArray;
    }
}
