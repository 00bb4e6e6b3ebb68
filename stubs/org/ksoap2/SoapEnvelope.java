/* Replacement for ksoap2 (no registry serves it): a SOAP envelope, the call going out and the answer coming in. */
package org.ksoap2;

public class SoapEnvelope {
	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public Object bodyOut;
	public Object bodyIn;

	/** The stand-in speaks SOAP 1.1 whatever the version. */
	public SoapEnvelope(int version) {
	}
}
