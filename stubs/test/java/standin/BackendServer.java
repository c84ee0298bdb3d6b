/*
 * Stand-in for the service backend: the domain lookup hosts (http://admin.domain-{a,b}.example) and the
 * service domain (https://<domain>/ysj/...). A real local HTTP server (JDK HttpServer on 127.0.0.1, free
 * port); StandIns sends the app's requests here, keeping path, query and the asked-for Host header.
 * Its users and instances come from the test resource standin/backend.json. Every request is recorded.
 *
 * GET /Api/getYsjDomain.html       {"domain": <service domain for the asked-for host>}
 * GET /ysj/ysjList.html?ttuid=..   the list page of that user's instances (tapping one calls qhInitData)
 * GET /ysj/privacy.html            the privacy page
 * GET /ysj/getYsj.html?userid=..   {"data":[{instanceNo, sbTitle, sbType}, ...]} of that user
 * GET /ysj/getAkSk.html?ino=..     launch data of one instance, openApiHost = the open-API stand-in
 * GET /ysj/ysjCheckReboot.html?taskId=..&ino=..  {"code":1, "status": RUNNING|SUCCEEDED|FAILED} of that task of
 *                                  that instance as the open-API stand-in's task-result reports it; else code 0
 * GET /ysj/ysjRoot.html?act=2|1    act 2 reads {"rootFlag"}, act 1 sets it from rootPermission (1 on, 2 off)
 * GET /ysj/ysjLog.html?logstr=..   records the report
 * GET /download/app.apk            an APK file (plain bytes)
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class BackendServer {
    /** One received request: the host the app asked for, the path and the query parameters. */
    public static class Call {
        public final String host, path;
        public final Map<String, String> params;

        Call(String host, String path, Map<String, String> params) {
            this.host = host; this.path = path; this.params = params;
        }
    }

    /** Every request received, in order. */
    public final List<Call> calls = new CopyOnWriteArrayList<>();
    /** Instances that are rooted (ysjRoot.html). */
    public final List<String> rooted = new CopyOnWriteArrayList<>();
    /** Size of the APK served. */
    public static final int APK_SIZE = 64 * 1024;

    private final HttpServer server;
    private final OpenApiServer openApi;
    private final Gson gson = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
    private final Map<String, String> domains;
    private final List<Map<String, Object>> instances;

    public BackendServer(OpenApiServer openApi) throws IOException {
        this.openApi = openApi;
        JsonObject data = gson.fromJson(new InputStreamReader(
                BackendServer.class.getResourceAsStream("/standin/backend.json"), StandardCharsets.UTF_8), JsonObject.class);
        domains = gson.fromJson(data.get("domains"), new TypeToken<Map<String, String>>() {}.getType());
        instances = gson.fromJson(data.get("instances"), new TypeToken<List<LinkedHashMap<String, Object>>>() {}.getType());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            try {
                handle(ex);
            } catch (Exception e) {
                e.printStackTrace();
                send(ex, 500, "text/plain", String.valueOf(e));
            } finally {
                ex.close();
            }
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The last request received on this path, or null. */
    public Call last(String path) {
        Call found = null;
        for (Call c : calls) if (c.path.equals(path)) found = c;
        return found;
    }

    private void handle(HttpExchange ex) throws IOException {
        String host = ex.getRequestHeaders().getFirst("Host"), path = ex.getRequestURI().getPath();
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                q.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        }
        calls.add(new Call(host, path, q));
        switch (path) {
            case "/Api/getYsjDomain.html":
                String domain = domains.get(host);
                if (domain == null) send(ex, 404, "text/plain", "");
                else json(ex, m("domain", domain));
                break;
            case "/ysj/ysjList.html": {
                List<Map<String, Object>> list = launchData(q.get("ttuid"));
                StringBuilder html = new StringBuilder("<html><head><title>云手机</title></head><body><script>var d=")
                        .append(gson.toJson(list)).append(";</script><ul>");
                for (int i = 0; i < list.size(); i++) {
                    html.append("<li onclick=\"qhcloudPhone.qhInitData(JSON.stringify(d[").append(i).append("]))\">")
                            .append(list.get(i).get("sbName")).append("</li>");
                }
                send(ex, 200, "text/html;charset=UTF-8", html.append("</ul></body></html>").toString());
                break;
            }
            case "/ysj/privacy.html":
                send(ex, 200, "text/html;charset=UTF-8", "<html><head><title>隐私政策</title></head><body>隐私政策</body></html>");
                break;
            case "/ysj/getYsj.html": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> in : launchData(q.get("userid"))) {
                    list.add(m("instanceNo", in.get("instanceNo"), "sbTitle", in.get("sbName"), "sbType", in.get("sbType")));
                }
                json(ex, m("data", list));
                break;
            }
            case "/ysj/getAkSk.html":
                for (Map<String, Object> in : launchData(q.get("userid"))) {
                    if (in.get("instanceNo").equals(q.get("ino"))) {
                        json(ex, in);
                        return;
                    }
                }
                send(ex, 404, "text/plain", "");
                break;
            case "/ysj/ysjCheckReboot.html":
                String status = openApi.taskStatus(q.get("taskId"), q.get("ino"));
                json(ex, status == null ? m("code", 0, "msg", "任务不存在") : m("code", 1, "status", status));
                break;
            case "/ysj/ysjRoot.html":
                String ino = q.get("instanceNo");
                if ("1".equals(q.get("act"))) {
                    rooted.remove(ino);
                    if ("1".equals(q.get("rootPermission"))) rooted.add(ino);
                    json(ex, m("code", 1));
                } else {
                    json(ex, m("rootFlag", rooted.contains(ino) ? "ROOT" : "NOT_ROOT"));
                }
                break;
            case "/ysj/ysjLog.html":
                json(ex, m("code", 1));
                break;
            case "/download/app.apk":
                byte[] apk = new byte[APK_SIZE];
                for (int i = 0; i < apk.length; i++) apk[i] = (byte) i;
                send(ex, 200, "application/vnd.android.package-archive", apk);
                break;
            default:
                send(ex, 404, "text/plain", "");
        }
    }

    /** The instances of one user, each with the open-API host to reach it through. */
    private List<Map<String, Object>> launchData(String uid) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> in : instances) {
            if (in.get("uid").equals(uid)) {
                Map<String, Object> one = new LinkedHashMap<>(in);
                one.put("openApiHost", openApi.url());
                list.add(one);
            }
        }
        return list;
    }

    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    private void json(HttpExchange ex, Object body) throws IOException {
        send(ex, 200, "application/json;charset=UTF-8", gson.toJson(body));
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
