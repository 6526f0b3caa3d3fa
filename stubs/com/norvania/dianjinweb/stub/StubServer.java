// Stand-in for the SDK's server (config, stats, theme files), for the tests and the example; see README.
// Run on its own: java stubs/com/norvania/dianjinweb/stub/StubServer.java PORT FOLDER
package com.norvania.dianjinweb.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class StubServer {
    public static HttpServer start(int port, File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            handle(exchange, folder);
            exchange.close();
        });
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange, File folder) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] answer;
        if ("POST".equals(exchange.getRequestMethod())) {
            byte[] request = exchange.getRequestBody().readAllBytes();
            byte[] body = Arrays.copyOfRange(request, 64, request.length);
            if (request[2] == 1) {
                body = new GZIPInputStream(new ByteArrayInputStream(body)).readAllBytes();
            }
            String line = path + " " + new String(body, StandardCharsets.UTF_8) + "\n";
            System.out.print("stub received " + line);
            synchronized (StubServer.class) {
                Files.write(new File(folder, "received.log").toPath(), line.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            }
            File config = new File(folder, path + ".json");
            answer = packet(config.isFile() ? Files.readAllBytes(config.toPath()) : "{\"code\":0}".getBytes(StandardCharsets.UTF_8));
        } else {
            File file = new File(folder, path);
            if (!file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            answer = Files.readAllBytes(file.toPath());
        }
        exchange.sendResponseHeaders(200, answer.length);
        exchange.getResponseBody().write(answer);
    }

    // version 1 (gzip), data type 0, body length, extra length 0, 21-byte signature, then the body
    public static byte[] packet(byte[] json) throws IOException {
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
            gzip.write(json);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(out);
        data.writeByte(1);
        data.writeShort(0);
        data.writeInt(zipped.size());
        data.writeInt(0);
        data.write(new byte[21]);
        data.write(zipped.toByteArray());
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("stub server on http://127.0.0.1:" + args[0] + "/ serving " + args[1]);
    }
}
