/*
 * Runs a loopback server for the app's IM protocol and HTTP service, driven by a JSON data map.
 * start() has to run before the port getters or stop(). Each accepted socket gets its own thread,
 * which reads frames until the socket fails. A successful login binds a user id and a new session
 * id to that connection, and those ids tie HTTP calls and message notices back to it. Message
 * queues, last-read ids and the message counter are touched only inside synchronized methods. The
 * connection list is copy-on-write, so it can be walked while sockets come and go.
 */
package imserver;

import com.beldenia.parent.im.IMPackage;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the IM server and its HTTP service, which can't be had here: a small working
 * replacement on loopback, from its own data file (orgs, users, notices, the latest version).
 * IM port: IMPackage frames (login, quit, heartbeats; pushes newMsgNotify and loginOnOther).
 * Private port: the same server as the private server of orgs marked "private".
 * HTTP port: POST /service {app, service, args} (sys.getNewMsg, sys.receiveMsg, sys.sendMsg,
 * notice.getReceivers) and GET /files/NAME from its files folder.
 * Run: mvn -q compile exec:java (stubs/imserver/data.json; ports from it).
 */
public class ImServer {
    private static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

    private final Map<String, Object> data;
    private final File filesDir;
    private final List<Connection> connections = new CopyOnWriteArrayList<>();
    private final Map<Integer, List<Map<String, Object>>> queues = new HashMap<>();
    private final Map<Integer, Integer> lastReadIds = new HashMap<>();
    private int nextMsgId = 1;
    private ServerSocket imSocket, privateSocket;
    private HttpServer http;

    public ImServer(Map<String, Object> data, File filesDir) {
        this.data = data;
        this.filesDir = filesDir;
    }

    public static Map<String, Object> load(File dataFile) throws IOException {
        Reader reader = new InputStreamReader(new FileInputStream(dataFile), "UTF-8");
        try {
            return GSON.fromJson(reader, Map.class);
        } finally {
            reader.close();
        }
    }

    public static void main(String[] args) throws Exception {
        File dataFile = new File(args.length > 0 ? args[0] : "stubs/imserver/data.json");
        Map<String, Object> data = load(dataFile);
        ImServer server = new ImServer(data, new File(dataFile.getParentFile(), "files"));
        server.start(num(data.get("imPort")), num(data.get("privatePort")), num(data.get("httpPort")));
        System.out.println("IM server on 127.0.0.1:" + server.imPort() + " (private " + server.privatePort()
                + "), HTTP service on 127.0.0.1:" + server.httpPort());
    }

    /** Ports 0 take free ones. */
    public synchronized void start(int imPort, int privatePort, int httpPort) throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        imSocket = listen(new InetSocketAddress(loopback, imPort), false);
        privateSocket = listen(new InetSocketAddress(loopback, privatePort), true);
        http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 0);
        http.createContext("/service", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                service(exchange);
            }
        });
        http.createContext("/files/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                file(exchange);
            }
        });
        http.start();
    }

    /** Closes the ports and every connection; start() with the same ports brings it back. */
    public synchronized void stop() {
        closeQuietly(imSocket);
        closeQuietly(privateSocket);
        http.stop(0);
        for (Connection c : connections) {
            closeQuietly(c.socket);
        }
        connections.clear();
    }

    public int imPort() {
        return imSocket.getLocalPort();
    }

    public int privatePort() {
        return privateSocket.getLocalPort();
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    /** Queues a message for a user and tells the user's open connections. */
    public synchronized int queueMsg(int userId, Map<String, Object> msg) {
        int id = nextMsgId++;
        msg.put("id", id);
        if (!msg.containsKey("sendtime")) {
            msg.put("sendtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        }
        queue(userId).add(msg);
        for (Connection c : connections) {
            if (c.userId != null && c.userId == userId) {
                c.send(json("type", "newMsgNotify"));
            }
        }
        return id;
    }

    private ServerSocket listen(InetSocketAddress address, final boolean isPrivate) throws IOException {
        final ServerSocket server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(address);
        Thread accept = new Thread(new Runnable() {
            public void run() {
                while (!server.isClosed()) {
                    try {
                        Connection c = new Connection(server.accept(), isPrivate);
                        connections.add(c);
                        new Thread(c, "imserver-connection").start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        }, "imserver-accept");
        accept.setDaemon(true);
        accept.start();
        return server;
    }

    private class Connection implements Runnable {
        final Socket socket;
        final boolean isPrivate;
        volatile Integer userId;
        volatile String sessionId;

        Connection(Socket socket, boolean isPrivate) {
            this.socket = socket;
            this.isPrivate = isPrivate;
        }

        public void run() {
            try {
                InputStream in = socket.getInputStream();
                while (true) {
                    IMPackage pkg = IMPackage.read(in);
                    if (pkg.type == IMPackage.TYPE_HEARTBEAT) {
                        write(IMPackage.encode(IMPackage.TYPE_HEARTBEAT, null));
                        continue;
                    }
                    Map<String, Object> msg = GSON.fromJson(new String(pkg.body, "UTF-8"), Map.class);
                    String service = str(msg.get("service"));
                    if ("login".equals(service)) {
                        send(login(this, msg));
                    } else if ("quit".equals(service) && str(msg.get("sessionId")).equals(sessionId)) {
                        userId = null;
                        sessionId = null;
                    }
                }
            } catch (IOException e) {
                // the client went away
            } finally {
                connections.remove(this);
                closeQuietly(socket);
            }
        }

        synchronized void write(byte[] frame) throws IOException {
            OutputStream out = socket.getOutputStream();
            out.write(frame);
            out.flush();
        }

        void send(Map<String, Object> msg) {
            try {
                write(IMPackage.encode(IMPackage.TYPE_MESSAGE, GSON.toJson(msg).getBytes("UTF-8")));
            } catch (IOException e) {
                closeQuietly(socket);
            }
        }
    }

    private synchronized Map<String, Object> login(Connection conn, Map<String, Object> req) {
        String mobile = str(req.get("mobile"));
        Map<String, Object> user = null, org;
        if (!mobile.isEmpty()) {
            user = find("users", "mobile", mobile);
            org = user == null ? null : find("orgs", "id", user.get("orgId"));
        } else {
            org = find("orgs", "code", req.get("orgcode"));
            for (Map<String, Object> u : list("users")) {
                if (org != null && num(u.get("orgId")) == num(org.get("id")) && str(u.get("loginname")).equals(str(req.get("loginname")))) {
                    user = u;
                }
            }
        }
        if (org != null && Boolean.TRUE.equals(org.get("private")) && !conn.isPrivate) {
            Map<String, Object> ret = loginRet(2017, "私有云组织");
            ret.put("privateAddr", "127.0.0.1");
            ret.put("privatePort", privatePort());
            return ret;
        }
        if (user == null) {
            return loginRet(13, "用户不存在");
        }
        if (!str(user.get("password")).equals(str(req.get("password")))) {
            return loginRet(12, "密码错误");
        }
        if (num(req.get("checkVersion")) == 1 && num(req.get("clientVersion")) < num(data.get("latestVersion"))) {
            Map<String, Object> ret = loginRet(10, "有新版本");
            ret.put("downAddress", data.get("downAddress"));
            return ret;
        }
        int userId = num(user.get("id"));
        for (Connection other : connections) {
            if (other != conn && other.userId != null && other.userId == userId) {
                other.send(json("type", "loginOnOther"));
                other.userId = null;
                other.sessionId = null;
            }
        }
        conn.userId = userId;
        conn.sessionId = UUID.randomUUID().toString();
        Map<String, Object> ret = loginRet(0, "登录成功");
        ret.put("sessionId", conn.sessionId);
        ret.put("curServerTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        ret.put("org", json("id", org.get("id"), "name", org.get("name"), "user_cell_left_info", org.get("user_cell_left_info")));
        ret.put("user", json("id", userId, "name", user.get("name")));
        return ret;
    }

    private Map<String, Object> loginRet(int code, String message) {
        return json("type", "loginRet", "code", code, "message", message);
    }

    private void service(HttpExchange exchange) throws IOException {
        Map<String, Object> reply;
        try {
            Map<String, Object> req = GSON.fromJson(new String(readAll(exchange.getRequestBody()), "UTF-8"), Map.class);
            reply = handle(str(req.get("app")) + "." + str(req.get("service")), (Map<String, Object>) req.get("args"));
        } catch (RuntimeException e) {
            reply = json("code", 500, "message", String.valueOf(e.getMessage()));
        }
        respond(exchange, 200, GSON.toJson(reply).getBytes("UTF-8"));
    }

    private synchronized Map<String, Object> handle(String call, Map<String, Object> args) {
        if (call.equals("notice.getReceivers")) {
            Map<String, Object> notice = find("notices", "id", args.get("noticeId"));
            return notice == null ? json("code", 1, "message", "通知不存在") : json("code", 0, "data", notice.get("receivers"));
        }
        if (call.equals("sys.sendMsg")) {
            return json("code", 0, "id", queueMsg(num(args.get("userId")), (Map<String, Object>) args.get("msg")));
        }
        Integer userId = null;
        for (Connection c : connections) {
            if (c.sessionId != null && c.sessionId.equals(args.get("sessionId"))) {
                userId = c.userId;
            }
        }
        if (userId == null) {
            return json("code", 401, "message", "会话无效");
        }
        if (call.equals("sys.getNewMsg")) {
            Integer lastRead = lastReadIds.get(userId);
            return json("code", 0, "msgs", new ArrayList<>(queue(userId)), "lastReadId", lastRead == null ? 0 : lastRead);
        }
        if (call.equals("sys.receiveMsg")) {
            List<Object> ids = (List<Object>) args.get("msgIds");
            for (Iterator<Map<String, Object>> it = queue(userId).iterator(); it.hasNext(); ) {
                Object id = it.next().get("id");
                for (Object received : ids) {
                    if (num(received) == num(id)) {
                        it.remove();
                        break;
                    }
                }
            }
            lastReadIds.put(userId, Math.max(num(args.get("msgId")), lastReadIds.containsKey(userId) ? lastReadIds.get(userId) : 0));
            return json("code", 0);
        }
        return json("code", 404, "message", "未知服务 " + call);
    }

    private void file(HttpExchange exchange) throws IOException {
        File file = new File(filesDir, exchange.getRequestURI().getPath().substring("/files/".length()));
        if (file.isFile() && file.getCanonicalPath().startsWith(filesDir.getCanonicalPath())) {
            respond(exchange, 200, Files.readAllBytes(file.toPath()));
        } else {
            respond(exchange, 404, "not found".getBytes("UTF-8"));
        }
    }

    private static void respond(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private List<Map<String, Object>> queue(int userId) {
        if (!queues.containsKey(userId)) {
            queues.put(userId, new ArrayList<Map<String, Object>>());
        }
        return queues.get(userId);
    }

    private List<Map<String, Object>> list(String name) {
        Object list = data.get(name);
        return list == null ? new ArrayList<Map<String, Object>>() : (List<Map<String, Object>>) list;
    }

    private Map<String, Object> find(String listName, String key, Object value) {
        for (Map<String, Object> item : list(listName)) {
            if (value != null && str(item.get(key)).equals(str(value))) {
                return item;
            }
        }
        return null;
    }

    private static Map<String, Object> json(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private static String str(Object value) {
        return value == null ? "" : value.toString();
    }

    private static int num(Object value) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return Integer.parseInt(str(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void closeQuietly(java.io.Closeable c) {
        try {
            if (c != null) {
                c.close();
            }
        } catch (IOException e) {
            // closing anyway
        }
    }
}
