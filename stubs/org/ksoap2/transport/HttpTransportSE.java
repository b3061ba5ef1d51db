// Stand-in for ksoap2's HttpTransportSE: POSTs the envelope with its SOAPAction and parses the answer.
package org.ksoap2.transport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class HttpTransportSE {
	private final String url;
	/**
	 * This is never read here, while in ksoap2 debug keeps requestDump and responseDump.
	 */
	public boolean debug;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	/**
	 * This declares only IOException, while ksoap2 also declares XmlPullParserException.
	 */
	public void call(String soapAction, SoapEnvelope envelope) throws IOException {
		String request = envelope.toXml();
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
		connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
		OutputStream out = connection.getOutputStream();
		out.write(request.getBytes("UTF-8"));
		out.close();
		InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; in != null && (n = in.read(buffer)) > 0;) {
			body.write(buffer, 0, n);
		}
		String response = body.toString("UTF-8");
		if (connection.getResponseCode() >= 400) {
			throw new IOException("HTTP " + connection.getResponseCode() + ": " + response);
		}
		((SoapSerializationEnvelope) envelope).parseResponse(response);
	}
}
