// Stand-in for ksoap2's SoapSerializationEnvelope: holds the request and reads back the result element.
package org.ksoap2.serialization;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(SoapObject request) {
		bodyOut = request;
	}

	/** Reads the response document: the text of the method's Result element, or null. */
	public void parseResponse(String xml) {
		String method = ((SoapObject) bodyOut).getName();
		// Reads only a methodResult element's plain text; ksoap2 parses the whole body and throws
		// SoapFault on faults.
		Matcher m = Pattern.compile("<(?:\\w+:)?" + method + "Result(?:\\s[^>]*)?>([^<]*)<").matcher(xml);
		bodyIn = m.find() ? new SoapPrimitive(m.group(1).replace("&lt;", "<").replace("&gt;", ">")
				.replace("&quot;", "\"").replace("&amp;", "&")) : null;
	}

	public Object getResponse() {
		return bodyIn;
	}
}
