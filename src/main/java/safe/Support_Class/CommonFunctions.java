package safe.Support_Class;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import com.elrolix.kscb_smartbook.R;

public class CommonFunctions {
	Context con;
	public static ProgressDialog dialog;
	// The money-transfer provider's account credentials; their values are not part of this source.
	public static String api_key = "";
	public static String uid_key = "";

	public CommonFunctions(Context con) {
		this.con = con;
	}

	public static ProgressDialog createProgressDialog(Context mContext) {
		ProgressDialog progress = new ProgressDialog(mContext);
		progress.setCancelable(false);
		progress.show();
		progress.setContentView(R.layout.progressdialog);
		return progress;
	}

	public void show_toast(String msg) {
		Toast.makeText(con, msg, Toast.LENGTH_SHORT).show();
	}

	public String checkDigit(int number) {
		return number <= 9 ? "0" + number : String.valueOf(number);
	}

	// What the login keeps of a PIN for the offline and transfer checks: SHA-256 (hex) of the mobile number and PIN
	public static String pin_hash(String mobile, String pin) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest((mobile + pin).getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest)
				hex.append(String.format("%02x", b));
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
