/*
 * Stand-in for the app's JSON back ends: the legacy API on URLs.URL_Domain (/api/Users, /api/News,
 * /api/Data), the v2 API on URLs.URL_Domain2 (/api/v2/...) and the WeChat OAuth service that
 * api/ApiByWx calls. Content is loaded from seed.json; accounts, tokens, codes and per-user state
 * live in memory for the life of the process.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import stubserver.StubServer.Req;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.*;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Store {
    static final class Fail extends RuntimeException {
        final int code;
        Fail(int code, String desc) { super(desc, null, false, false); this.code = code; }
    }

    static final class User {
        JSONObject p;                 // Id, Account, UserName, Company, EndDateStr, IsGag, HeadimgUrl, Unionid, Cid
        String pwd;                   // uppercase hex MD5, as the app sends it
        final Set<Integer> favs = new LinkedHashSet<>(), tags = new LinkedHashSet<>(), idx = new LinkedHashSet<>(), read = new HashSet<>();
        final Map<Integer, List<Integer>> cats = new HashMap<>();
        String shareDay = "";
        int shares;
        String acct() { return p.getString("Account"); }
    }

    static JSONObject seed;
    static final Map<String, User> users = new LinkedHashMap<>();
    static final Map<String, String[]> tokens = new HashMap<>();       // token -> {account, imsi}
    static final Set<String> displaced = new HashSet<>();              // tokens ended by a sign-in on another device
    static final Map<String, Object[]> codes = new HashMap<>();        // mobile -> {code, issued millis}
    static final List<JSONObject> applications = new ArrayList<>();   // oversea sign-up requests
    static final Map<Integer, List<JSONObject>> comments = new HashMap<>();
    static final Set<String> likes = new HashSet<>();
    /**
     * Entries here are never removed, so a token keeps working past the expires_in of 7200 seconds
     * that wxToken announces; WeChat itself rejects an access_token once that time has passed.
     */
    static final Map<String, String> wxTokens = new HashMap<>();       // access_token -> openid
    static final Map<String, byte[]> uploads = new HashMap<>();
    static final Map<Integer, JSONObject> newsById = new HashMap<>();
    static final Map<Integer, int[]> apps = new HashMap<>();           // AppID -> {child ProdId, top ProdId, family 10|20}
    static final SecureRandom rnd = new SecureRandom();
    static List<JSONObject> news;                                      // pinned first, then newest first
    static int seq = 1000;

    static void load(String text) {
        seed = JSON.parseObject(dated(text));
        for (JSONObject u : list("users")) addUser(u.getString("Account"), md5((String) u.remove("Password")), u);
        for (int fam : new int[]{10, 20})
            for (JSONObject t : list(fam == 10 ? "news_kx" : "news_sd"))
                for (JSONObject c : kids(t, "Child"))
                    for (JSONObject a : kids(c, "AppList")) apps.put(a.getInteger("AppID"), new int[]{c.getIntValue("ProdId"), t.getIntValue("ProdId"), fam});
        news = list("news");
        news.sort(Comparator.comparing((JSONObject n) -> !n.getBooleanValue("Pin")).thenComparing(n -> n.getString("Publish_Time"), Comparator.reverseOrder()));
        for (JSONObject n : news) newsById.put(n.getInteger("ID"), n);
        for (JSONObject c : list("comments")) comments.computeIfAbsent(c.getInteger("NewsID"), k -> new ArrayList<>()).add(c);
    }

    /** The seed moved in time: every date in it shifts by the same number of days, so that its newest news day is today. */
    static String dated(String text) {
        LocalDate newest = LocalDate.MIN;
        for (JSONObject n : JSON.parseObject(text).getJSONArray("news").toJavaList(JSONObject.class))
            if (date(n.getString("Publish_Time")).isAfter(newest)) newest = date(n.getString("Publish_Time"));
        long days = ChronoUnit.DAYS.between(newest, LocalDate.now());
        Matcher m = Pattern.compile("\\d{4}-\\d{2}-\\d{2}").matcher(text);
        StringBuffer out = new StringBuffer();
        while (m.find()) m.appendReplacement(out, LocalDate.parse(m.group()).plusDays(days).toString());
        return m.appendTail(out).toString();
    }

    static User addUser(String account, String pwd, JSONObject p) {
        User u = new User();
        u.p = p;
        u.pwd = pwd;
        p.putIfAbsent("Id", ++seq);
        p.put("Account", account);
        users.put(account, u);
        return u;
    }

    // ---- envelope, helpers ----
    static JSONObject env(boolean ok, int code, String desc, Object rv) {
        return obj("IsSuccess", ok, "StatusCode", code, "Description", desc, "RunTimer", 0, "ReturnValue", rv);
    }
    static JSONObject ok(String desc, Object rv) { return env(true, 0, desc, rv); }
    static JSONObject ok(Object rv) { return env(true, 0, "成功", rv); }
    static JSONObject no(int code, String desc) { return env(false, code, desc, null); }

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }
    /** A copy of o holding only the given keys. */
    static JSONObject pick(JSONObject o, String... keys) {
        JSONObject c = new JSONObject(true);
        for (String k : keys) c.put(k, o.get(k));
        return c;
    }
    /** A copy of o with the given path keys made absolute on the request's origin. */
    static JSONObject absolute(Req r, JSONObject o, String... keys) {
        JSONObject c = (JSONObject) o.clone();
        for (String k : keys) c.put(k, r.abs(o.getString(k)));
        return c;
    }
    static List<JSONObject> kids(JSONObject o, String key) { return o.getJSONArray(key).toJavaList(JSONObject.class); }
    static List<JSONObject> list(String key) { return kids(seed, key); }
    static JSONObject find(String key, String idKey, int id) {
        for (JSONObject o : list(key)) if (o.getIntValue(idKey) == id) return o;
        return null;
    }
    static JSONArray each(List<JSONObject> l, Function<JSONObject, Object> f) {
        JSONArray a = new JSONArray();
        for (JSONObject o : l) a.add(f.apply(o));
        return a;
    }
    static List<JSONObject> first(List<JSONObject> l, int n) { return l.subList(0, Math.min(n, l.size())); }
    static List<JSONObject> where(List<JSONObject> l, Predicate<JSONObject> p) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : l) if (p.test(o)) out.add(o);
        return out;
    }

    static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02X", x));
            return b.toString();
        } catch (Exception e) { throw new IllegalStateException(e); }
    }
    static String fmt(double d) { return new BigDecimal(String.valueOf(r2(d))).stripTrailingZeros().toPlainString(); }
    static double r2(double d) { return Math.round(d * 100) / 100.0; }
    static String now() { return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")); }
    static LocalDate date(String s) {
        try { return LocalDate.parse(s.trim().substring(0, Math.min(10, s.trim().length()))); } catch (RuntimeException e) { throw new Fail(1, "日期格式不正确"); }
    }
    static Set<Integer> ids(String csv) {
        Set<Integer> s = new LinkedHashSet<>();
        for (String x : csv.split(",")) if (x.trim().matches("\\d+")) s.add(Integer.parseInt(x.trim()));
        return s;
    }

    // ---- identity ----
    static User who(Req r) {
        String h = r.h.getFirst("Authorization"), t = h != null && h.startsWith("Bearer ") ? h.substring(7).trim() : r.q.get("token");
        if (t == null || t.isEmpty() || t.equals("null")) return null;
        if (displaced.contains(t)) throw new Fail(220, "您的账号已在其他设备登录，请重新登录");
        String[] a = tokens.get(t);
        if (a == null) throw new Fail(401, "认证失败，请重新登录");
        return users.get(a[0]);
    }
    static User need(Req r) {
        User u = who(r);
        if (u == null) throw new Fail(401, "认证失败，请先登录");
        return u;
    }
    static boolean expired(User u) { return date(u.p.getString("EndDateStr")).isBefore(LocalDate.now()); }
    static boolean locked(User u) { return u == null || expired(u); }
    /** Paid content: signed in and not past the account's end date. */
    static User reader(Req r) {
        User u = who(r);
        if (u == null) throw new Fail(300, "登录后即可查看，请先登录");
        if (expired(u)) throw new Fail(300, "您的账号已于" + u.p.getString("EndDateStr") + "到期，请联系客服" + seed.getString("serviceTel"));
        return u;
    }

    // ---- accounts ----
    static JSONObject signIn(Req r, User u) {
        String imsi = r.s("imsi"), tok = UUID.randomUUID().toString().replace("-", "");
        tokens.entrySet().removeIf(e -> e.getValue()[0].equals(u.acct()) && !e.getValue()[1].equals(imsi) && displaced.add(e.getKey()));
        tokens.put(tok, new String[]{u.acct(), imsi});
        JSONObject base = pick(u.p, "UserName", "EndDateStr", "IsGag");
        base.putAll(obj("Account", u.acct(), "PWD", u.pwd, "TokenSecret", tok, "HeadimgUrl", r.abs(u.p.getString("HeadimgUrl")),
                "ServiceTel", seed.getString("serviceTel"), "ShareToken", md5(tok).substring(0, 16)));
        JSONArray tops = each(list("news_kx"), t -> pick(t, "ProdId", "ProdName")), none = new JSONArray();
        JSONArray hq = each(list("hqlist"), t -> pick(t, "ProdId", "ProdName").fluentPut("Child", each(kids(t, "Child"), c -> pick(c, "ProdId", "ProdName"))));
        JSONArray n30 = each(list("indexFamilies"), f -> pick(f, "ProdId", "ProdName", "SortNo").fluentPut("Child", groups(f.getIntValue("ProdId"), true)));
        JSONObject power = obj("news_kx", chosen(u, 10), "news_sd", chosen(u, 20), "news30", n30, "news2004", none,
                "hqlist", chosen(u, 40), "List", none, "news10", none, "news20", none);
        // list: every product of the user (news and price categories), the order the sort screen starts from and the
        // news drawers (with news10) and price screens (with hqlist) pick their categories from.
        JSONArray all = new JSONArray(new ArrayList<>(tops));
        all.addAll(each(list("hqlist"), t -> pick(t, "ProdId", "ProdName")));
        return ok("登录成功", obj("BaseInfo", base, "powList", obj("hqlist", hq, "list", all, "news10", tops), "PowerInfo", power));
    }

    /** The groups of an index family, shaped as category children or as top-level categories. */
    static JSONArray groups(int family, boolean asChild) {
        JSONObject f = find("indexFamilies", "ProdId", family);
        return f == null ? new JSONArray() : each(kids(f, "Groups"), g -> asChild ? obj("ProdId", g.get("Pid"), "ProdName", g.get("PName"), "sortNo", g.get("SortNo"))
                : obj("ProdId", g.get("Pid"), "ProdName", g.get("PName"), "SortNo", g.get("SortNo"), "Child", new JSONArray()));
    }
    /** The categories the category page offers for a type (10 flash, 20 viewpoint, 40 price, 3001-3004 index). */
    static List<JSONObject> cats(int type) {
        return type == 10 ? list("news_kx") : type == 20 ? list("news_sd") : type == 40 ? list("hqlist") : groups(type, false).toJavaList(JSONObject.class);
    }
    static JSONArray chosen(User u, int type) {
        List<Integer> pick = u.cats.get(type);
        return new JSONArray(new ArrayList<>(where(cats(type), c -> pick == null || pick.contains(c.getInteger("ProdId")))));
    }
    static JSONArray saveCats(User u, int type, Set<Integer> pick) {
        List<Integer> keep = new ArrayList<>();
        for (JSONObject c : cats(type)) if (pick.contains(c.getInteger("ProdId"))) keep.add(c.getInteger("ProdId"));
        if (keep.isEmpty()) throw new Fail(1, "请至少选择一个分类");
        u.cats.put(type, keep);
        return chosen(u, type);
    }

    static String pwdOf(Req r) {
        String p = r.s("pwd");
        return p.length() < 20 ? md5(p) : p.toUpperCase();
    }
    static User fresh(Req r, String pwd) {
        String m = r.s("mobile");
        if (!m.matches("\\d{5,15}")) throw new Fail(1, "手机号格式不正确");
        if (users.containsKey(m)) throw new Fail(1, "该手机号已注册，请直接登录");
        return addUser(m, pwd, obj("UserName", r.s("username").isEmpty() ? m : r.s("username"), "Company", r.s("companyname"), "Remarks", r.s("remarks"),
                "IsGag", 0, "HeadimgUrl", "", "EndDateStr", LocalDate.now().plusDays(seed.getIntValue("trialDays")).toString()));
    }
    static Object login(Req r) {
        User u = users.get(r.s("mobile"));
        return u == null || !u.pwd.equals(pwdOf(r)) ? no(1, "账号或密码错误") : signIn(r, u);
    }
    static Object register(Req r) { return r.s("pwd").isEmpty() ? no(1, "请输入密码") : signIn(r, fresh(r, pwdOf(r))); }
    static Object oversea(Req r) {
        String m = r.s("mobile");
        if (m.isEmpty()) return no(1, "请输入手机号");
        if (users.containsKey(m)) return no(1, "该手机号已注册，请直接登录");
        if (!where(applications, a -> a.getString("mobile").equals(m)).isEmpty()) return no(1, "您已提交过申请，请耐心等待");
        applications.add(obj("mobile", m, "username", r.s("username"), "companyname", r.s("companyname"), "remarks", r.s("remarks"), "time", now()));
        return ok("申请已提交，工作人员会尽快与您联系", "");
    }
    static Object sendCode(Req r) {
        String m = r.s("mobile"), code = String.format("%06d", rnd.nextInt(1000000));
        if (!m.matches("\\d{5,15}")) return no(1, "手机号格式不正确");
        codes.put(m, new Object[]{code, System.currentTimeMillis()});
        System.out.println("[stub-sms] verification code for " + m + ": " + code);
        return ok("验证码已发送", obj("Id", ++seq, "Mobile", m, "CreateDate", now(), "IsReply", false, "IsUse", false));
    }
    static void useCode(String mobile, String code) {
        Object[] c = codes.get(mobile);
        if (c == null || !c[0].equals(code.trim())) throw new Fail(1, "验证码错误");
        codes.remove(mobile);
        if (System.currentTimeMillis() - (Long) c[1] > 10 * 60_000) throw new Fail(1, "验证码已过期，请重新获取");
    }
    static Object codeLogin(Req r) {
        useCode(r.s("mobile"), r.s("code"));
        User u = users.get(r.s("mobile"));
        return signIn(r, u != null ? u : fresh(r, md5(UUID.randomUUID().toString())));
    }
    static User byUnion(String unionid) {
        for (User u : users.values()) if (!unionid.isEmpty() && unionid.equals(u.p.getString("Unionid"))) return u;
        return null;
    }
    static Object wxLogin(Req r) {
        User u = byUnion(r.s("unionid"));
        return u == null ? no(404, "该微信尚未绑定账号，请绑定") : signIn(r, u);
    }
    static Object wxBind(Req r) {
        User u = users.get(r.s("mobile")), other = byUnion(r.s("unionid"));
        if (r.s("unionid").isEmpty()) return no(1, "微信信息缺失");
        if (u == null || !u.pwd.equals(pwdOf(r))) return no(1, "账号或密码错误");
        if (other != null && other != u) return no(1, "该微信已绑定其他账号");
        u.p.put("Unionid", r.s("unionid"));
        if (u.p.getString("HeadimgUrl") == null || u.p.getString("HeadimgUrl").isEmpty()) u.p.put("HeadimgUrl", r.s("headimgurl"));
        return signIn(r, u);
    }
    static Object nickname(Req r) {
        User u = need(r);
        String n = r.s("nickname").trim();
        if (n.isEmpty() || n.length() > 20) return no(1, "昵称需为1-20个字符");
        u.p.put("UserName", n);
        return ok("修改成功", n);
    }
    static Object headimg(Req r) {
        User u = need(r);
        String b = r.s("base64String"), path = "/upload/head-" + u.p.get("Id") + "-" + (++seq) + ".png";
        byte[] img;
        try { img = Base64.getMimeDecoder().decode(b.substring(b.indexOf(',') + 1)); } catch (IllegalArgumentException e) { img = new byte[0]; }
        if (img.length == 0) return no(1, "图片数据无效");
        uploads.put(path, img);
        u.p.put("HeadimgUrl", path);
        return ok("头像已更新", r.abs(path));
    }
    static Object setCid(Req r) {
        User u = users.get(r.s("mobile"));
        if (u == null) return no(1, "账号不存在");
        u.p.put("Cid", r.q.get("client"));
        return ok("");
    }
    static int sharesLeft(User u) { return seed.getIntValue("shareQuota") - (u.shareDay.equals(LocalDate.now().toString()) ? u.shares : 0); }
    static Object shareCount(Req r) {
        int left = sharesLeft(need(r));
        return left > 0 ? ok("今日还可分享" + left + "次", "") : no(1, "今日分享次数已用完，明天再来吧");
    }
    static Object share(Req r) {
        User u = need(r);
        JSONObject n = newsById.get(r.i("newsid"));
        if (n == null) return no(404, "该资讯不存在");
        if (sharesLeft(u) <= 0) return no(1, "今日分享次数已用完");
        u.shares = seed.getIntValue("shareQuota") - sharesLeft(u) + 1;
        u.shareDay = LocalDate.now().toString();
        n.put("Shares", n.getIntValue("Shares") + 1);
        return ok("分享成功", "");
    }
    static Object version(Req r) { return ok(absolute(r, seed.getJSONObject("version"), "DownloadUrl")); }
    static Object advertise(Req r) {
        return ok(new JSONArray().fluentAdd(absolute(r, list("ads").get(0), "HeadImgUrl", "LinkUrl", "ImgUrl", "MetImgUrl", "MetRelImgUrl")));
    }
    static Object catalog(Req r) {
        Function<JSONObject, Object> prod = t -> pick(t, "ProdId", "ProdName", "SortNo").fluentPut("Child",
                each(kids(t, "Child"), c -> obj("ProdId", c.get("ProdId"), "ProdName", c.get("ProdName"), "IsLock", false, "SortNo", c.get("sortNo"))));
        // Index families and price categories are subscribed as themselves (PowerInfo news30 / hqlist hold them at the top
        // level, which is how the subscription screen matches them), so each of those lists is one row of them.
        Function<String, Object> row = key -> new JSONArray().fluentAdd(obj("ProdId", key.equals("hqlist") ? 40 : 30, "ProdName", key.equals("hqlist") ? "行情报价" : "数据指数",
                "SortNo", 1, "Child", each(list(key), c -> obj("ProdId", c.get("ProdId"), "ProdName", c.get("ProdName"), "IsLock", false, "SortNo", c.get("SortNo")))));
        // The news tree holds the flash and the viewpoint categories: the 快讯 and 视点 tabs both list it, each matching its own PowerInfo list.
        return ok(obj("NormalProduct", each(list("news_kx"), prod).fluentAddAll(each(list("news_sd"), prod)), "HqProduct", row.apply("hqlist"), "IndexProduct", row.apply("indexFamilies")));
    }

    // ---- news ----
    static String showTime(String pt) {
        LocalDateTime t = LocalDateTime.parse(pt.replace(' ', 'T'));
        return t.format(DateTimeFormatter.ofPattern(t.toLocalDate().equals(LocalDate.now()) ? "HH:mm" : "MM-dd"));
    }
    static int family(JSONObject n) { int[] a = apps.get(n.getIntValue("AppID")); return a == null ? 0 : a[2]; }
    static String pdfUrl(JSONObject n) { return n.getBooleanValue("Pdf") ? "/pdf/" + n.get("ID") + ".pdf" : ""; }
    static int pdfLength(JSONObject n) { return n.getBooleanValue("Pdf") ? StubServer.pdf(n).length : 0; }
    static JSONObject item(Req r, JSONObject n, User u) {
        return pick(n, "ID", "Title", "Abstract", "Auth", "Publish_Time", "AppID").fluentPutAll(obj("SubTitle", "", "ShowTime", showTime(n.getString("Publish_Time")),
                "Pre_UrlOut", r.abs(n.getString("Img")), "ImgUrl", r.abs(n.getString("Img")), "PdfUrl", pdfUrl(n), "Length", pdfLength(n),
                "IsFav", u != null && u.favs.contains(n.getInteger("ID")), "IsDtl", n.getString("Txt") != null || n.getBooleanValue("Pdf") ? 1 : 0,
                "homeTypeID", String.valueOf(n.getIntValue("Home")), "entry", String.valueOf(family(n)), "Info_ID", ""));
    }
    static JSONObject home(Req r, JSONObject n, User u) {
        return obj("Id", n.get("ID"), "Title", n.get("Title"), "Auth", n.get("Auth"), "Abstract", n.get("Abstract"), "ImgUrl", r.abs(n.getString("Img")),
                "ShowTime", showTime(n.getString("Publish_Time")), "Publish_Time", n.get("Publish_Time"), "IsLock", locked(u),
                "HomeTypeID", n.getIntValue("Home"), "Entry", family(n), "IsHomeNews", n.getIntValue("Home") > 0);
    }
    static boolean matches(JSONObject n, String key) { return n.getString("Title").contains(key) || n.getString("Abstract").contains(key); }
    /** A news family (10 flash, 20 viewpoint) filtered by appid, else pid, else propid, by stime..etime and by key. */
    static List<JSONObject> select(Req r, int fam) {
        int appid = r.i("appid"), propid = r.i("propid"), pid = r.i("pid");
        String st = r.s("stime").trim(), et = r.s("etime").trim(), key = r.s("key").trim();
        return where(news, n -> {
            int[] a = apps.get(n.getIntValue("AppID"));
            String d = n.getString("Publish_Time").substring(0, 10);
            // The focus app (focusAppID) gathers the news marked Focus.
            return a != null && a[2] == fam && (appid > 0 ? (appid == seed.getIntValue("focusAppID") ? n.getBooleanValue("Focus") : n.getIntValue("AppID") == appid)
                    : pid > 0 ? a[0] == pid : propid <= 0 || a[1] == propid)
                    && (st.isEmpty() || d.compareTo(st) >= 0) && (et.isEmpty() || d.compareTo(et) <= 0) && matches(n, key);
        });
    }
    static JSONObject page(List<JSONObject> all, int p, int size, Function<JSONObject, Object> f) {
        size = size > 0 ? size : 20;
        // Pages count from 1: a page below 1 holds nothing.
        int from = p < 1 ? all.size() : Math.min(all.size(), (p - 1) * size);
        return obj("CurrentPage", p, "ItemsPerPage", size, "TotalItems", all.size(), "TotalPages", (all.size() + size - 1) / size,
                "Items", each(all.subList(from, Math.max(from, Math.min(all.size(), p * size))), f));
    }
    static JSONObject page(Req r, List<JSONObject> all, Function<JSONObject, Object> f) { return page(all, r.i("pageIndex"), r.i("pageSize"), f); }
    static List<JSONObject> byDate(Predicate<JSONObject> p) {
        List<JSONObject> l = where(news, p);
        l.sort(Comparator.comparing((JSONObject n) -> n.getString("Publish_Time")).reversed());
        return l;
    }
    static Object flash(Req r) {
        User u = reader(r);
        JSONObject pg = page(select(r, 10), r.i("pindex"), r.i("pageSize"), n -> item(r, n, u));
        pg.put("data", pg.get("Items"));
        pg.put("Context", r.i("pindex") > 1 ? new JSONArray() : where(kids(pg, "Items"), o -> newsById.get(o.getInteger("ID")).getBooleanValue("Pin")));
        return ok(pg);
    }
    static Object viewpoints(Req r) {
        User u = reader(r);
        List<JSONObject> all = select(r, 20);
        // A first page with no viewpoint at all is "no data" (404), which NewsVision shows as its empty view.
        if (all.isEmpty() && r.i("pindex") <= 1) return no(404, "暂无相关观点");
        return ok(page(all, r.i("pindex"), r.i("pageSize"), n -> item(r, n, u)).fluentPut("Slider",
                each(where(news, n -> family(n) == 20 && n.getBooleanValue("Slider")), n -> pick(n, "ID", "Title").fluentPut("ImgUrl", r.abs(n.getString("Img"))))));
    }
    static Object newsTabs(Req r) {
        User u = reader(r);
        JSONArray out = new JSONArray();
        for (JSONObject t : list(r.i("tabindex") == 1 ? "news_kx" : "news_sd"))
            for (JSONObject c : kids(t, "Child"))
                for (JSONObject a : kids(c, "AppList")) {
                    List<JSONObject> l = where(news, n -> n.getIntValue("AppID") == a.getIntValue("AppID"));
                    out.add(pick(a, "AppID", "AppName").fluentPut("Data", each(first(l, 5), n -> item(r, n, u))));
                }
        return ok(out);
    }
    static JSONObject comment(Req r, JSONObject c) {
        User by = null;
        for (User x : users.values()) if (x.p.getIntValue("Id") == c.getIntValue("UserID")) by = x;
        return pick(c, "ID", "NewsID", "UserID", "Description", "CreateDate", "StarNum").fluentPutAll(obj("UserName", by != null ? by.p.get("UserName") : c.get("UserName"),
                "HeadimgUrl", by != null ? r.abs(by.p.getString("HeadimgUrl")) : "", "ShowTime", showTime(c.getString("CreateDate"))));
    }
    static List<JSONObject> commentsOf(int newsId) {
        List<JSONObject> l = new ArrayList<>(comments.getOrDefault(newsId, Collections.emptyList()));
        Collections.reverse(l);
        return l;
    }
    static Object detail(Req r) {
        User u = who(r);
        JSONObject n = newsById.get(r.i("newsid"));
        if (n == null) return no(404, "该资讯不存在或已删除");
        int id = n.getIntValue("ID"), tag = n.getIntValue("Tag"), child = apps.get(n.getIntValue("AppID"))[0];
        // Image paths made absolute: the app loads the body with no base URL.
        String txt = n.getString("Txt") != null ? n.getString("Txt").replace("src=\"/", "src=\"" + r.origin + "/") : "<p>" + n.getString("Abstract") + "</p>";
        int end = txt.indexOf("</p>") + 4;
        boolean cut = locked(u) && end > 3 && end < txt.length();   // visitors and expired accounts get the first paragraph
        List<JSONObject> related = where(news, o -> o != n && (tag > 0 && o.getIntValue("Tag") == tag || apps.get(o.getIntValue("AppID"))[0] == child));
        List<JSONObject> cs = commentsOf(id);
        JSONObject t = find("tags", "Id", tag);
        return ok(pick(n, "ID", "Title", "Publish_Time", "Auth").fluentPutAll(obj("TxtContent", cut ? txt.substring(0, end) : txt, "TxtContentIsCut", cut,
                "IsLock", locked(u), "CommentList", each(first(cs, 10), c -> comment(r, c)),
                "RelatedList", each(first(related, 5), o -> item(r, o, u)), "MenuID", n.get("AppID"),
                "IsGag", u == null ? 0 : u.p.getIntValue("IsGag"), "IsFav", u != null && u.favs.contains(id) ? 1 : 0, "IsSubscribeTag", u != null && u.tags.contains(tag),
                "SubscribeTagId", tag, "SubscribeTagName", t == null ? null : t.get("Tag"), "QQ", seed.getString("qq"))));
    }
    static Object favourite(Req r) {
        User u = need(r);
        int id = r.i("newsid"), type = r.i("typeid");     // 1 add, 2 remove, 0 toggle
        if (!newsById.containsKey(id)) return no(404, "该资讯不存在或已删除");
        if (type == 1 || type == 0 && !u.favs.contains(id)) return ok(u.favs.add(id) ? "收藏成功" : "已收藏", null);
        u.favs.remove(id);
        return ok("已取消收藏", null);
    }
    static Object favourites(Req r) {
        User u = need(r);
        List<JSONObject> l = new ArrayList<>();
        for (int id : u.favs) l.add(0, newsById.get(id));
        JSONObject pg = page(l, r.i("pindex"), 20, n -> item(r, n, u));
        return ok(pg.fluentPut("data", pg.get("Items")));
    }
    static Object addComment(Req r) {
        User u = need(r);
        JSONObject n = newsById.get(r.i("newsid"));
        if (n == null) return no(404, "该资讯不存在或已删除");
        if (u.p.getIntValue("IsGag") > 0) return no(1, "您已被禁言，暂时无法评论");
        if (r.s("msg").trim().isEmpty()) return no(1, "请输入评论内容");
        comments.computeIfAbsent(n.getInteger("ID"), k -> new ArrayList<>())
                .add(obj("ID", ++seq, "NewsID", n.get("ID"), "UserID", u.p.get("Id"), "Description", r.s("msg").trim(), "CreateDate", now(), "StarNum", 0));
        return ok("评论成功", null);
    }
    static Object commentList(Req r) {
        who(r);
        JSONObject pg = page(commentsOf(r.i("newsid")), r.i("pindex"), r.i("psize"), c -> comment(r, c));
        return ok(pg.fluentPut("data", pg.remove("Items")).fluentPut("total", pg.get("TotalItems")));
    }
    static Object like(Req r) {
        User u = need(r);
        for (List<JSONObject> l : comments.values())
            for (JSONObject c : l)
                if (c.getIntValue("ID") == r.i("id")) {
                    if (!likes.add(u.acct() + ":" + r.i("id"))) return env(false, 1, "您已经赞过了", comment(r, c));
                    c.put("StarNum", c.getIntValue("StarNum") + 1);
                    return ok("点赞成功", comment(r, c));
                }
        return no(404, "评论不存在");
    }

    // ---- home ----
    static Object aggregation(Req r) {
        User u = who(r);
        boolean lock = locked(u);
        JSONArray cats = each(list("news_kx"), t -> pick(t, "ProdId", "ProdName", "SortNo").fluentPutAll(obj("IsLock", lock,
                "Child", each(kids(t, "Child"), c -> pick(c, "ProdId", "ProdName").fluentPutAll(obj("SortNo", c.get("sortNo"), "IsLock", lock))))));
        JSONArray zx = each(where(news, n -> n.getBooleanValue("Slider")),
                n -> obj("AdName", n.get("Title"), "HeadUrl", r.abs(n.getString("Img")), "LinkUrl", String.valueOf(n.get("ID")), "HomeTypeID", n.getIntValue("Home")));
        JSONArray idx = each(where(list("indices"), s -> s.getIntValue("AppID") == 3001 && at(s, "") >= 0),
                s -> row(s, at(s, "")).fluentPut("LastPrice", (int) Math.round(prev(s, at(s, "")))));
        return ok(obj("ProductCategory1", cats, "SliderZX", zx, "IndexList", idx, "News_Point", homeList(r, 1, u),
                "SliderReport", each(list("sliderReport"), s -> absolute(r, s, "HeadUrl", "LinkUrl")), "News_Dynamic", homeList(r, 2, u),
                "News_Important", homeList(r, 3, u), "SliderHY", each(list("sliderHY"), s -> absolute(r, s, "HeadUrl", "LinkUrl"))));
    }
    static JSONArray homeList(Req r, int type, User u) {
        List<JSONObject> l = byDate(n -> n.getIntValue("Home") == type);
        return each(first(l, 5), n -> home(r, n, u));
    }
    static Object latest(Req r) {
        User u = need(r);
        return ok(page(r, byDate(n -> n.getIntValue("Home") == r.i("homeTypeID")), n -> home(r, n, u)));
    }
    static Object search(Req r) {
        User u = need(r);
        String key = r.s("key").trim();
        return ok(page(r, byDate(n -> !key.isEmpty() && matches(n, key)), n -> home(r, n, u)));
    }
    static Object meetings(Req r) {
        List<JSONObject> l = list("meetings");
        l.sort(Comparator.comparing((JSONObject m) -> m.getString("StartDate")).reversed());
        return ok(page(r, l, m -> absolute(r, m, "ImgUrl", "WebSite").fluentPut("StartDateStr", m.get("StartDate")).fluentPut("EndDateStr", m.get("EndDate")))
                .fluentPut("MeetingType", each(list("meetingTypes"), t -> absolute(r, t, "ImgUrl", "WebSite"))));
    }
    static Object helpList(Req r) {
        need(r);
        return ok(page(r, list("help"), h -> pick(h, "Id", "Title")));
    }
    static Object help(Req r) {
        need(r);
        JSONObject h = find("help", "Id", r.i("id"));
        return h == null ? no(404, "内容不存在") : ok(h);
    }

    // ---- messages ----
    static List<JSONObject> inbox(User u) {
        List<JSONObject> l = where(list("messages"), m -> m.getString("To") == null || m.getString("To").equals(u.acct()));
        l.sort(Comparator.comparing((JSONObject m) -> m.getString("CreateDate")).reversed());
        return l;
    }
    static Object unread(Req r) {
        User u = need(r);
        return ok(where(inbox(u), m -> !u.read.contains(m.getInteger("Id"))).size());
    }
    static Object messages(Req r) {
        User u = need(r);
        return ok(page(r, inbox(u), m -> pick(m, "Id", "FromID", "Title", "CreateDate", "Status", "Type").fluentPut("IsRead", u.read.contains(m.getInteger("Id")))));
    }
    static Object readMessages(Req r) {
        User u = need(r);
        return ok("已读", where(inbox(u), m -> ids(r.s("ids")).contains(m.getInteger("Id")) && u.read.add(m.getInteger("Id"))).size());
    }
    static Object message(Req r) {
        User u = need(r);
        for (JSONObject m : inbox(u))
            if (m.getIntValue("Id") == r.i("id") && (r.q.get("FromID") == null || m.getIntValue("FromID") == r.i("FromID"))) {
                u.read.add(m.getInteger("Id"));
                return ok(pick(m, "Id", "Title", "CreateDate", "SendContent"));
            }
        return no(404, "消息不存在");
    }

    // ---- followed topics and indices ----
    /** Follows or unfollows one topic (subscribeTagId) or index (customID), or, with on null, unfollows a list (subscribeTagIds, customIDs). */
    static Object follow(Req r, boolean topic, Boolean on) {
        User u = need(r);
        Set<Integer> set = topic ? u.tags : u.idx;
        if (on == null) {
            set.removeAll(ids(r.s(topic ? "subscribeTagIds" : "customIDs")));
            return ok("取消关注成功", null);
        }
        int id = r.i(topic ? "subscribeTagId" : "customID");
        if ((topic ? find("tags", "Id", id) : find("indices", "CustomID", id)) == null) return no(404, topic ? "专题不存在" : "指数不存在");
        if (on) set.add(id); else set.remove(id);
        return ok(on ? "关注成功" : "已取消关注", null);
    }
    static Object topics(Req r) {
        return ok(where(list("tags"), t -> need(r).tags.contains(t.getInteger("Id"))));
    }
    static Object topicNews(Req r) {
        need(r);
        return ok(page(r, byDate(n -> n.getIntValue("Tag") == r.i("subscribeTagId")), n -> obj("Id", n.get("ID"), "Title", n.get("Title"), "Auth", n.get("Auth"),
                "ShowTime", showTime(n.getString("Publish_Time")), "PdfUrl", pdfUrl(n), "Length", pdfLength(n))));
    }

    // ---- index and price series: Values[i] belongs to Start + i * Step days; null means no figure that day ----
    static LocalDate day(JSONObject s, int i) { return date(s.getString("Start")).plusDays((long) i * Math.max(1, s.getIntValue("Step"))); }
    static Double val(JSONObject s, int i) { return s.getJSONArray("Values").getDouble(i); }
    /** Last point with a value on or before timer (the newest when timer is empty), or -1. */
    static int at(JSONObject s, String timer) {
        LocalDate t = timer.trim().isEmpty() ? null : date(timer);
        for (int i = s.getJSONArray("Values").size() - 1; i >= 0; i--)
            if (val(s, i) != null && (t == null || !day(s, i).isAfter(t))) return i;
        return -1;
    }
    static double prev(JSONObject s, int i) {
        for (int j = i - 1; j >= 0; j--) if (val(s, j) != null) return val(s, j);
        return val(s, i);
    }
    /** Averages of the points up to i, grouped by bucket(date), oldest first. */
    static LinkedHashMap<LocalDate, Double> avg(JSONObject s, int i, UnaryOperator<LocalDate> bucket) {
        LinkedHashMap<LocalDate, double[]> m = new LinkedHashMap<>();
        for (int j = 0; j <= i; j++)
            if (val(s, j) != null) {
                double[] a = m.computeIfAbsent(bucket.apply(day(s, j)), k -> new double[2]);
                a[0] += val(s, j);
                a[1]++;
            }
        LinkedHashMap<LocalDate, Double> out = new LinkedHashMap<>();
        m.forEach((k, a) -> out.put(k, r2(a[0] / a[1])));
        return out;
    }
    static final UnaryOperator<LocalDate> DAY = d -> d, WEEK = d -> d.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)),
            MONTH = d -> d.withDayOfMonth(1), YEAR = d -> d.withDayOfYear(1);
    static double last(Map<LocalDate, Double> m) { return new ArrayList<>(m.values()).get(m.size() - 1); }
    static JSONObject chart(Map<LocalDate, Double> m, int n) {
        JSONArray x = new JSONArray(), y = new JSONArray();
        List<LocalDate> k = new ArrayList<>(m.keySet());
        for (LocalDate d : k.subList(Math.max(0, k.size() - n), k.size())) { x.add(d.toString()); y.add(m.get(d)); }
        return obj("XAxis", x, "YAxis", y);
    }
    static JSONObject row(JSONObject s, int i) {
        double p = val(s, i), l = prev(s, i), d = r2(p - l);
        return pick(s, "CustomID", "Name", "Title", "Unit", "Frequency").fluentPutAll(obj("ProductID", s.get("Pid"), "ImgUrl", "", "Price", p, "PriceStr", fmt(p),
                "Diff", d, "DiffStr", fmt(d), "Rate", fmt(l == 0 ? 0 : d / l * 100) + "%", "ShowTime", day(s, i).toString(), "Date", day(s, i).toString(),
                "Ord", s.get("CustomID"), "SortNo", s.get("CustomID"), "ProductSortNo", s.get("Pid")));
    }
    static JSONArray indexGroups(Req r, int family, Set<Integer> only) {
        JSONObject f = find("indexFamilies", "ProdId", family);
        if (f == null) throw new Fail(404, "指数分类不存在");
        JSONArray out = new JSONArray();
        for (JSONObject g : kids(f, "Groups")) {
            JSONArray data = each(where(list("indices"), s -> s.getIntValue("Pid") == g.getIntValue("Pid") && (only == null || only.contains(s.getInteger("CustomID")))
                    && at(s, r.s("timer")) >= 0), s -> {
                int i = at(s, r.s("timer"));
                return row(s, i).fluentPutAll(obj("LastPrice", fmt(prev(s, i)), "WeeklyAvg", last(avg(s, i, WEEK)), "MonthlyAvg", last(avg(s, i, MONTH)),
                        "AnnualAvg", last(avg(s, i, YEAR))));
            });
            if (only == null || !data.isEmpty()) out.add(pick(g, "SortNo", "Pid", "PName").fluentPut("Data", data));
        }
        return out;
    }
    /** The family's groups that the user kept on the category page (all until one is saved). */
    static Object indexList(Req r) {
        List<Integer> pick = reader(r).cats.get(r.i("appid"));
        return ok(new JSONArray(new ArrayList<>(where(indexGroups(r, r.i("appid"), null).toJavaList(JSONObject.class), g -> pick == null || pick.contains(g.getInteger("Pid"))))));
    }
    static Object concernList(Req r) { return ok(indexGroups(r, r.i("appid"), need(r).idx)); }
    static Object indexDetail(Req r) {
        User u = reader(r);
        JSONObject s = find("indices", "CustomID", r.i("customid"));
        int i = s == null ? -1 : at(s, r.s("timer"));
        if (i < 0) return no(404, "暂无该指数数据");
        LinkedHashMap<LocalDate, Double> months = avg(s, i, MONTH);
        List<LocalDate> mk = new ArrayList<>(months.keySet());
        boolean settle = s.getBooleanValue("Settle") && mk.size() > 1;     // settled on last month's average
        JSONObject d = row(s, i).fluentPutAll(obj("LastPrice", prev(s, i), "IsFollow", u.idx.contains(s.getInteger("CustomID")),
                "DailyAvg", chart(avg(s, i, DAY), 30), "WeeklyAvg", chart(avg(s, i, WEEK), 12), "MonthlyAvg", chart(months, 12),
                "WeeklyPrice", fmt(last(avg(s, i, WEEK))), "MonthlyPrice", fmt(last(months)), "AnnualPrice", fmt(last(avg(s, i, YEAR))), "IsMonthlySettlement", settle,
                "MonthlySettlement", settle ? fmt(months.get(mk.get(mk.size() - 2))) : "", "MonthlySettlementPeriod", settle ? mk.get(mk.size() - 2).toString().substring(0, 7) : ""));
        JSONArray others = each(where(list("indices"), o -> o.getIntValue("Pid") == s.getIntValue("Pid") && o.getIntValue("CustomID") != s.getIntValue("CustomID")
                && at(o, r.s("timer")) >= 0), o -> row(o, at(o, r.s("timer"))));
        JSONObject g = find("indexFamilies", "ProdId", s.getIntValue("AppID"));
        List<JSONObject> gs = where(kids(g, "Groups"), x -> x.getIntValue("Pid") == s.getIntValue("Pid"));
        return ok(obj("Pid", s.get("Pid"), "PName", gs.isEmpty() ? "" : gs.get(0).get("PName"), "Data", new JSONArray().fluentAdd(d), "OtherList", others));
    }
    static Object legacyIndex(Req r) {
        reader(r);
        return ok(each(indexGroups(r, r.i("appid"), null).toJavaList(JSONObject.class), g -> obj("PName", g.get("PName"), "pid", g.get("Pid"), "Data", each(kids(g, "Data"), x -> {
            JSONObject s = find("indices", "CustomID", x.getIntValue("CustomID"));
            JSONArray tb = new JSONArray();
            avg(s, at(s, r.s("timer")), r.i("typeid") > 1 ? MONTH : DAY).forEach((k, v) -> tb.add(obj("AvePrice", v, "ShowTime", k.toString())));
            return pick(x, "Name", "Title", "Unit", "ImgUrl", "Diff", "ShowTime").fluentPut("Price", x.get("PriceStr")).fluentPut("TbList", tb.subList(Math.max(0, tb.size() - 12), tb.size()));
        }))));
    }

    /** Prices of the products in one price category (pid) on the day asked for, or on the newest day with figures. */
    static Object prices(Req r) {
        reader(r);
        List<JSONObject> ps = where(list("prices"), p -> p.getIntValue("Pid") == r.i("pid"));
        LocalDate d = r.s("timer").trim().isEmpty() ? null : date(r.s("timer"));
        if (d == null) for (JSONObject p : ps) if (at(p, "") >= 0 && (d == null || day(p, at(p, "")).isAfter(d))) d = day(p, at(p, ""));
        JSONArray items = new JSONArray();
        for (JSONObject p : ps) {
            long i = d == null ? -1 : ChronoUnit.DAYS.between(date(p.getString("Start")), d);
            if (i < 0 || i >= p.getJSONArray("Values").size() || val(p, (int) i) == null) continue;
            double v = val(p, (int) i), l = prev(p, (int) i);
            items.add(pick(p, "Title", "Unit", "Remark").fluentPutAll(obj("ID", p.getIntValue("ID") * 1000 + i, "ProductID", p.get("ID"), "ShowPrice", fmt(v),
                    "Trend", v > l ? 1 : v == l ? 2 : 3, "Price", v, "Date", d.toString())));
        }
        return ok(obj("ShowTime", d == null ? "" : d.toString(), "Data", items, "data", items));
    }

    // ---- WeChat OAuth stand-in: a seeded code gives a token, the token gives that identity's profile ----
    static Object wxToken(Req r) {
        for (JSONObject w : where(list("wechat"), w -> w.getString("code").equals(r.s("code")))) {
            String t = UUID.randomUUID().toString().replace("-", "");
            wxTokens.put(t, w.getString("openid"));
            return pick(w, "openid", "unionid").fluentPutAll(obj("access_token", t, "expires_in", 7200, "refresh_token", md5(t), "scope", "snsapi_userinfo"));
        }
        return obj("errcode", 40029, "errmsg", "invalid code");
    }
    /**
     * Only the access_token and openid pair is checked; WeChat's sns/userinfo also takes an
     * optional lang parameter, which is ignored here, and its reply carries a privilege list that
     * this one leaves out.
     */
    static Object wxUser(Req r) {
        String openid = wxTokens.get(r.s("access_token"));
        if (openid == null || !openid.equals(r.s("openid"))) return obj("errcode", 40001, "errmsg", "invalid credential, access_token is invalid");
        JSONObject w = where(list("wechat"), x -> x.getString("openid").equals(openid)).get(0);
        return pick(w, "openid", "unionid", "nickname", "sex", "province", "city", "country").fluentPut("headimgurl", r.abs(w.getString("headimgurl")));
    }

    static final Map<String, Function<Req, Object>> ROUTES = new HashMap<>();
    static {
        v2("Account/Login", Store::login);
        v2("Account/LoginOrRegistWithCode", Store::codeLogin);
        v2("Account/GetVerifyCode", Store::sendCode);
        v2("Account/Register", Store::register);
        v2("Account/OverseaRegister", Store::oversea);
        v2("Account/LoginVerifyByWx", Store::wxLogin);
        v2("Account/LoginVerifyBindWx", Store::wxBind);
        v2("Account/GetAdvertise", Store::advertise);
        v2("MobileAppManager/GetVersionInfo", Store::version);
        v2("Product/GetCalalog", Store::catalog);
        v2("User/UpdateNickName", Store::nickname);
        v2("User/UpdateHeadimgUrl", Store::headimg);
        v2("User/GetShareCount", Store::shareCount);
        v2("User/FavoriteByUserNews", Store::favourite);
        v2("Home/Aggregation", Store::aggregation);
        v2("News/GetLatestNews", Store::latest);
        v2("Home/GetSearchPageList", Store::search);
        v2("Home/GetMeetingList", Store::meetings);
        v2("Message/GetUnreadCount", Store::unread);
        v2("Message/GetPageList", Store::messages);
        v2("Message/BatchRead", Store::readMessages);
        v2("Message/GetSingle", Store::message);
        v2("NewsUseHelp/GetPageList", Store::helpList);
        v2("NewsUseHelp/GetSingle", Store::help);
        v2("Concern/GetZXTagList", Store::topics);
        v2("Concern/GetZXNewList", Store::topicNews);
        v2("Index/GetConcernList", Store::concernList);
        v2("Index/GetList", Store::indexList);
        v2("Index/GetCalcList", Store::indexList);
        v2("Index/GetWkEnd", Store::indexList);
        v2("Index/GetIndexPid", Store::indexDetail);
        v2("Price/Get", Store::prices);
        v2("News/GetFlashPageList", Store::flash);
        v2("News/GetViewPointPageList", Store::viewpoints);
        v2("News/Get", Store::detail);
        v2("News/GetPushNewsDetail", Store::detail);
        v2("Concern/ConcernZX", r -> follow(r, true, true));
        v2("Concern/UnconcernZX", r -> follow(r, true, false));
        v2("Concern/BatchUnconcernZX", r -> follow(r, true, null));
        v2("Concern/ConcernZS", r -> follow(r, false, true));
        v2("Concern/UnconcernZS", r -> follow(r, false, false));
        v2("Concern/BatchUnconcernZS", r -> follow(r, false, null));
        route("/api/Users/SetGTCID", Store::setCid);
        route("/api/Users/ShareByUserNews", Store::share);
        route("/api/Users/GetFaveoriteList", Store::favourites);
        route("/api/Users/UserComment", Store::addComment);
        route("/api/Users/GetCommentList", Store::commentList);
        route("/api/Users/CommentStar", Store::like);
        route("/api/News/GetNewsTabs", Store::newsTabs);
        route("/api/Data/GetIndexList", Store::legacyIndex);
        route("/sns/oauth2/access_token", Store::wxToken);
        route("/sns/userinfo", Store::wxUser);
    }
    static void route(String path, Function<Req, Object> f) { ROUTES.put(path.toLowerCase(Locale.ROOT), f); }
    static void v2(String path, Function<Req, Object> f) { route("/api/v2/" + path, f); }
}
