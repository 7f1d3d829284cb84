// Stand-in for the bank's .NET SOAP web service (test/run use only): the web methods the app calls, each answered
// from the stand-in's H2 database as a .NET DataSet's XML (<NewDataSet><Table>...</Table></NewDataSet>).
package standin;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Bank {
	private static final String ACCOUNTS = "select a.*, c.name cust_name, c.address, c.mobile, cb.br_name cust_br_name,"
			+ " ab.br_name acc_br_name from account a join customer c on c.cust_id = a.cust_id"
			+ " left join branch cb on cb.br_code = c.br_code left join branch ab on ab.br_code = a.br_code ";

	private final StandInServer server;
	private final Payments payments;

	Bank(StandInServer server) {
		this.server = server;
		payments = new Payments(server);
	}

	// The DataSet XML answering a web method, or null for a method this service does not have.
	String answer(String method, Map<String, String> p) {
		switch (method) {
		case "get_AccountInfo":
			return accountInfo(p.get("Mob_no"), p.get("pwd"));
		case "get_Full_Transaction":
		case "get_Loan_Transaction":
		case "get_Chitty_Transaction":
			return transactions(p, false);
		case "get_share_Transaction":
			return transactions(p, true);
		case "get_Other_AccountInfo":
			return otherAccountInfo(p.get("Cust_ID"), p.get("Acc_Type"));
		case "get_deposit_details":
			return depositDetails(p.get("Cust_ID"));
		case "get_loan_details":
			return loanDetails(p.get("Cust_ID"));
		case "Mobile_Get_Version":
			return version();
		case "get_module_satus":
			return moduleStatus();
		case "Mobile_Get_OTP":
			return Payments.amount(p.get("Amount")) != null ? payments.transferOtp(p.get("MobileNo"), p.get("Amount"))
					: otp(p.get("MobileNo"), p.get("Amount"));
		case "Mobile_Get_SbNo":
			return sbNo(p.get("MobileNo"), p.get("OTP"));
		case "registercustomer":
			return register(p.get("userid"), p.get("password"), p.get("MobileNo"), p.get("Accno"));
		case "GetLoanpassbook_details":
			return loanPassbook(p.get("Accno"));
		case "GetChittypassbook_details":
			return chittyPassbook(p.get("Accno"));
		case "change_pin":
			return changePin(p.get("old_pin"), p.get("new_pin"), p.get("Mob_no"));
		default:
			return payments.answer(method, p);
		}
	}

	private String accountInfo(String mobile, String pwd) {
		List<Map<String, String>> accounts = server.query(ACCOUNTS + "where c.mobile = ? and c.pin = ? and a.module = 'Deposit'"
				+ " order by case when a.acc_type = 'SB' then 0 else 1 end, a.acc_no", mobile, pwd);
		DataSet set = new DataSet();
		if (accounts.isEmpty()) {
			return set.row("Result", "N").toString();
		}
		Map<String, String> a = accounts.get(0);
		return set.row("Cust_id", a.get("cust_id"), "Cust_name", a.get("cust_name"), "adds", a.get("address"),
				"Br_Name", a.get("cust_br_name"), "Acc_No", a.get("acc_no"), "Sch_Code", a.get("sch_code"),
				"Sch_Name", a.get("sch_name"), "Br_Code", a.get("br_code"), "Dep_Branch", a.get("acc_br_name"),
				"balance", a.get("balance"), "Module", a.get("module")).toString();
	}

	// Rows of one account from Frm_Date (yyyy-MM-dd) on, all when it is empty; balance is the account's balance now,
	// TranBalance the balance after the row and DailyBalance the balance at the end of the row's day.
	// The share passbook deletes all its rows before it stores the answer, so it gets the whole history.
	private String transactions(Map<String, String> p, boolean share) {
		String accNo = p.get("Acc_no");
		String custId = p.get("Cust_id");
		List<Map<String, String>> accounts = custId == null || custId.length() == 0
				? server.query(ACCOUNTS + "where a.acc_no = ?", accNo)
				: server.query(ACCOUNTS + "where a.acc_no = ? and a.cust_id = ?", accNo, custId);
		DataSet set = new DataSet();
		if (accounts.isEmpty()) {
			return set.toString();
		}
		Map<String, String> a = accounts.get(0);
		List<Map<String, String>> rows = server.query("select * from tran where acc_no = ? order by tr_date, id", accNo);
		Map<String, String> dayEnd = new LinkedHashMap<String, String>();
		for (Map<String, String> r : rows) {
			dayEnd.put(r.get("tr_date"), r.get("balance"));
		}
		String from = share ? "" : isoDate(p.get("Frm_Date"));
		for (Map<String, String> r : rows) {
			if (from.length() > 0 && r.get("tr_date").compareTo(from) < 0) {
				continue;
			}
			if (share) {
				set.row("Acc_No", accNo, "Sch_Code", a.get("sch_code"), "Br_Code", a.get("br_code"), "Tr_Date", r.get("tr_date"),
						"Tran_Type", r.get("tran_type"), "Show", r.get("display"), "Amount", r.get("amount"),
						"Narration", r.get("narration"), "Balance", a.get("balance"), "Seq_No", r.get("seq_no"));
			} else {
				set.row("Acc_No", accNo, "Sch_Code", a.get("sch_code"), "Br_Code", a.get("br_code"), "Tr_Date", r.get("tr_date"),
						"Tran_Type", r.get("tran_type"), "Show", r.get("display"), "DailyBalance", dayEnd.get(r.get("tr_date")),
						"Amount", r.get("amount"), "Narration", r.get("narration"), "balance", a.get("balance"),
						"Seq_No", r.get("seq_no"), "TranBalance", r.get("balance"));
			}
		}
		return set.toString();
	}

	private String otherAccountInfo(String custId, String accType) {
		String module = "DP".equals(accType) ? "Deposit" : "LN".equals(accType) ? "Loan"
				: "MMBS".equals(accType) ? "MMBS" : "SH".equals(accType) ? "Share" : null;
		DataSet set = new DataSet();
		if (module == null) {
			return set.toString();
		}
		for (Map<String, String> a : server.query(ACCOUNTS + "where a.cust_id = ? and a.module = ? order by a.acc_no", custId, module)) {
			set.row("Cust_Id", a.get("cust_id"), "Cust_Name", a.get("cust_name"), "Adds", a.get("address"),
					"Br_Name", a.get("cust_br_name"), "Acc_No", a.get("acc_no"), "Sch_Code", a.get("sch_code"),
					"Sch_Name", a.get("sch_name"), "Br_Code", a.get("br_code"), "Dep_Branch", a.get("acc_br_name"),
					"Balance", a.get("balance"), "Module", a.get("module"));
		}
		return set.toString();
	}

	private String depositDetails(String custId) {
		DataSet set = new DataSet();
		for (Map<String, String> a : server.query(ACCOUNTS + "where a.cust_id = ? and a.module = 'Deposit' order by a.acc_no", custId)) {
			set.row("Cust_Id", a.get("cust_id"), "Acc_No", a.get("acc_no"), "Cust_Name", a.get("cust_name"),
					"Adds", a.get("address"), "Cust_Br", a.get("cust_br_name"), "Balance", a.get("balance"),
					"nominee", a.get("nominee"), "Acc_type", a.get("sch_name"), "module", a.get("module"),
					"Due_Date", slashDate(a.get("due_date")));
		}
		return set.toString();
	}

	private String loanDetails(String custId) {
		DataSet set = new DataSet();
		for (Map<String, String> a : server.query(ACCOUNTS + "where a.cust_id = ? and a.module = 'Loan' order by a.acc_no", custId)) {
			set.row("Cust_id", a.get("cust_id"), "Name", a.get("cust_name"), "Addrs", a.get("address"),
					"cust_br", a.get("cust_br_name"), "Loan_no", a.get("acc_no"), "Loan_type", a.get("sch_name"),
					"Loan_br", a.get("acc_br_name"), "Balance", a.get("balance"), "Interest", a.get("interest"),
					"OverDue_Amt", a.get("overdue_amt"), "OverDue_Int", a.get("overdue_int"), "Int_Rate", a.get("int_rate"),
					"Loan_date", slashDate(a.get("open_date")), "Suerty", a.get("surety"), "Module", a.get("module"),
					"Sch_code", a.get("sch_code"), "Ln_Br_Code", a.get("br_code"), "Due_date", slashDate(a.get("due_date")));
		}
		return set.toString();
	}

	private String version() {
		DataSet set = new DataSet();
		for (Map<String, String> v : server.query("select * from app_version order by ver_code")) {
			set.row("Ver_Code", v.get("ver_code"), "Ver_Name", v.get("ver_name"), "Ver_Status", v.get("ver_status"),
					"Ver_Remarks", v.get("ver_remarks"));
		}
		return set.toString();
	}

	// The bank's modules, all active.
	private String moduleStatus() {
		DataSet set = new DataSet();
		for (Map<String, String> m : server.query("select distinct module from account order by module")) {
			set.row("Module", m.get("module"), "Active", "Y");
		}
		return set.toString();
	}

	private String otp(String mobile, String amount) {
		if (server.query("select cust_id from customer where mobile = ?", mobile).isEmpty()) {
			return new DataSet().row("Result", "N").toString();
		}
		BigDecimal value = null;
		try {
			value = new BigDecimal(amount.trim());
		} catch (Exception e) {
			// no amount: a login OTP
		}
		String otp = StandInServer.randomDigits(6);
		server.update("merge into otp(mobile, otp, amount, created) key(mobile) values (?, ?, ?, current_timestamp)",
				mobile, otp, value);
		if (value == null || value.signum() == 0) {
			server.sms(mobile, "Your OTP is " + otp + ". Do not share it with anyone.");
		} else {
			server.sms(mobile, "OTP for your transaction of Rs. " + value.toPlainString() + " is " + otp
					+ ". Do not share it with anyone.");
		}
		return new DataSet().row("Result", "Y").toString();
	}

	private String sbNo(String mobile, String otp) {
		DataSet set = new DataSet();
		int used = otp == null || otp.trim().length() == 0 ? 0
				: server.update("delete from otp where mobile = ? and otp = ?", mobile, otp.trim());
		if (used > 0) {
			for (Map<String, String> a : server.query("select a.acc_no from account a join customer c on c.cust_id = a.cust_id"
					+ " where c.mobile = ? and a.acc_type = 'SB' order by a.acc_no", mobile)) {
				set.row("ACCNO", a.get("acc_no"));
			}
		}
		if (set.rows() == 0) {
			set.row("ACCNO", "N");
		}
		return set.toString();
	}

	private String register(String userId, String password, String mobile, String accNo) {
		List<Map<String, String>> customers = server.query("select * from customer where mobile = ?", mobile);
		String status;
		if (customers.isEmpty()) {
			status = "InvalidMobile";
		} else if (server.query("select acc_no from account where acc_no = ? and cust_id = ?", accNo,
				customers.get(0).get("cust_id")).isEmpty()) {
			status = "InvalidAccount";
		} else if (customers.get(0).get("pin") != null) {
			status = "AlreadyExists";
		} else if (!server.query("select cust_id from customer where user_id = ?", userId).isEmpty()) {
			status = "UserIdExists";
		} else {
			server.update("update customer set user_id = ?, pin = ? where mobile = ?", userId, password, mobile);
			status = "UserCreated";
		}
		return new DataSet().row("Status", status).toString();
	}

	private String loanPassbook(String accNo) {
		DataSet set = new DataSet();
		for (Map<String, String> r : server.query("select t.* from tran t join account a on a.acc_no = t.acc_no"
				+ " where t.acc_no = ? and a.module = 'Loan' order by t.tr_date, t.id", accNo)) {
			BigDecimal total = new BigDecimal(r.get("amount")).add(new BigDecimal(r.get("interest")))
					.add(new BigDecimal(r.get("charges")));
			set.row("TRDATE", slashDate(r.get("tr_date")), "AMOUNT", r.get("amount"), "DRCR", r.get("tran_type") + "R",
					"INTEREST", r.get("interest"), "CHARGES", r.get("charges"), "TOTAL", total.toPlainString(),
					"BALANCE", r.get("balance"), "NARRATION", r.get("narration"));
		}
		return set.toString();
	}

	private String chittyPassbook(String accNo) {
		DataSet set = new DataSet();
		for (Map<String, String> r : server.query("select t.* from tran t join account a on a.acc_no = t.acc_no"
				+ " where t.acc_no = ? and a.module = 'MMBS' order by t.tr_date, t.id", accNo)) {
			set.row("TRDATE", slashDate(r.get("tr_date")), "INST_NO", r.get("inst_no"), "AMOUNT", r.get("amount"),
					"DRCR", r.get("tran_type") + "R", "DISC", r.get("disc"), "INTAMT", r.get("interest"),
					"FORFEIT", r.get("forfeit"), "BALANCE", r.get("balance"));
		}
		return set.toString();
	}

	// Pin_Number is the new PIN when the old one was right; otherwise nothing changes and it is empty.
	private String changePin(String oldPin, String newPin, String mobile) {
		int changed = oldPin == null || oldPin.length() == 0 || newPin == null || newPin.length() == 0 ? 0
				: server.update("update customer set pin = ? where mobile = ? and pin = ?", newPin, mobile, oldPin);
		return new DataSet().row("Pin_Number", changed > 0 ? newPin : "").toString();
	}

	private static String isoDate(String text) {
		if (text == null || text.trim().length() == 0) {
			return "";
		}
		try {
			return LocalDate.parse(text.trim()).toString();
		} catch (Exception e) {
			return "";
		}
	}

	private static String slashDate(String isoDate) {
		return isoDate == null ? "" : LocalDate.parse(isoDate).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
	}

	static final class DataSet {
		private final StringBuilder xml = new StringBuilder();
		private int rows;

		DataSet row(String... tagsAndValues) {
			xml.append("<Table>");
			for (int i = 0; i < tagsAndValues.length; i += 2) {
				String value = tagsAndValues[i + 1];
				xml.append('<').append(tagsAndValues[i]).append('>').append(StandInServer.escape(value == null ? "" : value))
						.append("</").append(tagsAndValues[i]).append('>');
			}
			xml.append("</Table>");
			rows++;
			return this;
		}

		int rows() {
			return rows;
		}

		public String toString() {
			return rows == 0 ? "<NewDataSet />" : "<NewDataSet>" + xml + "</NewDataSet>";
		}
	}
}
