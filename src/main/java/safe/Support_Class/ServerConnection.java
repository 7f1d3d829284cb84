/*
 * Fetches customer accounts and passbook transactions from a SOAP web service and stores them in
 * the local SQLite tables. Each method builds a SOAP 1.1 request with the user's parameters, calls
 * the endpoint given in Webservices, parses the response as XML, and inserts one row per child of
 * the root. Account rows replace the whole account table, while transactions are added to the
 * passbook table. The static context must be set before the first instance exists, because the
 * field initializer builds the database helper from it.
 */
package safe.Support_Class;

import android.content.Context;
import android.util.Log;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ServerConnection {
	static Context con;
	Webservices obj_wb=new Webservices();
	DataBaseHelper obj_db=new DataBaseHelper(con.getApplicationContext());
	Convert_xml_string obj_xml;
	
	public void get_customer_details_from_server(String str_username,String str_pwd){
		
		SoapObject request;
		SoapSerializationEnvelope envelope;
		HttpTransportSE httpTransport;
		request = new SoapObject(obj_wb.WSDL_TARGET_NAMESPACE, "get_AccountInfo");
		envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		// Turns on ksoap2's .NET compatibility mode for encoding the request.
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		httpTransport = new HttpTransportSE(obj_wb.SOAP_ADDRESS);
		String response = "";
		request.addProperty("User_id", str_username);
		request.addProperty("pwd", str_pwd);
		try
		{
			// The SOAPAction is the namespace plus the method name. If the call fails, response
			// stays empty, parsing fails, get_root_element throws and the outer catch logs it, so
			// the table is left untouched.
			httpTransport.call(obj_wb.SOAP_ACTION + "get_AccountInfo", envelope);
			response = envelope.getResponse().toString();
		}
		catch(Exception e)
		{
			Log.e("Srerver error", e.toString());
			
		}
		System.out.println("cust details xml format" + response);
		
		try
		{
			obj_xml=new Convert_xml_string(response.toString());
			Element root;
			root=obj_xml.get_root_element();
			NodeList table_row;
			table_row=obj_xml.get_child_list_as_node(root);
			// Runs only after the response has parsed, so the table ends up holding this
			// response's rows.
			obj_db.db.execSQL("delete from "+obj_db.customer_details);
			for(int i=0;i<table_row.getLength();i++)
			{
				if(table_row.item(i)==null)
				{
					continue;
				}
				Element tbl1=(Element) table_row.item(i);
				String str_cust_name=obj_xml.getvaluebytag(tbl1,"Cust_name");
				String cust_addr=obj_xml.getvaluebytag(tbl1,"adds");
				String Br_Name=obj_xml.getvaluebytag(tbl1,"Br_Name");
				String acc_no=obj_xml.getvaluebytag(tbl1,"Acc_No");
				String scheme_code=obj_xml.getvaluebytag(tbl1,"Sch_Code");
				String scheme_name=obj_xml.getvaluebytag(tbl1,"Sch_Name");
				String Branch_code=obj_xml.getvaluebytag(tbl1,"Br_Code");
				String dep_branch=obj_xml.getvaluebytag(tbl1,"Dep_Branch");
				String bal=obj_xml.getvaluebytag(tbl1,"balance");
				StringBuilder str_insert_cus_query=new StringBuilder();
				
				// A missing tag reads as an empty string rather than null, so every row is
				// inserted, with an empty account number when Acc_No is absent.
				if(acc_no!=null)
				{
					str_insert_cus_query.append("INSERT INTO "+obj_db.customer_details+"(acc_no,Cust_name,Cust_adds,br_code,Br_Name,Sch_code,Sch_Name,Dep_Branch,balance) VALUES(?,?,?,?,?,?,?,?,?)");
					// Values are bound as arguments, so response text goes in as data; cust_id and
					// Module stay null.
					obj_db.db.execSQL(str_insert_cus_query.toString(), new Object[]{acc_no,str_cust_name,cust_addr,Branch_code,Br_Name,scheme_code,scheme_name,dep_branch,bal});
				}	

			}
		}
		catch(Exception e1)
		{
			Log.e("xml convert error ", e1.toString());
		}
		
	}
	
	
	
	
	public void get_transaction_details_from_server(String str_user_id,String str_from_date){
		
		SoapObject request;
		SoapSerializationEnvelope envelope;
		HttpTransportSE httpTransport;
		request = new SoapObject(obj_wb.WSDL_TARGET_NAMESPACE, "get_Transaction");
		envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		httpTransport = new HttpTransportSE(obj_wb.SOAP_ADDRESS);
		String response = "";
		request.addProperty("User_id", str_user_id);
		request.addProperty("from_date", str_from_date);
		
		try
		{
			httpTransport.call(obj_wb.SOAP_ACTION + "get_Transaction", envelope);
			response = envelope.getResponse().toString();
		}
		catch(Exception e)
		{
			Log.e("Srerver error", e.toString());
			
		}
		System.out.println("Transaction xml format" + response);
		
		
			
			
		try
		{
			// No delete here: rows are added to whatever the passbook table already holds.
			obj_xml=new Convert_xml_string(response.toString());
			Element root1;
			
				root1=obj_xml.get_root_element();
				NodeList table_row;
				table_row=obj_xml.get_child_list_as_node(root1);
				for(int i=0;i<table_row.getLength();i++)
				{
					if(table_row.item(i)==null)
					{
						continue;
					}
					Element tbl1=(Element) table_row.item(i);
					String acc_no=obj_xml.getvaluebytag(tbl1,"Acc_No");
					String scheme_code=obj_xml.getvaluebytag(tbl1,"Sch_Code");
					String Branch_code=obj_xml.getvaluebytag(tbl1,"Br_Code");
					String tr_date=obj_xml.getvaluebytag(tbl1,"Tr_Date");
					String tr_type=obj_xml.getvaluebytag(tbl1,"Tran_Type");
					String display=obj_xml.getvaluebytag(tbl1,"Display");
					String amount=obj_xml.getvaluebytag(tbl1,"Amount");
					String Narration=obj_xml.getvaluebytag(tbl1,"Narration");
					String bal=obj_xml.getvaluebytag(tbl1,"balance");
					
					StringBuilder str_insert_cus_query=new StringBuilder();
					
					if(acc_no!=null)
					{
						str_insert_cus_query.append("INSERT INTO "+obj_db.passbook_details+"(acc_no,Sch_code,Br_code,Tr_Date,Tran_Type,Display,Amount,Narration,balance) VALUES(?,?,?,?,?,?,?,?,?)");
						// Seq_No, Day_end_bal and Trans_bal are not supplied and stay null.
						obj_db.db.execSQL(str_insert_cus_query.toString(), new Object[]{acc_no,scheme_code,Branch_code,tr_date,tr_type,display,amount,Narration,bal});
					}	

				}
		}
		catch(Exception e1)
		{
			Log.e("xml convert error ", e1.toString());
		}
	}
	
}
