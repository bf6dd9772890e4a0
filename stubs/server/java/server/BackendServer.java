// Part of the stand-in that replaces the app's backend server (which can't be had): the HTTP
// server, request parsing (JSON, form, multipart, query) and the /media/ and /key-note pages.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves HTTP on the loopback address, with one server per process created by the first start
 * call, which also loads State. Each request is dispatched by path: /media/ names are looked up
 * first among uploads and then as classpath resources, /key-note returns HTML, and /v4/ builds a
 * Req and routes it through Api while holding the lock on the current State. Req reads query
 * fields first, so body fields of the same name replace them. A thrown Fail becomes a JSON reply
 * carrying its code, any other runtime exception becomes a 500, and every reply is marked
 * no-store.
 */
public final class BackendServer {
  static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
  private static HttpServer server;
  private static State state;

  /** Serves on 127.0.0.1, on the port given (default 8003), until the process is stopped. */
  public static void main(String[] args) {
    int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8003);
    System.out.println("Backend stand-in serving http://127.0.0.1:" + port + "/");
  }

  /** Loads the seed and starts serving in this process; port 0 takes a free one. Returns the port. */
  public static synchronized int start(int port) {
    if (server == null) {
      try {
        state = State.load();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
      } catch (IOException e) {
        throw new UncheckedIOException(e);
      }
      server.createContext("/", BackendServer::handle);
      server.start();
    }
    return server.getAddress().getPort();
  }

  /** Loads the seed again, as at start: each test begins from it. */
  public static synchronized void reset() { state = State.load(); }

  /** The server's live data. Lock on it while reading from another thread. */
  public static State state() { return state; }

  /** An answer other than 2xx; its code is sent as the HTTP code and as the body's status. */
  static final class Fail extends RuntimeException {
    final int code;

    Fail(int code, String message) {
      super(message);
      this.code = code;
    }
  }

  private static void handle(HttpExchange ex) throws IOException {
    String path = ex.getRequestURI().getPath();
    try {
      if (path.startsWith("/media/")) {
        media(ex, path.substring(7));
      } else if (path.equals("/key-note")) {
        String html;
        synchronized (state) { html = Api.keyNote(state); }
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
      } else if (path.startsWith("/v4/")) {
        Map<String, Object> body;
        Req req = new Req(ex);
        synchronized (state) { body = new Api(state, req).route(path.substring(4)); }
        json(ex, (Integer) body.get("status"), body);
      } else {
        throw new Fail(404, "Not found");
      }
    } catch (Fail f) {
      json(ex, f.code, Api.m("status", f.code, "message", f.getMessage()));
    } catch (RuntimeException e) {
      json(ex, 500, Api.m("status", 500, "message", "Server error: " + e));
    } finally {
      ex.close();
    }
  }

  private static void media(HttpExchange ex, String name) throws IOException {
    State.Upload upload;
    synchronized (state) { upload = state.uploads.get(name); }
    if (upload != null) {
      send(ex, 200, upload.type, upload.bytes);
      return;
    }
    InputStream in = name.contains("/") ? null
        : BackendServer.class.getResourceAsStream("/server/media/" + name);
    if (in == null) throw new Fail(404, "File not found");
    try (in) {
      send(ex, 200, typeOf(name), in.readAllBytes());
    }
  }

  static String typeOf(String name) {
    String n = name == null ? "" : name.toLowerCase();
    if (n.endsWith(".png")) return "image/png";
    if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
    if (n.endsWith(".gif")) return "image/gif";
    if (n.endsWith(".webp")) return "image/webp";
    if (n.endsWith(".pdf")) return "application/pdf";
    if (n.endsWith(".mp4")) return "video/mp4";
    return "application/octet-stream";
  }

  private static void json(HttpExchange ex, int code, Object body) throws IOException {
    send(ex, code, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
  }

  private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
    ex.getResponseHeaders().set("Content-Type", type);
    ex.getResponseHeaders().set("Cache-Control", "no-store");
    ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
    try (OutputStream out = ex.getResponseBody()) {
      out.write(body);
    }
  }

  /** One request: its fields from the query, a JSON body, a form or multipart text parts. */
  static final class Req {
    final String method, host, token;
    final boolean visitorHeader;
    final Map<String, String> fields = new HashMap<>();
    final Map<String, String> fileNames = new HashMap<>();
    final Map<String, State.Upload> files = new HashMap<>();
    JsonObject json;
    State.Session session;

    Req(HttpExchange ex) throws IOException {
      method = ex.getRequestMethod();
      String h = ex.getRequestHeaders().getFirst("Host");
      host = h != null ? h : "127.0.0.1:" + ex.getLocalAddress().getPort();
      token = ex.getRequestHeaders().getFirst("Authorization");
      visitorHeader = "visitor".equals(ex.getRequestHeaders().getFirst("type"));
      form(ex.getRequestURI().getRawQuery());
      byte[] body = ex.getRequestBody().readAllBytes();
      String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
      if (type.contains("application/json")) {
        json = GSON.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class);
        if (json != null) {
          for (Map.Entry<String, JsonElement> e : json.entrySet()) {
            if (e.getValue().isJsonPrimitive()) fields.put(e.getKey(), e.getValue().getAsString());
          }
        }
      } else if (type.contains("application/x-www-form-urlencoded")) {
        form(new String(body, StandardCharsets.ISO_8859_1));
      } else if (type.contains("multipart/form-data")) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (b.find()) multipart(body, ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1));
      }
    }

    private void form(String text) {
      if (text == null || text.isEmpty()) return;
      for (String pair : text.split("&")) {
        int eq = pair.indexOf('=');
        String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
        fields.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
      }
    }

    /** Text parts go to fields (the text "null" means not given); file parts go to files. */
    private void multipart(byte[] body, byte[] delimiter) {
      byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
      int at = indexOf(body, delimiter, 0);
      while (at >= 0) {
        int start = at + delimiter.length + 2;
        int next = indexOf(body, delimiter, start);
        int headEnd = indexOf(body, blank, start);
        if (next < 0 || headEnd < 0 || headEnd > next) break;
        String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
        byte[] content = Arrays.copyOfRange(body, headEnd + 4, next - 2);
        String name = header(head, "(?:^|[;\\s])name=\"([^\"]*)\"");
        String fileName = header(head, "filename=\"([^\"]*)\"");
        if (name != null && fileName != null) {
          if (content.length > 0) {
            String partType = header(head, "(?im)^content-type:\\s*([^\\s;]+)");
            boolean exact = partType != null && !partType.contains("*")
                && !partType.equals("application/octet-stream");
            fileNames.put(name, fileName);
            files.put(name, new State.Upload(exact ? partType : typeOf(fileName), content));
          }
        } else if (name != null) {
          String value = new String(content, StandardCharsets.UTF_8);
          if (!value.equals("null")) fields.put(name, value);
        }
        at = next;
      }
    }

    private static String header(String head, String regex) {
      Matcher m = Pattern.compile(regex).matcher(head);
      return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
      outer:
      for (int i = from; i <= data.length - what.length; i++) {
        for (int j = 0; j < what.length; j++) if (data[i + j] != what[j]) continue outer;
        return i;
      }
      return -1;
    }
  }
}
