/**
 * Holds one HTTP request: its url, optional body, callback and method (GET unless changed), a
 * retry budget of 5, and bytesReceived and responseText for the reply. getBody returns a fresh
 * copy and setBody stores a copy, and both pass null through as null. The constructor keeps the
 * caller's array as given. The three static fields hold base address strings shared by all
 * instances.
 */
public final class HttpRequest {

    public int retryCount;

    public String url;

    private byte[] body;

    public long bytesReceived;

    public HttpCallback callback;

    public String method;

    public String responseText;

    public static String serverUrl = "http://mbserver.example/";

    public static String gameUrl = "http://game.example/game/";

    public static String gameBaseUrl = "http://game.example/game/";

    public HttpRequest(String httpUrl, byte[] httpBody, HttpCallback callback) {
        this.retryCount = 5;
        this.url = "";
        this.body = null;
        this.responseText = "";
        this.bytesReceived = 0;
        this.url = httpUrl;
        this.body = httpBody;
        this.callback = callback;

        this.method = "GET";
    }

    public final byte[] getBody() {
        byte[] buffer = null;
        if (this.body != null) {
            buffer = new byte[this.body.length];
            System.arraycopy(this.body, 0, buffer, 0, buffer.length);
        }
        return buffer;
    }

    public final void setBody(byte[] value) {
        this.body = null;
        if (value != null) {
            this.body = new byte[value.length];
            System.arraycopy(value, 0, this.body, 0, this.body.length);
        }
    }

}
