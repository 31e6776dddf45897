package webserver;

import com.sun.net.httpserver.HttpServer;

import finals.Finals;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import sqlite.MySQLiteHelper;

/**
 * This class contains a single local web server that listens for requests, redirects the root path to the API
 * path and hands API requests to its handler.
 */
public class WServer implements Runnable{
    public static final int webServerListenerPort = Finals.webServerListenerPort;
    /**
     * Bound to loopback only, so other machines cannot reach the server.
     */
    public static final String webServerListenerHost = Finals.webServerListenerHost;
    public static final String webServerPathAPI = Finals.webServerPathAPI;
    InetSocketAddress addr;
    HttpServer server;
    MySQLiteHelper db;

    public WServer(MySQLiteHelper db) {
        this.db = db;
        try {
            addr = new InetSocketAddress(InetAddress.getByName(webServerListenerHost),webServerListenerPort);
        } catch (UnknownHostException ex) {
            Logger.getLogger(WServer.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Does nothing when run could not create the server. A delay of 0 stops without waiting for
     * open exchanges.
     */
    public void doStop(){
        if (server != null) {
            server.stop(0);
            Logger.getLogger(WServer.class.getName()).log(Level.INFO, "Web Server stoped");
        }
    }

    public void run(){
        try {
            // A backlog of 0 uses the system default.
            server = HttpServer.create(addr, 0);
            // The root context gets every path no other context claims. Requests under /api go to
            // the more specific context registered next.
            server.createContext("/", new RedirectHandler(webServerPathAPI));
            server.createContext(webServerPathAPI, new WebServerHandler(db));
            // Each exchange runs on a pooled thread, created as needed.
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
            Logger.getLogger(WServer.class.getName()).log(Level.INFO, "Web Server starting on port: " + webServerListenerPort);
        } catch (IOException e) {
            Logger.getLogger(WServer.class.getName()).log(Level.SEVERE, null, e);
        }
    }
}
