// Stand-in for the ksoap2 library (not served by any registry here): writes the SOAP 1.1 request and holds the response.
package org.ksoap2.serialization;

import java.util.Map;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {
	public boolean dotNet;
	public SoapObject bodyOut;
	public Object bodyIn;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = (SoapObject) soapObject;
	}

	public Object getResponse() {
		// Here getResponse hands back whatever the transport stored in bodyIn, a String or null,
		// where ksoap2 gives SoapPrimitive or SoapObject values.
		return bodyIn;
	}

	public String toXml() {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>");
		xml.append('<').append(bodyOut.name).append(" xmlns=\"").append(escape(bodyOut.namespace)).append("\">");
		for (Map.Entry<String, Object> property : bodyOut.properties.entrySet()) {
			xml.append('<').append(property.getKey()).append('>');
			if (property.getValue() != null) {
				xml.append(escape(property.getValue().toString()));
			}
			xml.append("</").append(property.getKey()).append('>');
		}
		return xml.append("</").append(bodyOut.name).append("></soap:Body></soap:Envelope>").toString();
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
