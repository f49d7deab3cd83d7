/*
 * Drives HttpQueue against an embedded HTTP server on loopback, and also checks XmlParser and a
 * password TextField. The server handler counts each request and stores the last request's method,
 * body and selected headers in a shared map. The request path chooses the reply: a redirect, a
 * 404, a reply that blocks on latches, or a 200 page that echoes the path. Each fetch starts a
 * fresh queue, enqueues one request and waits for the callback to put one string into results. The
 * static gateway is pointed at a refused port before each test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/** The page client against a local HTTP server on 127.0.0.1 (never the fixed gateway address). */
public class PageClientTest {

    /**
     * The two expected responseText values are compared verbatim. The first is expected for a 404
     * and for sms requests, and the second for a refused connection.
     */
    private static final String NETWORK_ERROR = "\u7f51\u7edc\u8fde\u63a5\u9047\u5230\u672a\u77e5\u9519\u8bef, \u8bf7\u7a0d\u540e\u518d\u8bd5!";
    private static final String TIMED_OUT = "\u8fde\u63a5\u8d85\u65f6,\u8bf7\u91cd\u8bd5.";

    private static HttpServer server;
    private static String base;
    private static String closed;
    /**
     * Written on server threads and read on the test thread. It holds only the values from the
     * most recent request.
     */
    private static final Map<String, String> seen = new ConcurrentHashMap<String, String>();
    private static final AtomicInteger hits = new AtomicInteger();
    /**
     * Recreated by the cancel test before each use; the handler touches them only for /slow.
     */
    private static CountDownLatch slowArrived, slowRelease;

    /**
     * JUnit 4 creates a new instance for each test method, so every test starts with an empty
     * queue.
     */
    private final LinkedBlockingQueue<String> results = new LinkedBlockingQueue<String>();
    /**
     * The assertions show that the first, second, third and fifth arguments arrive as the Q-UA,
     * screen, bigchar and smlchar headers.
     */
    private final Context context = new Context("test-ua", "240x320", "16", "14", "12");

    @BeforeClass
    public static void startServer() throws Exception {
        MidpTestSupport.setUp();
        // Port 0 lets the OS pick a free port, and backlog 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws java.io.IOException {
                PageClientTest.handle(ex);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // Binding a free port and closing the socket at once leaves a port with no listener, so
        // connections to closed are refused.
        ServerSocket s = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        closed = "http://127.0.0.1:" + s.getLocalPort();
        s.close();
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    private static void handle(HttpExchange ex) throws java.io.IOException {
        hits.incrementAndGet();
        String path = ex.getRequestURI().getPath();
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[256];
        // Reads until read returns 0 or less; a GET therefore records an empty body.
        for (int n; (n = in.read(buf)) > 0; ) {
            body.write(buf, 0, n);
        }
        seen.put("method", ex.getRequestMethod());
        seen.put("body", body.toString("UTF-8"));
        // An absent header is removed, so a value such as X-Online-Host from an earlier gateway
        // request is not mistaken for one on this request.
        for (String h : new String[] {"Q-UA", "screen", "bigchar", "midchar", "smlchar", "X-Online-Host"}) {
            String v = ex.getRequestHeaders().getFirst(h);
            if (v != null) {
                seen.put(h, v);
            } else {
                seen.remove(h);
            }
        }
        if (path.equals("/redirect")) {
            ex.getResponseHeaders().add("Location", base + "/page");
            // A length of -1 sends the status with no response body.
            ex.sendResponseHeaders(302, -1);
        } else if (path.equals("/missing")) {
            ex.sendResponseHeaders(404, -1);
        } else {
            if (path.equals("/slow")) {
                slowArrived.countDown();
                try {
                    // Waits at most 5 seconds so the server thread cannot hang. An interrupt is
                    // ignored and the page is still sent.
                    slowRelease.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                }
            }
            // For example, the path /form yields <page from="/form"/>.
            byte[] answer = ("<page from=\"" + path + "\"/>").getBytes("UTF-8");
            ex.sendResponseHeaders(200, answer.length);
            ex.getResponseBody().write(answer);
        }
        ex.close();
    }

    @Before
    public void resetGateway() {
        // the gateway route fails unless a test points it at the local server
        HttpQueue.gateway = closed;
        hits.set(0);
    }

    /**
     * A success becomes "ok " plus the body and an error becomes "error " plus responseText, so
     * one string comparison checks both outcome and content.
     */
    private HttpRequest request(String url) {
        return new HttpRequest(url, null, new HttpCallback() {
            public void onSuccess(HttpRequest r) {
                // a cancelled request may arrive without a body: it is recorded, not thrown
                results.add("ok " + (r.getBody() == null ? "" : new String(r.getBody())));
            }

            public void onError(HttpRequest r) {
                results.add("error " + r.responseText);
            }
        });
    }

    /**
     * poll returns null if no callback arrives within 10 seconds, and the queue is stopped only
     * after that.
     */
    private String fetch(HttpRequest r) throws InterruptedException {
        HttpQueue q = new HttpQueue(context);
        q.start();
        q.enqueue(r);
        String result = results.poll(10, TimeUnit.SECONDS);
        q.stop();
        return result;
    }

    @Test
    public void getAndPostReachTheServerWithHeadersAndBody() throws Exception {
        assertEquals("ok <page from=\"/page\"/>", fetch(request(base + "/page")));
        assertEquals("GET", seen.get("method"));
        assertEquals("test-ua", seen.get("Q-UA"));
        assertEquals("240x320", seen.get("screen"));
        assertEquals("12", seen.get("smlchar"));

        HttpRequest post = request(base + "/form");
        post.method = "POST";
        post.setBody("name=a&pw=b".getBytes());
        assertEquals("ok <page from=\"/form\"/>", fetch(post));
        assertEquals("POST", seen.get("method"));
        assertEquals("name=a&pw=b", seen.get("body"));
        assertEquals("16", seen.get("bigchar"));
    }

    @Test
    public void notFoundAndRefusedEndInOnError() throws Exception {
        // The first request reaches the server and gets a 404; the second is refused before any
        // request is sent.
        assertEquals("error " + NETWORK_ERROR, fetch(request(base + "/missing")));
        assertEquals("error " + TIMED_OUT, fetch(request(closed + "/page")));
    }

    @Test
    public void redirectIsFollowed() throws Exception {
        assertEquals("ok <page from=\"/page\"/>", fetch(request(base + "/redirect")));
        // Two hits: the first is /redirect and the second is the /page it points to.
        assertEquals(2, hits.get());
    }

    @Test
    public void cancelStopsDelivery() throws Exception {
        slowArrived = new CountDownLatch(1);
        slowRelease = new CountDownLatch(1);
        HttpQueue q = new HttpQueue(context);
        q.start();
        q.enqueue(request(base + "/slow"));
        assertTrue(slowArrived.await(10, TimeUnit.SECONDS));
        // The cancel comes after the request has reached the server and before the reply is
        // released, so the reply that follows must not produce a callback.
        q.cancel();
        slowRelease.countDown();
        assertNull(results.poll(1, TimeUnit.SECONDS));
        q.stop();
    }

    @Test
    public void gatewayRouteIsTriedOnceAfterDirectRouteFails() throws Exception {
        HttpQueue.gateway = base;
        // The direct route to closed is refused, then the gateway route reaches base.
        // X-Online-Host carries the host and port of the original URL.
        assertEquals("ok <page from=\"/page\"/>", fetch(request(closed + "/page")));
        // Only the gateway attempt reached the server, because the refused direct attempt is never
        // counted.
        assertEquals(1, hits.get());
        assertEquals(closed.substring("http://".length()), seen.get("X-Online-Host"));
    }

    @Test
    public void smsRequestEndsUnpaidOnEitherRoute() throws Exception {
        // a page that arrives through the gateway makes later requests start on the gateway route
        HttpQueue.gateway = base;
        assertEquals("ok <page from=\"/page\"/>", fetch(request(closed + "/page")));
        // The sms request ends in onError with no server hit, whichever route comes first.
        assertEquals("error " + NETWORK_ERROR, fetch(request("sms://10658888")));
        // with the gateway closed a page arrives directly, and the direct route comes first again
        HttpQueue.gateway = closed;
        assertEquals("ok <page from=\"/page\"/>", fetch(request(base + "/page")));
        assertEquals("error " + NETWORK_ERROR, fetch(request("sms://10658888")));
        // only the two pages reached the server
        assertEquals(2, hits.get());
    }

    @Test
    public void parserReadsNodesAndAttributes() {
        XmlParser p = new XmlParser();
        // The input mixes an XML declaration, a comment, double, single and unquoted attribute
        // values, text and closing tags; only the two start tags become nodes.
        p.parse("<?xml version=\"1.0\"?><tml><!-- menu --><a href=\"/next\" id='7'>Next</a>"
                + "<input name=user>\n</tml>\n");
        assertEquals("closing tags add no node", 2, p.getNodeCount());
        XmlNode a = p.getNode(0);
        assertEquals("a", a.name);
        assertEquals("href", ((XmlAttribute) a.attributes.elementAt(0)).name);
        assertEquals("/next", ((XmlAttribute) a.attributes.elementAt(0)).value);
        assertEquals("7", ((XmlAttribute) a.attributes.elementAt(1)).value);
        assertEquals("input", p.getNode(1).name);
        assertEquals("user", ((XmlAttribute) p.getNode(1).attributes.elementAt(0)).value);
        // a plain tag that ends the document is kept
        XmlParser last = new XmlParser();
        last.parse("<a><br>");
        // Two nodes: a and br. The br tag is still kept although nothing follows it.
        assertEquals(2, last.getNodeCount());
        assertEquals("br", last.getNode(1).name);
    }

    @Test
    public void passwordFieldReturnsMd5OfTypedText() {
        TextScroller.display = Display.getDisplay(new MIDlet() {
            protected void startApp() {
            }

            protected void pauseApp() {
            }

            protected void destroyApp(boolean unconditional) {
            }
        });
        TextField field = new TextField(100, 0, 3, javax.microedition.lcdui.TextField.PASSWORD, 16, 0, context);
        field.setBounds(10, 10, 100, 20);
        field.selected = true;
        // The field is already selected, and the pointer falls inside its bounds, which sets the
        // scroller up for editing.
        field.handlePointer(20, 15);
        // the user types into the phone's editor and presses OK
        TextScroller scroller = scrollerOf(field);
        scroller.box.setString("secret");
        scroller.commandAction(scroller.ok, scroller.box);
        // A paint runs between the OK command and the checks that follow.
        field.paintScrolled(Image.createImage(240, 320).getGraphics());
        assertTrue(field.isEditingFinished());
        // The expected value is the MD5 of "secret" in uppercase hex, not the typed text itself.
        assertEquals("5EBE2294ECD0E0F08EAB7690D2A6EE69", field.getText());
    }

    /**
     * Reads the private scroller field by reflection. Any failure is rethrown as an
     * AssertionError, so the test fails and does not error.
     */
    private static TextScroller scrollerOf(TextField field) {
        try {
            java.lang.reflect.Field f = TextField.class.getDeclaredField("scroller");
            f.setAccessible(true);
            return (TextScroller) f.get(field);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
