/*
 * Stand-in for the app's web API server (Service.serviceUrl), which can't be had here. It serves
 * every path of Service on 127.0.0.1 from memory: users, their SMS codes, reports with their
 * uploaded file names, error reports, and seed lists. users/new prints "SMS to <phone>: <code>" in
 * place of an SMS gateway. A bad request answers 422 with {"errors":[{"field":..,"message":..}]}.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer {

    public final Map<Integer, JsonObject> users = new ConcurrentHashMap<>();
    public final Map<Integer, String> codes = new ConcurrentHashMap<>();
    public final List<JsonObject> reports = new CopyOnWriteArrayList<>();
    public final Map<Integer, List<String>> files = new ConcurrentHashMap<>();
    public final List<JsonObject> errors = new CopyOnWriteArrayList<>();
    /** Paths answered with 500 and no body, as a server in trouble answers. */
    public final Set<String> failing = ConcurrentHashMap.newKeySet();

    private final JsonArray categories = seed("[{id:1,en_name:'Injured animal',tr_name:'Yaralı hayvan'},"
            + "{id:7,en_name:'Dead road kill',tr_name:'Yolda ölü hayvan'}]");
    private final JsonArray treatmentCategories = seed("[{id:1,en_name:'Wound care',tr_name:'Yara bakımı'},"
            + "{id:2,en_name:'Feeding',tr_name:'Besleme'}]");
    private final JsonArray countries = seed("[{id:1,nationality:'Turkish'},{id:2,nationality:'British'},"
            + "{id:3,nationality:'German'}]");
    private final JsonArray polygons = seed("[{id:1,name:'Airport',coordinates:[{id:1,polygon_id:1,lat:40.98,lng:28.80},"
            + "{id:2,polygon_id:1,lat:40.99,lng:28.83},{id:3,polygon_id:1,lat:40.97,lng:28.82}]}]");
    private final JsonObject mapVersion = seed("[{version:3}]").get(0).getAsJsonObject();

    private final HttpServer http;
    private final Random random = new Random();

    public ApiServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/app/", this::handle);
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/app/";
    }

    private static JsonArray seed(String json) {
        return new JsonParser().parse(json).getAsJsonArray();
    }

    /** A request the server refuses, answered with 422 and one field error. */
    private static class Refused extends RuntimeException {
        final String field;

        Refused(String field, String message) {
            super(message);
            this.field = field;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], URLDecoder.decode(kv.length > 1 ? kv[1] : "", StandardCharsets.UTF_8));
        }
        String path = exchange.getRequestURI().getPath().substring("/app/".length());
        if (failing.contains(path)) {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
            return;
        }
        int status = 200;
        JsonElement answer;
        try {
            answer = answer(path, query, body);
        } catch (Refused refused) {
            status = 422;
            JsonObject error = new JsonObject();
            error.addProperty("field", refused.field);
            error.addProperty("message", refused.getMessage());
            JsonArray list = new JsonArray();
            list.add(error);
            JsonObject errorBody = new JsonObject();
            errorBody.add("errors", list);
            answer = errorBody;
        }
        byte[] out = (answer == null ? "{}" : answer.toString()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : status, out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }

    private JsonElement answer(String path, Map<String, String> query, byte[] body) {
        switch (path) {
            case "categories":
                return categories;
            case "treatment_categories/index":
                return treatmentCategories;
            case "get_countries":
                return countries;
            case "coordinates/restricted":
                return polygons;
            case "get_map_version":
                return mapVersion;
            case "users/new":
                return newUser(json(body));
            case "users/confirmation":
                return confirm(query);
            case "user/get":
                return user(number(query.get("id")));
            case "update_user_details":
                return updateUser(json(body));
            case "report":
                return report(json(body));
            case "user/history":
                JsonArray history = new JsonArray();
                for (JsonObject report : reports) {
                    if (report.get("user_id").getAsString().equals(query.get("user_id"))) {
                        history.add(report);
                    }
                }
                return history;
            case "upload":
            case "uploads":
                return upload(number(query.get("report_id")), new String(body, StandardCharsets.ISO_8859_1));
            case "errors/new":
                JsonObject error = json(body);
                errors.add(error);
                return error;
            default:
                return null;
        }
    }

    private static JsonObject json(byte[] body) {
        return new JsonParser().parse(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private JsonObject user(int id) {
        JsonObject user = users.get(id);
        if (user == null) {
            throw new Refused("id", "There is no user " + id + ".");
        }
        return user;
    }

    private JsonObject newUser(JsonObject user) {
        String phone = text(user, "phone_number").trim();
        if (phone.isEmpty()) {
            throw new Refused("phone_number", "The phone number is required.");
        }
        int id = users.size() + 1;
        user.addProperty("id", id);
        user.addProperty("authentication", UUID.randomUUID().toString());
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(id, code);
        users.put(id, user);
        System.out.println("SMS to " + phone + ": " + code);
        return user;
    }

    private JsonObject confirm(Map<String, String> query) {
        int id = number(query.get("id"));
        JsonObject user = user(id);
        if (!text(user, "authentication").equals(query.get("password"))
                || !codes.get(id).equals(query.get("confirmation_code"))) {
            throw new Refused("confirmation_code", "The code is wrong.");
        }
        return user;
    }

    /** Keeps every given field; the nationality text in "country" sets country_id. */
    private JsonObject updateUser(JsonObject given) {
        JsonObject user = user(given.get("id").getAsInt());
        String nationality = text(given, "country");
        if (!nationality.isEmpty()) {
            user.addProperty("country_id", find(countries, "nationality", nationality, "country").get("id").getAsInt());
        }
        for (Map.Entry<String, JsonElement> field : given.entrySet()) {
            if (!field.getKey().equals("country_id")) {
                user.add(field.getKey(), field.getValue());
            }
        }
        return user;
    }

    private static JsonObject find(JsonArray list, String key, String value, String field) {
        for (JsonElement item : list) {
            if (item.getAsJsonObject().get(key).getAsString().equals(value)) {
                return item.getAsJsonObject();
            }
        }
        throw new Refused(field, "There is no " + field + " " + value + ".");
    }

    private JsonObject report(JsonObject report) {
        user(report.get("user_id").getAsInt());
        report.add("category", find(categories, "id", report.get("category_id").getAsString(), "category_id"));
        report.addProperty("id", reports.size() + 1);
        report.addProperty("created_at", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        reports.add(report);
        return report;
    }

    private JsonObject upload(int reportId, String multipart) {
        if (reportId < 1 || reportId > reports.size()) {
            throw new Refused("report_id", "There is no report " + reportId + ".");
        }
        Matcher name = Pattern.compile("filename=\"([^\"]*)\"").matcher(multipart);
        List<String> names = files.computeIfAbsent(reportId, id -> new CopyOnWriteArrayList<>());
        int count = 0;
        for (; name.find(); count++) {
            names.add(name.group(1));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("success", count > 0);
        answer.addProperty("message", count + " file(s) stored for report " + reportId);
        return answer;
    }
}
