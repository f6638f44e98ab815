package gameserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.imageio.ImageIO;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartReader;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * STAND-IN for the game's backend (the "Let's Go Shopping" API server behind retrofit/ApiRequest.kt),
 * which can't be had here. It is not the real server: it serves, on OkHttp's MockWebServer on
 * 127.0.0.1, every endpoint of ApiRequest that a screen calls, answering with the JSON fields the
 * app's models and screens read (HTTP 200 with status 1 ok, 2 session expired, 0 refused with a
 * message; an unknown token gets HTTP 401, an unknown endpoint HTTP 404), and under /thumbnail/ a
 * plain PNG for each product's thumbnail (act 3's wheel shows only products whose image loaded). Its data stands in
 * stubs/gameserver/fixture.json (read from the working directory); its state (players, tokens,
 * coins, money, logs, hint counts, act sessions) lives in memory and every answer is computed from
 * the request with plain rules of its own: act 1 wins when the chosen prices add up to no more than
 * the target, act 2 when the dearer side was chosen in every pair, act 3 when at least the minimum
 * number of products fits the session wallet, the daily challenge when the chosen set is the
 * winning combination. "points" are the player's coins and "money" the cash wallet, as in the app.
 */
public final class GameServer {
    public static final String PLAYER_EMAIL = "player@example.com";
    public static final String PLAYER_PASSWORD = "secret123";
    public static final String FIXTURE = "stubs/gameserver/fixture.json";

    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("dd-MMM-yyyy hh:mm a", Locale.ENGLISH);
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH);
    private static final Set<String> OPEN = Set.of("login", "register", "forget-password");
    private static final Set<String> KNOWN = Set.of("login", "register", "forget-password", "logout", "profile",
            "change-password", "update-profile", "spinWheel", "gift-save", "cashgifts", "act-instructions",
            "act1-rooms", "act1-values", "act1-products", "act1-products-save", "act2-values", "act2-products",
            "act2-products-save", "act3-values", "act3-products", "act3-products-save", "act3-update-selections",
            "use-hint", "use-mega-hint", "use-hint-act-2", "use-mega-hint-act-2", "use-extra-time",
            "daily-challenge-games", "daily-challenge-Instructions", "daily-challenge-featured-products",
            "daily-challenge-products", "daily-challenge-price-reveal", "daily-challenge-use-hint",
            "daily-challenge-mega-hint", "daily-challenge-save", "daily-challenge-winners", "points", "get-earnings",
            "points-log", "money-log", "getMessages", "get-in-app-purchase", "apply-in-app-purchase",
            "get-coins-using-money", "GiftHistoryMonthly", "GiftHistoryWeekly", "who-won", "who-reached-last-act");

    private static final Logger SERVER_LOG = Logger.getLogger(MockWebServer.class.getName()); // kept: quiet per-request logs
    private static MockWebServer server;
    private static String baseUrl;
    private static JsonObject fx, cfg;
    private static final Map<Integer, JsonObject> products = new HashMap<>();
    private static final Map<String, Player> players = new LinkedHashMap<>();   // by lower-case email
    private static final Map<String, Player> tokens = new HashMap<>();
    private static final Map<String, Player> expired = new HashMap<>();        // logged-out tokens
    private static final List<JsonObject> dailyWinners = new ArrayList<>();    // live winners of the day's games
    private static int nextId;
    private static LocalTime clock;                                            // null: the wall clock

    private static final class Win { int act, money, wallet; long time; String from; }

    private static final class Player {
        int id, money, points, memberDays, bonusSeconds;
        String name, email, password, promocode, phone = "", deviceToken = "";
        LocalDate giftDay, spinDay;
        boolean spinPending;
        final Set<Integer> claimed = new HashSet<>(), read = new HashSet<>();
        final Map<String, Integer> counts = new HashMap<>();      // hint1, mega2, extra3, usedhint1...
        final LinkedList<JsonObject> coinLogs = new LinkedList<>(), moneyLogs = new LinkedList<>(); // newest first
        final List<Win> wins = new ArrayList<>();
        final Map<String, Integer> session = new HashMap<>();     // room, target, wallet1, bid, wallet3, budget
        final Map<Integer, LocalDate> dailyDone = new HashMap<>();
    }

    private GameServer() { }

    /** Starts the one server of this JVM (later calls return the same URL) and points the app at it. */
    public static synchronized String start() {
        if (baseUrl != null) return baseUrl;
        try {
            reset();
            SERVER_LOG.setLevel(Level.WARNING);
            server = new MockWebServer();
            server.setDispatcher(new Dispatcher() {
                @Override public MockResponse dispatch(RecordedRequest request) { return handle(request); }
            });
            server.start(InetAddress.getByName("127.0.0.1"), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        baseUrl = "http://127.0.0.1:" + server.getPort() + "/api/";
        System.setProperty("letsgoshopping.baseUrl", baseUrl);
        System.setProperty("letsgoshopping.thumbnailUrl", "http://127.0.0.1:" + server.getPort() + "/thumbnail/");
        return baseUrl;
    }

    /** Forgets all state and reloads the fixture: the seeded player is as new, every token unknown. */
    public static synchronized void reset() {
        Path fixture = Path.of(System.getProperty("gameserver.fixture", FIXTURE));
        try {
            fx = JsonParser.parseString(Files.readString(fixture)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException("fixture " + fixture.toAbsolutePath(), e);
        }
        cfg = fx.getAsJsonObject("config");
        products.clear(); players.clear(); tokens.clear(); expired.clear(); dailyWinners.clear();
        clock = null;
        nextId = 1;
        for (JsonElement e : fx.getAsJsonArray("products")) products.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
        for (JsonElement e : fx.getAsJsonArray("players")) {
            JsonObject j = e.getAsJsonObject();
            Player p = newPlayer(j.get("name").getAsString(), j.get("email").getAsString(), j.get("password").getAsString());
            p.id = j.get("id").getAsInt();
            nextId = Math.max(nextId, p.id + 1);
            p.promocode = j.get("promocode").getAsString();
            p.phone = j.get("phone").getAsString();
            p.points = j.get("points").getAsInt();
            p.money = j.get("money").getAsInt();
            p.memberDays = j.get("member_days").getAsInt();
            for (int d = 1; d <= p.memberDays; d++) p.claimed.add(d);
            if (p.memberDays > 0) p.giftDay = LocalDate.now().minusDays(1);
            for (JsonElement l : j.getAsJsonArray("coin_logs")) p.coinLogs.addFirst(log(l.getAsJsonObject(), "points"));
            for (JsonElement l : j.getAsJsonArray("money_logs")) p.moneyLogs.addFirst(log(l.getAsJsonObject(), "amount"));
            for (JsonElement l : j.getAsJsonArray("wins")) {
                JsonObject w = l.getAsJsonObject();
                addWin(p, w.get("act").getAsInt(), w.get("money").getAsInt(), 0, w.get("from").getAsString(),
                        LocalDateTime.now().minusDays(w.get("days_ago").getAsInt()));
            }
        }
    }

    // ---------------------------------------------------------------- requests and answers

    private static synchronized MockResponse handle(RecordedRequest r) {
        try {
            HttpUrl url = r.getRequestUrl();
            String path = url == null ? "" : url.encodedPath();
            String name = path.startsWith("/api/") ? path.substring(5) : "";
            if (path.startsWith("/thumbnail/")) return thumbnail(path.substring(11));
            if (!KNOWN.contains(name) && !name.matches("weekly-player-circle-act[123]|weekly-winner-act3-pot[ab]"))
                return reply(404, fail("Unknown endpoint: " + r.getMethod() + " " + path));
            Map<String, String> parts = new HashMap<>();
            JsonObject b = readBody(r, parts);
            if (OPEN.contains(name)) return reply(200, open(name, parts));
            String auth = r.getHeader("Authorization");
            String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : "";
            if (expired.containsKey(token)) {
                JsonObject a = o("status", 2, "message", "Your session has expired. Please log in again.");
                if (name.equals("act3-products-save"))   // that screen reads data.points before the status
                    a.add("data", o("selected_total", 0.0, "points", "" + expired.get(token).points, "correct_answers", new JsonArray()));
                return reply(200, a);
            }
            Player me = tokens.get(token);
            if (me == null) return reply(401, fail("Unauthenticated."));
            return reply(200, route(name, me, token, b, url));
        } catch (RuntimeException | IOException e) {
            return reply(500, fail("Stand-in server error: " + e));
        }
    }

    /** A product's thumbnail, a plain square PNG drawn in a colour of its own (the fixture has no images). */
    private static MockResponse thumbnail(String name) throws IOException {
        for (JsonObject p : products.values()) {
            if (!p.get("thumbnail").getAsString().equals(name)) continue;
            BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(new Color(p.get("id").getAsInt() * 2654435 & 0xFFFFFF));
            g.fillRect(0, 0, 32, 32);
            g.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(png.toByteArray()));
        }
        return reply(404, fail("No such thumbnail: " + name));
    }

    private static JsonObject readBody(RecordedRequest r, Map<String, String> parts) throws IOException {
        String type = r.getHeader("Content-Type");
        String text = r.getBody().readUtf8();
        if (type != null && type.startsWith("multipart/")) {
            try (MultipartReader reader = new MultipartReader(new Buffer().writeUtf8(text), MediaType.get(type).parameter("boundary"))) {
                for (MultipartReader.Part part; (part = reader.nextPart()) != null; ) {
                    String disposition = part.headers().get("Content-Disposition");
                    parts.put(disposition.replaceAll(".*name=\"([^\"]*)\".*", "$1"), part.body().readUtf8().trim());
                }
            }
            return new JsonObject();
        }
        return text.trim().startsWith("{") ? JsonParser.parseString(text).getAsJsonObject() : new JsonObject();
    }

    private static MockResponse reply(int code, JsonObject body) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(body.toString());
    }

    /** A JSON object from key, value pairs; null values are left out (so Kotlin defaults stay). */
    private static JsonObject o(Object... kv) {
        JsonObject j = new JsonObject();
        for (int k = 0; k < kv.length; k += 2) if (kv[k + 1] != null) j.add((String) kv[k], el(kv[k + 1]));
        return j;
    }

    private static JsonElement el(Object v) {
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Collection) {
            JsonArray a = new JsonArray();
            for (Object x : (Collection<?>) v) a.add(el(x));
            return a;
        }
        return new JsonPrimitive(String.valueOf(v));
    }

    private static JsonObject ok(String message, Object data) { return o("status", 1, "message", message, "data", data); }
    private static JsonObject fail(String message) { return o("status", 0, "message", message); }

    private static int i(JsonObject b, String key, int def) {
        try { return b.has(key) && !b.get(key).isJsonNull() ? b.get(key).getAsInt() : def; } catch (RuntimeException e) { return def; }
    }

    private static String s(JsonObject b, String key) {
        return b.has(key) && !b.get(key).isJsonNull() ? b.get(key).getAsString().trim() : "";
    }

    private static List<Integer> ints(JsonElement e) {
        List<Integer> list = new ArrayList<>();
        if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) {
            try { list.add(x.getAsInt()); } catch (RuntimeException ignored) { }
        }
        return list;
    }

    // ---------------------------------------------------------------- fixture look-ups

    private static JsonObject act(int n) { return fx.getAsJsonObject("acts").getAsJsonObject("" + n); }
    private static int cfgInt(String key) { return cfg.get(key).getAsInt(); }
    private static int price(int id) { return products.containsKey(id) ? products.get(id).get("price").getAsInt() : 0; }
    private static String field(int id, String key) { return products.get(id).get(key).getAsString(); }

    private static int sum(Collection<Integer> ids) {
        int total = 0;
        for (int id : ids) total += price(id);
        return total;
    }

    private static JsonObject room(int id) {
        for (JsonElement e : fx.getAsJsonArray("rooms")) if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        return null;
    }

    private static JsonObject pair(int id) {
        for (JsonElement e : act(2).getAsJsonArray("pairs")) if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        return null;
    }

    /** "first_product" or "second_product": the dearer side of a pair. */
    private static String dearer(JsonObject pair) {
        return price(pair.get("first").getAsInt()) > price(pair.get("second").getAsInt()) ? "first_product" : "second_product";
    }

    /** The products shown to a player (id, name, thumbnail, and the price when asked). */
    private static JsonArray rows(Collection<Integer> ids, boolean withPrice) {
        JsonArray a = new JsonArray();
        for (int id : ids) a.add(o("id", id, "name", field(id, "name"), "thumbnail", field(id, "thumbnail"), "price", withPrice ? price(id) : null));
        return a;
    }

    /** The winning combination: the subset of min..max products with the highest total not above the limit. */
    private static List<Integer> best(List<Integer> ids, int limit, int min, int max) {
        int bestSum = -1, bestMask = 0;
        for (int m = 1; m < (1 << ids.size()); m++) {
            int c = Integer.bitCount(m), total = 0;
            if (c < min || c > max) continue;
            for (int k = 0; k < ids.size(); k++) if ((m & (1 << k)) != 0) total += price(ids.get(k));
            if (total <= limit && total > bestSum) { bestSum = total; bestMask = m; }
        }
        List<Integer> out = new ArrayList<>();
        for (int k = 0; k < ids.size(); k++) if ((bestMask & (1 << k)) != 0) out.add(ids.get(k));
        return out;
    }

    /** The products of the player's current act 1 (room) or act 3, or null when that act wasn't started. */
    private static List<Integer> pool(Player p, int act) {
        if (act == 1) return p.session.containsKey("target") ? ints(room(p.session.get("room")).get("products")) : null;
        return p.session.containsKey("budget") ? ints(act(3).get("products")) : null;
    }

    private static List<Integer> combination(Player p, int act) {
        JsonObject a = act(act);
        List<Integer> pool = pool(p, act);
        return act == 1 ? best(pool, p.session.get("target"), a.get("min_count").getAsInt(), a.get("max_count").getAsInt())
                : best(pool, p.session.get("budget"), a.get("min_count").getAsInt(), pool.size());
    }

    // ---------------------------------------------------------------- player state

    private static Player newPlayer(String name, String email, String password) {
        Player p = new Player();
        p.id = nextId++;
        p.name = name;
        p.email = email.toLowerCase(Locale.ROOT);
        p.password = password;
        String letters = name.replaceAll("[^A-Za-z]", "").toUpperCase(Locale.ROOT);
        p.promocode = letters.substring(0, Math.min(5, letters.length())) + p.id;
        p.points = cfg.getAsJsonObject("new_player").get("points").getAsInt();
        p.money = cfg.getAsJsonObject("new_player").get("money").getAsInt();
        JsonObject allowance = cfg.getAsJsonObject("allowance");
        for (int act = 1; act <= 3; act++) {
            p.counts.put("hint" + act, allowance.get("hints").getAsInt());
            p.counts.put("mega" + act, allowance.get("mega_hints").getAsInt());
            p.counts.put("extra" + act, allowance.get("extra_time").getAsInt());
        }
        players.put(p.email, p);
        return p;
    }

    private static JsonObject log(JsonObject l, String amountKey) {
        return o("date", STAMP.format(LocalDateTime.now().minusDays(l.get("days_ago").getAsInt())), "source", l.get("source").getAsString(),
                amountKey, l.get(amountKey).getAsString(), "balance", l.get("balance").getAsInt());
    }

    private static void coins(Player p, int delta, String source) {
        if (delta == 0) return;
        p.points += delta;
        p.coinLogs.addFirst(o("date", STAMP.format(LocalDateTime.now()), "source", source, "points", "" + delta, "balance", p.points));
    }

    private static void money(Player p, int delta, String source) {
        if (delta == 0) return;
        p.money += delta;
        p.moneyLogs.addFirst(o("date", STAMP.format(LocalDateTime.now()), "source", source, "amount", "" + delta, "balance", p.money));
    }

    /** Credits a gift (daily or spin-wheel): coins, money, hints and mega hints in every act, extra seconds. */
    private static void grant(Player p, JsonObject gift, String source) {
        coins(p, gift.get("coins").getAsInt(), source);
        money(p, gift.get("money").getAsInt(), source);
        for (int act = 1; act <= 3; act++) {
            p.counts.merge("hint" + act, gift.get("hints").getAsInt(), Integer::sum);
            p.counts.merge("mega" + act, gift.get("mega_hints").getAsInt(), Integer::sum);
        }
        p.bonusSeconds += gift.get("extra_seconds").getAsInt();
    }

    /** Uses one hint, mega hint or extra time of an act; false when none is left. */
    private static boolean use(Player p, String kind, int act) {
        if (p.counts.getOrDefault(kind + act, 0) <= 0) return false;
        p.counts.merge(kind + act, -1, Integer::sum);
        p.counts.merge("used" + kind + act, 1, Integer::sum);
        return true;
    }

    private static JsonObject hintCounts(Player p, int act) {
        return o("used_hints_count", p.counts.getOrDefault("usedhint" + act, 0), "remaining_hints_count", p.counts.get("hint" + act),
                "used_mega_hints_count", p.counts.getOrDefault("usedmega" + act, 0), "remaining_mega_hints_count", p.counts.get("mega" + act));
    }

    /** The act's time in seconds plus the extra seconds the player won (spent here). */
    private static String actTime(Player p, int act) {
        int t = act(act).get("time").getAsInt() + p.bonusSeconds;
        p.bonusSeconds = 0;
        return "" + t;
    }

    private static void addWin(Player p, int act, int money, int wallet, String from, LocalDateTime when) {
        Win w = new Win();
        w.act = act; w.money = money; w.wallet = wallet; w.from = from;
        w.time = when.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        p.wins.add(w);
    }

    private static int winsIn(Player p, int act) {
        int n = 0;
        for (Win w : p.wins) if (w.act == act) n++;
        return n;
    }

    /** Credits an act win (reward, quests reached, milestone reached); answers the milestone fields. */
    private static JsonObject win(Player p, int act, int wallet) {
        JsonObject reward = act(act).getAsJsonObject("reward");
        String source = "Act " + act + " win";
        coins(p, reward.get("coins").getAsInt(), source);
        money(p, reward.get("money").getAsInt(), source);
        addWin(p, act, reward.get("money").getAsInt(), wallet, source, LocalDateTime.now());
        int n = winsIn(p, act);
        for (JsonElement q : fx.getAsJsonArray("quests")) {
            if (q.getAsJsonObject().get("act_no").getAsInt() != act) continue;
            for (JsonElement t : q.getAsJsonObject().getAsJsonArray("tasks")) {
                JsonObject task = t.getAsJsonObject();
                if (task.get("target").getAsInt() != n) continue;
                coins(p, task.get("coins").getAsInt(), "Quest: " + task.get("title").getAsString());
                money(p, task.get("money").getAsInt(), "Quest: " + task.get("title").getAsString());
            }
        }
        for (JsonElement e : fx.getAsJsonArray("milestones")) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("act").getAsInt() != act || m.get("wins").getAsInt() != n) continue;
            if (m.get("reward_unit").getAsString().equals("money")) money(p, m.get("reward").getAsInt(), "Milestone: " + m.get("name").getAsString());
            else coins(p, m.get("reward").getAsInt(), "Milestone: " + m.get("name").getAsString());
            return o("milestone", o("mile_stone_achived", "Yes", "reward", m.get("reward"), "reward_unit", m.get("reward_unit"),
                    "mile_stone", m.get("name")), "milestone_message", m.get("message"));
        }
        return noMilestone();
    }

    private static JsonObject noMilestone() {
        return o("milestone", o("mile_stone_achived", "No", "reward", 0, "reward_unit", "", "mile_stone", ""), "milestone_message", "");
    }

    /** An act save answer: status, title, message, data and the milestone fields. */
    private static JsonObject actAnswer(int status, String title, String message, JsonObject data, JsonObject milestone) {
        JsonObject a = o("status", status, "title", title, "message", message, "data", data);
        milestone.entrySet().forEach(e -> a.add(e.getKey(), e.getValue()));
        return a;
    }

    private static JsonObject actRefusal(Player p, String message) {
        return actAnswer(0, "", message, o("selected_total", 0.0, "points", "" + p.points, "correct_answers", new JsonArray()), noMilestone());
    }

    private static JsonObject user(Player p, String token) {
        JsonObject u = o("id", p.id, "name", p.name, "promocode", p.promocode, "email", p.email, "money", p.money, "points", p.points);
        if (token != null) {
            u.addProperty("phone", p.phone);
            u.addProperty("city_id", 101);
            u.addProperty("is_verified", 1);
            u.addProperty("verification_code", "");
        }
        return u;
    }

    // ---------------------------------------------------------------- daily gifts and the wheel

    private static JsonObject scheduled(int memberDay) {
        JsonArray gifts = fx.getAsJsonArray("daily_gifts");
        return gifts.get((memberDay - 1) % gifts.size()).getAsJsonObject().deepCopy();
    }

    private static boolean isSpin(JsonObject gift) { return gift.get("gift_description").getAsString().equals("Spin Wheel"); }

    /** Today's login gift: on the first profile call of a day the next member day's gift is credited
     *  (a "Spin Wheel" day waits for the spin); later calls that day answer it only while a spin waits. */
    private static JsonObject dailyGift(Player p) {
        LocalDate today = LocalDate.now();
        if (!today.equals(p.giftDay)) {
            p.giftDay = today;
            p.memberDays++;
            JsonObject gift = scheduled(p.memberDays);
            p.spinPending = isSpin(gift);
            if (!p.spinPending) {
                grant(p, gift, "Daily gift: " + gift.get("gift_description").getAsString());
                p.claimed.add(p.memberDays);
            }
            return gift;
        }
        return p.spinPending ? scheduled(p.memberDays) : null;
    }

    private static JsonObject wheelGift(Player p) {
        JsonArray wheel = fx.getAsJsonArray("spin_wheel");
        return wheel.get((p.id + p.memberDays) % wheel.size()).getAsJsonObject();
    }

    private static JsonArray giftHistory(Player p, int span, boolean weekly) {
        int current = Math.max(1, p.memberDays), first = (current - 1) / span * span + 1;
        LocalDate base = p.giftDay != null ? p.giftDay : LocalDate.now();
        JsonArray a = new JsonArray();
        for (int d = first; d < first + span; d++) {
            JsonObject g = scheduled(d);
            g.addProperty("member_day", DAY.format(base.plusDays(d - current)));
            g.addProperty("member_day_label", "Day " + d);
            g.addProperty("claimed", p.claimed.contains(d) ? "Yes" : "No");
            if (weekly) g.addProperty("day_counter", d);
            a.add(g);
        }
        return a;
    }

    // ---------------------------------------------------------------- daily challenge

    private static int second(String hhmm) {
        String[] t = hhmm.split(":");
        return Integer.parseInt(t[0]) * 3600 + Integer.parseInt(t[1]) * 60;
    }

    private static int now() { return (clock != null ? clock : LocalTime.now()).toSecondOfDay(); }

    /** For tests: the daily slots follow this time of day instead of the wall clock (until reset()). */
    public static synchronized void setTimeOfDay(LocalTime time) { clock = time; }

    /** For tests: today has no daily challenge games (until reset()). */
    public static synchronized void removeDailyGames() { fx.getAsJsonObject("daily").add("games", new JsonArray()); }

    private static JsonObject activeGame() {
        for (JsonElement e : fx.getAsJsonObject("daily").getAsJsonArray("games")) {
            JsonObject g = e.getAsJsonObject();
            if (now() >= second(g.get("start").getAsString()) && now() < second(g.get("end").getAsString())) return g;
        }
        return null;
    }

    private static int dailyCost(String key) { return fx.getAsJsonObject("daily").getAsJsonObject("costs").get(key).getAsInt(); }

    private static boolean doneToday(Player p, JsonObject g) {
        return LocalDate.now().equals(p.dailyDone.get(g.get("game_id").getAsInt()));
    }

    private static JsonArray winners(JsonObject g) {
        LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY);
        JsonArray a = new JsonArray();
        List<JsonElement> all = new ArrayList<>();
        g.getAsJsonArray("winners").forEach(all::add);
        for (JsonObject w : dailyWinners) if (w.get("game_id").equals(g.get("game_id"))) all.add(w);
        for (JsonElement e : all) {
            JsonObject w = e.getAsJsonObject();
            a.add(o("player_id", w.get("player_id"), "name", w.get("name"), "email", w.get("email"), "money", w.get("money"),
                    "source", g.get("title"), "week_started_on", DAY.format(monday), "week_ends_on", DAY.format(monday.plusDays(6))));
        }
        return a;
    }

    // ---------------------------------------------------------------- leaderboards

    /** Rivals of the fixture and live players, with their value of one statistic in a period, highest first. */
    private static List<JsonObject> board(String key, String period) {
        LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY);
        long from = 0, to = Long.MAX_VALUE;
        if (period.equals("current")) from = millis(monday);
        if (period.equals("prev")) { from = millis(monday.minusDays(7)); to = millis(monday); }
        String stats = period.equals("current") || period.equals("prev") ? period : "all";
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : fx.getAsJsonArray("rivals")) {
            JsonObject r = e.getAsJsonObject();
            rows.add(o("id", r.get("id"), "name", r.get("name"), "email", r.get("email"), "phone", r.get("phone"),
                    "value", r.getAsJsonObject("stats").getAsJsonObject(stats).get(key)));
        }
        int potB = cfgInt("pot_b_min_wallet");
        for (Player p : players.values()) {
            int v = 0;
            for (Win w : p.wins) {
                if (w.time < from || w.time >= to) continue;
                if (key.equals("money")) v += w.money;
                else if (key.equals("act" + w.act)) v++;
                else if (w.act == 3 && key.equals(w.wallet < potB ? "pot_a" : "pot_b")) v++;
            }
            rows.add(o("id", p.id, "name", p.name, "email", p.email, "phone", p.phone, "value", v));
        }
        rows.removeIf(r -> r.get("value").getAsInt() <= 0);
        rows.sort((a, b) -> b.get("value").getAsInt() - a.get("value").getAsInt());
        return rows;
    }

    private static long millis(LocalDate d) { return d.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli(); }

    private static JsonArray boardRows(String key, String period, String valueKey, String... keep) {
        JsonArray a = new JsonArray();
        for (JsonObject r : board(key, period)) {
            JsonObject row = new JsonObject();
            for (String k : keep) row.add(k, r.get(k));
            row.add(valueKey, r.get("value"));
            a.add(row);
        }
        return a;
    }

    /** A page of a list, from the offset "records" (what the screen already holds). */
    private static JsonObject page(List<JsonObject> all, String records, String listKey) {
        int from = 0;
        try { from = Math.max(0, Integer.parseInt(records.trim())); } catch (RuntimeException ignored) { }
        from = Math.min(from, all.size());
        return o("total_records", all.size(), listKey, all.subList(from, Math.min(all.size(), from + cfgInt("page_size"))));
    }

    // ---------------------------------------------------------------- endpoints

    private static JsonObject open(String name, Map<String, String> parts) {
        String email = parts.getOrDefault("email", "").toLowerCase(Locale.ROOT);
        Player p = players.get(email);
        switch (name) {
            case "login": {
                if (p == null || !p.password.equals(parts.getOrDefault("password", ""))) return fail("These credentials do not match our records.");
                String token = "tok-" + UUID.randomUUID();
                tokens.put(token, p);
                return ok("Logged in successfully.", o("user", user(p, null), "token", token));
            }
            case "register": {
                String nm = parts.getOrDefault("name", ""), pw = parts.getOrDefault("password", ""), promo = parts.getOrDefault("promocode", "");
                if (nm.isEmpty()) return fail("The name field is required.");
                if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return fail("The email must be a valid email address.");
                if (pw.length() < 6) return fail("The password must be at least 6 characters.");
                if (p != null) return fail("The email has already been taken.");
                Player referrer = null;
                for (Player q : players.values()) if (!promo.isEmpty() && q.promocode.equalsIgnoreCase(promo)) referrer = q;
                if (!promo.isEmpty() && referrer == null) return fail("The promo code is invalid.");
                Player fresh = newPlayer(nm, email, pw);
                if (referrer != null) {
                    coins(referrer, cfgInt("referral_bonus_coins"), "Referral: " + nm);
                    coins(fresh, cfgInt("referral_bonus_coins"), "Referral bonus");
                }
                return ok("User registered successfully.", o("user", user(fresh, null)));
            }
            default: // forget-password
                return p == null ? fail("We can't find a user with that email address.") : ok("We have e-mailed your password reset link!", null);
        }
    }

    /** The endpoints that need a known token: account, gifts, lists and boards here; acts and daily apart. */
    private static JsonObject route(String name, Player me, String token, JsonObject b, HttpUrl url) {
        if (name.startsWith("weekly-player-circle-act"))
            return ok("Players circle.", boardRows("act" + name.substring(name.length() - 1), s(b, "date"), "rank", "name"));
        if (name.startsWith("weekly-winner-act3-pot"))
            return ok("Weekly pot winners.", boardRows("pot_" + name.substring(name.length() - 1), s(b, "date"), "wons", "name"));
        if (name.startsWith("act") || name.startsWith("use-")) return acts(name, me, b);
        if (name.startsWith("daily-challenge")) return daily(name, me, b);
        switch (name) {
            case "logout":
                tokens.remove(token);
                expired.put(token, me);
                return ok("Logged out successfully.", null);
            case "profile": {
                String device = url.queryParameter("device_token");
                if (device != null) me.deviceToken = device;
                int unread = 0;
                for (JsonElement n : fx.getAsJsonArray("notifications")) if (!me.read.contains(n.getAsJsonObject().get("id").getAsInt())) unread++;
                JsonObject gift = dailyGift(me);
                return ok("Profile.", o("andriod_version", cfg.get("andriod_version"), "below_100rs_purchase_factor", cfg.get("below_100rs_purchase_factor"),
                        "above_100rs_purchase_factor", cfg.get("above_100rs_purchase_factor"), "token", token, "unread_messages", unread,
                        "hide_daily_challenge", cfg.get("hide_daily_challenge"), "DailyGift", gift, "user", user(me, token)));
            }
            case "change-password": {
                String pw = s(b, "password");
                if (!me.password.equals(s(b, "old_password"))) return fail("The old password is incorrect.");
                if (pw.length() < 6) return fail("The password must be at least 6 characters.");
                if (!pw.equals(s(b, "password_confirmation"))) return fail("The password confirmation does not match.");
                me.password = pw;
                return ok("Password changed successfully.", null);
            }
            case "update-profile": {
                String nm = s(b, "name"), email = s(b, "email").toLowerCase(Locale.ROOT);
                if (nm.isEmpty()) return fail("The name field is required.");
                if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return fail("The email must be a valid email address.");
                if (players.containsKey(email) && players.get(email) != me) return fail("The email has already been taken.");
                players.remove(me.email);
                me.name = nm;
                me.email = email;
                players.put(email, me);
                return ok("Profile updated successfully.", o("user", o("name", me.name, "email", me.email, "money", me.money, "points", me.points)));
            }
            case "spinWheel":
                if (LocalDate.now().equals(me.spinDay)) return fail("You have already spun the wheel today.");
                return ok("Spin wheel.", o("recommended_spin_gift_no", wheelGift(me).get("gift_no"), "SpinWheelData", fx.get("spin_wheel")));
            case "gift-save": {
                if (LocalDate.now().equals(me.spinDay)) return fail("You have already spun the wheel today.");
                JsonObject gift = wheelGift(me);
                if (i(b, "gift_no", -1) != gift.get("gift_no").getAsInt()) return fail("That is not the gift the wheel stopped at.");
                grant(me, gift, "Spin wheel: " + gift.get("gift_description").getAsString());
                me.spinDay = LocalDate.now();
                if (me.spinPending) { me.claimed.add(me.memberDays); me.spinPending = false; }
                return ok(gift.get("gift_description").getAsString() + " credited.", null);
            }
            case "cashgifts":
                return ok("Cash gifts.", o("CashGifts", fx.get("cash_gifts")));
            case "points": {
                JsonArray quests = new JsonArray();
                for (JsonElement q : fx.getAsJsonArray("quests")) {
                    int n = winsIn(me, q.getAsJsonObject().get("act_no").getAsInt());
                    JsonArray tasks = q.getAsJsonObject().getAsJsonArray("tasks").deepCopy();
                    tasks.forEach(t -> t.getAsJsonObject().addProperty("achieved", Math.min(n, t.getAsJsonObject().get("target").getAsInt())));
                    quests.add(o("act", q.getAsJsonObject().get("act"), "tasks", tasks));
                }
                return ok("Quests.", o("quests", quests));
            }
            case "get-earnings": {
                String actNo = url.queryParameter("act_no") == null ? "" : url.queryParameter("act_no").trim();
                LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY);
                List<JsonObject> records = new ArrayList<>();
                for (Win w : me.wins) {
                    if (w.time < millis(monday) || w.money == 0 || !(actNo.isEmpty() || actNo.equals("" + w.act))) continue;
                    records.add(0, o("final_earning", w.act == 3 ? 1 : 0, "from", w.from, "amount", "" + w.money));
                }
                return ok("Earnings.", o("records", records, "session_week", DAY.format(monday) + " - " + DAY.format(monday.plusDays(6))));
            }
            case "points-log":
                return ok("Coin logs.", page(me.coinLogs, url.queryParameter("records") + "", "records"));
            case "money-log":
                return ok("Money logs.", page(me.moneyLogs, url.queryParameter("records") + "", "records"));
            case "getMessages": {
                List<JsonObject> notes = new ArrayList<>();
                for (JsonElement e : fx.getAsJsonArray("notifications")) notes.add(e.getAsJsonObject());
                notes.sort((x, y) -> x.get("hours_ago").getAsInt() - y.get("hours_ago").getAsInt());
                JsonObject data = page(notes, url.queryParameter("records") + "", "messages");
                JsonArray shown = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("messages")) {
                    JsonObject n = e.getAsJsonObject();
                    me.read.add(n.get("id").getAsInt());
                    shown.add(o("message", n.get("message"), "created_at", STAMP.format(LocalDateTime.now().minusHours(n.get("hours_ago").getAsInt()))));
                }
                data.add("messages", shown);
                return ok("Notifications.", data);
            }
            case "get-in-app-purchase":
                return ok("Coin packs.", o("products", fx.get("coin_packs")));
            case "apply-in-app-purchase": {
                for (JsonElement e : fx.getAsJsonArray("coin_packs")) {
                    JsonObject pack = e.getAsJsonObject();
                    if (pack.get("id").getAsInt() != i(b, "in_app_purchase_id", -1)) continue;
                    coins(me, pack.get("coin").getAsInt(), "Bought " + pack.get("coin").getAsInt() + " coins");
                    return ok("Purchase recorded: " + pack.get("coin").getAsInt() + " coins credited.", null);
                }
                return fail("Unknown coin pack.");
            }
            case "get-coins-using-money": {
                int amount = i(b, "money", 0);
                if (amount <= 0) return fail("Please enter an amount.");
                if (amount > me.money) return fail("Amount can't be more than your wallet money.");
                String factor = amount < 100 ? "below_100rs_purchase_factor" : "above_100rs_purchase_factor";
                int got = (int) (amount * cfg.get(factor).getAsDouble());
                money(me, -amount, "Redeemed for coins");
                coins(me, got, "Redeemed Rs " + amount);
                return ok("Coins added to your wallet successfully.", o("points", me.points, "money", me.money));
            }
            case "GiftHistoryMonthly":
                return ok("Gift history.", giftHistory(me, 30, false));
            case "GiftHistoryWeekly":
                return ok("Gift history.", giftHistory(me, 7, true));
            case "who-won":
                return ok("Top earners.", boardRows("money", s(b, "date"), "money_amount", "name"));
            case "who-reached-last-act":
                return ok("Top active players.", boardRows("act2", s(b, "date"), "count", "id", "name", "email", "phone"));
            default:
                return fail("Unknown endpoint: " + name);
        }
    }

    /** Acts 1 to 3: instructions, rooms, values, products, saves, hints and extra time. */
    private static JsonObject acts(String name, Player me, JsonObject b) {
        int act = i(b, "act_number", 1);
        switch (name) {
            case "act-instructions": {
                JsonObject in = fx.getAsJsonObject("instructions").getAsJsonObject("" + act);
                if (in == null) return fail("There is no Act " + act + ".");
                return ok("Instructions.", o("instructions_title", in.get("title"), "instructions_description", in.get("description")));
            }
            case "act1-rooms": {
                JsonArray rooms = new JsonArray();
                for (JsonElement e : fx.getAsJsonArray("rooms")) rooms.add(o("id", e.getAsJsonObject().get("id"), "name", e.getAsJsonObject().get("name")));
                return ok("Rooms.", o("rooms", rooms));
            }
            case "act1-values": {
                JsonObject room = room(i(b, "room_id", -1));
                return room == null ? fail("Unknown room.") : ok("Values.", o("values", room.get("values")));
            }
            case "act1-products": {
                JsonObject room = room(i(b, "room_id", -1)), a1 = act(1);
                int target = i(b, "total_value", -1);
                if (room == null || !ints(room.get("values")).contains(target)) return fail("Pick a room and one of its values.");
                me.session.clear();
                me.session.put("room", room.get("id").getAsInt());
                me.session.put("target", target);
                JsonArray list = rows(ints(room.get("products")), false);
                list.forEach(x -> x.getAsJsonObject().addProperty("isSelected", false));
                return ok("Products.", o("min_count", a1.get("min_count").getAsString(), "max_count", a1.get("max_count").getAsString(),
                        "act1_time", actTime(me, 1), "remaining_hint_count", "" + me.counts.get("hint1"),
                        "remaining_extra_time_count", "" + me.counts.get("extra1"), "remaining_mega_hint_count", "" + me.counts.get("mega1"),
                        "products", list));
            }
            case "act1-products-save": {
                JsonObject room = room(i(b, "room_id", -1)), a1 = act(1);
                int target = i(b, "total_value_id", -1), min = a1.get("min_count").getAsInt(), max = a1.get("max_count").getAsInt();
                List<Integer> picked = new ArrayList<>(new LinkedHashSet<>(ints(b.get("products"))));
                if (room == null || !ints(room.get("values")).contains(target)) return actRefusal(me, "Pick a room and one of its values.");
                List<Integer> pool = ints(room.get("products"));
                if (picked.isEmpty() || !pool.containsAll(picked)) return actRefusal(me, "Pick products of the " + room.get("name").getAsString() + ".");
                int total = sum(picked);
                boolean countOk = picked.size() >= min && picked.size() <= max, won = countOk && total <= target;
                JsonObject milestone = won ? win(me, 1, target) : noMilestone();
                me.session.remove("wallet1");
                if (won) me.session.put("wallet1", target);
                JsonObject data = o("selected_total", (double) total, "points", "" + me.points, "correct_answers", rows(best(pool, target, min, max), true));
                return won ? actAnswer(1, a1.get("win_title").getAsString(), a1.get("win_message").getAsString(), data, milestone)
                        : actAnswer(0, a1.get("loss_title").getAsString(), countOk ? a1.get("loss_message").getAsString()
                        : "Pick between " + min + " and " + max + " products.", data, milestone);
            }
            case "act2-values":
                return ok("Values.", o("values", act(2).get("values")));
            case "act2-products": {
                int bid = i(b, "total_value", -1);
                if (!ints(act(2).get("values")).contains(bid)) return fail("Pick one of the Act 2 values.");
                me.session.put("bid", bid);
                JsonArray list = new JsonArray();
                for (JsonElement e : act(2).getAsJsonArray("pairs")) {
                    int f = e.getAsJsonObject().get("first").getAsInt(), sec = e.getAsJsonObject().get("second").getAsInt();
                    list.add(o("id", e.getAsJsonObject().get("id"), "first_product", field(f, "name"), "first_image", field(f, "thumbnail"),
                            "second_product", field(sec, "name"), "second_image", field(sec, "thumbnail")));
                }
                return ok("Products.", o("remaining_extra_time_count", me.counts.get("extra2"), "remaning_mega_hint_count", me.counts.get("mega2"),
                        "remaning_hint_count", me.counts.get("hint2"), "act2_time", actTime(me, 2), "products", list));
            }
            case "act2-products-save": {
                JsonObject a2 = act(2);
                int correct = correctPairs(b.get("products")), pairs = a2.getAsJsonArray("pairs").size();
                if (b.get("products") == null || !b.get("products").isJsonArray() || b.getAsJsonArray("products").size() == 0)
                    return actRefusal(me, "Pick a product in at least one pair.");
                boolean won = correct == pairs;
                int wallet = me.session.getOrDefault("wallet1", 0) + me.session.getOrDefault("bid", 0);
                JsonObject milestone = won ? win(me, 2, wallet) : noMilestone();
                me.session.remove("wallet3");
                if (won) me.session.put("wallet3", wallet);
                JsonArray answers = new JsonArray();
                for (JsonElement e : a2.getAsJsonArray("pairs")) {
                    int f = e.getAsJsonObject().get("first").getAsInt(), sec = e.getAsJsonObject().get("second").getAsInt();
                    answers.add(o("id", e.getAsJsonObject().get("id"), "first_product", field(f, "name"), "first_image", field(f, "thumbnail"),
                            "first_price", price(f), "second_product", field(sec, "name"), "second_image", field(sec, "thumbnail"), "second_price", price(sec)));
                }
                JsonObject data = o("selected_total", (double) correct, "points", "" + me.points, "correct_answers", answers);
                return actAnswer(won ? 1 : 0, a2.get(won ? "win_title" : "loss_title").getAsString(),
                        correct == 0 ? "None of your picks was the dearer product." : a2.get(won ? "win_message" : "loss_message").getAsString(), data, milestone);
            }
            case "act3-values":
                return ok("Values.", o("values", act(3).get("values")));
            case "act3-products": {
                int budget = me.session.getOrDefault("wallet3", i(b, "total_value", 0));
                me.session.put("budget", budget);
                JsonArray list = rows(ints(act(3).get("products")), false);
                list.forEach(x -> { x.getAsJsonObject().addProperty("act_number", 3); x.getAsJsonObject().addProperty("country_id", 101); });
                return ok("Products.", o("remaining_extra_time_count", me.counts.get("extra3"), "remaning_hint_count", me.counts.get("hint3"),
                        "remaning_mega_hint_count", me.counts.get("mega3"), "act3_time", actTime(me, 3), "products", list));
            }
            case "act3-update-selections": {
                int cost = act(3).get("add_time_cost").getAsInt();
                if (me.points < cost) return fail("Sorry you don't have credit to edit.");
                coins(me, -cost, "Act 3 more time");
                return ok(cost + " coins used for more time.", o("time_for_update", act(3).get("add_time_seconds").getAsString()));
            }
            case "act3-products-save": {
                JsonObject a3 = act(3);
                int budget = me.session.getOrDefault("budget", i(b, "total_value", 0)), min = a3.get("min_count").getAsInt();
                List<Integer> pool = ints(a3.get("products")), picked = new ArrayList<>(new LinkedHashSet<>(ints(b.get("products"))));
                picked.retainAll(pool);
                int total = sum(picked);
                boolean won = picked.size() >= min && total <= budget;
                JsonObject milestone = won ? win(me, 3, budget) : noMilestone();
                me.session.clear();
                JsonObject data = o("selected_total", (double) total, "points", "" + me.points, "correct_answers", rows(best(pool, budget, min, pool.size()), true));
                String message = won ? a3.get("win_message").getAsString()
                        .replace("{money}", a3.getAsJsonObject("reward").get("money").getAsString()) : "";   // empty: the screen shows "sorry"
                return actAnswer(won ? 1 : 0, a3.get(won ? "win_title" : "loss_title").getAsString(), message, data, milestone);
            }
            case "use-hint": {
                int id = i(b, "product_id", -1);
                if (act != 1 && act != 3) return fail("Act " + act + " has no such hint.");
                List<Integer> pool = pool(me, act);
                if (pool == null) return fail("Start Act " + act + " first.");
                if (!pool.contains(id)) return fail("That product is not in this act.");
                if (!use(me, "hint", act)) return fail("You have no hints left for Act " + act + ".");
                boolean in = combination(me, act).contains(id);
                JsonObject data = hintCounts(me, act);
                data.addProperty("in_combination", in ? 1 : 0);
                data.addProperty("greater_product", "");
                data.add("hint", o("id", id, "name", field(id, "name"), "thumbnail", field(id, "thumbnail"), "hint_type_id", "1",
                        "hint_value", in ? "in_combination" : "not_in_combination"));
                return ok("Hint used.", data);
            }
            case "use-mega-hint": {
                if (act != 1 && act != 3) return fail("Act " + act + " has no such hint.");
                List<Integer> pool = pool(me, act), picked = new ArrayList<>(new LinkedHashSet<>(ints(b.get("products"))));
                if (pool == null) return fail("Start Act " + act + " first.");
                if (picked.isEmpty()) return fail("Please select at least one product to get hint.");
                if (!use(me, "mega", act)) return fail("You have no mega hints left for Act " + act + ".");
                picked.retainAll(combination(me, act));
                int n = new LinkedHashSet<>(ints(b.get("products"))).size();
                return ok(picked.size() + " of your " + n + " selected products " + (picked.size() == 1 ? "is" : "are")
                        + " part of the winning combination.", hintCounts(me, act));
            }
            case "use-hint-act-2": {
                JsonObject pair = pair(i(b, "product_id", -1));
                if (pair == null) return fail("That pair is not in Act 2.");
                if (!use(me, "hint", 2)) return fail("You have no hints left for Act 2.");
                String side = dearer(pair);
                int id = pair.get(side.equals("first_product") ? "first" : "second").getAsInt();
                JsonObject data = hintCounts(me, 2);
                data.addProperty("in_combination", 0);
                data.addProperty("greater_product", side);
                data.add("hint", o("id", id, "name", field(id, "name"), "thumbnail", field(id, "thumbnail"), "hint_type_id", "2", "hint_value", side));
                return ok("Hint used.", data);
            }
            case "use-mega-hint-act-2": {
                if (b.get("products") == null || !b.get("products").isJsonArray() || b.getAsJsonArray("products").size() == 0)
                    return fail("Please select at least one product to get hint.");
                if (!use(me, "mega", 2)) return fail("You have no mega hints left for Act 2.");
                int correct = correctPairs(b.get("products"));
                JsonObject data = hintCounts(me, 2);
                data.addProperty("count_of_corrected_choices", correct);
                return ok(correct + " of your picks " + (correct == 1 ? "is" : "are") + " the dearer product.", data);
            }
            case "use-extra-time": {
                if (act < 1 || act > 3) return fail("There is no Act " + act + ".");
                if (!use(me, "extra", act)) return fail("You have no extra time left for Act " + act + ".");
                return ok("Extra time added.", o("remaining_extra_time_count", me.counts.get("extra" + act), "extra_time_value", cfgInt("extra_time_seconds")));
            }
            default:
                return fail("Unknown endpoint: " + name);
        }
    }

    /** The daily challenge: games, instructions, products, paid helps, save and winners. */
    private static JsonObject daily(String name, Player me, JsonObject b) {
        JsonObject daily = fx.getAsJsonObject("daily");
        switch (name) {
            case "daily-challenge-games": {
                JsonArray games = new JsonArray();
                for (JsonElement e : daily.getAsJsonArray("games")) {
                    JsonObject g = e.getAsJsonObject();
                    int start = second(g.get("start").getAsString()), end = second(g.get("end").getAsString());
                    String status = now() < start ? "Upcoming" : now() >= end || doneToday(me, g) ? "Finished" : "Active";
                    games.add(o("title", g.get("title"), "status", status, "starts_in", Math.max(0, start - now()),
                            "opens_in", Math.max(0, start - now()), "ends_in", Math.max(0, end - now())));
                }
                JsonObject between = daily.getAsJsonObject("between_sessions");
                return ok("Daily challenges.", o("games", games, "instructions_title", between.get("title"),
                        "instructions_description", between.get("description"), "day_ends_in", 86400 - now()));
            }
            case "daily-challenge-Instructions": {
                JsonObject in = daily.getAsJsonObject("instructions").getAsJsonObject("" + i(b, "splash", 1));
                if (in == null) return fail("No such instructions.");
                return ok("Instructions.", o("instructions_title", in.get("title"), "instructions_description", in.get("description"), "day_ends_in", 86400 - now()));
            }
            case "daily-challenge-featured-products": {
                JsonObject g = activeGame();
                if (g == null) return fail("No daily challenge is open right now.");
                JsonArray list = rows(ints(g.get("featured")), true);
                list.forEach(x -> x.getAsJsonObject().add("url", products.get(x.getAsJsonObject().get("id").getAsInt()).get("url")));
                return ok("Featured products.", o("products", list));
            }
            case "daily-challenge-products": {
                JsonObject g = activeGame();
                if (g == null) return fail("No daily challenge is open right now.");
                if (doneToday(me, g)) return fail("You have already played the " + g.get("title").getAsString() + " today.");
                List<Integer> rest = ints(g.get("products"));
                rest.removeAll(ints(g.get("featured")));
                JsonArray list = rows(rest, false);
                list.forEach(x -> { x.getAsJsonObject().addProperty("productPrice", ""); x.getAsJsonObject().addProperty("isFeaturedProduct", false);
                    x.getAsJsonObject().addProperty("isSelected", false); });
                return ok("Products.", o("game_id", g.get("game_id"), "target", sum(ints(g.get("winning"))),
                        "count_of_correct_products", g.getAsJsonArray("winning").size(), "total_products", g.getAsJsonArray("products").size(),
                        "featured_products", rows(ints(g.get("featured")), false), "products", list));
            }
            case "daily-challenge-price-reveal":
            case "daily-challenge-use-hint":
            case "daily-challenge-mega-hint":
            case "daily-challenge-save":
                return dailyPlay(name, me, b);
            case "daily-challenge-winners": {
                JsonArray all = new JsonArray();
                for (JsonElement g : daily.getAsJsonArray("games")) winners(g.getAsJsonObject()).forEach(w -> {
                    JsonObject x = w.getAsJsonObject();
                    x.remove("week_started_on");
                    x.remove("week_ends_on");
                    all.add(x);
                });
                return ok("Daily winners.", all);
            }
            default:
                return fail("Unknown endpoint: " + name);
        }
    }

    /** Act 2 picks [[pair id, "first_product"|"second_product"], ...]: how many chose the dearer side. */
    private static int correctPairs(JsonElement picks) {
        Map<Integer, String> chosen = new HashMap<>();
        if (picks != null && picks.isJsonArray()) for (JsonElement e : picks.getAsJsonArray()) {
            if (e.isJsonArray() && e.getAsJsonArray().size() == 2) chosen.put(e.getAsJsonArray().get(0).getAsInt(), e.getAsJsonArray().get(1).getAsString());
        }
        int correct = 0;
        for (Map.Entry<Integer, String> c : chosen.entrySet()) {
            JsonObject pair = pair(c.getKey());
            if (pair != null && dearer(pair).equals(c.getValue())) correct++;
        }
        return correct;
    }

    /** The daily challenge's paid helps and its save, all on the open game named by game_id. */
    private static JsonObject dailyPlay(String name, Player me, JsonObject b) {
        JsonObject g = activeGame();
        if (g == null || g.get("game_id").getAsInt() != i(b, "game_id", -1)) return fail("This challenge is not open.");
        if (doneToday(me, g)) return fail("You have already played the " + g.get("title").getAsString() + " today.");
        List<Integer> all = ints(g.get("products")), winning = ints(g.get("winning"));
        int id = i(b, "product_id", -1);
        Set<Integer> picked = new LinkedHashSet<>(ints(b.get("products")));
        String cost = name.endsWith("reveal") ? "reveal_price" : name.endsWith("use-hint") ? "hint" : "mega_hint";
        if (!name.endsWith("save")) {
            if (name.endsWith("mega-hint") ? picked.isEmpty() : !all.contains(id)) return fail("Pick a product of this challenge.");
            if (me.points < dailyCost(cost)) return fail("You need " + dailyCost(cost) + " coins for this.");
            coins(me, -dailyCost(cost), "Daily challenge " + cost.replace('_', ' '));
        }
        switch (name) {
            case "daily-challenge-price-reveal":
                return ok("Price revealed.", o("hint", o("id", id, "name", field(id, "name"), "price", price(id), "thumbnail", field(id, "thumbnail")),
                        "balance_coins", me.points));
            case "daily-challenge-use-hint":
                return ok("Hint used.", o("hint", o("id", id, "name", field(id, "name"), "thumbnail", field(id, "thumbnail")),
                        "in_combination", winning.contains(id) ? 1 : 0, "balance_coins", me.points));
            case "daily-challenge-mega-hint": {
                int n = picked.size();
                picked.retainAll(winning);
                return ok(picked.size() + " of your " + n + " selected products " + (picked.size() == 1 ? "is" : "are")
                        + " in the winning combination.", null);
            }
            default: { // daily-challenge-save: evaluate_mode "1" checks, "0" ends the game
                boolean matched = picked.equals(new LinkedHashSet<>(winning)), last = s(b, "evaluate_mode").equals("0");
                List<Integer> correct = new ArrayList<>(picked);
                correct.retainAll(winning);
                JsonObject result = fx.getAsJsonObject("daily").getAsJsonObject("result"), prize = fx.getAsJsonObject("daily").getAsJsonObject("prize");
                if (last) {
                    me.dailyDone.put(g.get("game_id").getAsInt(), LocalDate.now());
                    if (matched) {
                        coins(me, prize.get("coins").getAsInt(), "Daily challenge win");
                        money(me, prize.get("money").getAsInt(), "Daily challenge win");
                        addWin(me, 0, prize.get("money").getAsInt(), 0, "Daily Challenge", LocalDateTime.now());
                        dailyWinners.add(o("game_id", g.get("game_id"), "player_id", me.id, "name", me.name, "email", me.email, "money", prize.get("money")));
                    }
                }
                String outcome = matched ? "win" : "loss";
                return o("status", 1, "message", "", "data", o("all_matched", matched ? "yes" : "no", "correct_products", correct.size(),
                        "total_products", winning.size(), "winning_products_combination", rows(last ? winning : correct, true),
                        "earnings", last ? winners(g) : new JsonArray(), "day_ends_in", 86400 - now(),
                        "slot_ends_in", Math.max(0, second(g.get("end").getAsString()) - now()),
                        "instruction_title", last ? result.get(outcome + "_title").getAsString() : "",
                        "instruction_description", last ? result.get(outcome + "_description").getAsString() : ""));
            }
        }
    }
}
