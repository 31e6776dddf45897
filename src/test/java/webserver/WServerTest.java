/*
 * Starts a WServer on a free local port over a fresh SQLite file and checks, over real HTTP, that
 * /api stores searches sent either as a GET query string or as a POST form. It also checks that
 * requests with an empty or missing query get 400, and that the root page points to the API page,
 * which shows the app name, version and search count. Both tests share the server and database
 * held in static fields, set up once in start() and released in stop(), so search counts are
 * compared with the count taken before the requests.
 */
package webserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import finals.Finals;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sqlite.MySQLiteHelper;
import sqlite.SearchDataSource;
import sqlite.dataSources.Search;

public class WServerTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();
    private static MySQLiteHelper db;
    private static WServer server;

    @BeforeClass
    public static void start() throws Exception {
        // Binding port 0 lets the operating system pick a free port; the socket is closed right
        // away so that the server can bind that port itself.
        ServerSocket s = new ServerSocket(0);
        // WServer copies the port from Finals when it is loaded
        Finals.webServerListenerPort = s.getLocalPort();
        s.close();
        // The database file lives in the class rule's temporary folder, so each run starts from
        // its own new file.
        db = new MySQLiteHelper(tmp.newFile("w.db").getPath());
        server = new WServer(db);
        server.run();
    }

    @AfterClass
    public static void stop() {
        server.doStop();
        db.closeConnecion();
    }

    /** Answers [status code, body]. */
    private static Object[] call(String path, String postBody) throws Exception {
        // The port is read from WServer rather than Finals, so requests go to the port the server
        // actually copied.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + WServer.webServerListenerPort + path).openConnection();
        if (postBody != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream os = c.getOutputStream();
            os.write(postBody.getBytes(StandardCharsets.UTF_8));
            os.close();
        }
        int code = c.getResponseCode();
        // HttpURLConnection throws from getInputStream for codes of 400 and up, so error bodies
        // must be read from getErrorStream instead.
        InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
        String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        in.close();
        return new Object[] {code, body};
    }

    @Test
    public void storesSearchesFromGetAndPostAndRefusesEmptyQueries() throws Exception {
        SearchDataSource sds = new SearchDataSource(db);
        int before = sds.countSearches();
        long t = System.currentTimeMillis();
        // In the query string both + and %20 decode to a space, which is why the stored query is
        // expected to read "blood pressure diet".
        assertEquals(200, call("/api?query=blood+pressure%20diet&engine=google&browser=firefox", null)[0]);
        assertEquals(200, call("/api", "query=marathon&engine=bing&browser=chrome")[0]);
        // An empty query value here and a POST form with no query at all must both get 400 and
        // store nothing, so the count grows by exactly two.
        assertEquals(400, call("/api?query=&engine=google", null)[0]);
        assertEquals(400, call("/api", "engine=google&browser=chrome")[0]);
        assertEquals(before + 2, sds.countSearches());

        ArrayList<Search> stored = sds.getNotCategorizedSearches();
        // Taking the second-to-last search as the GET one relies on getNotCategorizedSearches
        // returning searches in the order they were stored, with the two new ones last.
        Search first = stored.get(stored.size() - 2);
        assertEquals("blood pressure diet", first.query);
        assertEquals("google", first.engine);
        assertEquals("firefox", first.browser);
        // The stored date is in milliseconds and must fall between the time taken before the
        // requests and now.
        assertTrue(first.date >= t && first.date <= System.currentTimeMillis());
        assertEquals("marathon", stored.get(stored.size() - 1).query);
    }

    @Test
    public void rootRedirectsToThePageOfTheApi() throws Exception {
        Object[] root = call("/", null);
        assertEquals(200, root[0]);
        // The test expects the root answer itself to be 200 with a body that contains the text
        // url=/api.
        assertTrue(((String) root[1]).contains("url=/api"));
        Object[] page = call("/api", null);
        assertEquals(200, page[0]);
        assertTrue(((String) page[1]).contains(Finals.appName + " " + Finals.appVersion));
        // The count is read after the page was served, so the two match only if nothing stores a
        // search in between.
        assertTrue(((String) page[1]).contains(new SearchDataSource(db).countSearches() + " searches stored"));
    }
}
