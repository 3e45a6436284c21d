/*
 * Stand-in for the app's own backend server (Constants.BASE_URL), which can't be had here: a small
 * working replacement on the JDK's HTTP server. It answers every URL the app calls, with the keys
 * and value types the client reads. The catalogue (syllabi, knowledge trees and questions, past
 * papers, videos, news, live courses, banners) comes from catalogue.json beside this file; users,
 * codes, answers, collections, study time, points and sign-ins are kept in memory.
 * It is the shop too, and it answers unpaid: a user has bought no live course until a caller of
 * buy() on this object (a test) says so; no URL sets a purchase.
 * Start: BackendServer.main with the port as argument or property backend.port, or start(port) from a test.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Executors;

public class BackendServer {

    static final int SMART_PRACTICE_SIZE = 15;
    static final int PAGE_SIZE = 10;
    static final int POINTS_PER_QUESTION = 1;
    static final int POINTS_PER_SIGN = 5;

    final JSONObject catalogue;
    final List<JSONObject> questions;
    final HttpServer server;
    final String base;
    final Random random = new Random();

    final Map<String, JSONObject> usersById = new LinkedHashMap<>();
    final Map<String, JSONObject> usersByPhone = new HashMap<>();
    final Map<String, String> codes = new HashMap<>();
    /** user id -> question id -> "1" right, "0" wrong, "" judged by no rule */
    final Map<String, Map<String, String>> answers = new HashMap<>();
    final Map<String, Set<String>> collections = new HashMap<>();
    /** user id + "|" + yyyy-MM-dd -> that day's points record */
    final Map<String, JSONObject> days = new HashMap<>();
    final Map<String, Set<String>> signs = new HashMap<>();
    /** user id -> the live courses bought */
    final Map<String, Set<String>> boughtLives = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();

    public static void main(String[] args) throws IOException {
        BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("backend.port", 8080));
        System.out.println("Backend stand-in at " + backend.base);
    }

    public static BackendServer start(int port) throws IOException {
        BackendServer backend = new BackendServer(port);
        backend.server.start();
        return backend;
    }

    BackendServer(int port) throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("catalogue.json")) {
            catalogue = JSON.parseObject(new String(readAll(in), StandardCharsets.UTF_8));
        }
        questions = catalogue.getJSONArray("questions").toJavaList(JSONObject.class);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Query values as the client sends them: percent-decoded as UTF-8, a plus kept as a plus. */
    static Map<String, String> query(String raw) {
        Map<String, String> values = new HashMap<>();
        if (raw == null) return values;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) values.put(pair.substring(0, eq), decode(pair.substring(eq + 1)));
        }
        return values;
    }

    static String decode(String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '%' && isHex(text, i + 1) && isHex(text, i + 2)) {
                out.write(Integer.parseInt(text.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                byte[] bytes = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                out.write(bytes, 0, bytes.length);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    static boolean isHex(String text, int i) {
        return i < text.length() && Character.digit(text.charAt(i), 16) >= 0;
    }

    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = readAll(exchange.getRequestBody());
        Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            q.putAll(query(new String(body, StandardCharsets.UTF_8)));
        }
        try {
            if (path.startsWith("/uploadFile/")) {
                file(exchange, path.substring("/uploadFile/".length()));
                return;
            }
            if (path.startsWith("/news/")) {
                article(exchange, path.substring("/news/".length()));
                return;
            }
            Object answer;
            synchronized (this) {
                answer = route(path, q, body, contentType);
            }
            send(exchange, answer == null ? 404 : 200, "application/json;charset=utf-8",
                    (answer == null ? "{}" : JSON.toJSONString(answer, SerializerFeature.DisableCircularReferenceDetect)).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain;charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    Object route(String path, Map<String, String> q, byte[] body, String contentType) {
        switch (path) {
            // account
            case "/web/aviation/sendMessagePSW": return sendCode(q.get("phone"));
            case "/web/userInfo/hasUser": return status(usersByPhone.containsKey(q.get("phone")));
            case "/web/userInfo/addUser": return register(q.get("phone"), q.get("password"));
            case "/web/userInfo/Login": return login(q.get("phone"), q.get("password"));
            case "/web/userInfo/userHasPWD": return status(user(q.get("id")) != null && !isEmpty(user(q.get("id")).getString("password")));
            case "/web/userInfo/UserInfo": return userInfo(q.get("id"));
            case "/web/userInfo/setPWD": return setPassword(user(q.get("id")), q.get("password"));
            case "/web/userInfo/forgetPWD": return setPassword(usersByPhone.get(q.get("phone")), q.get("password"));
            case "/web/userInfo/updateUserInfo": return updateUserInfo(q);
            case "/web/userInfo/updateUserIcon": return uploadIcon(body, contentType);
            case "/web/userInfo/userDeliveryAddress": return deliveryAddress(q.get("userId"));
            case "/web/userInfo/updateDeliveryAddress": return updateDeliveryAddress(q);
            case "/web/userInfo/centerIndex": return centerIndex(q.get("userId"));
            case "/web/userInfo/updateStudyTime": return addStudyTime(q.get("id"), q.get("studyTime"));
            case "/web/userInfo/updateUserIntegral": return addIntegral(q);
            case "/web/userInfo/userIntegralByDate": return integralByDate(q.get("userId"), q.get("date"));
            case "/web/userInfo/userTodaySign": return sign(q.get("userId"), q.get("date"));
            case "/web/userInfo/getUserSign": return monthSigns(q.get("userId"));
            case "/web/userInfo/courseInformation": return news(q.get("pageNB"), q.get("pageSize"));
            // question bank
            case "/web/course/all": return ok(menus());
            case "/web/course/getCourseById": return courseStats(q.get("courseId"), q.get("userId"));
            case "/web/question/questionsByknowledgeId": return data(questionsUnder(q.get("knowledgeId")));
            case "/web/index/smartpractice": return data(smartPractice(q.get("courseId")));
            case "/web/index/dailypractice": return dailyQuestion(q.get("courseId"));
            case "/web/userRelated/saveUserAnswer": return saveAnswers(new String(body, StandardCharsets.UTF_8));
            case "/web/question/addUserCollection": return collect(q.get("userId"), q.get("questionId"), true);
            case "/web/question/delUserCollection": return collect(q.get("userId"), q.get("questionId"), false);
            case "/web/question/userHasCollectionQue": return status(collected(q.get("userId")).contains(q.get("questionId")));
            case "/web/question/userCollectionKnow": return data(tree(q.get("courseId"), collected(q.get("userId")), false, q.get("userId")));
            case "/web/question/collectionQuestionByUser": return data(filter(questionsUnder(q.get("knowledgeId")), collected(q.get("userId"))));
            case "/web/question/rootKnow": return data(tree(q.get("versionId"), wrongOf(q.get("userId")), true, q.get("userId")));
            case "/web/question/wrongQuestionByUser": return data(filter(questionsUnder(q.get("knowledgeId")), wrongOf(q.get("userId"))));
            case "/web/index/pastYears/list": return pastPapers();
            case "/web/index/pastYearsQues/list": return data(questionsUnder(q.get("knowId")));
            // courses
            case "/web/index/video/cateRecommendList": return data(recommendedVideos(q.get("courseId")));
            case "/web/index/video/cateFreeVideoList": return ok(freeCourses());
            case "/web/res/selectAd": return data(catalogue.getJSONArray("banners"));
            case "/web/mtcloud/courseList": return liveList(q.get("userId"), q.get("pageNum"), q.get("pageSize"));
            case "/web/mtcloud/courseAccess": return liveToken(q.get("userId"), q.get("courseId"));
            case "/web/mtcloud/hasBuyLv": return boughtLives(q.get("userId"));
            default: return null;
        }
    }

    // ---- answers ----

    static JSONObject status(boolean status) {
        JSONObject answer = new JSONObject(true);
        answer.put("status", status);
        return answer;
    }

    static JSONObject ok(Object data) {
        JSONObject answer = status(true);
        answer.put("data", data);
        return answer;
    }

    static JSONObject fail(String message) {
        JSONObject answer = status(false);
        answer.put("message", message);
        return answer;
    }

    static JSONObject data(Object data) {
        JSONObject answer = new JSONObject(true);
        answer.put("data", data);
        return answer;
    }

    static JSONObject mt(Object json) {
        JSONObject answer = new JSONObject(true);
        answer.put("mtstatus", true);
        answer.put("json", json);
        return answer;
    }

    static boolean isEmpty(String text) {
        return text == null || text.isEmpty() || "null".equals(text);
    }

    String today() {
        return LocalDate.now().toString();
    }

    String url(String relative) {
        return base + "/uploadFile/" + relative;
    }

    // ---- account ----

    JSONObject user(String id) {
        return id == null ? null : usersById.get(id);
    }

    Object sendCode(String phone) {
        if (isEmpty(phone)) return ok("");
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        return ok(code);
    }

    Object register(String phone, String password) {
        if (isEmpty(phone) || isEmpty(password) || usersByPhone.containsKey(phone)) return status(false);
        JSONObject user = new JSONObject(true);
        user.put("id", String.valueOf(usersById.size() + 1));
        user.put("phone", phone);
        user.put("password", password);
        user.put("name", "");
        user.put("sex", "");
        user.put("region", "");
        user.put("icon", "");
        user.put("studyTime", 0L);
        usersById.put(user.getString("id"), user);
        usersByPhone.put(phone, user);
        return status(true);
    }

    Object login(String phone, String password) {
        JSONObject user = usersByPhone.get(phone);
        if (user == null) return fail("用户不存在，请先注册");
        if (!user.getString("password").equals(password)) return fail("密码错误");
        JSONObject data = new JSONObject(true);
        data.put("id", user.getString("id"));
        data.put("phone", phone);
        data.put("icon", user.getString("icon"));
        return ok(data);
    }

    Object setPassword(JSONObject user, String password) {
        if (user == null || isEmpty(password)) return status(false);
        user.put("password", password);
        return status(true);
    }

    Object userInfo(String id) {
        JSONObject user = user(id);
        if (user == null) return status(false);
        JSONObject data = new JSONObject(true);
        data.put("name", user.getString("name"));
        data.put("sex", user.getString("sex"));
        data.put("region", user.getString("region"));
        return ok(data);
    }

    Object updateUserInfo(Map<String, String> q) {
        JSONObject user = user(q.get("id"));
        if (user == null) return status(false);
        user.put("name", q.getOrDefault("name", ""));
        user.put("sex", q.getOrDefault("sex", ""));
        user.put("region", q.getOrDefault("region", ""));
        return status(true);
    }

    Object uploadIcon(byte[] body, String contentType) {
        JSONObject answer = status(false);
        answer.put("data", "");
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) return answer;
        String boundary = "--" + contentType.substring(at + "boundary=".length()).replace("\"", "");
        String userId = null;
        byte[] image = null;
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String headers = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            if (headers.contains("name=\"userId\"")) userId = content;
            if (headers.contains("name=\"uploadFile\"")) image = content.getBytes(StandardCharsets.ISO_8859_1);
        }
        JSONObject user = user(userId);
        if (user == null || image == null) return answer;
        String path = "icon/" + userId + "-" + System.nanoTime() + ".jpg";
        files.put(path, image);
        user.put("icon", url(path));
        answer.put("status", true);
        answer.put("data", url(path));
        return answer;
    }

    Object deliveryAddress(String userId) {
        JSONObject user = user(userId);
        return user == null || user.getJSONObject("delivery") == null ? status(false) : ok(user.getJSONObject("delivery"));
    }

    Object updateDeliveryAddress(Map<String, String> q) {
        JSONObject user = user(q.get("userId"));
        if (user == null) return status(false);
        JSONObject delivery = new JSONObject(true);
        for (String key : new String[]{"consignee", "phone", "location", "deliveryAddress"}) {
            delivery.put(key, q.getOrDefault(key, ""));
        }
        user.put("delivery", delivery);
        return status(true);
    }

    // ---- study time, points, sign-in ----

    JSONObject day(String userId, String date) {
        return days.computeIfAbsent(userId + "|" + date, key -> {
            JSONObject day = new JSONObject(true);
            for (String field : new String[]{"videoTime", "questionNum", "liveTime", "videoIntegral",
                    "questionIntegral", "liveIntegral", "signIntegral", "total"}) {
                day.put(field, 0);
            }
            return day;
        });
    }

    static void add(JSONObject record, String field, long amount) {
        record.put(field, record.getLongValue(field) + amount);
    }

    Object addStudyTime(String id, String seconds) {
        JSONObject user = user(id);
        if (user == null) return status(false);
        add(user, "studyTime", parseLong(seconds));
        return status(true);
    }

    static long parseLong(String text) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    Object addIntegral(Map<String, String> q) {
        String userId = q.get("userId");
        if (user(userId) == null) return status(false);
        JSONObject day = day(userId, today());
        long questions = parseLong(q.get("questionNum"));
        add(day, "videoTime", parseLong(q.get("videoTime")));
        add(day, "liveTime", parseLong(q.get("liveTime")));
        add(day, "questionNum", questions);
        add(day, "questionIntegral", questions * POINTS_PER_QUESTION);
        add(day, "total", questions * POINTS_PER_QUESTION);
        return status(true);
    }

    Object integralByDate(String userId, String date) {
        if (user(userId) == null) return status(false);
        JSONObject day = days.get(userId + "|" + date);
        return ok(day == null ? new JSONObject() : day);
    }

    Object sign(String userId, String date) {
        if (user(userId) == null || isEmpty(date)) return fail("请先登录");
        if (!signs.computeIfAbsent(userId, k -> new TreeSet<>()).add(date)) return fail("今日已签到");
        JSONObject day = day(userId, date);
        add(day, "signIntegral", POINTS_PER_SIGN);
        add(day, "total", POINTS_PER_SIGN);
        return status(true);
    }

    Object monthSigns(String userId) {
        String month = today().substring(0, 7);
        JSONArray list = new JSONArray();
        for (String date : signs.getOrDefault(userId, new TreeSet<>())) {
            if (date.startsWith(month)) list.add(date);
        }
        return ok(list);
    }

    Object centerIndex(String userId) {
        JSONObject user = user(userId);
        if (user == null) return status(false);
        Map<String, String> mine = answers.getOrDefault(userId, new HashMap<>());
        long right = mine.values().stream().filter("1"::equals).count();
        long judged = mine.values().stream().filter(v -> "1".equals(v) || "0".equals(v)).count();
        long videoTime = 0;
        long pumpkins = 0;
        for (Map.Entry<String, JSONObject> day : days.entrySet()) {
            if (day.getKey().startsWith(userId + "|")) {
                videoTime += day.getValue().getLongValue("videoTime");
                pumpkins += day.getValue().getLongValue("total");
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("name", user.getString("name"));
        data.put("phone", user.getString("phone"));
        data.put("studyTime", String.valueOf(user.getLongValue("studyTime")));
        data.put("liveCount", String.valueOf(bought(userId).size()));
        data.put("queNum", judged == 0 ? "0" : String.valueOf((float) right / judged));
        data.put("videoTime", String.valueOf(videoTime));
        data.put("pumpkinCount", String.valueOf(pumpkins));
        data.put("longDay", Math.max(0, ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(catalogue.getString("examDate")))));
        return ok(data);
    }

    // ---- question bank ----

    JSONArray menus() {
        JSONArray list = new JSONArray();
        for (Object o : catalogue.getJSONArray("menus")) {
            JSONObject menu = (JSONObject) o;
            JSONObject item = new JSONObject(true);
            item.put("id", menu.getString("id"));
            item.put("title", menu.getString("title"));
            list.add(item);
        }
        return list;
    }

    JSONObject menu(String courseId) {
        for (Object o : catalogue.getJSONArray("menus")) {
            if (((JSONObject) o).getString("id").equals(courseId)) return (JSONObject) o;
        }
        return null;
    }

    List<JSONObject> questions() {
        return questions;
    }

    /** The knowledge point's questions and, for a group, its sons'. */
    List<JSONObject> questionsUnder(String knowledgeId) {
        Set<String> ids = new LinkedHashSet<>();
        ids.add(knowledgeId);
        for (Object m : catalogue.getJSONArray("menus")) {
            for (Object g : ((JSONObject) m).getJSONArray("knowledges")) {
                JSONObject group = (JSONObject) g;
                if (group.getString("id").equals(knowledgeId)) {
                    for (Object s : group.getJSONArray("sons")) ids.add(((JSONObject) s).getString("id"));
                }
            }
        }
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject question : questions()) {
            if (ids.contains(question.getString("knowledgeId"))) list.add(clientQuestion(question));
        }
        return list;
    }

    static JSONObject clientQuestion(JSONObject question) {
        JSONObject bean = new JSONObject(true);
        for (String key : new String[]{"id", "title", "quesType", "choice0", "choice1", "choice2", "choice3", "choice4",
                "choice5", "count", "answer0", "description", "material"}) {
            if (question.containsKey(key)) bean.put(key, question.getString(key));
        }
        bean.put("trueVersionId", question.getString("courseId"));
        return bean;
    }

    static List<JSONObject> filter(List<JSONObject> questions, Set<String> ids) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject question : questions) {
            if (ids.contains(question.getString("id"))) list.add(question);
        }
        return list;
    }

    List<JSONObject> courseQuestions(String courseId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject question : questions()) {
            if (question.getString("courseId").equals(courseId)) list.add(clientQuestion(question));
        }
        return list;
    }

    List<JSONObject> smartPractice(String courseId) {
        List<JSONObject> list = courseQuestions(courseId);
        java.util.Collections.shuffle(list, random);
        return list.subList(0, Math.min(SMART_PRACTICE_SIZE, list.size()));
    }

    Object dailyQuestion(String courseId) {
        List<JSONObject> list = courseQuestions(courseId);
        if (list.isEmpty()) return data(null);
        return data(list.get((int) (LocalDate.now().toEpochDay() % list.size())));
    }

    Object saveAnswers(String body) {
        JSONObject json = JSON.parseObject(body);
        String userId = json.getString("userId");
        if (user(userId) == null) return status(false);
        Map<String, String> mine = answers.computeIfAbsent(userId, k -> new HashMap<>());
        for (Object o : json.getJSONArray("answers")) {
            JSONObject answer = (JSONObject) o;
            String status = answer.getString("answerStatus");
            mine.put(answer.getString("questionId"), "1".equals(status) || "0".equals(status) ? status : "");
        }
        return status(true);
    }

    Set<String> collected(String userId) {
        return collections.computeIfAbsent(userId == null ? "" : userId, k -> new LinkedHashSet<>());
    }

    Object collect(String userId, String questionId, boolean add) {
        if (user(userId) == null || isEmpty(questionId)) return status(false);
        if (add) collected(userId).add(questionId);
        else collected(userId).remove(questionId);
        return status(true);
    }

    Set<String> wrongOf(String userId) {
        Set<String> wrong = new LinkedHashSet<>();
        for (Map.Entry<String, String> answer : answers.getOrDefault(userId, new HashMap<>()).entrySet()) {
            if ("0".equals(answer.getValue())) wrong.add(answer.getKey());
        }
        return wrong;
    }

    /** Counts of one knowledge point for the user: total, done, right, wrong, accuracy. */
    JSONObject node(JSONObject knowledge, List<JSONObject> questions, String userId) {
        Map<String, String> mine = answers.getOrDefault(userId == null ? "" : userId, new HashMap<>());
        int done = 0;
        int right = 0;
        int wrong = 0;
        for (JSONObject question : questions) {
            String answer = mine.get(question.getString("id"));
            if (answer != null) done++;
            if ("1".equals(answer)) right++;
            if ("0".equals(answer)) wrong++;
        }
        JSONObject node = new JSONObject(true);
        node.put("id", knowledge.getString("id"));
        node.put("title", knowledge.getString("title"));
        node.put("totalQuestion", String.valueOf(questions.size()));
        node.put("hasDoneQuestion", String.valueOf(done));
        node.put("rightQuestion", String.valueOf(right));
        node.put("wrongQuestion", String.valueOf(wrong));
        node.put("accuracy", right + wrong == 0 ? "" : String.valueOf((float) right / (right + wrong)));
        return node;
    }

    Object courseStats(String courseId, String userId) {
        JSONObject menu = menu(courseId);
        if (menu == null) return status(false);
        JSONObject data = node(menu, courseQuestions(courseId), userId);
        data.remove("id");
        data.remove("title");
        data.put("knowledges", tree(courseId, null, false, userId));
        return ok(data);
    }

    /**
     * The course's knowledge groups with their sons. With only, the points keep just those
     * questions and points without any are left out; their totalQuestion counts them, and in the
     * wrong book wrongQuestion too.
     */
    JSONArray tree(String courseId, Set<String> only, boolean wrongBook, String userId) {
        JSONArray groups = new JSONArray();
        JSONObject menu = menu(courseId);
        if (menu == null) return groups;
        for (Object g : menu.getJSONArray("knowledges")) {
            JSONObject group = (JSONObject) g;
            List<JSONObject> groupQuestions = questionsUnder(group.getString("id"));
            if (only != null) groupQuestions = filter(groupQuestions, only);
            if (only != null && groupQuestions.isEmpty()) continue;
            JSONObject node = node(group, groupQuestions, userId);
            JSONArray sons = new JSONArray();
            for (Object s : group.getJSONArray("sons")) {
                JSONObject son = (JSONObject) s;
                List<JSONObject> sonQuestions = questionsUnder(son.getString("id"));
                if (only != null) sonQuestions = filter(sonQuestions, only);
                if (only != null && sonQuestions.isEmpty()) continue;
                sons.add(node(son, sonQuestions, userId));
            }
            if (wrongBook) node.put("wrongQuestion", node.getString("totalQuestion"));
            node.put("sonKnowledges", sons);
            groups.add(node);
        }
        return groups;
    }

    Object pastPapers() {
        JSONArray list = new JSONArray();
        for (Object o : catalogue.getJSONArray("papers")) {
            JSONObject paper = (JSONObject) o;
            JSONObject bean = new JSONObject(true);
            bean.put("id", paper.getString("id"));
            bean.put("title", paper.getString("title"));
            bean.put("knowledgeCode", paper.getString("knowledgeCode"));
            bean.put("totalQuestion", questionsUnder(paper.getString("id")).size());
            JSONObject parent = new JSONObject();
            parent.put("id", paper.getString("parentId"));
            bean.put("parent", parent);
            list.add(bean);
        }
        return ok(list);
    }

    // ---- courses ----

    JSONArray recommendedVideos(String courseIds) {
        Set<String> wanted = new LinkedHashSet<>();
        for (String id : (courseIds == null ? "" : courseIds).split(",")) {
            if (!id.isEmpty()) wanted.add(id);
        }
        JSONArray list = new JSONArray();
        for (Object o : catalogue.getJSONArray("videos")) {
            JSONObject video = (JSONObject) o;
            if (!video.getBooleanValue("recommended")) continue;
            boolean matches = wanted.isEmpty();
            for (Object id : video.getJSONArray("courseIds")) matches |= wanted.contains(id);
            if (!matches) continue;
            JSONObject bean = new JSONObject(true);
            for (String key : new String[]{"id", "name", "description", "persenter", "image", "playNum"}) {
                bean.put(key, video.get(key));
            }
            JSONArray resources = new JSONArray();
            for (Object r : video.getJSONArray("tableRes")) {
                JSONObject resource = (JSONObject) ((JSONObject) r).clone();
                resource.put("filePath", url(resource.getString("filePath")));
                resources.add(resource);
            }
            bean.put("tableRes", resources);
            list.add(bean);
        }
        return list;
    }

    JSONArray freeCourses() {
        return catalogue.getJSONArray("freeCourses");
    }

    /** A live course as the given user sees it: otherPay is 1 where that user bought it. */
    JSONObject liveBean(JSONObject live, String userId) {
        JSONObject bean = new JSONObject(true);
        for (String key : new String[]{"course_id", "course_name", "liveStatus", "start_time", "end_time"}) {
            bean.put(key, live.get(key));
        }
        JSONObject course = (JSONObject) live.getJSONObject("lvCourse").clone();
        course.put("otherPay", bought(userId).contains(live.getString("course_id")) ? 1 : 0);
        course.put("pumkinPay", 0);
        bean.put("lvCourse", course);
        bean.put("id", live.getString("course_id"));
        JSONObject teacher = new JSONObject(true);
        teacher.put("nickname", live.getString("teacher"));
        teacher.put("p_150", url("img/teacher-" + live.getString("course_id") + ".png"));
        bean.put("zhubo", teacher);
        bean.put("mtZhubo", teacher);
        return bean;
    }

    JSONObject live(String courseId) {
        for (Object o : catalogue.getJSONArray("lives")) {
            if (((JSONObject) o).getString("course_id").equals(courseId)) return (JSONObject) o;
        }
        return null;
    }

    /** The indexes [from, to) of a 1-based page (10 items unless a size is given) of total items. */
    static int[] page(String pageNum, String pageSize, int total) {
        int page = Math.max(1, (int) parseLong(pageNum));
        int size = pageSize == null ? PAGE_SIZE : Math.max(1, (int) parseLong(pageSize));
        return new int[]{Math.min(total, (page - 1) * size), Math.min(total, page * size)};
    }

    Object liveList(String userId, String pageNum, String pageSize) {
        JSONArray lives = catalogue.getJSONArray("lives");
        JSONArray list = new JSONArray();
        int[] range = page(pageNum, pageSize, lives.size());
        for (int i = range[0]; i < range[1]; i++) {
            list.add(liveBean(lives.getJSONObject(i), userId));
        }
        JSONObject json = new JSONObject(true);
        json.put("code", 0);
        json.put("data", list);
        return mt(json);
    }

    /** A free course, or one the user bought, gives its token; else the token is empty. */
    Object liveToken(String userId, String courseId) {
        JSONObject live = live(courseId);
        JSONObject json = new JSONObject(true);
        JSONObject data = new JSONObject(true);
        boolean open = user(userId) != null && live != null
                && (Float.parseFloat(live.getJSONObject("lvCourse").getString("coursePrice")) == 0 || bought(userId).contains(courseId));
        json.put("code", 0);
        data.put("access_token", open ? Long.toHexString(random.nextLong()) + Long.toHexString(System.nanoTime()) : "");
        json.put("data", data);
        return mt(json);
    }

    /** Records that the user bought the live course. */
    public synchronized void buy(String userId, String courseId) {
        boughtLives.computeIfAbsent(userId, k -> new LinkedHashSet<>()).add(courseId);
    }

    Set<String> bought(String userId) {
        return boughtLives.getOrDefault(userId, new LinkedHashSet<>());
    }

    Object boughtLives(String userId) {
        JSONArray list = new JSONArray();
        for (String courseId : bought(userId)) {
            JSONObject first = new JSONObject();
            first.put("data", liveBean(live(courseId), userId));
            list.add(first);
        }
        return mt(list);
    }

    // ---- news and files ----

    Object news(String pageNB, String pageSize) {
        JSONArray all = catalogue.getJSONArray("news");
        JSONArray content = new JSONArray();
        int[] range = page(pageNB, pageSize, all.size());
        for (int i = range[0]; i < range[1]; i++) {
            JSONObject item = all.getJSONObject(i);
            JSONObject bean = new JSONObject(true);
            bean.put("title", item.getString("title"));
            bean.put("createDate", item.getString("createDate"));
            bean.put("icon", url("img/news-" + (i + 1) + ".png"));
            bean.put("url", base + "/news/" + (i + 1) + ".html");
            content.add(bean);
        }
        JSONObject data = new JSONObject(true);
        data.put("content", content);
        data.put("number", Math.max(1, (int) parseLong(pageNB)));
        data.put("totalElements", all.size());
        return ok(data);
    }

    void article(HttpExchange exchange, String name) throws IOException {
        JSONArray all = catalogue.getJSONArray("news");
        int index = (int) parseLong(name.replace(".html", "")) - 1;
        if (index < 0 || index >= all.size()) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        JSONObject item = all.getJSONObject(index);
        String html = "<html><head><meta charset=\"utf-8\"><title>" + item.getString("title") + "</title></head><body><h2>"
                + item.getString("title") + "</h2><p>" + item.getString("createDate") + "</p><p>" + item.getString("body")
                + "</p></body></html>";
        send(exchange, 200, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** Uploaded files as they came; any image path the catalogue names gets a plain placeholder. */
    void file(HttpExchange exchange, String path) throws IOException {
        byte[] bytes;
        synchronized (this) {
            bytes = files.get(path);
        }
        if (bytes != null) {
            send(exchange, 200, "image/jpeg", bytes);
        } else if (path.startsWith("img/")) {
            send(exchange, 200, "image/png", PLACEHOLDER_PNG);
        } else {
            send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    /** A 1x1 grey PNG. */
    static final byte[] PLACEHOLDER_PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mO4d+/efwAI6QOR1JgJ+gAAAABJRU5ErkJggg==");
}
