// Stand-in for the bank's .NET SOAP web service (test/run use only): the payment web methods (transfers through the
// money-transfer provider, payments between accounts of the bank, mobile recharge), answered from the H2 database.
package standin;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

class Payments {
	private final StandInServer server;

	Payments(StandInServer server) {
		this.server = server;
	}

	// The DataSet XML answering a web method, or null for a method this part does not have.
	String answer(String method, Map<String, String> p) {
		synchronized (server) {
			switch (method) {
			case "get_CustomerSB":
				return customerSb(p.get("Cust_ID"));
			case "Mobile_Funtran_getsenderid":
				return senderId(p.get("Cust_Id"));
			case "Mobile_Get_Imps_UniqueID":
				return uniqueId(p.get("AccNo"));
			case "Mobile_Sender_verification_fundtran":
				return saveSender(p);
			case "Mobile_Funtran_recieverdtls":
				return saveReceiver(p);
			case "Mobile_GetFuntran_recieverdtls":
				return receivers(p.get("sender_Id"));
			case "Mobile_Checkfund_limits":
				return limits();
			case "Mobile_Getcharges":
				return new Bank.DataSet().row("charge", plain(charge(amount(p.get("Amount"))))).toString();
			case "Mobile_SaveIMPSTransaction":
				return saveTransfer(p);
			case "Mobile_Update_IMPS_Transaction_Status":
				return updateTransfer(p.get("Id"), p.get("Status"), p.get("TranId"));
			case "Mobile_Getdetails_onlinepayment":
				return accountHolder(p.get("AccNo"));
			case "Mobile_Get_Accno":
				return accountsOf(p.get("MobileNo"));
			case "Mobile_Checkonlinepayment":
				return checkPayment(p.get("Customer_AccNo"), p.get("ShopAccno"), p.get("PayAmount"));
			case "Mobile_Saveonlinepayment":
				return savePayment(p.get("Customer_AccNo"), p.get("ShopAccno"), p.get("PayAmount"), p.get("st_otp"));
			case "Mobile_Getoperaters":
				return operators();
			case "Recharge_Mobile":
				return recharge(p.get("AccNo"), p.get("MobileNo"), p.get("Provider"), p.get("Amount"));
			default:
				return null;
			}
		}
	}

	// Mobile_Get_OTP with an amount: the OTP that lets the owner of MobileNo pay that amount from the account.
	String transferOtp(String mobile, String amount) {
		synchronized (server) {
			BigDecimal value = amount(amount);
			List<Map<String, String>> accounts = server.query("select a.acc_no from account a join customer c on c.cust_id = a.cust_id"
					+ " where c.mobile = ? and a.acc_type = 'SB'", mobile);
			if (value == null || accounts.isEmpty()) {
				return new Bank.DataSet().row("Result", "N").toString();
			}
			sendOtp(mobile, value, "A payment of Rs. " + plain(value) + " has been requested from your account");
			return new Bank.DataSet().row("Result", "Y").toString();
		}
	}

	private String customerSb(String custId) {
		List<Map<String, String>> accounts = server.query("select acc_no, balance from account where cust_id = ? and acc_type = 'SB'"
				+ " order by acc_no", custId);
		if (accounts.isEmpty()) {
			return new Bank.DataSet().row("AccNo", "000", "BalAmt", "0.00").toString();
		}
		return new Bank.DataSet().row("AccNo", accounts.get(0).get("acc_no"), "BalAmt", accounts.get(0).get("balance")).toString();
	}

	private String senderId(String custId) {
		List<Map<String, String>> senders = server.query("select sender_id from fund_sender where cust_id = ?", custId);
		return new Bank.DataSet().row("sender_Id", senders.isEmpty() ? "" : senders.get(0).get("sender_id")).toString();
	}

	private String uniqueId(String accNo) {
		if (savings(accNo) == null) {
			return new Bank.DataSet().row("ID", "0").toString();
		}
		String id = server.query("select next value for imps_unique_id id").get(0).get("id");
		server.update("insert into imps_transfer(unique_id, cust_acc_no, status) values (?, ?, 'NEW')", id, accNo);
		return new Bank.DataSet().row("ID", id).toString();
	}

	private String saveSender(Map<String, String> p) {
		String custId = p.get("Cust_id");
		String senderId = trim(p.get("sender_Id"));
		boolean ok = senderId.length() > 0 && !server.query("select cust_id from customer where cust_id = ?", custId).isEmpty();
		if (ok) {
			server.update("merge into fund_sender(cust_id, sender_id, name, email, dob, pincode, mobile) key(cust_id)"
					+ " values (?, ?, ?, ?, ?, ?, ?)", custId, senderId, p.get("sendername"), p.get("sender_email"),
					p.get("sender_dob"), p.get("sender_pincode"), p.get("sender_mob"));
		}
		return new Bank.DataSet().row("status", ok ? "Y" : "N").toString();
	}

	private String saveReceiver(Map<String, String> p) {
		String senderId = trim(p.get("sender_Id"));
		String receiverId = trim(p.get("reciever_id"));
		boolean ok = receiverId.length() > 0
				&& !server.query("select cust_id from fund_sender where sender_id = ?", senderId).isEmpty();
		if (ok) {
			server.update("merge into fund_receiver(sender_id, receiver_id, name, mobile, ifsc, acc_no) key(sender_id, receiver_id)"
					+ " values (?, ?, ?, ?, ?, ?)", senderId, receiverId, p.get("reciever_name"), p.get("reciever_mob"),
					p.get("reciever_ifsc"), p.get("reciever_Accno"));
		}
		return new Bank.DataSet().row("status", ok ? "Y" : "N").toString();
	}

	private String receivers(String senderId) {
		Bank.DataSet set = new Bank.DataSet();
		for (Map<String, String> r : server.query("select * from fund_receiver where sender_id = ? order by id", senderId)) {
			set.row("Reciever_Name", r.get("name"), "Reciever_Mob", r.get("mobile"), "Reciever_Ifsc", r.get("ifsc"),
					"Reciever_Accno", r.get("acc_no"), "Reciever_Id", r.get("receiver_id"));
		}
		return set.toString();
	}

	private String limits() {
		Map<String, String> l = server.query("select * from limits").get(0);
		return new Bank.DataSet().row("Min_fundtranbal", l.get("min_fundtran_bal"), "Max_fundtranbal", l.get("max_fundtran_bal"),
				"Min_rcghbal", l.get("min_rcgh_bal")).toString();
	}

	// The bank's charge for a transfer of this amount, or null when no slab covers it.
	BigDecimal charge(BigDecimal amount) {
		if (amount == null) {
			return null;
		}
		List<Map<String, String>> slabs = server.query("select charge from charges where ? between from_amount and to_amount", amount);
		return slabs.isEmpty() ? null : new BigDecimal(slabs.get(0).get("charge"));
	}

	// The transfer reserved by Mobile_Get_Imps_UniqueID (or one that failed) becomes PENDING when the account, sender,
	// beneficiary, limits and balance allow it. pin is what the provider checks as the MPIN: this stand-in passes the typed one on.
	private String saveTransfer(Map<String, String> p) {
		String accNo = p.get("CustAcc_No");
		String uniqueId = p.get("Uniqid");
		String senderId = trim(p.get("SenterId"));
		String receiverId = trim(p.get("ReceiverID"));
		String mpin = trim(p.get("toEncrypt"));
		BigDecimal amount = amount(p.get("amount"));
		BigDecimal charge = charge(amount);
		Map<String, String> account = savings(accNo);
		Map<String, String> l = server.query("select * from limits").get(0);
		boolean ok = account != null && charge != null && mpin.length() > 0
				&& !server.query("select id from imps_transfer where unique_id = ? and cust_acc_no = ? and status in ('NEW', 'FAILURE')",
						uniqueId, accNo).isEmpty()
				&& !server.query("select cust_id from fund_sender where cust_id = ? and sender_id = ?", account.get("cust_id"),
						senderId).isEmpty()
				&& !server.query("select id from fund_receiver where sender_id = ? and receiver_id = ?", senderId, receiverId).isEmpty()
				&& amount.compareTo(new BigDecimal(l.get("max_fundtran_bal"))) <= 0;
		if (ok) {
			BigDecimal balance = new BigDecimal(account.get("balance"));
			ok = balance.compareTo(new BigDecimal(l.get("min_fundtran_bal"))) > 0 && balance.compareTo(amount.add(charge)) >= 0;
		}
		if (!ok) {
			return new Bank.DataSet().row("Result", "N", "pin", "").toString();
		}
		String paymode = "NEFT".equals(p.get("paymode")) ? "NEFT" : "IMPS";
		server.update("update imps_transfer set sender_id = ?, receiver_id = ?, tran_id = ?, paymode = ?, amount = ?, charges = ?,"
				+ " status = 'PENDING' where unique_id = ?", senderId, receiverId, p.get("TranId"), paymode, amount, charge, uniqueId);
		return new Bank.DataSet().row("Result", "Y", "pin", mpin).toString();
	}

	// The provider's answer to a PENDING transfer; SUCCESS debits the amount and the charge.
	private String updateTransfer(String uniqueId, String status, String tranId) {
		List<Map<String, String>> rows = server.query("select t.*, r.name from imps_transfer t left join fund_receiver r"
				+ " on r.sender_id = t.sender_id and r.receiver_id = t.receiver_id where t.unique_id = ? and t.status = 'PENDING'", uniqueId);
		String newStatus = trim(status);
		if (rows.isEmpty() || newStatus.length() == 0) {
			return new Bank.DataSet().row("Result", "N").toString();
		}
		Map<String, String> t = rows.get(0);
		server.update("update imps_transfer set status = ?, tran_id = ? where unique_id = ?", newStatus, tranId, uniqueId);
		if ("SUCCESS".equals(newStatus)) {
			server.post(t.get("cust_acc_no"), "D", t.get("amount"), "Withdrawal",
					t.get("paymode") + " to " + t.get("name") + " (" + tranId + ")");
			if (new BigDecimal(t.get("charges")).signum() > 0) {
				server.post(t.get("cust_acc_no"), "D", t.get("charges"), "Withdrawal", t.get("paymode") + " charges (" + tranId + ")");
			}
		}
		return new Bank.DataSet().row("Result", "Y").toString();
	}

	private String accountHolder(String accNo) {
		Map<String, String> account = savings(trim(accNo));
		if (account == null) {
			return new Bank.DataSet().row("AccNo", "N", "Name", "").toString();
		}
		return new Bank.DataSet().row("AccNo", account.get("acc_no"), "Name", account.get("name")).toString();
	}

	private String accountsOf(String mobile) {
		Bank.DataSet set = new Bank.DataSet();
		for (Map<String, String> a : server.query("select a.acc_no, c.name from account a join customer c on c.cust_id = a.cust_id"
				+ " where c.mobile = ? and a.acc_type = 'SB' order by a.acc_no", trim(mobile))) {
			set.row("ACCNO", a.get("acc_no"), "Cust_Name", a.get("name"));
		}
		return set.rows() > 0 ? set.toString() : set.row("ACCNO", "N", "Cust_Name", "").toString();
	}

	// A payment from one savings account to another: the payer gets an OTP for it.
	private String checkPayment(String payerAcc, String payeeAcc, String amount) {
		Map<String, String> payer = savings(payerAcc);
		Map<String, String> payee = savings(payeeAcc);
		BigDecimal value = amount(amount);
		if (payer == null || payee == null || value == null || payer.get("acc_no").equals(payee.get("acc_no"))
				|| value.compareTo(new BigDecimal(payer.get("balance"))) > 0) {
			return new Bank.DataSet().row("Column1", "N").toString();
		}
		sendOtp(payer.get("mobile"), value, "Payment of Rs. " + plain(value) + " to " + payee.get("name"));
		return new Bank.DataSet().row("Column1", "Y").toString();
	}

	// Moves the amount when the OTP sent to the payer for it is right.
	private String savePayment(String payerAcc, String payeeAcc, String amount, String otp) {
		Map<String, String> payer = savings(payerAcc);
		Map<String, String> payee = savings(payeeAcc);
		BigDecimal value = amount(amount);
		boolean ok = payer != null && payee != null && value != null && !payer.get("acc_no").equals(payee.get("acc_no"))
				&& value.compareTo(new BigDecimal(payer.get("balance"))) <= 0
				&& server.update("delete from otp where mobile = ? and otp = ? and amount = ?", payer.get("mobile"), trim(otp),
						value) > 0;
		if (ok) {
			server.post(payer.get("acc_no"), "D", plain(value), "Withdrawal", "Transfer to " + payee.get("acc_no"));
			server.post(payee.get("acc_no"), "C", plain(value), "Deposit", "Transfer from " + payer.get("acc_no"));
		}
		return new Bank.DataSet().row("Status", ok ? "Y" : "N").toString();
	}

	private String operators() {
		Bank.DataSet set = new Bank.DataSet();
		for (Map<String, String> o : server.query("select * from operator order by name")) {
			set.row("Operater_Id", o.get("code"), "Operater_Name", o.get("name"));
		}
		return set.toString();
	}

	private String recharge(String accNo, String mobile, String provider, String amount) {
		Map<String, String> account = savings(accNo);
		List<Map<String, String>> operator = server.query("select name from operator where code = ?", provider);
		BigDecimal value = amount(amount);
		mobile = trim(mobile);
		String message;
		if (account == null) {
			message = "Invalid account";
		} else if (operator.isEmpty()) {
			message = "Invalid operator";
		} else if (!mobile.matches("[0-9]{10}")) {
			message = "Invalid mobile number";
		} else if (value == null) {
			message = "Invalid amount";
		} else if (value.compareTo(new BigDecimal(account.get("balance"))) > 0) {
			message = "Insufficient balance";
		} else {
			message = null;
		}
		String status = message == null ? "SUCCESS" : "FAILURE";
		server.update("insert into recharge(acc_no, mobile, operator, amount, status) values (?, ?, ?, ?, ?)", accNo, mobile,
				provider, value, status);
		String orderId = server.query("select max(id) id from recharge").get(0).get("id");
		if (message == null) {
			String name = operator.get(0).get("name");
			server.post(account.get("acc_no"), "D", plain(value), "Withdrawal", "Recharge " + mobile + " " + name + " (" + orderId + ")");
			message = "Recharge of Rs. " + plain(value) + " to " + mobile + " (" + name + ") is successful";
		}
		return new Bank.DataSet().row("orderId", orderId, "status", status, "message", message).toString();
	}

	private void sendOtp(String mobile, BigDecimal amount, String what) {
		String otp = StandInServer.randomDigits(6);
		server.update("merge into otp(mobile, otp, amount, created) key(mobile) values (?, ?, ?, current_timestamp)", mobile, otp, amount);
		server.sms(mobile, what + ". Your OTP is " + otp + ". Do not share it with anyone.");
	}

	// A savings account with its holder's name and mobile, or null.
	private Map<String, String> savings(String accNo) {
		List<Map<String, String>> rows = server.query("select a.acc_no, a.cust_id, a.balance, c.name, c.mobile from account a"
				+ " join customer c on c.cust_id = a.cust_id where a.acc_no = ? and a.acc_type = 'SB'", accNo);
		return rows.isEmpty() ? null : rows.get(0);
	}

	// A positive amount of at most two decimals, or null.
	static BigDecimal amount(String text) {
		try {
			BigDecimal value = new BigDecimal(trim(text));
			return value.signum() > 0 && value.scale() <= 2 ? value.setScale(2) : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	static String plain(BigDecimal value) {
		return value == null ? "" : value.toPlainString();
	}

	private static String trim(String text) {
		return text == null ? "" : text.trim();
	}
}
