// The phone stand-in (runs and tests only): the Android device around the app under Robolectric.
// It starts the stand-in server, launches the manifest's launcher activity, follows the activities
// the app starts, plays the camera and the contacts app, and reads the user's actions from standard
// input, printing the screen after each one.
package phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsSpinner;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class Phone {
	static final String PKG = "com.elrolix.kscb_smartbook";
	static final long STABLE_MS = 600, SETTLE_MS = 15000;

	/** An activity on the back stack, with the request that started it. */
	static class Screen {
		ActivityController<? extends Activity> controller;
		Activity activity;
		Screen caller;
		Intent request;
		int requestCode;
	}

	/** A request that an app outside this one (camera, contacts) is answering. */
	static class Outside {
		String kind;
		Screen caller;
		Intent request;
		int requestCode;
	}

	static final String LOG = "target/phone-log.txt";
	PrintStream screen;
	Application app;
	Resources res;
	final ArrayList<Screen> stack = new ArrayList<Screen>();
	Outside outside;
	String nextPhoto;
	int toastsShown;
	long lastPump;
	String lastPrinted = "";

	public static void main(String[] args) {
		PrintStream err = System.err;
		Result result = JUnitCore.runClasses(Phone.class);
		for (Failure f : result.getFailures()) {
			err.println(f.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void session() throws Exception {
		int port = Integer.getInteger("http.proxyPort", 18650);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		PrintStream out = System.out;
		PrintStream log = new PrintStream(new FileOutputStream(LOG), true);
		screen = out;
		System.setOut(new PrintStream(new Logcat(log, out), true));
		System.setErr(new PrintStream(new Logcat(log, out), true));
		StandInServer server = StandInServer.start(port);
		try {
			screen.println("(the app's own output and the device log go to " + LOG + ")");
			run();
		} finally {
			server.stop();
		}
	}

	/** The device log: everything the app and the device print; SMS lines of the stand-in server also reach the screen. */
	static class Logcat extends OutputStream {
		final PrintStream log, screen;
		final ByteArrayOutputStream line = new ByteArrayOutputStream();

		Logcat(PrintStream log, PrintStream screen) {
			this.log = log;
			this.screen = screen;
		}

		@Override
		public synchronized void write(int b) {
			line.write(b);
			if (b == '\n') {
				String text = line.toString();
				line.reset();
				log.print(text);
				if (text.startsWith("SMS to ")) {
					screen.print(text);
				}
			}
		}
	}

	void run() throws Exception {
		app = RuntimeEnvironment.getApplication();
		res = app.getResources();
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		setOnline(true);

		final LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<String>();
		Thread reader = new Thread() {
			public void run() {
				try {
					BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
					String line;
					while ((line = in.readLine()) != null) {
						lines.put(line);
					}
				} catch (Exception e) {
				}
				lines.add("quit");
			}
		};
		reader.setDaemon(true);
		reader.start();

		Intent launch = app.getPackageManager().getLaunchIntentForPackage(PKG);
		lastPump = System.currentTimeMillis();
		start(launch, null, -1);
		settleAndPrint();

		while (!stack.isEmpty()) {
			String line = lines.poll(50, TimeUnit.MILLISECONDS);
			if (line == null) {
				pump();
				String now = render();
				if (!now.equals(lastPrinted) && stableFor(now) && !busy()) {
					print(now);
				}
				continue;
			}
			line = line.trim();
			if (line.length() == 0 || line.startsWith("#")) {
				continue;
			}
			screen.println("> " + line);
			if (line.equals("quit")) {
				break;
			}
			try {
				act(line);
			} catch (Throwable e) {
				crash(e);
			}
			if (stack.isEmpty()) {
				break;
			}
			settleAndPrint();
		}
		if (stack.isEmpty()) {
			screen.println("(the app has no screen left)");
		}
	}

	String stableText;
	long stableSince;

	boolean stableFor(String now) {
		long t = System.currentTimeMillis();
		if (!now.equals(stableText)) {
			stableText = now;
			stableSince = t;
		}
		return t - stableSince >= STABLE_MS;
	}

	/** Lets the app's threads and tasks finish, then prints the screen. */
	void settleAndPrint() throws InterruptedException {
		long end = System.currentTimeMillis() + SETTLE_MS;
		while (!stack.isEmpty() && System.currentTimeMillis() < end) {
			pump();
			if (stack.isEmpty()) {
				return;
			}
			if (stableFor(render()) && !busy()) {
				break;
			}
			Thread.sleep(50);
		}
		if (!stack.isEmpty()) {
			print(render());
		}
	}

	void print(String text) {
		lastPrinted = text;
		screen.print(text);
		screen.flush();
	}

	/** One turn of the device: runs the main looper for the time that passed, follows activity changes. */
	void pump() {
		long t = System.currentTimeMillis();
		long dt = Math.max(0, t - lastPump);
		lastPump = t;
		try {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(dt));
		} catch (Throwable e) {
			crash(e);
		}
		try {
			followStarts();
			followFinishes();
		} catch (Throwable e) {
			crash(e);
		}
		printToasts();
	}

	void crash(Throwable e) {
		screen.println("crash: " + e + " (stack trace in " + LOG + ")");
		e.printStackTrace();
	}

	/**
	 * Each toast is printed once, on the pump after it is shown, and never disappears after its
	 * duration as it would on a device.
	 */
	void printToasts() {
		List<Toast> toasts = shadowOf(app).getShownToasts();
		for (; toastsShown < toasts.size(); toastsShown++) {
			Object text = ReflectionHelpers.getField(Shadow.extract(toasts.get(toastsShown)), "text");
			screen.println("toast: \"" + text + "\"");
		}
	}

	Screen top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1);
	}

	// ---- activities

	void followStarts() {
		Screen top = top();
		if (top == null) {
			return;
		}
		ShadowActivity sa = shadowOf(top.activity);
		ArrayList<ShadowActivity.IntentForResult> started = new ArrayList<ShadowActivity.IntentForResult>();
		ShadowActivity.IntentForResult r;
		while ((r = sa.getNextStartedActivityForResult()) != null) {
			started.add(0, r);
		}
		while (sa.getNextStartedActivity() != null) {
		}
		for (ShadowActivity.IntentForResult s : started) {
			start(s.intent, top(), s.requestCode);
		}
	}

	void start(Intent intent, Screen caller, int requestCode) {
		String cls = null;
		if (intent.getComponent() != null && PKG.equals(intent.getComponent().getPackageName())) {
			cls = intent.getComponent().getClassName();
		} else if (intent.getComponent() == null) {
			ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
			if (ri != null && ri.activityInfo != null && PKG.equals(ri.activityInfo.packageName)) {
				cls = ri.activityInfo.name;
			}
		}
		if (cls == null) {
			startOutside(intent, caller, requestCode);
			return;
		}
		if (caller != null) {
			caller.controller.pause();
		}
		Screen s = new Screen();
		s.caller = caller;
		s.request = intent;
		s.requestCode = requestCode;
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(cls);
			s.controller = Robolectric.buildActivity(c, intent);
			s.activity = s.controller.get();
			stack.add(s);
			s.controller.setup();
		} catch (Throwable e) {
			crash(e);
		}
		if (caller != null && stack.contains(caller) && !caller.activity.isFinishing()) {
			caller.controller.stop();
		}
	}

	void followFinishes() {
		for (Screen s : new ArrayList<Screen>(stack)) {
			if (!s.activity.isFinishing() || !stack.contains(s)) {
				continue;
			}
			boolean wasTop = s == top();
			stack.remove(s);
			if (wasTop) {
				s.controller.pause();
				Screen below = top();
				if (below != null) {
					below.controller.restart();
					if (s.requestCode >= 0 && s.caller == below) {
						ShadowActivity sa = shadowOf(s.activity);
						shadowOf(below.activity).receiveResult(s.request, sa.getResultCode(), sa.getResultIntent());
					}
					below.controller.resume();
				}
				s.controller.stop();
			}
			s.controller.destroy();
		}
	}

	// ---- the other apps of the device

	void startOutside(Intent intent, Screen caller, int requestCode) {
		String action = intent.getAction();
		boolean camera = MediaStore.ACTION_IMAGE_CAPTURE.equals(action);
		boolean contacts = Intent.ACTION_PICK.equals(action)
				&& (ContactsContract.Contacts.CONTENT_TYPE.equals(intent.getType()) || (intent.getData() != null
						&& ContactsContract.AUTHORITY.equals(intent.getData().getAuthority())));
		// An intent that is neither a camera capture nor a contacts pick from a screen is only
		// printed: no other app opens for it and no result ever comes back, where a device would
		// open a matching app.
		if (!(camera || contacts) || caller == null) {
			screen.println("intent: " + action + (intent.getData() != null ? " " + intent.getData() : ""));
			return;
		}
		outside = new Outside();
		outside.kind = camera ? "camera" : "contacts";
		outside.caller = caller;
		outside.request = intent;
		outside.requestCode = requestCode;
		caller.controller.pause();
		caller.controller.stop();
		// The photo comes back only as a Bitmap in the "data" extra, and any EXTRA_OUTPUT in the
		// request is ignored, where a device camera writes the full picture to that URI.
		if (camera && nextPhoto != null) {
			String text = nextPhoto;
			nextPhoto = null;
			answerOutside(Activity.RESULT_OK, photoOf(text));
		}
	}

	void answerOutside(int resultCode, Intent data) {
		Outside o = outside;
		outside = null;
		if (!stack.contains(o.caller)) {
			return;
		}
		o.caller.controller.restart();
		if (o.requestCode >= 0) {
			shadowOf(o.caller.activity).receiveResult(o.request, resultCode, data);
		}
		o.caller.controller.resume();
	}

	static Intent photoOf(String text) {
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		hints.put(EncodeHintType.MARGIN, 4);
		BitMatrix m;
		try {
			m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400, hints);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		int w = m.getWidth(), h = m.getHeight();
		int[] pixels = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				pixels[y * w + x] = m.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap photo = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		photo.setPixels(pixels, 0, w, 0, 0, w, h);
		Intent data = new Intent();
		data.putExtra("data", photo);
		return data;
	}

	void setOnline(boolean online) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null;
		shadowOf(cm).setActiveNetworkInfo(info);
	}

	// ---- the user's actions

	void act(String line) throws Exception {
		String[] w = line.split("\\s+", 3);
		String cmd = w[0];
		String arg = w.length > 1 ? w[1] : "";
		String rest = w.length > 2 ? line.substring(line.indexOf(w[1], cmd.length()) + w[1].length() + 1) : "";
		if (cmd.equals("wait")) {
			long end = System.currentTimeMillis() + (long) (Double.parseDouble(arg) * 1000);
			while (System.currentTimeMillis() < end && !stack.isEmpty()) {
				pump();
				Thread.sleep(50);
			}
			return;
		}
		if (cmd.equals("offline") || cmd.equals("online")) {
			setOnline(cmd.equals("online"));
			return;
		}
		if (cmd.equals("camera")) {
			String text = line.substring("camera".length()).trim();
			if (outside != null && outside.kind.equals("camera")) {
				answerOutside(Activity.RESULT_OK, photoOf(text));
			} else {
				nextPhoto = text;
				screen.println("(the next photo will show a QR code of \"" + text + "\")");
			}
			return;
		}
		if (outside != null) {
			if (cmd.equals("back")) {
				answerOutside(Activity.RESULT_CANCELED, null);
			} else if (outside.kind.equals("contacts") && cmd.equals("item")) {
				int n = Integer.parseInt(w[w.length - 1]);
				Intent data = new Intent();
				data.setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, Contacts.PEOPLE[n][0]));
				answerOutside(Activity.RESULT_OK, data);
			} else {
				screen.println("(the " + outside.kind + " is open: "
						+ (outside.kind.equals("camera") ? "camera TEXT" : "item contacts N") + " or back)");
			}
			return;
		}
		// The stopped screen is only restarted afterwards; it is never destroyed and recreated
		// while away, as Android may do with a stopped activity.
		if (cmd.equals("away")) {
			// The user leaves the app (or the screen goes off) and comes back SECONDS later.
			Screen shown = top();
			shown.controller.pause().stop();
			act("wait " + arg);
			if (stack.contains(shown)) {
				shown.controller.restart().resume();
			}
			return;
		}
		Activity a = top().activity;
		if (cmd.equals("back")) {
			Dialog d = latestDialog();
			if (d != null) {
				d.onBackPressed();
			} else if (overridesBack(a.getClass())) {
				a.onBackPressed();
			} else {
				a.finish();
			}
			return;
		}
		if (cmd.equals("button")) {
			int which = arg.equals("positive") ? DialogInterface.BUTTON_POSITIVE
					: arg.equals("negative") ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_NEUTRAL;
			for (Dialog d : shownDialogs()) {
				if (d instanceof AlertDialog && ((AlertDialog) d).getButton(which) != null
						&& visible(((AlertDialog) d).getButton(which))) {
					((AlertDialog) d).getButton(which).performClick();
					return;
				}
			}
			screen.println("(no dialog with a " + arg + " button)");
			return;
		}
		if (cmd.equals("date")) {
			String[] ymd = arg.split("-");
			int y = Integer.parseInt(ymd[0]), m = Integer.parseInt(ymd[1]) - 1, day = Integer.parseInt(ymd[2]);
			for (Dialog d : shownDialogs()) {
				if (d instanceof DatePickerDialog) {
					((DatePickerDialog) d).updateDate(y, m, day);
				} else {
					DatePicker dp = find(d.getWindow().getDecorView(), DatePicker.class);
					if (dp == null) {
						continue;
					}
					dp.updateDate(y, m, day);
				}
				if (d instanceof AlertDialog && ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE) != null) {
					((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
				}
				return;
			}
			DatePicker dp = find(a.getWindow().getDecorView(), DatePicker.class);
			if (dp != null) {
				dp.updateDate(y, m, day);
			} else {
				screen.println("(no date picker shown)");
			}
			return;
		}
		View v = view(arg);
		if (v == null) {
			screen.println("(no view " + arg + " on the screen)");
			return;
		}
		String need = cmd.equals("type") ? "TextView" : cmd.equals("check") ? "CompoundButton"
				: cmd.equals("item") ? "AdapterView" : null;
		if (need != null && !(cmd.equals("type") ? v instanceof TextView
				: cmd.equals("check") ? v instanceof CompoundButton : v instanceof AdapterView)) {
			screen.println("(" + arg + " is a " + typeName(v.getClass()) + ", not a " + need + ")");
			return;
		}
		if (cmd.equals("type")) {
			// The whole text is set in one setText call, with no key events, so a TextWatcher sees
			// a single change instead of one per keystroke.
			v.requestFocus();
			((TextView) v).setText(rest);
		} else if (cmd.equals("click")) {
			// performClick runs the click listener directly; no touch events are dispatched, so
			// touch listeners and pressed states never run as they would on a device.
			if (!v.performClick() && v.getParent() instanceof View) {
				View p = (View) v.getParent();
				while (p != null && !p.isClickable()) {
					p = p.getParent() instanceof View ? (View) p.getParent() : null;
				}
				if (p != null) {
					p.performClick();
				}
			}
		} else if (cmd.equals("check")) {
			if (!((CompoundButton) v).isChecked()) {
				v.performClick();
			}
		} else if (cmd.equals("item")) {
			int n = Integer.parseInt(rest.trim());
			AdapterView<?> list = (AdapterView<?>) v;
			if (list instanceof AbsSpinner) {
				list.setSelection(n);
			} else {
				View row = list.getChildAt(n - list.getFirstVisiblePosition());
				if (row == null) {
					row = list.getAdapter().getView(n, null, list);
				}
				// The item click is made through performItemClick without any touch on the row, so
				// only the list's item-click listener sees it.
				list.performItemClick(row, n, list.getAdapter().getItemId(n));
			}
		} else {
			screen.println("(unknown action " + cmd + ")");
		}
	}

	static boolean overridesBack(Class<?> c) {
		for (; c != null && c != Activity.class; c = c.getSuperclass()) {
			try {
				c.getDeclaredMethod("onBackPressed");
				return true;
			} catch (NoSuchMethodException e) {
			}
		}
		return false;
	}

	View view(String name) {
		boolean number = name.matches("\\d+");
		int id = number ? Integer.parseInt(name) : res.getIdentifier(name, "id", PKG);
		if (id == 0 && !number) {
			return null;
		}
		for (Dialog d : shownDialogs()) {
			View v = d.findViewById(id);
			if (v != null && visible(v)) {
				return v;
			}
		}
		View v = top().activity.findViewById(id);
		return v != null && visible(v) ? v : null;
	}

	static <T> T find(View v, Class<T> type) {
		if (type.isInstance(v) && visible(v)) {
			return type.cast(v);
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				T t = find(g.getChildAt(i), type);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/** The dialogs shown over the top activity, latest first. */
	List<Dialog> shownDialogs() {
		ArrayList<Dialog> out = new ArrayList<Dialog>();
		Screen top = top();
		if (top == null || outside != null) {
			return out;
		}
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && activityOf(d.getContext()) == top.activity) {
				out.add(0, d);
			}
		}
		return out;
	}

	Dialog latestDialog() {
		List<Dialog> l = shownDialogs();
		return l.isEmpty() ? null : l.get(0);
	}

	static Activity activityOf(Context c) {
		while (c instanceof ContextWrapper && !(c instanceof Activity)) {
			c = ((ContextWrapper) c).getBaseContext();
		}
		return c instanceof Activity ? (Activity) c : null;
	}

	static boolean visible(View v) {
		while (v != null) {
			if (v.getVisibility() != View.VISIBLE) {
				return false;
			}
			v = v.getParent() instanceof View ? (View) v.getParent() : null;
		}
		return true;
	}

	/** A progress indicator is up: the app is still waiting for something. */
	boolean busy() {
		for (Dialog d : shownDialogs()) {
			if (d instanceof ProgressDialog || find(d.getWindow().getDecorView(), ProgressBar.class) != null) {
				return true;
			}
		}
		return false;
	}

	// ---- the screen

	String render() {
		StringBuilder sb = new StringBuilder();
		Screen top = top();
		if (top == null) {
			return "";
		}
		if (outside != null) {
			if (outside.kind.equals("camera")) {
				sb.append("== Camera (camera TEXT takes a photo of a QR code of TEXT; back cancels)\n");
			} else {
				sb.append("== Contacts (item contacts N picks one; back cancels)\n");
				for (int i = 0; i < Contacts.PEOPLE.length; i++) {
					sb.append("  ").append(i).append(": \"").append(Contacts.PEOPLE[i][1]).append("\" ")
							.append(Contacts.PEOPLE[i][2]).append('\n');
				}
			}
			return sb.toString();
		}
		sb.append("== ").append(top.activity.getClass().getSimpleName()).append('\n');
		views(top.activity.getWindow().getDecorView(), sb, "");
		List<Dialog> dialogs = shownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			Dialog d = dialogs.get(i);
			sb.append("-- dialog ").append(typeName(d.getClass()));
			CharSequence title = d instanceof AlertDialog ? ((ShadowAlertDialog) Shadow.extract(d)).getTitle()
					: ((ShadowDialog) Shadow.extract(d)).getTitle();
			if (title != null && title.length() > 0) {
				sb.append(" title \"").append(title).append('"');
			}
			CharSequence message = null;
			if (d instanceof ProgressDialog) {
				TextView mv = ReflectionHelpers.getField(d, "mMessageView");
				message = mv != null ? mv.getText() : (CharSequence) ReflectionHelpers.getField(d, "mMessage");
			} else if (d instanceof AlertDialog) {
				message = ((ShadowAlertDialog) Shadow.extract(d)).getMessage();
			}
			if (message != null && message.length() > 0) {
				sb.append(" message \"").append(message).append('"');
			}
			if (d instanceof DatePickerDialog) {
				DatePicker dp = ((DatePickerDialog) d).getDatePicker();
				sb.append(String.format(" date %04d-%02d-%02d", dp.getYear(), dp.getMonth() + 1, dp.getDayOfMonth()));
			}
			sb.append('\n');
			if (d instanceof AlertDialog) {
				String[] names = { "positive", "negative", "neutral" };
				int[] which = { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE,
						DialogInterface.BUTTON_NEUTRAL };
				for (int k = 0; k < 3; k++) {
					View b = ((AlertDialog) d).getButton(which[k]);
					if (b != null && visible(b)) {
						sb.append("   button ").append(names[k]).append(" \"").append(((TextView) b).getText())
								.append("\"\n");
					}
				}
			}
			views(d.getWindow().getDecorView(), sb, "   ");
		}
		return sb.toString();
	}

	void views(View v, StringBuilder sb, String indent) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		String name = idName(v.getId());
		if (name == null && v.getId() >= 0 && v.getId() < 0x01000000 && v.isClickable()) {
			name = String.valueOf(v.getId());
		}
		if (name != null) {
			sb.append(indent).append(name).append(' ').append(typeName(v.getClass()));
			if (v instanceof DatePicker) {
				DatePicker dp = (DatePicker) v;
				sb.append(String.format(" %04d-%02d-%02d", dp.getYear(), dp.getMonth() + 1, dp.getDayOfMonth()));
			} else if (v instanceof TextView) {
				TextView t = (TextView) v;
				sb.append(" \"").append(t.getText()).append('"');
				if (v instanceof EditText && t.getText().length() == 0 && t.getHint() != null) {
					sb.append(" (hint \"").append(t.getHint()).append("\")");
				}
				if (v instanceof CompoundButton) {
					sb.append(((CompoundButton) v).isChecked() ? " checked" : " unchecked");
				}
			} else if (v instanceof AbsSpinner) {
				sb.append(" selected ").append(((AbsSpinner) v).getSelectedItemPosition());
			} else if (v instanceof ViewGroup && !(v instanceof AdapterView)) {
				StringBuilder own = new StringBuilder();
				texts(v, own, true);
				if (own.length() > 0) {
					sb.append(' ').append(own);
				}
			}
			sb.append('\n');
		}
		if (v instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) v;
			Adapter adapter = list.getAdapter();
			if (name != null && adapter != null) {
				for (int i = 0; i < adapter.getCount() && i < 100; i++) {
					sb.append(indent).append("  ").append(i).append(": ").append(itemText(list, adapter, i))
							.append('\n');
				}
			}
			return;
		}
		if (v instanceof DatePicker) {
			return;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				views(g.getChildAt(i), sb, indent);
			}
		}
	}

	static String itemText(AdapterView<?> list, Adapter adapter, int i) {
		try {
			StringBuilder sb = new StringBuilder();
			texts(adapter.getView(i, null, list), sb, false);
			if (sb.length() > 0) {
				return sb.toString();
			}
		} catch (Throwable e) {
		}
		return "\"" + adapter.getItem(i) + "\"";
	}

	/** The texts inside a view; with own, only those no inner view with an id prints itself. */
	static void texts(View v, StringBuilder sb, boolean own) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(sb.length() > 0 ? " | " : "").append('"').append(((TextView) v).getText()).append('"');
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View c = g.getChildAt(i);
				if (!own || (c.getId() >>> 24) != 0x7f && !(c.isClickable() && c.getId() >= 0)) {
					texts(c, sb, own);
				}
			}
		}
	}

	String idName(int id) {
		if (id == View.NO_ID || (id >>> 24) != 0x7f) {
			return null;
		}
		try {
			return res.getResourceEntryName(id);
		} catch (Resources.NotFoundException e) {
			return null;
		}
	}

	static String typeName(Class<?> c) {
		while (c.getSimpleName().length() == 0) {
			c = c.getSuperclass();
		}
		return c.getSimpleName();
	}
}
