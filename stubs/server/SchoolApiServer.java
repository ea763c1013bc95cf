// Stand-in for the school's API server (MyAPI.Hosturl), not the real one: JDK only, all data in memory.
// The app reaches it through the HTTP proxy setting (http.proxyHost / http.proxyPort = this server), so
// every request arrives as a proxy request for http://school-api.example/index.php?g=API&m=..&a=..;
// it is dispatched on the query parameters m and a, the form body holds the fields ResponseModel sends.
// Replies: {"response_code":"0000" or an error code,"response_msg":"...","data":...}.
// Run: java stubs/server/SchoolApiServer.java PORT    In tests: SchoolApiServer.start(0).port() / stop()

package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SchoolApiServer {

    static final String OK = "0000";
    static final String NO_USER = "1001";      // 用户不存在
    static final String BAD_PASSWORD = "1002"; // 密码错误
    static final String TAKEN = "1003";        // 用户名已注册
    static final String EMPTY = "1004";        // 必填项为空
    static final String BAD_TYPE = "1005";     // 类型错误
    static final String NO_API = "9999";       // 接口不存在

    static class Member {
        String id, username, password, identity, nickname;
        String pic = "", sex = "", area = "", autograph = "", setting = "";
        String xy = "";                            // 位置 (cleanXY 清除)
        List<String> pics = new ArrayList<>();     // 相册
    }

    // 一个会员眼中的另一个会员
    static class Relation {
        String notename = "", notseeme = "0", notseehe = "0";
        boolean friend;
    }

    private final HttpServer server;
    private final Map<String, Member> members = new LinkedHashMap<>(); // id -> 会员
    private final Map<String, Relation> relations = new HashMap<>();   // "id|contactid" -> 关系
    private final Map<String, String> summaries = new HashMap<>();     // 群 id -> 简介
    private final List<String[]> feedbacks = new ArrayList<>();        // {id, content}
    private final List<String[]> comments = new ArrayList<>();         // {art_id, id, content, pid}
    private int lastId = 10000;

    public static SchoolApiServer start(int port) throws IOException {
        return new SchoolApiServer(port);
    }

    private SchoolApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        SchoolApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8088);
        System.out.println(s.port());
    }

    private void handle(HttpExchange ex) throws IOException {
        Map<String, String> query = parse(ex.getRequestURI().getRawQuery());
        Map<String, String> form = parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String reply;
        synchronized (this) {
            reply = dispatch(query.get("m") + "/" + query.get("a"), form);
        }
        int status = HttpURLConnection.HTTP_OK;
        if (reply == null) {
            status = HttpURLConnection.HTTP_NOT_FOUND;
            reply = reply(NO_API, "接口不存在", null);
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** One reply per endpoint; null for an unknown one. */
    private String dispatch(String api, Map<String, String> f) {
        String id = v(f, "id");
        Member me = members.get(id);
        Member contact = members.get(v(f, "contactid"));
        switch (api) {
            case "My/register": {
                String username = v(f, "username").trim(), password = v(f, "password");
                if (username.isEmpty() || password.isEmpty()) return reply(EMPTY, "用户名和密码不能为空", null);
                if (byUsername(username) != null) return reply(TAKEN, "该用户名已被注册", null);
                Member m = new Member();
                m.id = String.valueOf(++lastId);
                m.username = username;
                m.password = password;
                m.identity = v(f, "identity");
                m.nickname = username;
                members.put(m.id, m); // 验证码 code 不校验 (没有短信服务)
                return ok("注册成功", obj("id", m.id));
            }
            case "My/login": {
                Member m = byUsername(v(f, "username").trim());
                if (m == null) return reply(NO_USER, "用户不存在", null);
                if (!m.password.equals(v(f, "password"))) return reply(BAD_PASSWORD, "密码错误", null);
                return ok("登录成功", obj("id", m.id, "nickname", m.nickname, "pic", m.pic, "identity", m.identity));
            }
            case "My/findpassword": {
                Member m = byUsername(v(f, "username").trim());
                if (m == null) return reply(NO_USER, "用户不存在", null);
                if (v(f, "password").isEmpty()) return reply(EMPTY, "新密码不能为空", null);
                m.password = v(f, "password");
                return ok("密码修改成功", null);
            }
            case "My/improveData": {
                if (me == null) return noUser();
                me.nickname = v(f, "nickname");
                me.sex = v(f, "sex");
                me.area = v(f, "area");
                me.autograph = v(f, "autograph");
                return ok("保存成功", null);
            }
            case "Chat/searchuser": {
                if (me == null) return noUser();
                String keyword = v(f, "keyword").trim();
                List<Object> list = new ArrayList<>();
                for (Member m : members.values()) {
                    if (m.username.contains(keyword) || m.nickname.contains(keyword)) {
                        list.add(obj("id", m.id, "nickname", m.nickname, "pic", m.pic));
                    }
                }
                return ok("查询成功", obj("list", list));
            }
            case "Chat/memberInfo": {
                if (me == null || contact == null) return noUser();
                Relation r = relations.getOrDefault(key(id, contact.id), new Relation());
                return ok("查询成功", obj("pic", contact.pic, "nickname", contact.nickname, "sex", contact.sex,
                        "area", contact.area, "autograph", contact.autograph, "pics", contact.pics,
                        "notename", r.notename, "isfriend", r.friend ? "1" : "0",
                        "notseeme", r.notseeme, "notseehe", r.notseehe));
            }
            case "Chat/setNote": {
                if (me == null || contact == null) return noUser();
                rel(id, contact.id).notename = v(f, "note");
                return ok("设置成功", null);
            }
            case "Chat/addfriendissee": { // 记录好友关系, 并设置 不让他看我的朋友圈
                if (me == null || contact == null) return noUser();
                rel(id, contact.id).friend = true;
                rel(contact.id, id).friend = true;
                rel(id, contact.id).notseeme = flag(v(f, "status"));
                return ok("设置成功", null);
            }
            case "Chat/isSeeHe": { // 不看他的朋友圈
                if (me == null || contact == null) return noUser();
                rel(id, contact.id).notseehe = flag(v(f, "status"));
                return ok("设置成功", null);
            }
            case "My/not_see": { // type 1: 不让他看我的; 2: 我不看他的
                if (me == null) return noUser();
                String type = v(f, "type");
                if (!type.equals("1") && !type.equals("2")) return reply(BAD_TYPE, "类型错误", null);
                List<Object> list = new ArrayList<>();
                for (Member m : members.values()) {
                    Relation r = relations.get(key(id, m.id));
                    if (r != null && "1".equals(type.equals("1") ? r.notseeme : r.notseehe)) {
                        list.add(obj("memberid", m.id, "nickname", m.nickname, "pic", m.pic));
                    }
                }
                return ok("查询成功", obj("list", list));
            }
            case "Set/myset": { // type 3: 设置值; 4 / 5: 逗号分隔的 id 设为 notseeme / notseehe
                if (me == null) return noUser();
                String type = v(f, "type"), value = v(f, "value");
                if (type.equals("3")) {
                    me.setting = value;
                    return ok("设置成功", null);
                }
                if (!type.equals("4") && !type.equals("5")) return reply(BAD_TYPE, "类型错误", null);
                List<String> ids = new ArrayList<>();
                for (String item : value.split(",")) {
                    item = item.trim();
                    if (item.isEmpty()) continue;
                    if (!members.containsKey(item)) return noUser();
                    ids.add(item);
                }
                for (String other : ids) {
                    if (type.equals("4")) rel(id, other).notseeme = "1";
                    else rel(id, other).notseehe = "1";
                }
                return ok("设置成功", null);
            }
            case "My/feedback": {
                if (me == null) return noUser();
                if (v(f, "content").trim().isEmpty()) return reply(EMPTY, "反馈内容不能为空", null);
                feedbacks.add(new String[] {id, v(f, "content")});
                return ok("提交成功", null);
            }
            case "My/comment": {
                if (me == null) return noUser();
                if (v(f, "content").trim().isEmpty()) return reply(EMPTY, "评论内容不能为空", null);
                comments.add(new String[] {v(f, "art_id"), id, v(f, "content"), v(f, "pid")});
                return ok("评论成功", null);
            }
            case "My/cleanXY": {
                if (me == null) return noUser();
                me.xy = "";
                return ok("清除成功", null);
            }
            case "Chat/setSummary": {
                if (v(f, "groupid").isEmpty()) return reply(EMPTY, "群id不能为空", null);
                summaries.put(v(f, "groupid"), v(f, "summary"));
                return ok("设置成功", null);
            }
            default:
                return null;
        }
    }

    private Member byUsername(String username) {
        for (Member m : members.values()) {
            if (m.username.equals(username)) return m;
        }
        return null;
    }

    private Relation rel(String id, String contactid) {
        return relations.computeIfAbsent(key(id, contactid), k -> new Relation());
    }

    private static String key(String id, String contactid) {
        return id + "|" + contactid;
    }

    private static String flag(String status) {
        return "1".equals(status) ? "1" : "0";
    }

    private static String v(Map<String, String> f, String name) {
        return f.getOrDefault(name, "");
    }

    private static Map<String, String> parse(String s) {
        Map<String, String> map = new HashMap<>();
        if (s == null || s.isEmpty()) return map;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String val = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(val, StandardCharsets.UTF_8));
        }
        return map;
    }

    // ---- JSON ----

    private static String ok(String msg, Object data) {
        return reply(OK, msg, data);
    }

    private static String noUser() {
        return reply(NO_USER, "用户不存在", null);
    }

    private static String reply(String code, String msg, Object data) {
        return json(obj("response_code", code, "response_msg", msg, "data", data));
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    private static String json(Object o) {
        if (o == null) return "null";
        StringBuilder b = new StringBuilder();
        if (o instanceof Map) {
            b.append('{');
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                if (b.length() > 1) b.append(',');
                b.append(quote(String.valueOf(e.getKey()))).append(':').append(json(e.getValue()));
            }
            return b.append('}').toString();
        }
        if (o instanceof List) {
            b.append('[');
            for (Object item : (List<?>) o) {
                if (b.length() > 1) b.append(',');
                b.append(json(item));
            }
            return b.append(']').toString();
        }
        return quote(o.toString());
    }

    private static String quote(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            switch (c) {
                case '"': b.append("\\\""); break;
                case '\\': b.append("\\\\"); break;
                case '\n': b.append("\\n"); break;
                case '\r': b.append("\\r"); break;
                case '\t': b.append("\\t"); break;
                default:
                    if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                    else b.append(c);
            }
        }
        return b.append('"').toString();
    }
}
