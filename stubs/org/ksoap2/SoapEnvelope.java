// Stand-in for the ksoap2 library (not served by a registry): a small SOAP 1.1 envelope.
package org.ksoap2;

import org.ksoap2.serialization.SoapObject;

public class SoapEnvelope {
	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public Object bodyIn;
	public Object bodyOut;

	/**
	 * The version argument is ignored here, unlike ksoap2, which stores it and picks its envelope
	 * namespaces by it.
	 */
	public SoapEnvelope(int version) {
	}

	/** The request as a SOAP 1.1 document: the method element in its namespace, one child a property. */
	public String toXml() {
		SoapObject request = (SoapObject) bodyOut;
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		xml.append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\"><soap:Body>");
		xml.append('<').append(request.getName()).append(" xmlns=\"").append(request.getNamespace()).append("\">");
		for (int i = 0; i < request.getPropertyCount(); i++) {
			String name = request.getPropertyName(i);
			xml.append('<').append(name).append('>').append(escape(String.valueOf(request.getProperty(i))))
					.append("</").append(name).append('>');
		}
		xml.append("</").append(request.getName()).append("></soap:Body></soap:Envelope>");
		return xml.toString();
	}

	static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
