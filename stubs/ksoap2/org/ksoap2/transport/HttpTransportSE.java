// Stand-in for the ksoap2 library (not served by any registry here): POSTs a SOAP 1.1 envelope over
// HttpURLConnection and puts the first child of the method's response element into the envelope.
package org.ksoap2.transport;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xmlpull.v1.XmlPullParserException;

public class HttpTransportSE {
	private final String url;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException, XmlPullParserException {
		byte[] body = envelope.toXml().getBytes("UTF-8");
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("SOAPAction", soapAction);
		connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
		OutputStream out = connection.getOutputStream();
		out.write(body);
		out.close();
		int code = connection.getResponseCode();
		InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
		byte[] reply = in == null ? new byte[0] : in.readAllBytes();
		connection.disconnect();
		Document doc;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(reply));
		} catch (Exception e) {
			throw new XmlPullParserException("Unreadable reply (HTTP " + code + "): " + e.getMessage());
		}
		Element fault = first(doc.getElementsByTagNameNS("*", "Fault").item(0));
		if (fault != null || code >= 400) {
			throw new IOException("SOAP fault (HTTP " + code + "): "
					+ (fault == null ? "" : fault.getTextContent()));
		}
		Element body2 = first(doc.getElementsByTagNameNS("*", "Body").item(0));
		Element response = body2 == null ? null : firstChild(body2);
		Element result = response == null ? null : firstChild(response);
		// Only the text of the first element inside the method's response element is kept, as a
		// String, where ksoap2 parses the whole reply into SoapPrimitive or SoapObject values.
		envelope.bodyIn = result == null ? null : result.getTextContent();
	}

	private static Element first(Node node) {
		return node instanceof Element ? (Element) node : null;
	}

	private static Element firstChild(Element parent) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				return (Element) n;
			}
		}
		return null;
	}
}
