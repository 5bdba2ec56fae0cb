// A plain stand-in for the two API hosts that TaojingkeApi names, which cannot be reached here. It answers every
// request with JSON that echoes what it received: {"method", "host", "path", "query": [...], "form": [...]}, the
// path as sent, still percent-encoded, and the query and form as decoded "name=value" items in the order they came.
// A path /status/N answers status N.
package com.taotao.wanheng.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class ApiStandIn implements AutoCloseable {

    private final HttpServer server;

    public ApiStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    // A client that sends every request here over plain http, keeping its path, query and Host header
    public OkHttpClient client() {
        int port = server.getAddress().getPort();
        return new OkHttpClient.Builder().addInterceptor(chain -> {
            Request request = chain.request();
            HttpUrl url = request.url().newBuilder().scheme("http").host("127.0.0.1").port(port).build();
            return chain.proceed(request.newBuilder().url(url).header("Host", request.url().host()).build());
        }).build();
    }

    private void answer(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String json = "{\"method\":" + quote(exchange.getRequestMethod())
                + ",\"host\":" + quote(exchange.getRequestHeaders().getFirst("Host"))
                + ",\"path\":" + quote(uri.getRawPath())
                + ",\"query\":" + items(uri.getRawQuery())
                + ",\"form\":" + items(body) + "}";
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        int status = uri.getPath().startsWith("/status/") ? Integer.parseInt(uri.getPath().substring(8)) : 200;
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private static String items(String encoded) {
        List<String> items = new ArrayList<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String item : encoded.split("&")) {
                items.add(quote(URLDecoder.decode(item, StandardCharsets.UTF_8)));
            }
        }
        return "[" + String.join(",", items) + "]";
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
