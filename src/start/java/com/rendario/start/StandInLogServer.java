package com.rendario.start;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the game's log server, on this machine: takes the posted JSON array of log
 * records, keeps its records and answers {"state":0} (a body that is no JSON array gets
 * {"state":1}). answerWith makes it answer otherwise, for error paths.
 */
public class StandInLogServer {
    private final List<String> bodies = new ArrayList<>();
    private final List<JsonElement> records = new ArrayList<>();
    private HttpServer server;
    private int answerStatus;
    private String answerBody;

    public synchronized void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /**
     * From now on answers every post with this HTTP status and body; a null body goes back to the
     * normal answer.
     */
    public synchronized void answerWith(int status, String body) {
        answerStatus = status;
        answerBody = body;
    }

    /** Every request body received, in order. */
    public synchronized List<String> bodies() {
        return new ArrayList<>(bodies);
    }

    /** The records of every JSON array received, in order. */
    public synchronized List<JsonElement> records() {
        return new ArrayList<>(records);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int status = 200;
        String answer;
        synchronized (this) {
            bodies.add(body);
            try {
                JsonArray array = JsonParser.parseString(body).getAsJsonArray();
                array.forEach(records::add);
                answer = "{\"state\":0}";
            } catch (RuntimeException e) {
                answer = "{\"state\":1}";
            }
            if (answerBody != null) {
                status = answerStatus;
                answer = answerBody;
            }
        }
        System.out.println("[log server] " + exchange.getRequestMethod() + " " + exchange.getRequestURI()
                + " -> " + status + " " + answer);
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }
}
