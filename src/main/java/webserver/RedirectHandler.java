/*
 * Answers any request it receives with a small HTML page whose meta refresh sends the browser to
 * one fixed path at once.
 */
package webserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Create handler which will make the redirection
 */
public class RedirectHandler implements HttpHandler {

    private final String redirectPath;

    public RedirectHandler(String redirectPath){
        this.redirectPath = redirectPath;
    }

    public void handle(HttpExchange ex) throws IOException {
        Headers responseHeaders = ex.getResponseHeaders();
        responseHeaders.set("Content-Type", "text/html");
        // A length of 0 selects chunked transfer, so the body can be written without knowing its
        // size; closing the stream ends the response.
        ex.sendResponseHeaders(200, 0);
        OutputStream os = ex.getResponseBody();
        String response = "" +
                "<!DOCTYPE HTML>\n" +
                "<html lang=\"en-US\">" +
                "<head>" +
                "<meta charset=\"UTF-8\">" +
                "<meta http-equiv=\"refresh\" content=\"0;url=" + redirectPath + "\">" +
                "<title>Page Redirection</title>" +
                "</head>" +
                "</html>";

        os.write(response.getBytes());
        os.close();
    }
}
