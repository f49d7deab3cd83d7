/**
 * Receives the outcome of a queued request on the queue's worker thread: the body through
 * getBody() on success, the error text in responseText on failure.
 */
public interface HttpCallback {

    void onSuccess(HttpRequest response);

    void onError(HttpRequest response);
}
