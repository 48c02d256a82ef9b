/*
 * Replacement of the app's backend, which is not here: a small HTTP server (JDK HttpServer, JSON
 * with Gson) that keeps its own state. Captchas (random text drawn as a PNG, checked once), SMS
 * codes (printed to the log), a token per phone, profiles, uploaded files, questions from
 * questions.json beside this file, answer checks and the leaderboard of the scores of the players
 * who answered.
 * Calls without a known "Authorization: Bearer <token>" get HTTP 401.
 *
 * Start: mvn -q exec:java -Dexec.mainClass=stub.server.StubServer -Dexec.classpathScope=test
 */
package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class StubServer {
    public static final int DEFAULT_PORT = 8686;
    private static final String QUESTIONS = "stubs/server/questions.json";
    private static final Gson GSON = new Gson();

    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> captchas = new ConcurrentHashMap<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, Player> players = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final List<Question> questions;
    private final HttpServer server;
    private final String baseUrl;

    static class Player {
        String nickname;
        String avatar;
        String phone;
        int score;
        int answered;
        int next;
    }

    static class Question {
        String id;
        String question;
        Map<String, String> options;
        String answer;
        String explain;
    }

    public StubServer(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        String json = new String(Files.readAllBytes(Paths.get(QUESTIONS)), StandardCharsets.UTF_8);
        questions = GSON.fromJson(json, new TypeToken<List<Question>>() { }.getType());
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        baseUrl = "http://localhost:" + port + "/";
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("StubServer listening on " + baseUrl);
    }

    public static void main(String[] args) throws IOException {
        new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
    }

    public void stop() {
        server.stop(0);
    }

    /** Forgets every player, token, code and file. */
    public void reset() {
        captchas.clear();
        smsCodes.clear();
        tokens.clear();
        players.clear();
        files.clear();
    }

    /** The text drawn in a captcha not yet checked, as a reader of the image would see it. */
    public String captchaText(String captchaId) {
        return captchas.get(captchaId);
    }

    /** The SMS code last sent to the phone and not yet used. */
    public String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Logs the phone in as the app does after its code, and returns the token. */
    public String login(String phone) {
        players.computeIfAbsent(phone, p -> {
            Player player = new Player();
            player.phone = p;
            player.nickname = "用户" + p.substring(Math.max(0, p.length() - 4));
            return player;
        });
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, phone);
        return token;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/files/") && files.containsKey(path.substring(7))) {
                send(exchange, 200, "image/jpeg", files.get(path.substring(7)));
                return;
            }
            byte[] body = exchange.getRequestBody().readAllBytes();
            switch (path) {
                case "/api/captcha":
                    captcha(exchange);
                    return;
                case "/api/sms/send":
                    sendCode(exchange, json(body));
                    return;
                case "/api/login":
                    login(exchange, json(body));
                    return;
                default:
            }
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            String phone = auth == null || !auth.startsWith("Bearer ") ? null : tokens.get(auth.substring(7));
            if (phone == null) {
                reply(exchange, 401, error(401, "登录已过期，请重新登录"));
                return;
            }
            Player player = players.get(phone);
            switch (path) {
                case "/api/user/info":
                    JsonObject data = new JsonObject();
                    data.add("user", GSON.toJsonTree(player));
                    reply(exchange, 200, ok("data", data));
                    return;
                case "/api/user/nickname":
                    player.nickname = json(body).get("nickname").getAsString();
                    reply(exchange, 200, ok(null, null));
                    return;
                case "/api/user/avatar":
                    player.avatar = json(body).get("photo").getAsString();
                    reply(exchange, 200, ok(null, null));
                    return;
                case "/api/upload":
                    upload(exchange, body);
                    return;
                case "/api/question":
                    JsonObject question = new JsonObject();
                    question.add("question", questionJson(questions.get(player.next % questions.size())));
                    reply(exchange, 200, ok("data", question));
                    return;
                case "/api/answer":
                    answer(exchange, player, json(body));
                    return;
                case "/api/board":
                    board(exchange);
                    return;
                default:
                    reply(exchange, 404, error(404, "not found"));
            }
        } catch (RuntimeException e) {
            reply(exchange, 500, error(500, String.valueOf(e)));
        }
    }

    private void captcha(HttpExchange exchange) throws IOException {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            text.append(chars.charAt(random.nextInt(chars.length())));
        }
        BufferedImage image = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 100, 40);
        g.setColor(new Color(0x3F7CF6));
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 28));
        g.drawString(text.toString(), 12, 30);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        String id = UUID.randomUUID().toString();
        captchas.put(id, text.toString());
        JsonObject result = ok(null, null);
        result.addProperty("captchaId", id);
        result.addProperty("image", Base64.getEncoder().encodeToString(png.toByteArray()));
        reply(exchange, 200, result);
    }

    private void sendCode(HttpExchange exchange, JsonObject request) throws IOException {
        String expected = captchas.remove(string(request, "captchaId"));
        if (expected == null || !expected.equalsIgnoreCase(string(request, "captcha"))) {
            reply(exchange, 200, error(400, "图形验证码错误"));
            return;
        }
        String phone = string(request, "mobile");
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(phone, code);
        System.out.println("SMS code for " + phone + ": " + code);
        reply(exchange, 200, ok(null, null));
    }

    private void login(HttpExchange exchange, JsonObject request) throws IOException {
        String phone = string(request, "mobile");
        String code = smsCodes.get(phone);
        if (code == null || !code.equals(string(request, "code"))) {
            reply(exchange, 200, error(400, "短信验证码错误"));
            return;
        }
        smsCodes.remove(phone);
        String token = login(phone);
        JsonObject user = GSON.toJsonTree(players.get(phone)).getAsJsonObject();
        user.addProperty("token", token);
        reply(exchange, 200, ok("user", user));
    }

    private void upload(HttpExchange exchange, byte[] body) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(boundary)) {
            int split = part.indexOf("\r\n\r\n");
            if (split > 0 && part.substring(0, split).contains("name=\"file\"")) {
                String name = UUID.randomUUID() + ".jpg";
                files.put(name, part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
                JsonObject result = ok(null, null);
                result.addProperty("url", baseUrl + "files/" + name);
                reply(exchange, 200, result);
                return;
            }
        }
        reply(exchange, 200, error(400, "没有文件"));
    }

    private void answer(HttpExchange exchange, Player player, JsonObject request) throws IOException {
        Question question = questions.stream().filter(q -> q.id.equals(string(request, "questionId")))
                .findFirst().orElse(null);
        if (question == null) {
            reply(exchange, 200, error(400, "题目不存在"));
            return;
        }
        boolean right = question.answer.equals(string(request, "optionId"));
        if (right) {
            player.score += 10;
        }
        player.answered++;
        player.next = questions.indexOf(question) + 1;
        JsonObject data = new JsonObject();
        data.addProperty("result", right ? 1 : 0);
        data.addProperty("answer", "正确答案：" + question.answer + ". " + question.options.get(question.answer));
        data.addProperty("transform", player.nickname + "（" + player.score + "分）");
        data.add("item", questionJson(questions.get(player.next % questions.size())));
        reply(exchange, 200, ok("data", data));
    }

    private void board(HttpExchange exchange) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        String raw = exchange.getRequestURI().getQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? kv[1] : "");
        }
        int page = Integer.parseInt(query.getOrDefault("page", "1"));
        int size = Integer.parseInt(query.getOrDefault("size", "50"));
        List<Player> ranked = new ArrayList<>();
        players.values().stream().filter(p -> p.answered > 0).forEach(ranked::add);
        ranked.sort(Comparator.comparingInt((Player p) -> -p.score).thenComparing(p -> p.phone));
        List<JsonObject> rows = new ArrayList<>();
        for (int i = (page - 1) * size; i < Math.min(ranked.size(), page * size); i++) {
            JsonObject row = new JsonObject();
            row.addProperty("rank", i + 1);
            row.addProperty("nickname", ranked.get(i).nickname);
            row.addProperty("avatar", ranked.get(i).avatar);
            row.addProperty("score", ranked.get(i).score);
            rows.add(row);
        }
        reply(exchange, 200, ok("data", GSON.toJsonTree(rows)));
    }

    private static JsonObject questionJson(Question question) {
        JsonObject json = new JsonObject();
        json.addProperty("id", question.id);
        json.addProperty("question", question.question);
        json.addProperty("data", GSON.toJson(question.options));
        json.addProperty("explain", question.explain);
        return json;
    }

    private static JsonObject json(byte[] body) {
        return GSON.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class);
    }

    private static String string(JsonObject json, String name) {
        return json.has(name) ? json.get(name).getAsString() : "";
    }

    private static JsonObject ok(String name, com.google.gson.JsonElement value) {
        JsonObject result = error(200, "成功");
        if (name != null) {
            result.add(name, value);
        }
        return result;
    }

    private static JsonObject error(int code, String msg) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("msg", msg);
        return result;
    }

    private static void reply(HttpExchange exchange, int status, JsonObject body) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
