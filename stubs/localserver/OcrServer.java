/*
 * Local stand-in for the text services the screen-content and word-split screens call: Baidu AI
 * (aip.baidubce.com: /oauth/2.0/token, /rest/2.0/ocr/v1/general|accurate, /rpc/2.0/nlp/v1/lexer)
 * and iFlytek OCR (webapi.xfyun.cn/v1/service/v1/ocr/general). It runs on 127.0.0.1 with the JDK's
 * HTTP server and answers in each provider's JSON shape, built from the request: a token only for
 * the account's keys, OCR only with a token it issued (Baidu) or a valid X-CheckSum (XF). The
 * "recognition" is real in small: the uploaded picture is decoded and every QR code in it is read
 * (zxing) as a text block at the place it was found. The lexer splits the text into runs of
 * letters, of digits, pairs of Chinese characters and single symbols. Point the app at it with the
 * preferences api_host_baidu and api_host_xf = url().
 */
package localserver;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;
import com.google.zxing.qrcode.QRCodeReader;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public final class OcrServer {
    private final HttpServer server;
    private final String apiKey, secretKey, appId, appKey;
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    /** The path of every request, in order of arrival. */
    public final List<String> paths = new CopyOnWriteArrayList<>();

    /** Starts a server for one Baidu account (apiKey, secretKey) and one XF account (appId, appKey). */
    public OcrServer(String apiKey, String secretKey, String appId, String appKey) throws IOException {
        this.apiKey = apiKey;
        this.secretKey = secretKey;
        this.appId = appId;
        this.appKey = appKey;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        handle("/oauth/2.0/token", e -> token(query(e)));
        // One handler answers both general and accurate, and any other path under this prefix,
        // with the same result, where Baidu's accurate endpoint is a separate, more precise
        // recogniser.
        handle("/rest/2.0/ocr/v1/", this::baiduOcr);
        handle("/rpc/2.0/nlp/v1/lexer", this::lexer);
        handle("/v1/service/v1/ocr/general", this::xfOcr);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private JSONObject token(Map<String, String> q) throws JSONException {
        if (!"client_credentials".equals(q.get("grant_type")) || !apiKey.equals(q.get("client_id"))
                || !secretKey.equals(q.get("client_secret"))) {
            return new JSONObject().put("error", "invalid_client").put("error_description", "unknown client id");
        }
        // Issued tokens stay valid until stop; expires_in is only reported, unlike Baidu's tokens,
        // which lapse after that many seconds.
        String token = "24." + UUID.randomUUID().toString().replace("-", "");
        tokens.add(token);
        return new JSONObject().put("access_token", token).put("expires_in", 2592000);
    }

    private JSONObject baiduOcr(HttpExchange e) throws IOException, JSONException {
        if (!tokens.contains(query(e).get("access_token"))) {
            return new JSONObject().put("error_code", 110).put("error_msg", "Access token invalid or no longer valid");
        }
        Map<String, String> form = multipart(e);
        List<int[]> boxes = new ArrayList<>();
        // Only the image field is read; a request with Baidu's url field instead gets the image
        // format error here.
        List<String> texts = read(form.get("image"), boxes);
        if (texts == null) {
            return new JSONObject().put("error_code", 216201).put("error_msg", "image format error");
        }
        JSONArray words = new JSONArray();
        JSONArray paragraphs = new JSONArray();
        JSONArray current = null;
        int[] previous = null;
        for (int i = 0; i < texts.size(); i++) {
            int[] b = boxes.get(i);
            words.put(new JSONObject().put("words", texts.get(i)).put("location", new JSONObject()
                    .put("left", b[0]).put("top", b[1]).put("width", b[2] - b[0]).put("height", b[3] - b[1])));
            // A line starts a new paragraph unless it sits right under the previous one.
            boolean sameParagraph = previous != null && b[1] - previous[3] < (previous[3] - previous[1]) / 2
                    && b[0] < previous[2] && previous[0] < b[2];
            if (!sameParagraph) {
                current = new JSONArray();
                paragraphs.put(new JSONObject().put("words_result_idx", current));
            }
            current.put(i);
            previous = b;
        }
        JSONObject reply = new JSONObject().put("log_id", System.nanoTime()).put("words_result", words)
                .put("words_result_num", words.length());
        if ("true".equals(form.get("paragraph"))) {
            reply.put("paragraphs_result", paragraphs).put("paragraphs_result_num", paragraphs.length());
        }
        return reply;
    }

    private JSONObject xfOcr(HttpExchange e) throws IOException, JSONException {
        String curTime = e.getRequestHeaders().getFirst("X-CurTime");
        String param = e.getRequestHeaders().getFirst("X-Param");
        String sid = "wcr" + System.nanoTime();
        if (!appId.equals(e.getRequestHeaders().getFirst("X-Appid")) || curTime == null || param == null
                || !md5(appKey + curTime + param).equals(e.getRequestHeaders().getFirst("X-CheckSum"))) {
            return new JSONObject().put("code", "10105").put("desc", "illegal access").put("data", "").put("sid", sid);
        }
        // Of the X-Param object, only location is used; the language key, which the real service
        // reads, has no effect.
        boolean withLocation = new JSONObject(new String(Base64.getDecoder().decode(param), StandardCharsets.UTF_8))
                .optString("location", "false").equals("true");
        List<int[]> boxes = new ArrayList<>();
        List<String> texts = read(form(e).get("image"), boxes);
        if (texts == null) {
            return new JSONObject().put("code", "10222").put("desc", "image error").put("data", "").put("sid", sid);
        }
        // Blocks whose boxes share rows make one line; a block's text is split into its words,
        // each with its share of the box.
        JSONArray lines = new JSONArray();
        JSONArray lineWords = null;
        int[] lineBox = null;
        for (int i = 0; i < texts.size(); i++) {
            int[] b = boxes.get(i);
            if (lineBox == null || b[1] >= lineBox[3] || b[3] <= lineBox[1]) {
                lineWords = new JSONArray();
                // Confidence is fixed at 1 for every line, where the real service reports its own
                // score.
                lines.put(new JSONObject().put("confidence", 1).put("word", lineWords));
                lineBox = b;
            }
            String[] parts = texts.get(i).trim().split("\\s+");
            int chars = texts.get(i).replaceAll("\\s+", "").length();
            int x = b[0];
            for (String part : parts) {
                int right = x + (b[2] - b[0]) * part.length() / chars;
                JSONObject word = new JSONObject().put("content", part);
                if (withLocation) {
                    word.put("location", new JSONObject()
                            .put("top_left", new JSONObject().put("x", x).put("y", b[1]))
                            .put("right_bottom", new JSONObject().put("x", right).put("y", b[3])));
                }
                lineWords.put(word);
                x = right;
            }
        }
        JSONObject data = new JSONObject().put("block", new JSONArray().put(new JSONObject().put("type", "text").put("line", lines)));
        return new JSONObject().put("code", "0").put("desc", "success").put("sid", sid).put("data", data);
    }

    private JSONObject lexer(HttpExchange e) throws IOException, JSONException {
        if (!tokens.contains(query(e).get("access_token"))) {
            return new JSONObject().put("error_code", 110).put("error_msg", "Access token invalid or no longer valid");
        }
        String text = new JSONObject(new String(e.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getString("text");
        JSONArray items = new JSONArray();
        // The pos and ne fields are left empty and basic_words holds only the item itself, so no
        // part-of-speech or entity tags come back, unlike Baidu's lexer.
        Matcher m = Pattern.compile("[A-Za-z]+|[0-9]+|[\\u4e00-\\u9fa5]{1,2}|[^\\s]").matcher(text);
        while (m.find()) {
            int offset = text.substring(0, m.start()).getBytes(StandardCharsets.UTF_8).length;
            items.put(new JSONObject().put("item", m.group()).put("pos", "").put("ne", "")
                    .put("basic_words", new JSONArray().put(m.group())).put("byte_offset", offset)
                    .put("byte_length", m.group().getBytes(StandardCharsets.UTF_8).length)
                    .put("formal", "").put("uri", "").put("loc_details", new JSONArray()));
        }
        return new JSONObject().put("log_id", System.nanoTime()).put("text", text).put("items", items);
    }

    /**
     * Reads every QR code of a base64 picture, top to bottom and left to right; boxes receives each
     * one's left, top, right, bottom. Null when the picture can't be decoded.
     */
    static List<String> read(String base64, List<int[]> boxes) throws IOException {
        if (base64 == null) return null;
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(base64)));
        if (image == null) return null;
        int w = image.getWidth(), h = image.getHeight();
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(w, h, image.getRGB(0, 0, w, h, null, 0, w))));
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        Result[] results;
        try {
            results = new GenericMultipleBarcodeReader(new QRCodeReader()).decodeMultiple(bitmap, hints);
        } catch (NotFoundException e) {
            results = new Result[0];
        }
        List<Result> sorted = new ArrayList<>(List.of(results));
        sorted.sort((a, b) -> {
            int[] ba = box(a), bb = box(b);
            return ba[1] / 20 != bb[1] / 20 ? ba[1] - bb[1] : ba[0] - bb[0];
        });
        List<String> texts = new ArrayList<>();
        for (Result r : sorted) {
            texts.add(r.getText());
            boxes.add(box(r));
        }
        return texts;
    }

    /** The finder patterns' centres, widened to the code's edges (they sit 3.5 modules in). */
    private static int[] box(Result r) {
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = 0, maxY = 0;
        for (ResultPoint p : r.getResultPoints()) {
            minX = Math.min(minX, p.getX());
            minY = Math.min(minY, p.getY());
            maxX = Math.max(maxX, p.getX());
            maxY = Math.max(maxY, p.getY());
        }
        float pad = (maxX - minX) / 5;
        return new int[]{Math.round(minX - pad), Math.round(minY - pad), Math.round(maxX + pad), Math.round(maxY + pad)};
    }

    private static Map<String, String> query(HttpExchange e) {
        return decodeForm(e.getRequestURI().getRawQuery());
    }

    private static Map<String, String> form(HttpExchange e) throws IOException {
        return decodeForm(new String(e.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
    }

    private static Map<String, String> decodeForm(String raw) {
        Map<String, String> map = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    /** The text fields of a multipart/form-data body. */
    private static Map<String, String> multipart(HttpExchange e) throws IOException {
        Map<String, String> map = new HashMap<>();
        String type = String.valueOf(e.getRequestHeaders().getFirst("Content-Type"));
        int at = type.indexOf("boundary=");
        if (at < 0) return map;
        String body = new String(e.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Pattern name = Pattern.compile("name=\"([^\"]*)\"");
        for (String part : body.split("--" + Pattern.quote(type.substring(at + 9)))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher m = name.matcher(split < 0 ? "" : part.substring(0, split));
            if (m.find()) {
                String value = part.substring(split + 4);
                map.put(m.group(1), value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value);
            }
        }
        return map;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException ex) {
            throw new IllegalStateException(ex);
        }
    }

    private interface Handler {
        JSONObject handle(HttpExchange e) throws IOException, JSONException;
    }

    /** Answers each request on path with the handler's JSON; a request it can't parse gets 400. */
    private void handle(String path, Handler handler) {
        server.createContext(path, e -> {
            paths.add(e.getRequestURI().getPath());
            byte[] body;
            int status = 200;
            try {
                body = handler.handle(e).toString().getBytes(StandardCharsets.UTF_8);
            } catch (JSONException | RuntimeException ex) {
                status = 400;
                body = ("{\"error_msg\":\"" + ex.getClass().getSimpleName() + "\"}").getBytes(StandardCharsets.UTF_8);
            }
            e.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            e.sendResponseHeaders(status, body.length);
            try (OutputStream out = e.getResponseBody()) {
                out.write(body);
            }
        });
    }
}
