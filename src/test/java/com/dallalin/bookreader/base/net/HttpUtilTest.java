/*
 * Runs HttpUtil against a local JDK HttpServer to check request building, response parsing and the
 * codes carried by ServerException. Each context gives a fixed reply: /book echoes the decoded
 * query as the title; /post reads the form and returns a success envelope only when the form
 * contains ok=1; the other contexts return plain text, a 404, an empty body, or truncated JSON.
 * Request is a bare HttpRequest whose init adds nothing, so a query holds only what the test adds.
 * The server starts before each test and stops after it.
 */
package com.dallalin.bookreader.base.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dallalin.bookreader.TestApp;
import com.ebooktxt.reader.novel.romance.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import okhttp3.ConnectionPool;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {

    /**
     * The parse target: JSON keys title and count fill these fields by name.
     */
    static class Book {
        String title;
        int count;
    }

    static class Request<T> extends HttpRequest<T> {
        Request(String url, Class<T> type) {
            super(url, type);
        }

        @Override
        protected void init(Map<String, Object> params) {
        }
    }

    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws IOException {
        TestApp.start();
        // Port 0 lets the system pick a free port. base is then built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/book", exchange -> {
            // getQuery returns the decoded query, so the echoed title shows each value as the
            // server received it.
            String query = exchange.getRequestURI().getQuery();
            reply(exchange, 200, "{\"title\":\"" + query + "\",\"count\":3}");
        });
        server.createContext("/post", exchange -> {
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            boolean ok = form.contains("ok=1");
            reply(exchange, 200, ok ? "{\"ok\":true,\"code\":0,\"msg\":\"\",\"data\":{\"title\":\"" + form + "\"}}"
                    : "{\"ok\":false,\"code\":42,\"msg\":\"refused\",\"data\":null}");
        });
        server.createContext("/text", exchange -> reply(exchange, 200, "plain text"));
        server.createContext("/missing", exchange -> reply(exchange, 404, ""));
        server.createContext("/empty", exchange -> reply(exchange, 200, ""));
        server.createContext("/garbage", exchange -> reply(exchange, 200, "[1, 2"));
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static void reply(com.sun.net.httpserver.HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // For sendResponseHeaders, −1 means no body at all, while 0 would mean chunked. An empty
        // body therefore gets −1.
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Test
    public void getIsParsedIntoTheResponseType() throws ServerException {
        Request<Book> request = new Request<>(base + "/book", Book.class);
        request.add("id", "b1");
        Book book = HttpUtil.doGet(request);
        assertEquals("id=b1", book.title);
        assertEquals(3, book.count);
    }

    @Test
    public void getCarriesTheDefaultParametersAndEachValueWhole() throws ServerException {
        Request<Book> request = new Request<Book>(base + "/book", Book.class) {
            @Override
            protected void init(Map<String, Object> params) {
                params.put("channel", "c1");
            }
        };
        // The value holds &, = and #. Only if it is encoded does the server see it whole, so that
        // the decoded query contains q=a&b=c#d. Sent unencoded, the & would split it and the #
        // would cut off everything after it.
        request.add("q", "a&b=c#d");
        String query = HttpUtil.<Book>doGet(request).title;
        assertTrue(query, query.contains("channel=c1"));
        assertTrue(query, query.contains("q=a&b=c#d"));
    }

    @Test
    public void aFailedGetGivesItsConnectionBack() {
        // The 404 here has a body, so returning the connection depends on that body being consumed
        // or closed. Evicting first starts the pool count at 0.
        server.createContext("/gone", exchange -> reply(exchange, 404, "no such book"));
        ConnectionPool pool = HttpUtil.getOkHttpClient().connectionPool();
        pool.evictAll();
        assertGetFails(base + "/gone", 404);
        // One idle connection means the failed typed GET gave its connection back. The count
        // staying at 1 after the raw GET shows it was reused and returned again.
        assertEquals(1, pool.idleConnectionCount());
        try {
            HttpUtil.doGet(base + "/gone");
            fail();
        } catch (ServerException e) {
            assertEquals(404, e.getCode());
        }
        assertEquals(1, pool.idleConnectionCount());
    }

    @Test
    public void postYieldsTheEnvelopeDataOrThrowsItsCode() throws ServerException {
        Request<Book> request = new Request<>(base + "/post", Book.class);
        request.add("ok", 1);
        // The envelope's data object is parsed into Book, and its title echoes the form "ok=1".
        Book book = HttpUtil.doPost(request);
        assertEquals("ok=1", book.title);

        Request<Book> refused = new Request<>(base + "/post", Book.class);
        refused.add("ok", 0);
        try {
            HttpUtil.doPost(refused);
            fail();
        } catch (ServerException e) {
            // On failure, the envelope's code and msg become the exception's code and message.
            assertEquals(42, e.getCode());
            assertEquals("refused", e.getMessage());
        }
    }

    @Test
    public void rawGetReturnsTheText() throws ServerException {
        assertEquals("plain text", HttpUtil.doGet(base + "/text"));
    }

    @Test
    public void failuresCarryTheirCodes() throws IOException {
        // A 404 status surfaces as its own code. An empty body gives −5, and truncated JSON gives
        // −1000.
        assertGetFails(base + "/missing", 404);
        assertGetFails(base + "/empty", -5);
        assertGetFails(base + "/garbage", -1000);

        int closedPort;
        // Binding a socket and closing it yields a port that nothing listens on. The refused
        // connection surfaces as −2 with the network_unknown_host message.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        try {
            HttpUtil.doGet(new Request<>("http://127.0.0.1:" + closedPort + "/book", Book.class));
            fail();
        } catch (ServerException e) {
            assertEquals(-2, e.getCode());
            assertEquals(TestApp.start().getString(R.string.network_unknown_host), e.getMessage());
        }
    }

    private void assertGetFails(String url, int code) {
        try {
            HttpUtil.doGet(new Request<>(url, Book.class));
            fail(url);
        } catch (ServerException e) {
            assertEquals(code, e.getCode());
        }
    }
}
