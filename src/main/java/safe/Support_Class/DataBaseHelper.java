/*
 * Opens or creates the app's private SQLite database, keeps the handle in a static field shared by
 * all instances, and creates its nine tables on construction when they do not exist. Other classes
 * run SQL on that handle directly or through the select helpers, which join the table name and a
 * caller-written clause into one query. The string helpers URL-encode and decode text as UTF-8 and
 * turn null or blank values into display placeholders.
 */
package safe.Support_Class;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Random;

public class DataBaseHelper extends SQLiteOpenHelper {
	Context con;
	/**
	 * Static, so each new helper reopens the file and replaces the handle that every caller
	 * shares.
	 */
	public static SQLiteDatabase db;
	Random rand;
	public static String MY_DATABASE_NAME ="Nscb_Smart_Passbook.db";

	public static final String customer_details 		  = "account_details";
	public static final String passbook_details 		  = "passbook_transactions";
	public static final String deposit_details 			  = "deposit_details_tbl";
	public static final String loan_details 			  = "loan_info_tbl";
	public static final String chitty_details 			  = "Chitty_details";
	public static final String Loan_Trans_details 	      = "Loan_trans_details";
	public static final String Last_Update 	              = "Last_update_details";
	public static final String module_satus 	          = "Module_Satus_Tbl";
	public static final String Login_Status 	          = "Login_Satus_Tbl";
		
	public DataBaseHelper(Context con) {
		super(con, MY_DATABASE_NAME, null, 1);
		this.con=con;
		// The constructor opens the file itself, so the schema comes from CreateTable and not from
		// the empty onCreate.
		db = con.openOrCreateDatabase(MY_DATABASE_NAME,Context.MODE_PRIVATE,null);
		// Runs on every construction; IF NOT EXISTS keeps existing tables and their rows.
		CreateTable(0);
	}

	/**
	 * Only case 0 has any effect. The statements run in order inside one try with an empty catch,
	 * so a failing CREATE skips the rest without reporting an error.
	 */
	public void CreateTable(int i) {
		switch (i) {
		case 0:
			try {
				
				
				// Balances and amounts are varchar columns, so SQL ordering on them is textual,
				// e.g. '90' sorts after '100'.
				db.execSQL("CREATE TABLE IF NOT EXISTS "
						+ customer_details
						+ "(cust_id varchar(18),acc_no varchar(20) Not null,Cust_name varchar(100),Cust_adds varchar(100),br_code varchar(50),Br_Name varchar(50),Sch_code varchar(50)," +
								"Sch_Name varchar(50),Dep_Branch varchar(100),balance varchar(50),Module varchar(20));");
				
				db.execSQL("CREATE TABLE IF NOT EXISTS "
						+ passbook_details
						+ "(acc_no varchar(25) Not null,Sch_code varchar(25),Br_code varchar(25), Tr_Date date,Tran_Type varchar(25)," +
						"Display varchar(50),Amount varchar(50),Narration varchar(50),balance varchar(50),Seq_No varchar (3),Day_end_bal varchar (15),Trans_bal varchar (15));");
				
				
				db.execSQL("CREATE TABLE IF NOT EXISTS "
						+ deposit_details
						+ "(Cust_Id varchar(18),Acc_No varchar(20) Not null,Cust_Name varchar(100),Cust_Adds varchar(100),Cust_Br varchar(50)," +
						"Balance varchar(50),Nominee varchar(50),Acc_Type varchar(50),Module varchar(20),Due_Date varchar(50));");
				
				
				db.execSQL("CREATE TABLE IF NOT EXISTS "
						+ loan_details
						+ "(Cust_Id varchar(18),Name varchar(50) Not null,Adds varchar(100),Cust_Br varchar(20),Loan_no varchar(50),Loan_Type varchar(50)," +
						"Loan_Br varchar(50),Balance varchar(50),Intrest varchar(50),OverDue_Amt varchar(50),OverDue_Int varchar(50)," +
						"Int_Rate varchar(20),Loan_date varchar(20),Surety varchar(20),Module varchar(20),Sch_Code varchar(20),Loan_Br_Code varchar(20),Due_Date varchar(20));");
				
				
				db.execSQL("CREATE TABLE IF NOT EXISTS "
						+ Loan_Trans_details
						+ "(Acc_No varchar(25) Not null,Sch_Code varchar(25),Br_Code varchar(25), Tr_Date date,Tran_Type varchar(25)," +
						"Display varchar(50),Amount varchar(50),Narration varchar(50),Balance varchar(50),Seq_No varchar (3),Day_end_bal varchar (15),Trans_bal varchar (15));");
						
				
				db.execSQL("CREATE TABLE IF NOT EXISTS "
						+ Last_Update
						+ "(Acc_No varchar(25) Not null,Sch_Code varchar(25),Br_Code varchar(25), Last_update date);");
						
				
				db.execSQL("CREATE TABLE IF NOT EXISTS "
						+ chitty_details
						+ "(Cust_Id varchar(18),Acc_No varchar(20) Not null,Cust_Name varchar(100),Cust_Adds varchar(100),Cust_Br varchar(50)," +
						"Balance varchar(50),Sc_Code varchar(50),Acc_Type varchar(50),Module varchar(20));");
				
				db.execSQL("CREATE TABLE IF NOT EXISTS "
						+ module_satus
						+ "(Module varchar(20),Active varchar(10));");
				
				db.execSQL("CREATE TABLE IF NOT EXISTS "
						+ Login_Status
						+ "(Login varchar(20),Status varchar(10));");
				
						
			} catch (Exception e) {

			}
		
	
	}

	}
	
	/**
	 * Builds 'select * from <tbl> <where>'. The where argument must include its own keyword, e.g.
	 * "where acc_no='1'", or be empty to return all rows. Returns null when the query throws.
	 */
	public Cursor SelectTablefunction(String tbl_name,String where){
		
		Cursor csSeleced_data=null;  
		try {
			csSeleced_data = db.rawQuery("select * from " + tbl_name + " "+where, null);
		}
		catch (Exception e) 
		{
			System.out.println("the error"+e.getMessage());
		}
		return csSeleced_data;
	}

	
	/**
	 * LIMIT is appended after the clause, so an ORDER BY inside where decides which rows are kept,
	 * e.g. limit 5 gives at most five.
	 */
	public Cursor Select_Top_Tablefunction(String tab_name,String where, int limit){
		
		Cursor csSeleced_data=null;  
		try {
			csSeleced_data = db.rawQuery("select * from " + tab_name + " "+where+" LIMIT "+limit, null);
		}
		catch (Exception e) 
		{
			System.out.println("the error"+e.getMessage());
		}
		return csSeleced_data;
	}
	
	
	/**
	 * Null is turned into an empty string before encoding; a space becomes '+' and reserved
	 * characters become percent escapes, e.g. 'a b&c' becomes 'a+b%26c'.
	 */
	public String encode(String oldstring){
		
		    if(oldstring==null){
				oldstring="";
			}
		    
		    try {
			 
			       oldstring = URLEncoder.encode(oldstring, "UTF-8");
			     
		        } catch (UnsupportedEncodingException e) {
			        e.printStackTrace();
			    }
		    
		    return oldstring;

	}
	
	
	
	/**
	 * Reverses encode. Null input or a malformed escape makes decode throw, and both catches leave
	 * the result as an empty string.
	 */
	public String decode(String newstring) {
		String decodedString = "";
		try {
			decodedString = URLDecoder.decode(newstring,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			decodedString = "";
			e.printStackTrace();
		}
		catch(Exception e)
		{
			
		}
		
		return decodedString;
	}
	
	
	/**
	 * The blank check runs before the 'anyType{}' check, so '  ' gives 'N/A'; any other value is
	 * returned unchanged.
	 */
	public String convert_null(String newstring){
		
		if(newstring==null){
			newstring="N/A";
		}
		else if(newstring.trim().equals("")){
			newstring="N/A";
		}
		else if(newstring.equals("anyType{}")){
			newstring="";
		}
		
		return newstring;
	}


	/**
	 * True when the query returns at least one row; the cursor is closed on both branches.
	 */
	public boolean check_value_inTable(String tbl_name,String Where){
		
		boolean check=false;
		Cursor c=SelectTablefunction(tbl_name,Where);
		// RUN WHEN THE CURSOR HAS SOME VALUES IN IT
			
			if (c.getCount() > 0) {
				if(c!=null){
					c.close();
				}
				check = true;
			} else {
				check = false;
				c.close();
			}
			
		return check;
	}

	/**
	 * Left empty because the constructor creates the tables itself.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	/**
	 * Only logs, with no migration of existing tables.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.e("Version", "Onupgrade");
		
	}

	

}
