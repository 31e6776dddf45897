/*
 * Serves one HTTP path. handle merges the query-string parameters with, for a POST, the
 * URL-encoded body parameters. It then answers an info page, rejects a request without a non-blank
 * query, or stores a Search through the SearchDataSource built in the constructor and reports the
 * new id. parseParameters turns both raw sources into one map, readBody reads a POST body as UTF-8
 * text, and send writes each reply. I/O failures are logged and rethrown to the server. Runtime
 * failures, such as a malformed percent escape rejected by URLDecoder, are logged and answered
 * with 500.
 */
package webserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import finals.Finals;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import sqlite.MySQLiteHelper;
import sqlite.SearchDataSource;
import sqlite.dataSources.Search;

/**
 * Handles the API path: a browser hands over the search its user made (query, engine, browser) as
 * URL or form parameters, and the search is stored for the categorizer. A GET without parameters
 * answers a short page about the application.
 */
public class WebServerHandler implements HttpHandler {

    private SearchDataSource sds;

    public WebServerHandler(MySQLiteHelper db) {
        this.sds = new SearchDataSource(db);
    }

    public void handle(HttpExchange ex) throws IOException {
        try {
            // getRawQuery keeps the percent escapes, so an encoded '&' or '=' inside a value does
            // not split a pair before decoding.
            Map<String, String> params = parseParameters(ex.getRequestURI().getRawQuery());
            if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
                // Body values are added after the URL values, so a name given in both places takes
                // the body's value.
                params.putAll(parseParameters(readBody(ex.getRequestBody())));
            }

            // Only a GET with no parameters gets the page; a POST with an empty body falls through
            // to the 400 below.
            if (params.isEmpty() && "GET".equalsIgnoreCase(ex.getRequestMethod())) {
                send(ex, 200, "text/html", "<!DOCTYPE HTML>\n<html lang=\"en-US\"><head><meta charset=\"UTF-8\">"
                        + "<title>" + Finals.appName + "</title></head><body>"
                        + "<h1>" + Finals.appName + " " + Finals.appVersion + "</h1>"
                        + "<p>" + Finals.appSubName + ": " + sds.countSearches() + " searches stored.</p>"
                        + "</body></html>");
                return;
            }

            String query = params.get("query");
            if (query == null || query.trim().isEmpty()) {
                send(ex, 400, "text/plain", "Bad request: parameter 'query' is required.");
                return;
            }

            // The id is left null for the store to assign, and the time is the current epoch
            // milliseconds; engine and browser stay null when they are not sent.
            Search s = new Search(null, query, params.get("engine"), new Date().getTime(), params.get("browser"), 0);
            int id = sds.insertSearch(s);
            // A negative id is how insertSearch signals a failed insert here.
            if (id < 0) {
                send(ex, 500, "text/plain", "The search could not be stored.");
                return;
            }
            send(ex, 200, "text/plain", "OK: search stored (" + id + ").");
        } catch (IOException e) {
            Logger.getLogger(WebServerHandler.class.getName()).log(Level.SEVERE, null, e);
            throw e;
        } catch (RuntimeException e) {
            Logger.getLogger(WebServerHandler.class.getName()).log(Level.SEVERE, null, e);
            send(ex, 500, "text/plain", "Internal error.");
        }
    }

    /**
     * Parses "a=1&b=x+y" (URL-encoded, UTF-8) into a map; a name without '=' gets "".
     */
    private static Map<String, String> parseParameters(String raw) {
        Map<String, String> params = new HashMap<String, String>();
        if (raw == null || raw.isEmpty()) {
            return params;
        }
        // split drops trailing empty pieces and the check below skips inner ones, so 'a=1&&b=2'
        // yields two entries.
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            // Only the first '=' splits, so 'a=b=c' gives name 'a' and value 'b=c'; a repeated
            // name keeps its last value.
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString(StandardCharsets.UTF_8.name());
    }

    private static void send(HttpExchange ex, int code, String contentType, String body) throws IOException {
        // The length sent is the UTF-8 byte count, not the string length, so non-ASCII text is not
        // cut short.
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        Headers responseHeaders = ex.getResponseHeaders();
        responseHeaders.set("Content-Type", contentType + "; charset=UTF-8");
        ex.sendResponseHeaders(code, bytes.length);
        OutputStream os = ex.getResponseBody();
        os.write(bytes);
        os.close();
    }
}
