/*
 * Each request is parsed into a Req before the lock on State is taken, and answer then runs under
 * that lock, so answer calls sharing one State run one at a time. The type of the answer picks the
 * body: a Raw goes out with its own content type, a Reply as written, and anything else is wrapped
 * by ok. Refused keeps HTTP 200 and carries its own status, NotFound gives 404, and any other
 * exception gives 500 with its text. Req.is stores the matched groups on the Req, so g and gi read
 * the groups of the last successful is call. p prefers a form field over a query parameter of the
 * same name, and the _method override is read from the form only.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Base of every path family of the stand-in backend: reads the request the way the app's
 * KiraHttp sends it (query string, multipart form fields and files, "_method" override, Bearer
 * token) and answers JSON: {"status":1,"info":..,"data":..} on success, status 0 with an "error"
 * array on a refused request, status 89757 when a call that needs login has no known token.
 */
abstract class Api implements HttpHandler {
    /** Status the app reads as "token unknown, log out". */
    static final int LOGOUT = 89757;

    final State st;

    Api(State st) {
        this.st = st;
    }

    /** Answers the request: a JsonElement/String/number becomes "data", a Reply is sent as is. */
    abstract Object answer(Req r) throws Exception;

    @Override
    public void handle(HttpExchange ex) throws IOException {
        int code = 200;
        byte[] body;
        String type = "application/json; charset=utf-8";
        try {
            Req r = new Req(ex, st);
            Object a;
            synchronized (st) {
                a = answer(r);
            }
            if (a instanceof Raw) {
                body = ((Raw) a).bytes;
                type = ((Raw) a).type;
            } else if (a instanceof Reply) {
                body = ((Reply) a).json.toString().getBytes(StandardCharsets.UTF_8);
            } else {
                body = ok("成功", a).json.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Refused e) {
            body = fail(e.status, e.getMessage()).json.toString().getBytes(StandardCharsets.UTF_8);
        } catch (NotFound e) {
            code = 404;
            body = fail(0, "not found: " + ex.getRequestURI()).json.toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            body = fail(0, String.valueOf(e)).json.toString().getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    /** A success answer with a message of its own. */
    static Reply ok(String info, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 1);
        o.addProperty("info", info);
        o.add("data", State.json(data));
        return new Reply(o);
    }

    static Reply fail(int status, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("info", msg);
        JsonArray err = new JsonArray();
        err.add(msg);
        o.add("error", err);
        return new Reply(o);
    }

    /** A finished JSON answer. */
    static final class Reply {
        final JsonObject json;

        Reply(JsonObject json) {
            this.json = json;
        }
    }

    /** A non-JSON answer (images, uploaded files). */
    static final class Raw {
        final byte[] bytes;
        final String type;

        Raw(byte[] bytes, String type) {
            this.bytes = bytes;
            this.type = type;
        }
    }

    /** A refused request: answered with its status (0 unless logout) and the message. */
    static final class Refused extends Exception {
        final int status;

        Refused(int status, String msg) {
            super(msg);
            this.status = status;
        }

        Refused(String msg) {
            this(0, msg);
        }
    }

    static final class NotFound extends Exception {
    }

    /** One request as the app sends it. */
    static final class Req {
        final String method;
        final String path;
        final Map<String, String> query = new HashMap<>();
        final Map<String, String> form = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        final Map<String, String> fileNames = new HashMap<>();
        final String token;
        private final State st;
        private String[] groups;

        Req(HttpExchange ex, State st) throws IOException {
            this.st = st;
            path = ex.getRequestURI().getRawPath();
            parseUrlEncoded(ex.getRequestURI().getRawQuery(), query);
            byte[] body = ex.getRequestBody().readAllBytes();
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct != null && ct.startsWith("multipart/")) {
                Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
                if (m.find()) {
                    parseMultipart(body, m.group(1));
                }
            } else if (body.length > 0) {
                parseUrlEncoded(new String(body, StandardCharsets.UTF_8), form);
            }
            String override = form.get("_method");
            method = override != null ? override.toUpperCase() : ex.getRequestMethod();
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : null;
        }

        /** True when the path matches the pattern; its groups are then read with g(i). */
        boolean is(String method, String regex) {
            if (method != null && !method.equals(this.method)) {
                return false;
            }
            Matcher m = Pattern.compile(regex).matcher(path);
            if (!m.matches()) {
                return false;
            }
            groups = new String[m.groupCount() + 1];
            for (int i = 0; i <= m.groupCount(); i++) {
                groups[i] = m.group(i);
            }
            return true;
        }

        String g(int i) {
            return groups[i];
        }

        int gi(int i) {
            return Integer.parseInt(groups[i]);
        }

        /** A form field or, failing that, a query parameter. */
        String p(String name) {
            String v = form.get(name);
            return v != null ? v : query.get(name);
        }

        String need(String name, String label) throws Refused {
            String v = p(name);
            if (v == null || v.trim().isEmpty()) {
                throw new Refused("请填写" + label);
            }
            return v.trim();
        }

        int pi(String name, int dflt) {
            String v = p(name);
            try {
                return v == null || v.isEmpty() ? dflt : Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                return dflt;
            }
        }

        int page() {
            return Math.max(1, pi("page", 1));
        }

        /** The logged-in user named by the token; an unknown token logs the app out. */
        JsonObject user() throws Refused {
            JsonObject u = userOrNull();
            if (u == null) {
                throw new Refused(LOGOUT, "请先登录");
            }
            return u;
        }

        JsonObject userOrNull() {
            Integer id = token == null ? null : st.tokens.get(token);
            return id == null ? null : st.get("users", id);
        }

        private static void parseUrlEncoded(String s, Map<String, String> into) {
            if (s == null || s.isEmpty()) {
                return;
            }
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                String k = i < 0 ? kv : kv.substring(0, i);
                String v = i < 0 ? "" : kv.substring(i + 1);
                into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }

        private void parseMultipart(byte[] body, String boundary) {
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            List<Integer> marks = new java.util.ArrayList<>();
            for (int i = indexOf(body, delim, 0); i >= 0; i = indexOf(body, delim, i + delim.length)) {
                marks.add(i);
            }
            for (int k = 0; k + 1 < marks.size(); k++) {
                int start = marks.get(k) + delim.length + 2; // after CRLF
                int end = marks.get(k + 1) - 2;              // before CRLF
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (headEnd < 0 || headEnd > end) {
                    continue;
                }
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
                if (!name.find()) {
                    continue;
                }
                ByteArrayOutputStream data = new ByteArrayOutputStream();
                data.write(body, headEnd + 4, end - headEnd - 4);
                Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
                if (file.find()) {
                    files.put(name.group(1), data.toByteArray());
                    fileNames.put(name.group(1), file.group(1));
                } else {
                    form.put(name.group(1), new String(data.toByteArray(), StandardCharsets.UTF_8));
                }
            }
        }

        private static int indexOf(byte[] a, byte[] b, int from) {
            outer:
            for (int i = from; i <= a.length - b.length; i++) {
                for (int j = 0; j < b.length; j++) {
                    if (a[i + j] != b[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }
}
