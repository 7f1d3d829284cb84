// Stand-in for the ksoap2 library (not served by any registry here): only the members the app calls.
package org.ksoap2;

public class SoapEnvelope {
	public static final int VER11 = 110;

	public final int version;

	public SoapEnvelope(int version) {
		this.version = version;
	}
}
