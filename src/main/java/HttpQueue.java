/*
 * Queues HTTP requests for a background worker thread and performs each one, reporting the result
 * through the request's callback. enqueue adds requests under a shared monitor and wakes waiters;
 * start launches the TaskRunner once, and stop and cancel empty the queue. performRequest opens
 * the connection, directly or through a gateway. It follows redirects, retries once on the other
 * route, reads the body, and calls onError or onSuccess. The static altRoute carries the route
 * that last succeeded into later requests of every queue.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connection;
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;

public final class HttpQueue {

	private TaskRunner worker;
	private volatile boolean running = false;
	private static boolean altRoute = false;
	/**
	 * Gateway (WAP proxy) of the gateway route; the real host goes in X-Online-Host.
	 */
	public static String gateway = "http://10.0.0.172:80";
	private Vector queue;
	private final int maxSize = 20;
	private Context clientContext;
	/**
	 * This empty array serves as the monitor for queue access and wait/notify.
	 */
	private int[] lock;

	public HttpQueue( Context context ) {
		lock = new int[0];
		queue = new Vector( maxSize );
		clientContext = context;
	}

	public final void enqueue( HttpRequest request ) {
		synchronized( lock ) {
			// A full queue of 20 drops the request silently.
			if( queue.size()<maxSize ) {
				queue.addElement( request );
				lock.notifyAll();
			}
		}
	}

	public final void start() {
		if( !running ) {
			running = true;
			worker = new TaskRunner( this );
			worker.setPriority( Thread.NORM_PRIORITY );
			worker.start();
		}
	}

	public final void stop() {
		// running is volatile so the worker sees the change; unlike cancel, stop does not mark the
		// worker cancelled.
		running = false;         
		synchronized(lock) {
			queue.removeAllElements();
			lock.notifyAll();
		}
	}
	
	public final void cancel() {
		synchronized(lock) {
			queue.removeAllElements();
			lock.notifyAll();
		}
		// A set cancelled flag makes performRequest return without calling onSuccess for the request
		// in flight.
		worker.cancelled = true;
	}

	public static boolean isRunning( HttpQueue outer ) { return outer.running; }
	public static int[] getLock( HttpQueue outer ) { return outer.lock; }
	public static Vector getQueue( HttpQueue outer ) { return outer.queue; }

    
    public static void performRequest( HttpQueue outer, HttpRequest request, TaskRunner runner, boolean flag ) {
        Connection conn = null;
        DataInputStream dis = null;
        OutputStream os = null;
        ByteArrayOutputStream bos = null;
        // The route starts from the last one that worked. retried allows at most one route switch
        // and is also set by a redirect, so no switch follows a redirect.
        boolean viaGateway = altRoute;
        boolean retried = false;
        boolean error = false;
        final int MAX_REDIRECTS = 16;
        HttpCallback callback = request.callback;
        HttpRequest response = new HttpRequest( null, null, null );
		try {

			try {
				int redirectCounter = 0;

				while( true ) {

					String s = request.url;

					if( viaGateway ) {
						// go through the WAP gateway and pass the real host in a header
						int pathStart, hostStart = "http://".length();
						String host, path;
						if( (pathStart=s.indexOf('/', hostStart))<0 ) {
							host = s.substring(hostStart);
							path = "";
						} else {
							host = s.substring(hostStart, pathStart);
							path = s.substring(pathStart);
						}
						
						s = gateway + path;

						XConnection smsConn = new XConnection();
						// URLs beginning with sms use an XConnection instead of Connector.open,
						// whatever the route.
						conn = request.url.startsWith("sms") ? smsConn : Connector.open( s );
						((HttpConnection)conn).setRequestProperty("X-Online-Host", host);
						
					} else {
						XConnection smsConn = new XConnection();
						conn = s.startsWith("sms") ? smsConn : Connector.open( s );
					}

					((HttpConnection)conn).setRequestMethod(request.method);
					((HttpConnection)conn).setRequestProperty("Q-UA", outer.clientContext.userAgent);
					((HttpConnection)conn).setRequestProperty("screen", outer.clientContext.screen );
					((HttpConnection)conn).setRequestProperty("bigchar", outer.clientContext.bigChar );
					((HttpConnection)conn).setRequestProperty("midchar", outer.clientContext.midChar );
					((HttpConnection)conn).setRequestProperty("smlchar", outer.clientContext.smallChar );
					
					if( request.method.equals( "POST" ) ) {
						byte[] body = request.getBody();
						((HttpConnection)conn).setRequestProperty("Content-Length", String.valueOf(body.length));
						
						os = ((OutputConnection)conn).openOutputStream();
						os.write(body);
					}

					int rc;
					try {

						if( outer.clientContext.userAgent.indexOf("wtk")>0 ) Thread.sleep(3000);
						rc = ((HttpConnection)conn).getResponseCode();
						// Returning here skips both callbacks; the finally block still closes the
						// connection.
						if( runner.cancelled ) return;

					} catch(Throwable e) {
						// on the first failure switch the route and try once more
						if( !retried ) {
							// The first failure here flips the route, closes the connection and
							// loops to send the same request again; a second failure is rethrown
							// to the outer handlers.
							viaGateway = !viaGateway;
							retried = true;
							try {
								if( os != null )
									os.close();
								if( conn != null )
									conn.close();
								Thread.sleep(80);
							} catch(Throwable t) {
							}
							continue;
						} else {
							throw e;
						}
					}

					// A 301 or 302 is followed up to 16 times; after that the redirect response
					// itself falls to the status check and counts as an error.
					if( (rc != HttpConnection.HTTP_MOVED_TEMP && rc != HttpConnection.HTTP_MOVED_PERM) || redirectCounter >= MAX_REDIRECTS ) {
						// Any status other than 200 or 206 is an error reported with a fixed
						// message.
						if( rc != HttpConnection.HTTP_OK && rc != HttpConnection.HTTP_PARTIAL ) {
							error = true;

							s = new StringBuffer(String.valueOf(rc)).append(" ").append(((HttpConnection)conn).getResponseMessage()).toString();

							response.responseText = "\u7f51\u7edc\u8fde\u63a5\u9047\u5230\u672a\u77e5\u9519\u8bef, \u8bf7\u7a0d\u540e\u518d\u8bd5!";
							break;
						}

						// Get the data
						dis = ((InputConnection)conn).openDataInputStream();

						// Prepare the buffers
						bos = new ByteArrayOutputStream();
						byte[] data = new byte[1024];
						int bytesRead = 0;
						boolean sizeLimitReached = false;

						while( ( bytesRead = dis.read( data ) ) > 0 ) {
							// bytesReceived is a running byte count; it is added to and never
							// reset here.
							request.bytesReceived += bytesRead;
							// bytesReceived keeps growing across redirects and retries of the same
							// request. Once it reaches 409600 the read stops, the chunk that
							// crossed it is dropped, and the request ends as an error without a
							// body.
							if( request.bytesReceived<409600 ) {
								// Stopping or cancelling mid-read aborts via IOException, which
								// the handler below treats as an error only when the runner was
								// not cancelled.
								if( !outer.running || runner.cancelled ) throw new IOException("HttpCommunicator closed or msg caceled!");
								bos.write( data, 0, bytesRead );
							} else {
								sizeLimitReached = true;
								break;
							}
						}

						bos.flush();
						data = bos.toByteArray();
						if( sizeLimitReached )
							error = true;
						else
							response.setBody( data );

						break;
					}

					// get the new location
					String loc = ((HttpConnection)conn).getHeaderField("Location");
					// A redirect without a Location header ends as an IOException error.
					if( loc == null ) throw new IOException("Redirect failed!");

					// The old connection is closed before the redirect target is opened, and the
					// target is fetched with GET whatever the original method.
					try {
						if( os != null )
							os.close();
						if( conn != null )
							conn.close();
						Thread.sleep(80);
					} catch(Throwable t) {
					}

					// assign new location to the connection request
					request.url = loc;

					// Make sure method is set to GET
					request.method = "GET";

					retried = true;
					redirectCounter++;
				}
			} catch ( IllegalArgumentException e ) {
				error = true;
				response.responseText = "\u7f51\u7edc\u8fde\u63a5\u9047\u5230\u975e\u6cd5\u9519\u8bef, \u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc\u8bbe\u7f6e\u518d\u8bd5!";     

			} catch ( ConnectionNotFoundException e ) {
				// ConnectionNotFoundException is an IOException subclass, so its catch must stay
				// ahead of the IOException one.
				error = true;
				response.responseText = "\u65e0\u6cd5\u627e\u5230\u6307\u5b9a\u7f51\u7edc\u8fde\u63a5, \u8bf7\u7a0d\u540e\u518d\u8bd5!";     

			} catch ( IOException e ) {
				// A cancelled request is not reported as an error; the success branch then returns
				// on runner.cancelled.
				if( !runner.cancelled ) {
					error = true;
					response.responseText = "\u8fde\u63a5\u8d85\u65f6,\u8bf7\u91cd\u8bd5.";     
	            }
			} catch ( SecurityException e ) {
	            error = true;
				response.responseText = "\u8fde\u63a5\u9519\u8bef,\u8bf7\u91cd\u8bd5.";
			} catch (Throwable e) {
				error = true;
				response.responseText = "\u7f51\u5173\u8fde\u63a5\u9047\u5230\u672a\u77e5\u9519\u8bef, \u8bf7\u786e\u8ba4\u540e\u518d\u8bd5!";
			}
		} finally {
	        // Resources are closed roughly in reverse order of opening; each close ignores its own
	        // IOException so the others still run.
	        try {
	            if( bos != null) bos.close();
	        } catch( IOException e ) {}
	        
			try {
	            if( dis != null ) dis.close();
	        } catch( IOException e ) {}
	        
	        try {
	            if( os != null ) os.close();
	        } catch( IOException e ) {}
	        
	        try {
	            if( conn != null ) conn.close();
	        } catch( IOException e ) {}
		}

		if( error ) {
			try {
				callback.onError( response );
			} catch( Throwable e1 ) {
				e1.printStackTrace();
			}
		} else {
			// Only a successful request updates the shared starting route.
			if( altRoute!=viaGateway ) altRoute = viaGateway;
			// Callback exceptions are caught and printed so they never reach the worker thread.
			try {
				if( runner.cancelled ) return;
				callback.onSuccess( response );
			} catch( Throwable e1 ) {
				e1.printStackTrace();
            }
        }
    }
    
}
