package safe.Support_Class;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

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
}
