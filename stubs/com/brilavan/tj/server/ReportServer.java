/*
 * Replacement for the statistics report server and the event-blacklist config server, for runs
 * and tests on this machine only. It listens on 127.0.0.1; point the SDK at it with the system
 * properties dn.report.url = getReportUrl() and dn.black.url = getBlackUrl().
 */
package com.brilavan.tj.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * POST (any path): an upload; a JSON object with an "events" array is kept, printed and answered
 * 200, any other body is answered 400. GET (any path) with query "value=...": the blacklisted
 * event names set for that value, comma-separated (empty when none were set).
 */
public class ReportServer implements HttpHandler {
    private final HttpServer server;
    private final List<JSONObject> batches = new ArrayList<JSONObject>();
    private final Map<String, List<String>> blacklists = new HashMap<String, List<String>>();

    // port 0 picks a free port; getPort() tells which.
    public ReportServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getReportUrl() {
        return "http://127.0.0.1:" + getPort() + "/v3/postSdkData";
    }

    public String getBlackUrl() {
        return "http://127.0.0.1:" + getPort() + "/getBlackSdkEvent?value=";
    }

    // The batches received so far, oldest first.
    public synchronized List<JSONObject> getBatches() {
        return new ArrayList<JSONObject>(batches);
    }

    // The names answered for a blacklist request with this value (the app's package name).
    public synchronized void setBlacklist(String value, String... names) {
        blacklists.put(value, Arrays.asList(names));
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String answer = "";
        if ("POST".equals(exchange.getRequestMethod())) {
            String body = read(exchange.getRequestBody());
            try {
                JSONObject batch = new JSONObject(body);
                batch.getJSONArray("events");
                synchronized (this) {
                    batches.add(batch);
                }
                System.out.println("ReportServer received batch: " + batch);
            } catch (Exception e) {
                status = 400;
                answer = "not a batch";
                System.out.println("ReportServer rejected: " + body);
            }
        } else {
            String query = exchange.getRequestURI().getRawQuery();
            String value = "";
            for (String part : query == null ? new String[0] : query.split("&")) {
                if (part.startsWith("value=")) {
                    value = URLDecoder.decode(part.substring(6), "UTF-8");
                }
            }
            synchronized (this) {
                List<String> names = blacklists.get(value);
                if (names != null) {
                    answer = String.join(",", names);
                }
            }
        }
        byte[] bytes = answer.getBytes("UTF-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    // Usage: ReportServer <port> [<value>=<name>,<name>...]...  (runs until killed)
    public static void main(String[] args) throws IOException {
        ReportServer s = new ReportServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        for (int i = 1; i < args.length; i++) {
            String[] kv = args[i].split("=", 2);
            s.setBlacklist(kv[0], kv.length > 1 && !kv[1].isEmpty() ? kv[1].split(",") : new String[0]);
        }
        s.start();
        System.out.println("ReportServer on " + s.getReportUrl() + " and " + s.getBlackUrl());
    }
}
