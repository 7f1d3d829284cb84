/*
 * Holds the SOAP namespace, action prefix and endpoint address shared by every service call.
 */
package safe.Support_Class;

public class Webservices {
	
	public static final String WSDL_TARGET_NAMESPACE = "http://tempuri.org/";
	public static final String SOAP_ACTION = "http://tempuri.org/";
	public static final String SOAP_ADDRESS = "http://203.0.113.10:6550/Service.asmx";

}
