/* Replacement for ksoap2 (no registry serves it): an envelope whose answer is read as a value. */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	/** The first value of the response element, or null when it has none. */
	public Object getResponse() {
		// A String here; ksoap2 gives a SoapPrimitive for a simple value.
		return bodyIn;
	}
}
