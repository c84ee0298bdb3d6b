/*
 * Stand-in for the cloud's open API (the host CommonService reaches through CommonApiService, handed
 * out as `openApiHost`) and for the storage its upload configurations point at. A real local HTTP
 * server (JDK HttpServer on 127.0.0.1, free port) that keeps state: tasks, instance state, uploaded
 * bytes, platform files and install records. Signatures are not verified; each request is recorded
 * with its three Platform-* headers and its body.
 *
 * POST /sdk/**            the paths of CommonApiService, answered as {code, msg, data} (or 200 with a body
 *                         set in `bodies`)
 * GET  /pic/<n>.png       the screenshot picture (a small plain PNG)
 * any  /idc/<name>        IDC upload URL: answers 307 to /storage/<name> (the probe FileUploadManager makes)
 * PUT|POST /storage/<name> stores the body (the file part of a multipart/form-data body); with a query
 *                         `partNumber=<n>` it keeps part n; with the query `complete` (the part upload's
 *                         completion, 400 if no part came) the object is the parts joined in order;
 *                         with any other query it stores nothing.
 *                         Answers 200 and an ETag; the body is the key <name> as plain text, or for a
 *                         multipart form one line {"code":0,"msg":"success","data":{"fileStorageRecordId":name}}
 * GET  /storage/<name>    the stored bytes
 * file-upload-config hands out platForm (ALIYUN by default; UCLOUD, IDC or FTP settable) with storage
 * URLs of its own, and where and how to complete a part upload (POST /storage/<name>?complete);
 * file-upload-idc-config hands out {uploadUrl: /idc/<name>, token}. A key or fileStorageRecordId
 * names the stored object: save-file-upload-record and file-upload (without a record id) turn it
 * into a platform file (file-list); file-upload adds install records (file-upload-record) whose
 * executeStatus follows their task (running, success, fail).
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OpenApiServer {
    /** One received request. */
    public static class Call {
        public final String method, path, query, accessKey, dateTime, signature, body;

        Call(String method, String path, String query, String accessKey, String dateTime, String signature, String body) {
            this.method = method; this.path = path; this.query = query; this.accessKey = accessKey;
            this.dateTime = dateTime; this.signature = signature; this.body = body;
        }
    }

    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAADklEQVR4nGNoQAIMxHEAcFIYAYPG8BkAAAAASUVORK5CYII=");

    /** Every request received, in order. */
    public final List<Call> calls = new CopyOnWriteArrayList<>();
    /** Instance state reported by query-simple-info: normal, offline, maintain, off or rebooting. */
    public volatile String instanceState = "normal";
    /** Final status of tasks (SUCCEEDED or FAILED). */
    public volatile String taskEnd = "SUCCEEDED";
    /** How many task-result queries of a task answer RUNNING before it ends (0: ended at once). */
    public volatile int pollsBeforeDone = 1;
    /** platForm of file-upload-config: ALIYUN (single upload), UCLOUD (part upload) or FTP. */
    public volatile String platForm = "ALIYUN";
    public volatile long partSize = 1024 * 1024;
    /** /sdk paths answered with {code: <value>, msg} instead of their data (a refused request). */
    public final Map<String, Integer> errorCodes = new ConcurrentHashMap<>();
    /** /sdk paths answered 200 with this body as it stands (e.g. "" or text that is no JSON). */
    public final Map<String, String> bodies = new ConcurrentHashMap<>();
    /** Uploaded objects by storage name. */
    public final Map<String, byte[]> stored = new ConcurrentHashMap<>();

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Gson gson = new Gson();
    private long seq = 100;
    private final Map<Long, Task> tasks = new LinkedHashMap<>();
    private final Map<String, TreeMap<Integer, byte[]>> parts = new HashMap<>();
    private final Map<String, String> storedNames = new HashMap<>();
    /** Platform files (file-list) and install records (file-upload-record), newest first. */
    private final List<Map<String, Object>> files = new ArrayList<>(), installs = new ArrayList<>();

    private static class Task {
        long id;
        String instanceNo, type, end;
        int polls;
    }

    public OpenApiServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(executor);
        server.createContext("/", ex -> {
            try {
                handle(ex);
            } catch (Exception e) {
                e.printStackTrace();
                send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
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
        executor.shutdownNow();
    }

    /** The last request received on this path, or null. */
    public Call last(String path) {
        Call found = null;
        for (Call c : calls) if (c.path.equals(path)) found = c;
        return found;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), query = ex.getRequestURI().getRawQuery(), method = ex.getRequestMethod();
        byte[] body = readAll(ex.getRequestBody());
        calls.add(new Call(method, path, query, ex.getRequestHeaders().getFirst("Platform-Access-Key"),
                ex.getRequestHeaders().getFirst("Platform-Request-DateTime"),
                ex.getRequestHeaders().getFirst("Platform-Request-Signature"), new String(body, StandardCharsets.UTF_8)));
        if (path.startsWith("/pic/")) {
            send(ex, 200, "image/png", PNG);
        } else if (path.startsWith("/idc/")) {
            ex.getResponseHeaders().add("Location", url() + "/storage/" + path.substring(5));
            send(ex, 307, "text/plain", new byte[0]);
        } else if (path.startsWith("/storage/")) {
            storage(ex, path.substring(9), query, method, body);
        } else if (path.startsWith("/sdk/") && bodies.containsKey(path)) {
            send(ex, 200, "application/json;charset=UTF-8", bodies.get(path).getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/sdk/") && "POST".equals(method)) {
            JsonObject req = body.length == 0 ? new JsonObject() : JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            Map<String, Object> rsp;
            synchronized (this) {
                rsp = errorCodes.containsKey(path) ? m("code", errorCodes.get(path), "msg", "refused") : answer(path, req);
            }
            if (rsp == null) send(ex, 404, "text/plain", new byte[0]);
            else send(ex, 200, "application/json;charset=UTF-8", gson.toJson(rsp).getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 404, "text/plain", new byte[0]);
        }
    }

    private Map<String, Object> answer(String path, JsonObject req) {
        List<Object> list = new ArrayList<>();
        switch (path) {
            case "/sdk/instance/reboot":
            case "/sdk/instance/reset":
                for (String no : strings(req, "instanceNos")) {
                    Task t = newTask(no, path.endsWith("reboot") ? "INSTANCE_REBOOT" : "INSTANCE_RESET");
                    list.add(m("taskId", t.id, "instanceNo", no));
                }
                return ok(list);
            case "/sdk/instance/task-result":
                for (JsonElement id : array(req, "taskIds")) {
                    Task t = tasks.get(id.getAsLong());
                    if (t != null) list.add(m("taskId", t.id, "instanceNo", t.instanceNo, "taskStatus", status(t)));
                }
                return list.isEmpty() ? m("code", 60309012, "msg", "任务不存在") : ok(list);
            case "/sdk/instance/screenshot":
                for (String no : strings(req, "instanceNos")) {
                    list.add(m("instanceNo", no, "picUrl", url() + "/pic/" + (++seq) + ".png"));
                }
                return ok(list);
            case "/sdk/instance/query-simple-info":
                for (String no : strings(req, "instanceNos")) {
                    Task running = null;
                    for (Task t : tasks.values()) {
                        if (no.equals(t.instanceNo) && t.type.startsWith("INSTANCE_") && end(t) == null) running = t;
                    }
                    if (running == null && "rebooting".equals(instanceState)) running = newTask(no, "INSTANCE_REBOOT");
                    list.add(m("instanceNo", no, "taskId", running == null ? 0 : running.id,
                            "taskType", running == null ? null : running.type,
                            "onlineStatus", "offline".equals(instanceState) ? "OFFLINE" : "ONLINE",
                            "maintainStatus", "maintain".equals(instanceState) ? "MAINTAIN" : "NORMAL",
                            "powerStatus", "off".equals(instanceState) ? "OFF" : "ON"));
                }
                return ok(list);
            case "/sdk/instance/file-upload-config": {
                String name = "f" + (++seq), url = url() + "/storage/" + name;
                return ok(m("platForm", platForm, "multipartPartSize", partSize, "uploadConfig", m(
                        "uploadPartConfig", m("url", url, "token", "token-" + name),
                        "uploadSingleConfig", m("url", url),
                        "uploadFinishConfig", m("httpPath", url + "?complete", "method", "POST", "body", gson.toJson(m("key", name))))));
            }
            case "/sdk/resource/file-upload-idc-config": {
                String name = "f" + (++seq);
                return ok(m("uploadUrl", url() + "/idc/" + name, "token", "token-" + name));
            }
            case "/sdk/resource/save-file-upload-record": {
                Map<String, Object> file = newFile(req, str(req, "fileStorageRecordId"));
                return ok(m("userUploadFileRecordId", file.get("userUploadFileRecordId")));
            }
            case "/sdk/resource/file-list":
                return ok(page(files, req));
            case "/sdk/instance/file-upload":
            case "/sdk/instance/file-upload-broadcast": {
                Map<String, Object> file = null;
                for (Map<String, Object> f : files) {
                    if (f.get("userUploadFileRecordId").equals(str(req, "userUploadFileRecordId"))) file = f;
                }
                if (file == null && str(req, "userUploadFileRecordId") != null) return m("code", 60102001, "msg", "文件不存在");
                if (file == null && path.endsWith("file-upload")) file = newFile(req, str(req, "filePath"));
                for (String no : strings(req, "instanceNos")) {
                    Task t = newTask(no, file != null ? "FILE_INSTALL" : "FILE_BROADCAST");
                    if (file != null) installs.add(0, m("instanceNo", no, "taskId", t.id, "fileName", file.get("fileName"),
                            "previewIconUrl", file.get("previewIconUrl"), "createTime", now()));
                    list.add(m("taskId", t.id, "instanceNo", no));
                }
                return ok(list);
            }
            case "/sdk/instance/file-upload-record": {
                List<Map<String, Object>> records = new ArrayList<>();
                for (Map<String, Object> r : installs) {
                    if (str(req, "instanceNo") != null && !str(req, "instanceNo").equals(r.get("instanceNo"))) continue;
                    String end = end(tasks.get((Long) r.get("taskId")));
                    Map<String, Object> row = new LinkedHashMap<>(r);
                    row.put("executeStatus", end == null ? "running" : "SUCCEEDED".equals(end) ? "success" : "fail");
                    row.put("taskResult", end == null ? "安装中" : "SUCCEEDED".equals(end) ? "安装成功" : "安装失败");
                    records.add(row);
                }
                return ok(page(records, req));
            }
            case "/sdk/app/check-app":
            case "/sdk/app/check-app-install-allow":
            case "/sdk/resource/check-idc-file":
            case "/sdk/instance/query-user-instance":
                return ok(null);
            default:
                return null;
        }
    }

    private void storage(HttpExchange ex, String name, String query, String method, byte[] body) throws IOException {
        boolean form;
        synchronized (this) {
            if ("GET".equals(method)) {
                byte[] data = stored.get(name);
                send(ex, data == null ? 404 : 200, "application/octet-stream", data == null ? new byte[0] : data);
                return;
            }
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            Matcher b = Pattern.compile("boundary=(.+)").matcher(type == null ? "" : type);
            form = type != null && type.startsWith("multipart/form-data") && b.find();
            if (form && body.length > 0) {
                String s = new String(body, StandardCharsets.ISO_8859_1);
                Matcher fn = Pattern.compile("filename=\"([^\"]*)\"").matcher(s);
                if (fn.find()) storedNames.put(name, new String(fn.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                int start = s.indexOf("\r\n\r\n") + 4, end = s.lastIndexOf("\r\n--" + b.group(1));
                body = s.substring(start, Math.max(start, end)).getBytes(StandardCharsets.ISO_8859_1);
            }
            Matcher part = Pattern.compile("(?:^|&)partNumber=(\\d+)").matcher(query == null ? "" : query);
            if (part.find()) {
                parts.computeIfAbsent(name, k -> new TreeMap<>()).put(Integer.parseInt(part.group(1)), body);
            } else if ("complete".equals(query)) {
                TreeMap<Integer, byte[]> p = parts.remove(name);
                if (p == null) {
                    send(ex, 400, "text/plain", new byte[0]);
                    return;
                }
                ByteArrayOutputStream all = new ByteArrayOutputStream();
                for (byte[] bytes : p.values()) all.write(bytes);
                stored.put(name, all.toByteArray());
            } else if (query == null) {
                stored.put(name, body);
            }
        }
        ex.getResponseHeaders().add("ETag", "\"" + name + "-" + body.length + "\"");
        if (!form) send(ex, 200, "text/plain", name.getBytes(StandardCharsets.UTF_8));
        else send(ex, 200, "application/json;charset=UTF-8", gson.toJson(m("code", 0, "msg", "success",
                "data", m("fileStorageRecordId", name))).getBytes(StandardCharsets.UTF_8));
    }

    /** A platform file made from a save-file-upload-record or file-upload request; `storage` names the uploaded object (name or URL). */
    private Map<String, Object> newFile(JsonObject req, String storage) {
        String name = storage == null ? null : storage.substring(storage.lastIndexOf('/') + 1);
        byte[] data = name == null ? null : stored.get(name);
        String fileName = str(req, "fileName") != null ? str(req, "fileName") : storedNames.get(name);
        Map<String, Object> file = m("userUploadFileRecordId", String.valueOf(++seq), "fileName", fileName,
                "filePath", name == null ? null : url() + "/storage/" + name,
                "fileSuffix", fileName != null && fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.') + 1) : "apk",
                "fileSize", data != null ? (data.length + 1023) / 1024 : 0, "versionCode", str(req, "versionCode"),
                "versionName", str(req, "versionName"), "appPackage", str(req, "appPackage"), "appName", str(req, "appName"),
                "previewIconUrl", str(req, "fileIconPath"), "createTime", now());
        files.add(0, file);
        return file;
    }

    private Task newTask(String instanceNo, String type) {
        Task t = new Task();
        t.id = ++seq;
        t.instanceNo = instanceNo;
        t.type = type;
        tasks.put(t.id, t);
        return t;
    }

    /**
     * The status of one task of one instance as task-result reports it (the ask counts as one query),
     * or null if there is no such task of that instance.
     */
    public synchronized String taskStatus(String taskId, String instanceNo) {
        for (Task t : tasks.values()) {
            if (String.valueOf(t.id).equals(taskId) && t.instanceNo.equals(instanceNo)) return status(t);
        }
        return null;
    }

    /** RUNNING, or the final status of the task; counts the query. */
    private String status(Task t) {
        String end = end(t);
        t.polls++;
        return end == null ? "RUNNING" : end;
    }

    /** The final status of a task once it has been queried pollsBeforeDone times, else null. */
    private String end(Task t) {
        if (t != null && t.end == null && t.polls >= pollsBeforeDone) t.end = taskEnd;
        return t == null ? null : t.end;
    }

    private static Map<String, Object> page(List<Map<String, Object>> all, JsonObject req) {
        int size = Math.max(1, req.has("pageSize") ? req.get("pageSize").getAsInt() : 10);
        int no = Math.max(1, req.has("pageNo") ? req.get("pageNo").getAsInt() : 1);
        List<Map<String, Object>> data = all.subList(Math.min(all.size(), (no - 1) * size), Math.min(all.size(), no * size));
        return m("pageData", new ArrayList<>(data), "pageNo", no, "pageSize", size, "total", all.size(),
                "totalPage", (all.size() + size - 1) / size);
    }

    private static Map<String, Object> ok(Object data) {
        return m("code", 0, "msg", "success", "data", data);
    }

    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    private static Iterable<JsonElement> array(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new com.google.gson.JsonArray();
    }

    private static List<String> strings(JsonObject o, String key) {
        List<String> list = new ArrayList<>();
        for (JsonElement e : array(o, key)) list.add(e.getAsString());
        return list;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }
}
