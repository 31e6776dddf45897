package webserver;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import sqlite.MySQLiteHelper;
/* SKELETON */
public class WebServerHandler implements HttpHandler {
    public WebServerHandler(MySQLiteHelper db) { }
    public void handle(HttpExchange ex) throws java.io.IOException { ex.sendResponseHeaders(501, -1); ex.close(); }
}
