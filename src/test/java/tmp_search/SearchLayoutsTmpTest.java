package tmp_search;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.*;

import com.elrolix.kscb_smartbook.About;
import com.elrolix.kscb_smartbook.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SearchLayoutsTmpTest {
	View inflate(int id) { return LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(id, null); }

	void search(int layout, String credit, String debit, boolean interest) {
		View v = inflate(layout);
		LinearLayout date = (LinearLayout) v.findViewById(R.id.lay_search_date);
		LinearLayout amt = (LinearLayout) v.findViewById(R.id.lay_search_amount);
		assertEquals(View.VISIBLE, date.getVisibility());
		assertEquals(View.GONE, amt.getVisibility());
		for (int id : new int[]{R.id.et_fro_date, R.id.et_to_date, R.id.et_from_amt, R.id.et_to_amt}) assertNotNull((EditText) v.findViewById(id));
		RadioGroup g = (RadioGroup) v.findViewById(R.id.radio_btgroup_search);
		RadioGroup t = (RadioGroup) v.findViewById(R.id.radio_btgroup_search_transtype);
		assertEquals(R.id.radio_search_date, g.getCheckedRadioButtonId());
		assertTrue(((RadioButton) v.findViewById(R.id.radio_search_date)).isChecked());
		assertNotNull((RadioButton) v.findViewById(R.id.radio_search_amount));
		assertEquals(R.id.radio_search_all, t.getCheckedRadioButtonId());
		assertEquals("All", ((RadioButton) v.findViewById(R.id.radio_search_all)).getText().toString());
		assertEquals(credit, ((RadioButton) v.findViewById(R.id.radio_search_credit)).getText().toString());
		assertEquals(debit, ((RadioButton) v.findViewById(R.id.radio_search_debit)).getText().toString());
		RadioButton in = (RadioButton) v.findViewById(R.id.radio_search_interst);
		assertEquals(interest, in != null);
		assertNotNull((Spinner) v.findViewById(R.id.sp_sort_order));
		assertNotNull((Spinner) v.findViewById(R.id.sp_acc_number));
		assertNotNull((Button) v.findViewById(R.id.bt_search));
		assertNotNull((Button) v.findViewById(R.id.bt_search_reset));
		assertNotNull((ImageButton) v.findViewById(R.id.ib_head_home));
		assertNotNull((ImageButton) v.findViewById(R.id.ib_head_logout));
		assertNotNull((TextView) v.findViewById(R.id.tv_page_head));
		((RadioButton) v.findViewById(R.id.radio_search_amount)).setChecked(true);
		assertEquals(R.id.radio_search_amount, g.getCheckedRadioButtonId());
	}

	@Test
	public void all() {
		search(R.layout.passbook_search, "Deposit", "Withdrawal", true);
		search(R.layout.loan_search_selection, "Repayment", "LoanAmount", false);
		assertNotNull((DatePicker) inflate(R.layout.datepick).findViewById(R.id.dp_date));
		View s = inflate(R.layout.settings_view);
		for (int id : new int[]{R.id.lin_layout_set_transperpage, R.id.lin_layout_change_pin, R.id.check_updates, R.id.Language_lin})
			assertNotNull((LinearLayout) s.findViewById(id));
		assertNotNull((ImageButton) s.findViewById(R.id.ib_head_home));
		assertEquals(View.GONE, ((ImageButton) s.findViewById(R.id.ib_head_logout)).getVisibility());
		assertNotNull((TextView) s.findViewById(R.id.tv_page_head));
		assertNotNull((TextView) s.findViewById(R.id.tv_tran_view));
		View p = inflate(R.layout.password_change);
		for (int id : new int[]{R.id.et_old_pin, R.id.et_new_pin, R.id.et_conf_pin}) assertNotNull((EditText) p.findViewById(id));
		assertNotNull((Button) p.findViewById(R.id.bt_pinchange));
		assertNotNull((Spinner) inflate(R.layout.trans_per_page).findViewById(R.id.sp_trans_page));
		assertNotNull((ListView) inflate(R.layout.language_selection).findViewById(R.id.lv_lang));
		View d = inflate(R.layout.about_detail_pop);
		assertNotNull((TextView) d.findViewById(R.id.text_about_dheading));
		assertNotNull((TextView) d.findViewById(R.id.text_about_dcontent));
	}

	@Test
	public void about() {
		About a = Robolectric.buildActivity(About.class).setup().get();
		assertNotNull((TextView) a.findViewById(R.id.tv_about));
		assertEquals("Version:1.0", ((TextView) a.findViewById(R.id.txt_vers)).getText().toString());
		assertEquals(View.VISIBLE, a.findViewById(R.id.ib_head_logout).getVisibility());
		int[] ids = {R.id.text_about_accounts, R.id.text_about_passbook, R.id.text_about_shopping, R.id.text_about_recharge,
			R.id.text_about_fundtran, R.id.text_about_friendetran, R.id.text_about_mobtomobtran, R.id.text_about_inwardtran};
		String[] heads = {"Accounts", "Passbook", "Shopping", "Mobile Recharge", "Fund Transfer", "FRiENDe Transfer", "Mobile-Mobile Transfer", "Inward Transfer"};
		for (int i = 0; i < ids.length; i++) {
			assertTrue(((TextView) a.findViewById(ids[i])).performClick());
			Dialog dl = ShadowDialog.getLatestDialog();
			assertEquals(heads[i], ((TextView) dl.findViewById(R.id.text_about_dheading)).getText().toString());
			dl.dismiss();
		}
	}

	@Test
	public void settingsAndLang() {
		android.app.Activity st = Robolectric.buildActivity(com.elrolix.kscb_smartbook.Settings.class).setup().get();
		assertEquals(View.VISIBLE, st.findViewById(R.id.ib_head_logout).getVisibility());
		assertEquals("10", ((TextView) st.findViewById(R.id.tv_tran_view)).getText().toString());
		assertEquals("Settings", ((TextView) st.findViewById(R.id.tv_page_head)).getText().toString());
		st.findViewById(R.id.lin_layout_change_pin).performClick();
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.bt_pinchange));
		android.app.Activity la = Robolectric.buildActivity(com.elrolix.kscb_smartbook.LanguageAssign.class).setup().get();
		assertEquals(2, ((ListView) la.findViewById(R.id.lv_lang)).getAdapter().getCount());
	}

	@Test
	public void forms() {
		Class[] cs = {com.elrolix.kscb_smartbook.Passbook_Deposit_Search.class, com.elrolix.kscb_smartbook.Passbook_loan_search.class,
			com.elrolix.kscb_smartbook.Passbook_Chitty_Search.class, com.elrolix.kscb_smartbook.Passbook_Share_Search.class};
		for (Class c : cs) {
			android.app.Activity a = (android.app.Activity) Robolectric.buildActivity(c).setup().get();
			System.out.println("FORM " + c.getSimpleName() + " head=" + ((TextView) a.findViewById(R.id.tv_page_head)).getText()
				+ " credit=" + ((RadioButton) a.findViewById(R.id.radio_search_credit)).getText()
				+ " debit=" + ((RadioButton) a.findViewById(R.id.radio_search_debit)).getText()
				+ " dialog=" + (ShadowDialog.getLatestDialog() != null));
			a.findViewById(R.id.radio_search_amount).performClick();
			assertEquals(View.VISIBLE, a.findViewById(R.id.lay_search_amount).getVisibility());
			assertEquals(View.GONE, a.findViewById(R.id.lay_search_date).getVisibility());
			a.findViewById(R.id.et_fro_date).performClick();
			assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.dp_date));
		}
		android.app.Activity st = Robolectric.buildActivity(com.elrolix.kscb_smartbook.Settings.class).setup().get();
		st.findViewById(R.id.lin_layout_set_transperpage).performClick();
		assertEquals(5, ((Spinner) ShadowDialog.getLatestDialog().findViewById(R.id.sp_trans_page)).getAdapter().getCount());
	}
}
