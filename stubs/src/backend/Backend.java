/*
 * Stand-in for the JSF HTTP gateway (the app's .../mvc/jsfHttpGWP) and the services behind it,
 * which can't be had here: a small HTTP server on 127.0.0.1 that answers the app's calls from data
 * kept in memory (seeded from stubs/data/backend.json), plus the file upload endpoint.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The gateway. Every path but the upload ones takes a call: form fields (urlencoded body of a POST
 * or query of a GET; a JSON object body works too) with "service" and "method" naming the call,
 * "param" its arguments as a JSON array, and any loose keys. Without service and method, the last
 * two segments of the path are taken as ServiceSimpleName/method. The answer is Reply's JSON
 * envelope with HTTP 200; an unknown service or method answers code 404 in it; a handler that
 * throws answers HTTP 500.
 * <p>
 * POST /upload or /mrd/uploadImage (multipart/form-data, files in parts named "file") keeps the files and answers
 * Reply.ok([{fileName, url}]); GET the url gives the file back, as GET FILES_PATH + name gives a
 * file of the SEED_FILES folder.
 * <p>
 * To add a service: write a class implementing ServiceHandler in this package and list an
 * instance in HANDLERS. Several handlers may serve one service: the first that knows the method
 * answers.
 */
public final class Backend {

    /**
     * The services, one handler each.
     */
    private static final ServiceHandler[] HANDLERS = {
            new LoginService(),
            new TrainingService(),
            new EngineerService(),
            new NetdotService(NetdotService.BILL_INFO), new NetdotService(NetdotService.BILL_HANDLE),
            new NetdotService(NetdotService.ASSIGN), new NetdotService(NetdotService.DICTIONARY),
            new NetdotService(NetdotService.CALL_CUSTOMER), new NetdotService(NetdotService.NOTICE),
            new BillService(BillService.BILL_INFO), new BillService(BillService.RESERVE), new BillService(BillService.CALL),
            new BillService(BillService.REMARK), new BillService(BillService.DICTIONARY), new BillService(BillService.VERIFY),
            new BillService(BillService.CANCEL),
            new SpeedInstallService(SpeedInstallService.COMMON), new SpeedInstallService(SpeedInstallService.BASIC),
            new OrderService(OrderService.APPOINTMENT), new OrderService(OrderService.COMMON),
            new OrderService(OrderService.COUNT),
            new OrderWorkService(OrderWorkService.DETAIL), new OrderWorkService(OrderWorkService.RESERVE),
            new OrderWorkService(OrderWorkService.BUSINESS), new OrderWorkService(OrderWorkService.FEEDBACK),
            new OrderWorkService(OrderWorkService.INSTALL_FEEDBACK), new OrderWorkService(OrderWorkService.SERVER_CODE),
            new SatisfyPayService(SatisfyPayService.SESSION), new SatisfyPayService(SatisfyPayService.CONF),
            new SatisfyPayService(SatisfyPayService.PAY), new SatisfyPayService(SatisfyPayService.CASH_DESK),
            new HomeInstallService(HomeInstallService.APPOINTMENT), new HomeInstallService(HomeInstallService.PICKUP),
            new HomeInstallService(HomeInstallService.EXCEPTION), new WarrantyService(),
            new NoticeService(), new JdSmallServerService(), new ClearingReceiptService(),
            new FeedbackService(),
            new FinishService(FinishService.FEEDBACK), new FinishService(FinishService.PARAM),
            new FinishService(FinishService.SERVER_CODE), new FinishService(FinishService.EXCEPTION),
            new PartsService(),
    };

    public static final int DEFAULT_PORT = 8018;
    static final String UPLOAD_PATH = "/upload";
    /** The furniture-install module's image upload (ApiConfig.getUploadUrl), answered as /upload. */
    static final String IMAGE_UPLOAD_PATH = "/mrd/uploadImage";
    static final String FILES_PATH = "/files/";
    /** The stand-in's own files, served under FILES_PATH by name: this folder beside the data file. */
    static final String SEED_FILES = "files";
    /**
     * A call that came through the logistics (LOP) gateway carries this header (its LOP-DN); its
     * path is service/interface/method and its answer is in that gateway's envelope (success 1).
     */
    static final String LOGISTICS_GATEWAY_HEADER = "LOP-DN";

    private static Backend running;

    private final HttpServer server;
    private final Store store;
    private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
    private final AtomicInteger fileCount = new AtomicInteger();

    private Backend(HttpServer server, Store store) {
        this.server = server;
        this.store = store;
    }

    /**
     * Starts the stand-in on 127.0.0.1 (port 0 = any free port) with its data freshly seeded from
     * the data file, stopping one started before; returns the port.
     */
    public static synchronized int start(int port) throws IOException {
        stop();
        Store store = Store.load();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        final Backend backend = new Backend(server, store);
        File[] seeded = new File(Store.dataFile().getAbsoluteFile().getParentFile(), SEED_FILES).listFiles();
        if (seeded != null) {
            for (File file : seeded) {
                backend.files.put(file.getName(), Files.readAllBytes(file.toPath()));
            }
        }
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                backend.serve(exchange);
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        running = backend;
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running = null;
        }
    }

    /**
     * The data of the running stand-in, e.g. for a test to look at what a call changed.
     */
    public static synchronized Store store() {
        return running == null ? null : running.store;
    }

    /**
     * Keeps a file that a handler received in another form than an upload (e.g. Base64 in a
     * field), as an upload does, and answers its address; null when no stand-in runs.
     */
    static String keepFile(String fileName, byte[] content) {
        Backend backend = running;
        if (backend == null) {
            return null;
        }
        String key = backend.fileCount.incrementAndGet() + "/" + fileName;
        backend.files.put(key, content);
        return address(FILES_PATH + key);
    }

    /**
     * The full address of a file that the data names by its path on the stand-in ("/files/..."),
     * as uploads are answered; any other value as it is.
     */
    static String address(String stored) {
        Backend backend = running;
        return backend == null || stored == null || !stored.startsWith(FILES_PATH) ? stored
                : "http://127.0.0.1:" + backend.server.getAddress().getPort() + stored;
    }

    /**
     * Runs the stand-in alone: java backend.Backend [port], from the project directory.
     */
    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("backend stand-in listening on http://127.0.0.1:" + port);
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith(FILES_PATH) && "GET".equals(exchange.getRequestMethod())) {
                byte[] file = files.get(path.substring(FILES_PATH.length()));
                if (file == null) {
                    send(exchange, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, "application/octet-stream", file);
                }
            } else if (path.equals(UPLOAD_PATH) || path.equals(IMAGE_UPLOAD_PATH)) {
                answer(exchange, upload(exchange));
            } else if (exchange.getRequestHeaders().getFirst(LOGISTICS_GATEWAY_HEADER) != null) {
                answer(exchange, call(exchange, path).throughLogisticsGateway());
            } else {
                answer(exchange, call(exchange, path));
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private Reply call(HttpExchange exchange, String path) throws Exception {
        Map<String, String> fields = fields(exchange);
        String service = fields.get("service");
        String method = fields.get("method");
        if (service == null || method == null) {
            String[] segments = path.split("/");
            if (segments.length >= 2) {
                service = segments[segments.length - 2];
                method = segments[segments.length - 1];
            }
        }
        boolean known = false;
        for (ServiceHandler handler : HANDLERS) {
            if (serves(handler, service)) {
                known = true;
                Reply reply;
                synchronized (store) {
                    reply = handler.handle(new Call(handler.service(), method, fields, exchange.getRequestHeaders(), store));
                }
                if (reply != null) {
                    return reply;
                }
            }
        }
        return known ? Reply.error(404, "no method " + service + "." + method) : Reply.error(404, "no service " + service);
    }

    /**
     * Whether the handler answers the service named by full name, or by simple name (the part
     * after the last dot).
     */
    private static boolean serves(ServiceHandler handler, String service) {
        String name = handler.service();
        return service != null && (name.equals(service) || name.substring(name.lastIndexOf('.') + 1).equals(service));
    }

    private static Map<String, String> fields(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new LinkedHashMap<String, String>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            decodeForm(query, fields);
        }
        String body = new String(readBody(exchange), StandardCharsets.UTF_8);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.contains("json")) {
            Object json = JSON.parse(body);
            if (json instanceof JSONObject) {
                for (Map.Entry<String, Object> entry : ((JSONObject) json).entrySet()) {
                    Object value = entry.getValue();
                    fields.put(entry.getKey(), value instanceof String ? (String) value : JSON.toJSONString(value));
                }
            } else if (json instanceof JSONArray) {
                fields.put("param", body);
            }
        } else if (!body.isEmpty()) {
            decodeForm(body, fields);
        }
        return fields;
    }

    private static void decodeForm(String form, Map<String, String> fields) throws UnsupportedEncodingException {
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int equals = pair.indexOf('=');
            String key = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            fields.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    /**
     * Keeps each part named "file" of the multipart body and answers its name and address.
     */
    private Reply upload(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return Reply.error(400, "not a multipart upload");
        }
        byte[] body = readBody(exchange);
        byte[] delimiter = ("--" + type.substring(at + "boundary=".length()).trim()).getBytes(StandardCharsets.UTF_8);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.UTF_8);
        String host = "http://127.0.0.1:" + server.getAddress().getPort();
        JSONArray uploaded = new JSONArray();
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int partStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, partStart);
            if (next < 0) {
                break;
            }
            int headersEnd = indexOf(body, headerEnd, partStart);
            if (headersEnd > 0 && headersEnd < next) {
                String headers = new String(body, partStart, headersEnd - partStart, StandardCharsets.UTF_8);
                String fileName = attribute(headers, "filename");
                if ("file".equals(attribute(headers, "name")) && fileName != null) {
                    int contentStart = headersEnd + headerEnd.length;
                    byte[] content = new byte[Math.max(0, next - 2 - contentStart)];
                    System.arraycopy(body, contentStart, content, 0, content.length);
                    String key = fileCount.incrementAndGet() + "/" + fileName;
                    files.put(key, content);
                    JSONObject file = new JSONObject(true);
                    file.put("fileName", fileName);
                    file.put("url", host + FILES_PATH + key);
                    uploaded.add(file);
                }
            }
            start = next;
        }
        return Reply.ok(uploaded);
    }

    private static String attribute(String headers, String name) {
        String marker = " " + name + "=\"";
        int at = headers.indexOf(marker);
        if (at < 0) {
            marker = ";" + name + "=\"";
            at = headers.indexOf(marker);
        }
        if (at < 0) {
            return null;
        }
        int end = headers.indexOf('"', at + marker.length());
        return end < 0 ? null : headers.substring(at + marker.length(), end);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) > 0) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }

    private static void answer(HttpExchange exchange, Reply reply) throws IOException {
        send(exchange, 200, "application/json; charset=UTF-8", reply.toJson().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
