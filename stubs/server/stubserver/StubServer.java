/*
 * Stand-in for every server the app names (api-one, api-two, service, api, docs and news hosts,
 * the update download and image hosts, and the WeChat OAuth API), served at one origin on
 * 127.0.0.1 with the JDK's HTTP server. The app reaches it through the "rtx.server" system
 * property read by URLs.host. JSON endpoints and state are in Store; this class holds the HTTP
 * plumbing, the HTML pages (password change and reset, category editor, privacy, agreement and
 * link pages) and the files (PDFs, the update APK, images and uploaded avatars).
 * Run: java -cp <classes>:<fastjson.jar> stubserver.StubServer  (port: -Drtx.server.port, default 18080)
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Serves the app's HTTP endpoints from a single loopback server. start binds the server once per
 * JVM, loads the seed text into Store, and records the port in system properties, so later calls
 * and URL building reuse that port. Every request goes through handle, which builds a Req and runs
 * dispatch while holding the Store class lock. Req reads the query first, then a JSON or form
 * body, and keys seen earlier win. Because of the lock, threads from the cached pool never work on
 * Store at the same time. dispatch answers Store.ROUTES and two extra JSON routes with status 200,
 * even when a Store.Fail becomes an error object; it then tries the HTML pages and generated
 * files, and ends with a 404 page.
 */
public class StubServer {
    /** Marks the running server JVM-wide, since each class loader gets its own copy of this class. */
    static final String RUNNING = "rtx.server.running";

    public static void main(String[] args) throws Exception {
        int port = start(Integer.getInteger("rtx.server.port", 18080));
        System.out.println("Stand-in server listening on http://127.0.0.1:" + port);
        Thread.currentThread().join();
    }

    /** Starts the server on 127.0.0.1 (port 0 picks a free one) unless it already runs in this JVM; returns its port. */
    public static synchronized int start(int port) {
        String running = System.getProperty(RUNNING);
        if (running != null) return Integer.parseInt(running);
        try {
            String seed = seedText();
            HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            Store.load(seed);
            s.createContext("/", StubServer::handle);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            s.start();
            port = s.getAddress().getPort();
        } catch (BindException e) {
            System.out.println("Port " + port + " is taken; taking it as the stand-in server already running");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        System.setProperty(RUNNING, String.valueOf(port));
        System.setProperty("rtx.server", "http://127.0.0.1:" + port);
        return port;
    }

    /** seed.json: the file named by -Drtx.server.seed, else stubs/server/seed.json, else the test-classpath copy. */
    static String seedText() throws IOException {
        Path path = Paths.get(System.getProperty("rtx.server.seed", "stubs/server/seed.json"));
        if (Files.exists(path)) return Files.readString(path);
        try (InputStream in = StubServer.class.getResourceAsStream("/seed.json")) {
            if (in == null) throw new FileNotFoundException(path.toString());
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** One request: query, JSON body and form body parameters merged in q. */
    static final class Req {
        final String method, path, origin;
        final Headers h;
        final Map<String, String> q = new HashMap<>();

        Req(HttpExchange x) throws IOException {
            method = x.getRequestMethod();
            path = x.getRequestURI().getPath();
            h = x.getRequestHeaders();
            origin = "http://" + (h.getFirst("Host") != null ? h.getFirst("Host") : "127.0.0.1:" + x.getLocalAddress().getPort());
            form(x.getRequestURI().getRawQuery());
            String body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), type = String.valueOf(h.getFirst("Content-Type"));
            if (type.contains("json") && body.trim().startsWith("{"))
                JSON.parseObject(body).forEach((k, v) -> q.putIfAbsent(k, v == null ? null : String.valueOf(v)));
            else if (type.contains("urlencoded")) form(body);
        }

        void form(String s) {
            if (s == null) return;
            for (String kv : s.split("&")) {
                if (kv.isEmpty()) continue;
                int e = kv.indexOf('=');
                q.putIfAbsent(dec(e < 0 ? kv : kv.substring(0, e)), e < 0 ? "" : dec(kv.substring(e + 1)));
            }
        }

        static String dec(String s) {
            try { return URLDecoder.decode(s, StandardCharsets.UTF_8); } catch (IllegalArgumentException e) { return s; }
        }

        String s(String k) { String v = q.get(k); return v == null ? "" : v; }

        int i(String k) {
            try { return Integer.parseInt(s(k).trim()); } catch (NumberFormatException e) { return 0; }
        }

        /** A seed path such as /img/a.png made absolute on this origin; absolute URLs and blanks pass through. */
        String abs(String p) { return p == null || p.isEmpty() ? "" : p.startsWith("http") ? p : origin + p; }
    }

    record Raw(int status, String type, byte[] body) {}

    static void handle(HttpExchange x) throws IOException {
        Raw out;
        try {
            Req r = new Req(x);
            synchronized (Store.class) { out = dispatch(r); }
        } catch (RuntimeException e) {
            e.printStackTrace();
            out = new Raw(500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        x.getResponseHeaders().set("Content-Type", out.type());
        x.sendResponseHeaders(out.status(), out.body().length == 0 ? -1 : out.body().length);
        try (OutputStream o = x.getResponseBody()) { o.write(out.body()); }
    }

    static Raw dispatch(Req r) {
        String p = r.path.toLowerCase(Locale.ROOT);
        Function<Req, Object> f = Store.ROUTES.get(p);
        if (f == null && p.startsWith("/api/v2/product/getcalalog/")) f = Store::catalog;
        if (f == null && p.equals("/common/common/changecategory") && r.method.equals("POST")) f = StubServer::saveCategories;
        if (f != null) {
            Object o;
            try { o = f.apply(r); } catch (Store.Fail e) { o = Store.no(e.code, e.getMessage()); }
            return new Raw(200, "application/json; charset=utf-8", JSON.toJSONString(o, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8));
        }
        try {
            if (p.equals("/common/common/resetpw_new")) return changePassword(r);
            if (p.equals("/resetpw_new.html")) return resetPassword(r);
            if (p.equals("/common/common/changecategory")) return categoryPage(r);
            if (p.startsWith("/issue/") && p.endsWith(".html")) return page(r.path.substring(7, r.path.length() - 5));
            if (p.startsWith("/page/")) return page(r.path.substring(6));
            if (p.startsWith("/img/")) return new Raw(200, "image/png", png(r.path));
            if (Store.uploads.containsKey(r.path)) return new Raw(200, "image/png", Store.uploads.get(r.path));
            if (p.startsWith("/pdf/") && p.endsWith(".pdf")) {
                JSONObject n = Store.newsById.get(Store.ids(r.path.substring(5, r.path.length() - 4)).stream().findFirst().orElse(0));
                if (n != null && n.getBooleanValue("Pdf")) return new Raw(200, "application/pdf", pdf(n));
            }
            if (p.startsWith("/download/") && p.endsWith(".apk")) return new Raw(200, "application/vnd.android.package-archive", apk());
        } catch (Store.Fail e) {
            return html(200, "提示", "<p>" + esc(e.getMessage()) + "</p>");
        }
        return html(404, "未找到", "<p>页面不存在</p>");
    }

    // ---- pages ----
    static String esc(Object s) { return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); }

    static Raw html(int status, String title, String body) {
        String s = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<title>" + esc(title) + "</title><style>input{display:block;margin:8px 0;padding:6px}label{display:block}</style></head><body>" + body + "</body></html>";
        return new Raw(status, "text/html; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }

    static Raw page(String name) {
        String s = Store.seed.getJSONObject("pages").getString(name);
        return s == null ? html(404, "未找到", "<p>页面不存在</p>") : html(200, name, s);
    }

    static String pwdForm(Req r, String fields) {
        return "<form method=\"post\" action=\"" + esc(r.path) + "\"><input type=\"hidden\" name=\"token\" value=\"" + esc(r.s("token"))
                + "\"><input type=\"hidden\" name=\"imsi\" value=\"" + esc(r.s("imsi")) + "\">" + fields
                + "<input type=\"password\" name=\"pwd\" placeholder=\"新密码(6-20位)\"><input type=\"password\" name=\"pwd2\" placeholder=\"确认新密码\">"
                + "<button type=\"submit\">确定</button></form>";
    }

    static String newPassword(Req r) {
        String p = r.s("pwd");
        if (p.length() < 6 || p.length() > 20) throw new Store.Fail(1, "新密码需为6-20位");
        if (!p.equals(r.s("pwd2"))) throw new Store.Fail(1, "两次输入的密码不一致");
        return Store.md5(p);
    }

    static Raw changePassword(Req r) {
        Store.User u = Store.who(r);
        if (u == null) throw new Store.Fail(401, "登录已失效，请重新登录后再修改密码");
        if (r.method.equals("GET")) return html(200, "修改密码", "<h3>修改密码</h3>" + pwdForm(r, "<input type=\"password\" name=\"old\" placeholder=\"原密码\">"));
        if (!u.pwd.equals(Store.md5(r.s("old")))) throw new Store.Fail(1, "原密码错误");
        u.pwd = newPassword(r);
        return html(200, "修改密码", "<p>密码已修改，请使用新密码登录。</p>");
    }

    static Raw resetPassword(Req r) {
        if (r.method.equals("GET"))
            return html(200, "找回密码", "<h3>找回密码</h3>" + pwdForm(r, "<input name=\"mobile\" id=\"m\" placeholder=\"手机号\">"
                    + "<button type=\"button\" onclick=\"var x=new XMLHttpRequest();x.open('POST','/api/v2/Account/GetVerifyCode');"
                    + "x.setRequestHeader('Content-Type','application/json');x.onload=function(){alert(JSON.parse(x.responseText).Description)};"
                    + "x.send(JSON.stringify({imsi:'',mobile:document.getElementById('m').value}))\">获取验证码</button>"
                    + "<input name=\"code\" placeholder=\"验证码\">"));
        Store.User u = Store.users.get(r.s("mobile"));
        if (u == null) throw new Store.Fail(1, "该手机号未注册");
        String pwd = newPassword(r);
        Store.useCode(r.s("mobile"), r.s("code"));
        u.pwd = pwd;
        return html(200, "找回密码", "<p>密码已重置，请使用新密码登录。</p>");
    }

    /** Category editor: the user ticks categories and the script hands the saved list to window.android.jsFun. */
    static Raw categoryPage(Req r) {
        Store.User u = Store.who(r);
        if (u == null) throw new Store.Fail(401, "登录已失效，请重新登录");
        int type = r.i("type");
        StringBuilder b = new StringBuilder("<h3>栏目设置</h3>");
        Set<Object> on = new HashSet<>();
        for (Object o : Store.chosen(u, type)) on.add(((JSONObject) o).get("ProdId"));
        for (JSONObject c : Store.cats(type))
            b.append("<label><input type=\"checkbox\" style=\"display:inline\" name=\"c\" value=\"").append(c.get("ProdId")).append('"')
                    .append(on.contains(c.get("ProdId")) ? " checked" : "").append("> ").append(esc(c.get("ProdName"))).append("</label>");
        b.append("<button onclick=\"var ids=[];document.querySelectorAll('input[name=c]:checked').forEach(function(e){ids.push(e.value)});")
                .append("if(!ids.length){alert('请至少选择一个分类');return;}var x=new XMLHttpRequest();")
                .append("x.open('POST',location.pathname+location.search+'&ids='+ids.join(','));x.onload=function(){var o=JSON.parse(x.responseText);")
                .append("if(o.IsSuccess){window.android.jsFun(x.responseText)}else{alert(o.Description)}};x.send()\">保存</button>");
        return html(200, "栏目设置", b.toString());
    }

    static Object saveCategories(Req r) {
        return Store.ok("保存成功", Store.saveCats(Store.need(r), r.i("type"), Store.ids(r.s("ids"))));
    }

    // ---- files ----
    /** A solid placeholder image whose colour follows its path. */
    static byte[] png(String path) {
        BufferedImage img = new BufferedImage(96, 64, BufferedImage.TYPE_INT_RGB);
        int c = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.45f, 0.85f);
        for (int y = 0; y < 64; y++) for (int x = 0; x < 96; x++) img.setRGB(x, y, c);
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try { ImageIO.write(img, "png", b); } catch (IOException e) { throw new UncheckedIOException(e); }
        return b.toByteArray();
    }

    /** A one-page PDF naming the news item (standard fonts carry ASCII only). */
    static byte[] pdf(JSONObject n) {
        String text = "Document " + n.get("ID") + "  " + n.get("Publish_Time"), stream = "BT /F1 18 Tf 72 720 Td (" + text + ") Tj ET";
        String[] objs = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream", "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder b = new StringBuilder("%PDF-1.4\n");
        int[] off = new int[objs.length];
        for (int i = 0; i < objs.length; i++) {
            off[i] = b.length();
            b.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int xref = b.length();
        b.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int o : off) b.append(String.format("%010d 00000 n \n", o));
        b.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return b.toString().getBytes(StandardCharsets.US_ASCII);
    }

    /** The package the version answer points to: an archive naming the version it stands for. */
    static byte[] apk() {
        // The archive holds only version.txt, so unlike a real Android package it has no manifest
        // or code and cannot be installed.
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(b)) {
            z.putNextEntry(new ZipEntry("version.txt"));
            JSONObject v = Store.seed.getJSONObject("version");
            z.write((v.getString("NewSoftVersionName") + " (" + v.get("NewSoftVersionId") + ")\n").getBytes(StandardCharsets.UTF_8));
            z.closeEntry();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return b.toByteArray();
    }
}
