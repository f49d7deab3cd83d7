import java.util.Vector;

/**
 * Worker thread of an HttpQueue: sleeps on the queue's lock until a request is waiting, then
 * carries out one request at a time until the queue is stopped.
 */
public final class TaskRunner extends Thread {

	/**
	 * Set by HttpQueue.cancel(): the request in flight is cancelled and delivers nothing.
	 */
	public volatile boolean cancelled = false;
	private HttpQueue outer;

	public TaskRunner( HttpQueue outer ) {
		this.outer = outer;
	}

	public void run() {
		while( HttpQueue.isRunning( outer ) ) {
			HttpRequest request;
			int[] lock = HttpQueue.getLock( outer );
			synchronized( lock ) {
				Vector queue = HttpQueue.getQueue( outer );
				while( HttpQueue.isRunning( outer ) && queue.isEmpty() ) {
					try {
						lock.wait();
					} catch( InterruptedException e ) {
						return;
					}
				}
				if( !HttpQueue.isRunning( outer ) ) return;
				request = (HttpRequest)queue.elementAt( 0 );
				queue.removeElementAt( 0 );
				cancelled = false;
			}
			HttpQueue.performRequest( outer, request, this, false );
		}
	}
}
