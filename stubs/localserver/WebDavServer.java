/*
 * Local stand-in for a user's WebDAV server, which the backup settings page talks to through
 * sardine (webdav.WebDavBackupListener uploads, remote.WebDavRestoreListener lists and downloads).
 * It runs on 127.0.0.1 with the JDK's HTTP server and keeps its files in a folder on disk:
 * PUT stores a file, GET and HEAD read one, MKCOL makes a folder, DELETE removes, and PROPFIND
 * (Depth 0 or 1) answers a DAV multistatus with each entry's name, type, size and modification
 * time. With a user given, every request must carry that user and password (HTTP Basic), else 401.
 * Point the app at it by entering url() + a folder as the URL on the WebDAV settings screen.
 */
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Base64;

public final class WebDavServer {
    private final HttpServer server;
    private final File root;
    private final String authorization;

    /** Serves root (created if missing); user null means no authentication. */
    public WebDavServer(File root, String user, String password) throws IOException {
        this.root = root.getCanonicalFile();
        this.root.mkdirs();
        authorization = user == null ? null : "Basic " + Base64.getEncoder()
                .encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The server's root, ending in "/". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            if (authorization != null && !authorization.equals(ex.getRequestHeaders().getFirst("Authorization"))) {
                ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"webdav\"");
                ex.getRequestBody().readAllBytes();
                send(ex, 401, null);
                return;
            }
            String path = ex.getRequestURI().getPath();
            File file = new File(root, path).getCanonicalFile();
            if (!file.equals(root) && !file.getPath().startsWith(root.getPath() + File.separator)) {
                send(ex, 403, null);
                return;
            }
            switch (ex.getRequestMethod()) {
                case "PUT":
                    if (!file.getParentFile().isDirectory()) {
                        send(ex, 409, null);
                        return;
                    }
                    boolean existed = file.exists();
                    try (InputStream in = ex.getRequestBody(); OutputStream out = new FileOutputStream(file)) {
                        in.transferTo(out);
                    }
                    send(ex, existed ? 204 : 201, null);
                    break;
                case "GET":
                case "HEAD":
                    if (!file.exists()) {
                        send(ex, 404, null);
                    } else if (file.isDirectory() || ex.getRequestMethod().equals("HEAD")) {
                        ex.sendResponseHeaders(200, -1);
                    } else {
                        ex.sendResponseHeaders(200, file.length());
                        try (InputStream in = new FileInputStream(file)) {
                            in.transferTo(ex.getResponseBody());
                        }
                    }
                    break;
                case "MKCOL":
                    send(ex, file.exists() ? 405 : !file.getParentFile().isDirectory() ? 409 : file.mkdir() ? 201 : 500, null);
                    break;
                case "DELETE":
                    send(ex, delete(file) ? 204 : 404, null);
                    break;
                case "PROPFIND":
                    // The request body, which in WebDAV can name the properties wanted, is read
                    // and ignored here, so every entry carries the same fixed properties, whereas
                    // a WebDAV server answers only with the properties asked for.
                    ex.getRequestBody().readAllBytes();
                    if (!file.exists()) {
                        send(ex, 404, null);
                        return;
                    }
                    StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<D:multistatus xmlns:D=\"DAV:\">");
                    entry(xml, file);
                    File[] children = file.listFiles();
                    // Only a Depth of 0 is honoured here; any other value, infinity included,
                    // lists just the immediate children, where WebDAV's infinity asks for the
                    // whole subtree.
                    if (children != null && !"0".equals(ex.getRequestHeaders().getFirst("Depth"))) {
                        for (File child : children) {
                            entry(xml, child);
                        }
                    }
                    xml.append("</D:multistatus>");
                    ex.getResponseHeaders().set("Content-Type", "application/xml; charset=utf-8");
                    send(ex, 207, xml.toString());
                    break;
                default:
                    // Every other method, including OPTIONS, COPY, MOVE and PROPPATCH, gets 405
                    // here, while a WebDAV server answers OPTIONS with its DAV capabilities and
                    // carries out COPY, MOVE and PROPPATCH.
                    send(ex, 405, null);
            }
        } finally {
            ex.close();
        }
    }

    private boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    /** One multistatus response: href (percent-encoded path), type, size and time of the entry. */
    private void entry(StringBuilder xml, File file) throws IOException {
        String path = file.equals(root) ? "/" : file.getPath().substring(root.getPath().length()).replace(File.separatorChar, '/');
        if (file.isDirectory() && !path.endsWith("/")) {
            path += "/";
        }
        String href;
        try {
            href = new URI(null, null, path, null).getRawPath();
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
        String modified = DateTimeFormatter.RFC_1123_DATE_TIME.format(Instant.ofEpochMilli(file.lastModified()).atOffset(ZoneOffset.UTC));
        xml.append("<D:response><D:href>").append(href).append("</D:href><D:propstat><D:prop>")
                .append("<D:displayname>").append(escape(file.getName())).append("</D:displayname>")
                .append("<D:getlastmodified>").append(modified).append("</D:getlastmodified>");
        if (file.isDirectory()) {
            xml.append("<D:resourcetype><D:collection/></D:resourcetype>");
        } else {
            xml.append("<D:resourcetype/><D:getcontentlength>").append(file.length())
                    .append("</D:getcontentlength><D:getcontenttype>application/octet-stream</D:getcontenttype>");
        }
        xml.append("</D:prop><D:status>HTTP/1.1 200 OK</D:status></D:propstat></D:response>");
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void send(HttpExchange ex, int code, String body) throws IOException {
        if (body == null) {
            ex.sendResponseHeaders(code, -1);
            return;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(code, bytes.length);
        ex.getResponseBody().write(bytes);
    }
}
