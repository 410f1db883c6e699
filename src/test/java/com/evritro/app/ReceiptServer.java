/*
 * A local HTTP endpoint that queues every request it gets, so tests can assert on receipts in
 * arrival order.
 */
package com.evritro.app;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** A receipt endpoint on 127.0.0.1 that records each request as "path body authorization". */
final class ReceiptServer implements AutoCloseable {
    final HttpServer server;
    final BlockingQueue<String> received = new LinkedBlockingQueue<>();

    ReceiptServer() throws IOException {
        // Port 0 lets the system pick a free port; baseUrl reads back the one chosen.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // A request with no Authorization header is recorded with null in that place.
            received.add(exchange.getRequestURI().getPath() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8) + " "
                    + exchange.getRequestHeaders().getFirst("Authorization"));
            // Status 204 with length -1 sends no body.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
    }

    String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The next request, or null after two seconds without one. */
    String next() throws InterruptedException {
        return received.poll(2, TimeUnit.SECONDS);
    }

    @Override
    public void close() {
        // Stops at once, without waiting for open exchanges.
        server.stop(0);
    }
}
