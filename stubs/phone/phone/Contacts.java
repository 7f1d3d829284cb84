// The phone stand-in (runs and tests only): the device's contacts provider (authority
// com.android.contacts) with a few contacts, answering the queries the recharge screen makes.
package phone;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Contacts extends ContentProvider {
	/** id, name, phone number as the user saved it. */
	static final String[][] PEOPLE = {
		{ "1", "Anil Kumar", "98470 12345" },
		{ "2", "Beena Thomas", "94471-23456" },
		{ "3", "Chandran P", "9895012345" },
	};

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String path = uri.getPath();
		if (path.startsWith("/data/phones")) {
			String contactId = uri.getLastPathSegment().equals("phones") ? null : uri.getLastPathSegment();
			if (selection != null) {
				Matcher m = Pattern.compile(ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "\\s*=\\s*'?(\\d+)")
						.matcher(selection);
				if (m.find()) {
					contactId = m.group(1);
				}
			}
			MatrixCursor c = new MatrixCursor(new String[] { "_id", "contact_id", "display_name", "data1", "data2" });
			for (String[] p : PEOPLE) {
				if (contactId == null || contactId.equals(p[0])) {
					c.addRow(new Object[] { p[0], p[0], p[1], p[2], "2" });
				}
			}
			return c;
		}
		if (path.startsWith("/contacts")) {
			String id = uri.getLastPathSegment().equals("contacts") ? null : uri.getLastPathSegment();
			MatrixCursor c = new MatrixCursor(new String[] { "_id", "display_name", "has_phone_number" });
			for (String[] p : PEOPLE) {
				if (id == null || id.equals(p[0])) {
					c.addRow(new Object[] { p[0], p[1], "1" });
				}
			}
			return c;
		}
		return null;
	}

	/**
	 * Writes are dropped: getType and insert give null, and delete and update report 0 rows.
	 */
	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
