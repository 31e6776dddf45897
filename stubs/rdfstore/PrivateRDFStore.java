/*
 * Stand-in for the user's private RDF store: the remote SPARQL endpoint with HTTP authentication
 * at .../sparql-auth that Finals.urlPrivateRDF names (it can't be had here). A small server on
 * 127.0.0.1 that answers SPARQL queries and applies SPARQL updates with Jena over an in-memory
 * dataset, kept only while it runs.
 *
 * Run: java rdfstore.PrivateRDFStore PORT USER PASSWORD
 * Endpoint: http://127.0.0.1:PORT/sparql-auth (HTTP Basic authentication, 401 otherwise).
 */
package rdfstore;

import com.hp.hpl.jena.query.Dataset;
import com.hp.hpl.jena.query.DatasetFactory;
import com.hp.hpl.jena.query.Query;
import com.hp.hpl.jena.query.QueryExecution;
import com.hp.hpl.jena.query.QueryExecutionFactory;
import com.hp.hpl.jena.query.QueryFactory;
import com.hp.hpl.jena.query.ResultSetFormatter;
import com.hp.hpl.jena.sparql.core.DynamicDatasets;
import com.hp.hpl.jena.update.UpdateAction;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PrivateRDFStore implements HttpHandler {

    public static final String PATH = "/sparql-auth";
    static final String XML = "application/sparql-results+xml";
    static final String JSON = "application/sparql-results+json";

    private final Dataset dataset = DatasetFactory.createMem();
    private final String expectedAuthorization;
    private HttpServer server;

    public PrivateRDFStore(String user, String password) {
        expectedAuthorization = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
    }

    /** Listens on 127.0.0.1:port (0: any free port) at /sparql-auth and returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(PATH, this);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 3) {
            System.err.println("Usage: java rdfstore.PrivateRDFStore PORT USER PASSWORD");
            System.exit(2);
        }
        new PrivateRDFStore(args[1], args[2]).start(Integer.parseInt(args[0]));
        System.out.println("Private RDF store stand-in at http://127.0.0.1:" + args[0] + PATH);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body = readAll(ex.getRequestBody());
            if (!expectedAuthorization.equals(ex.getRequestHeaders().getFirst("Authorization"))) {
                ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"SPARQL\"");
                send(ex, 401, "text/plain", "Unauthorized");
                return;
            }
            Map<String, String> params = new HashMap<String, String>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            if ("POST".equals(ex.getRequestMethod()) && contentType != null
                    && contentType.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            if (params.containsKey("update")) {
                if (!"POST".equals(ex.getRequestMethod())) {
                    send(ex, 405, "text/plain", "SPARQL update needs POST");
                    return;
                }
                synchronized (dataset) {
                    UpdateAction.parseExecute(params.get("update"), dataset);
                }
                send(ex, 200, "text/plain", "Update succeeded");
            } else if (params.containsKey("query")) {
                answerQuery(ex, params.get("query"));
            } else {
                send(ex, 200, "text/plain", "SPARQL endpoint: send 'query' or 'update'");
            }
        } catch (Exception e) {
            // Parse errors and other faults of the request are the client's: 400 with the reason.
            Logger.getLogger(PrivateRDFStore.class.getName()).log(Level.INFO, null, e);
            send(ex, 400, "text/plain", String.valueOf(e.getMessage()));
        } finally {
            ex.close();
        }
    }

    private void answerQuery(HttpExchange ex, String queryString) throws IOException {
        Query query = QueryFactory.create(queryString);
        // A SPARQL 1.1 Protocol endpoint also answers CONSTRUCT and DESCRIBE queries with an RDF
        // graph; this stub answers only SELECT and ASK and returns 400 for the other two forms.
        if (!query.isSelectType() && !query.isAskType()) {
            send(ex, 400, "text/plain", "Only SELECT and ASK queries are answered");
            return;
        }
        String type = chooseType(ex.getRequestHeaders().getFirst("Accept"));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        synchronized (dataset) {
            // FROM <g> / FROM NAMED <g> pick graphs of this dataset, not documents on the web.
            Dataset ds = query.hasDatasetDescription()
                    ? DynamicDatasets.dynamicDataset(query.getDatasetDescription(), dataset, false)
                    : dataset;
            Query q = query.cloneQuery();
            q.getGraphURIs().clear();
            q.getNamedGraphURIs().clear();
            QueryExecution qe = QueryExecutionFactory.create(q, ds);
            try {
                if (q.isSelectType()) {
                    if (JSON.equals(type)) ResultSetFormatter.outputAsJSON(out, qe.execSelect());
                    else ResultSetFormatter.outputAsXML(out, qe.execSelect());
                } else {
                    if (JSON.equals(type)) ResultSetFormatter.outputAsJSON(out, qe.execAsk());
                    else ResultSetFormatter.outputAsXML(out, qe.execAsk());
                }
            } finally {
                qe.close();
            }
        }
        send(ex, 200, type, out.toByteArray());
    }

    /** The first of the two SPARQL result formats the Accept header lists by weight; XML when it names neither. */
    static String chooseType(String accept) {
        if (accept == null) return XML;
        String best = XML;
        double bestQ = -1;
        for (String part : accept.split(",")) {
            String[] fields = part.trim().split(";");
            String mime = fields[0].trim();
            if (!mime.equals(XML) && !mime.equals(JSON)) continue;
            double q = 1.0;
            for (int i = 1; i < fields.length; i++) {
                String f = fields[i].trim();
                if (f.startsWith("q=")) {
                    try { q = Double.parseDouble(f.substring(2)); } catch (NumberFormatException e) { q = 0; }
                }
            }
            if (q > bestQ) { bestQ = q; best = mime; }
        }
        return best;
    }

    private static void parseForm(String form, Map<String, String> params) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            params.put(name, value);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        int n;
        while ((n = in.read(b)) > 0) buf.write(b, 0, n);
        return buf.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
        send(ex, code, type + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        OutputStream os = ex.getResponseBody();
        os.write(data);
        os.close();
    }
}
