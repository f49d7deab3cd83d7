/*
 * Implements MIDP's HttpConnection with fixed answers: method and properties are only stored,
 * written bytes pile up in a buffer nothing reads, and responses are constants.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;

import javax.microedition.io.HttpConnection;

/**
 * Stand-in for the "sms:" billing channel (a paid text message sent in place of an HTTP request).
 * No message is ever sent and no payment is ever completed: every request is answered with
 * 503 Service Unavailable and no body, so the HttpQueue request ends in onError.
 */
public final class XConnection implements HttpConnection {

	private String method = GET;
	private Hashtable properties = new Hashtable();
	private ByteArrayOutputStream message = new ByteArrayOutputStream();

	public XConnection() {
	}

	/**
	 * Gives null, whereas a real HttpConnection gives the URL it was opened with.
	 */
	public String getURL() {
		return null;
	}

	public String getProtocol() {
		return "sms";
	}

	public String getHost() {
		return null;
	}

	public String getFile() {
		return null;
	}

	public String getRef() {
		return null;
	}

	public String getQuery() {
		return null;
	}

	public int getPort() {
		return 0;
	}

	public String getRequestMethod() {
		return method;
	}

	public void setRequestMethod(String m) {
		method = m;
	}

	public String getRequestProperty(String key) {
		return (String) properties.get(key);
	}

	public void setRequestProperty(String key, String value) {
		if (value != null) {
			properties.put(key, value);
		}
	}

	public int getResponseCode() {
		return HTTP_UNAVAILABLE;
	}

	public String getResponseMessage() {
		return "Service Unavailable";
	}

	public long getExpiration() {
		return 0;
	}

	public long getDate() {
		return 0;
	}

	public long getLastModified() {
		return 0;
	}

	public String getHeaderField(String name) {
		return null;
	}

	public int getHeaderFieldInt(String name, int def) {
		return def;
	}

	public long getHeaderFieldDate(String name, long def) {
		return def;
	}

	public String getHeaderField(int n) {
		return null;
	}

	public String getHeaderFieldKey(int n) {
		return null;
	}

	public String getType() {
		return null;
	}

	public String getEncoding() {
		return null;
	}

	public long getLength() {
		return -1;
	}

	public InputStream openInputStream() throws IOException {
		throw new IOException("sms: no answer");
	}

	public DataInputStream openDataInputStream() throws IOException {
		return new DataInputStream(openInputStream());
	}

	public OutputStream openOutputStream() {
		return message;
	}

	public DataOutputStream openDataOutputStream() {
		return new DataOutputStream(message);
	}

	public void close() {
	}
}

