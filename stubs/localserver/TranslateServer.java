/*
 * Local stand-in for Google's translate endpoint (translate.googleapis.com/translate_a/single),
 * which the app calls through app.appmanager.GoogleTranslator. It runs on 127.0.0.1 with the JDK's
 * HTTP server and answers GET ?client=gtx&sl=auto&tl=LANG&dt=t&q=TEXT in the service's JSON shape,
 * [[["translated","source",null,null,10],...],null,"detected"], one entry per sentence. The
 * translation is real in small: a short English/Chinese word list, words it does not know kept as
 * they are. Point the app at it with the system property searchevo.translate.url = url().
 */
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class TranslateServer {
    private static final String[][] WORDS = {
            {"hello", "你好"}, {"world", "世界"}, {"good", "好"}, {"morning", "早上"}, {"cat", "猫"},
            {"apple", "苹果"}, {"search", "搜索"}, {"thank you", "谢谢"}, {"book", "书"}, {"water", "水"}};
    private static HttpServer server;

    private TranslateServer() {
    }

    /**
     * Starts the server once per JVM on a free port and returns the address to put in
     * searchevo.translate.url.
     */
    public static synchronized String url() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/translate_a/single", TranslateServer::handle);
            server.start();
        }
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/translate_a/single";
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String text = query.get("q");
        String target = query.getOrDefault("tl", "en");
        byte[] body;
        int status = 200;
        if (text == null || !"t".equals(query.get("dt"))) {
            status = 400;
            body = "[]".getBytes(StandardCharsets.UTF_8);
        } else {
            boolean toChinese = target.toLowerCase().startsWith("zh");
            StringBuilder json = new StringBuilder("[[");
            String[] sentences = text.split("(?<=[.!?。！？])\\s*");
            for (int i = 0; i < sentences.length; i++) {
                if (i > 0) json.append(',');
                json.append("[\"").append(escape(translate(sentences[i], toChinese))).append("\",\"")
                        .append(escape(sentences[i])).append("\",null,null,10]");
            }
            json.append("],null,\"").append(toChinese ? "en" : "zh-CN").append("\"]");
            body = json.toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Replaces every known word, longest first, by its counterpart in the other language. */
    static String translate(String sentence, boolean toChinese) {
        StringBuilder out = new StringBuilder();
        String rest = sentence;
        while (!rest.isEmpty()) {
            String[] hit = null;
            for (String[] pair : WORDS) {
                String from = toChinese ? pair[0] : pair[1];
                if (rest.toLowerCase().startsWith(from) && (hit == null || from.length() > (toChinese ? hit[0] : hit[1]).length())) {
                    hit = pair;
                }
            }
            if (hit == null) {
                out.append(rest.charAt(0));
                rest = rest.substring(1);
            } else {
                String from = toChinese ? hit[0] : hit[1];
                if (!toChinese && out.length() > 0 && out.charAt(out.length() - 1) != ' ') out.append(' ');
                out.append(toChinese ? hit[1] : hit[0]);
                rest = rest.substring(from.length());
                if (toChinese && rest.startsWith(" ")) rest = rest.substring(1);
            }
        }
        return out.toString();
    }

    private static String escape(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n");
    }
}
