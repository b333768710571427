// Stand-in for the app's backend (MFPSyncManager.BASE_URL and MFPHelper.IMG_BASE_URL), which
// can't be had here: a small HTTP server on this machine that answers every call of
// MFPSyncManager.MFPRestService from its own state, seeded from backend-data.json, and serves the
// uploaded photos.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class BackendStub {

    public static final String API_PATH = "/Plugins/";
    public static final String IMAGE_PATH = "/Plugins/PetId/Content/Uploads/";
    private static final String SESSION_COOKIE = "MFPSESSION";

    private final HttpServer server;
    private JsonObject data;
    private final List<JsonObject> users = new ArrayList<>();
    private final List<JsonObject> pets = new ArrayList<>();
    private final List<JsonObject> resellerRequests = new ArrayList<>();
    private final Map<String, JsonObject> sessions = new ConcurrentHashMap<>();
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private final List<String> requests = new ArrayList<>();
    private int nextPetId = 1;
    private int nextUserId = 1;

    public BackendStub(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        reset();
    }

    public static void main(String[] args) throws IOException {
        BackendStub stub = new BackendStub(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        stub.start();
        System.out.println("Backend stand-in: " + stub.baseUrl() + " (photos: " + stub.imageBaseUrl() + ")");
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + API_PATH;
    }

    public String imageBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + IMAGE_PATH;
    }

    /** Back to the seed data of backend-data.json. */
    public synchronized void reset() {
        InputStream in = BackendStub.class.getResourceAsStream("/backend-data.json");
        data = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        users.clear();
        pets.clear();
        resellerRequests.clear();
        sessions.clear();
        images.clear();
        requests.clear();
        nextPetId = 1;
        nextUserId = 1;
        for (JsonElement user : data.getAsJsonArray("users")) {
            addUser(user.getAsJsonObject());
        }
        for (JsonElement pet : data.getAsJsonArray("pets")) {
            JsonObject p = pet.getAsJsonObject();
            savePet(findUser(p.remove("owner").getAsString()), p);
        }
    }

    // What the server holds, for the README's example and the tests to read.

    public synchronized JsonObject user(String email) {
        return findUser(email);
    }

    public synchronized JsonArray pets(String email) {
        return petsOf(findUser(email));
    }

    /** Saves a pet for a user as the Save call does. */
    public synchronized void addPet(String email, JsonObject pet) {
        savePet(findUser(email), pet);
    }

    public synchronized List<JsonObject> resellerRequests() {
        return new ArrayList<>(resellerRequests);
    }

    public synchronized byte[] image(String name) {
        return images.get(name);
    }

    /** Method and path of each call, oldest first. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    // HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body = readAll(ex.getRequestBody());
            String path = ex.getRequestURI().getPath();
            synchronized (this) {
                requests.add(ex.getRequestMethod() + " " + path);
            }
            if (path.startsWith(IMAGE_PATH) && "GET".equals(ex.getRequestMethod())) {
                byte[] image = image(path.substring(IMAGE_PATH.length()));
                send(ex, image == null ? 404 : 200, "image/jpeg", image == null ? new byte[0] : image);
                return;
            }
            if (!path.startsWith(API_PATH)) {
                send(ex, 404, "text/plain", new byte[0]);
                return;
            }
            Object answer;
            synchronized (this) {
                answer = route(ex, path.substring(API_PATH.length()), body);
            }
            if (answer instanceof Integer) {
                send(ex, (Integer) answer, "text/plain", new byte[0]);
            } else {
                send(ex, 200, "application/json; charset=utf-8", new Gson().toJson((JsonElement) answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A JSON answer, or an Integer HTTP status without body. */
    private Object route(HttpExchange ex, String call, byte[] body) {
        Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery());
        switch (call) {
            case "MemoPetId/RegisterUser":
                return registerUser(json(body));
            case "MemoPetId/FacebookAuthorize":
                return facebookAuthorize(ex, json(body));
            case "Resellers/GetCountries":
                return data.getAsJsonArray("storeCountries");
            case "Resellers/GetRegions":
                return select("regions", parseForm(text(body)), "CountryId:idCountry");
            case "Resellers/GetCounties":
                return select("counties", parseForm(text(body)), "CountryId:idCountry", "RegionId:idRegion");
            case "Resellers/GetCities":
                return select("cities", parseForm(text(body)), "CountryId:idCountry");
            case "Resellers/GetAll":
                return select("stores", parseForm(text(body)), "CountryId:idCountry", "RegionId:idRegion", "CountyId:idCounty", "City:cityName");
        }
        JsonObject user = authenticate(ex);
        if (user == null) {
            return 401;
        }
        switch (call) {
            case "MemoPetId/GetUserInfo":
                return publicUser(user);
            case "MemoPetId/UpdateUser":
                return updateUser(user, json(body));
            case "MemoPetId/ChangePassword":
                return changePassword(user, parseForm(text(body)));
            case "MemoPetId/FacebookConnect":
                return facebookConnect(user, json(body));
            case "MemoPetId/Get":
                return petsOf(user);
            case "MemoPetId/Save":
                return savePetAnswer(user, json(body));
            case "MemoPetId/Delete":
                return deletePet(user, json(body));
            case "MemoPetId/Upload":
                return upload(ex, body);
            case "MemoPetId/GetBreeds":
                return select("breeds", query, "idSpecies:idSpecies");
            case "MemoPetId/GetBloodTypes":
                return select("bloodTypes", query, "idSpecies:idSpecies");
            case "MemoPetId/SendResellerRequest":
                return sendResellerRequest(json(body));
        }
        return 404;
    }

    // Users

    private JsonObject registerUser(JsonObject user) {
        String email = string(user, "Email");
        String password = string(user, "Password");
        if (email.isEmpty() || password.isEmpty()) {
            return result("Success", "Email and password are required");
        }
        if (findUser(email) != null) {
            return result("Success", "The email " + email + " is already registered");
        }
        addUser(user);
        return result("Success", null);
    }

    private void addUser(JsonObject user) {
        user.addProperty("UserId", nextUserId++);
        users.add(user);
    }

    private JsonObject authenticate(HttpExchange ex) {
        String header = ex.getRequestHeaders().getFirst("Authorization");
        if (header != null && header.startsWith("Basic ")) {
            String[] credentials = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2);
            JsonObject user = findUser(credentials[0]);
            boolean ok = user != null && credentials.length == 2 && user.has("Password")
                    && credentials[1].equals(string(user, "Password"));
            return ok ? user : null;
        }
        List<String> cookies = ex.getRequestHeaders().get("Cookie");
        if (cookies != null) {
            for (String line : cookies) {
                for (String cookie : line.split(";")) {
                    String[] pair = cookie.trim().split("=", 2);
                    if (pair.length == 2 && SESSION_COOKIE.equals(pair[0]) && sessions.containsKey(pair[1])) {
                        return sessions.get(pair[1]);
                    }
                }
            }
        }
        return null;
    }

    private JsonObject publicUser(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("Password");
        copy.remove("FacebookId");
        copy.remove("UserId");
        return copy;
    }

    private JsonObject updateUser(JsonObject user, JsonObject changes) {
        String email = string(changes, "Email");
        if (email.isEmpty()) {
            return result("Success", "Email is required");
        }
        JsonObject other = findUser(email);
        if (other != null && other != user) {
            return result("Success", "The email " + email + " is already registered");
        }
        for (String field : new String[]{"Email", "FirstName", "LastName", "LanguageCode", "CountryId", "Newsletter"}) {
            if (changes.has(field) && !changes.get(field).isJsonNull()) {
                user.add(field, changes.get(field));
            }
        }
        return result("Success", null);
    }

    private JsonObject changePassword(JsonObject user, Map<String, String> form) {
        if (!string(user, "Email").equalsIgnoreCase(form.getOrDefault("Email", ""))
                || !form.getOrDefault("OldPassword", "").equals(string(user, "Password"))) {
            return result("Success", "The old password is wrong");
        }
        String newPassword = form.getOrDefault("NewPassword", "");
        if (newPassword.isEmpty()) {
            return result("Success", "The new password is empty");
        }
        user.addProperty("Password", newPassword);
        return result("Success", null);
    }

    private JsonObject facebookAuthorize(HttpExchange ex, JsonObject fb) {
        String fbId = string(fb, "ProviderUserId");
        String email = string(fb, "Email");
        if (fbId.isEmpty() || email.isEmpty()) {
            return result("Success", "Facebook id and email are required");
        }
        JsonObject user = null;
        for (JsonObject u : users) {
            if (fbId.equals(string(u, "FacebookId"))) {
                user = u;
            }
        }
        if (user == null) {
            user = findUser(email);
        }
        if (user == null) {
            user = new JsonObject();
            for (String field : new String[]{"Email", "FirstName", "LastName", "LanguageCode", "CountryId"}) {
                user.add(field, fb.get(field));
            }
            user.addProperty("Newsletter", false);
            addUser(user);
        }
        user.addProperty("FacebookId", fbId);
        String session = UUID.randomUUID().toString();
        sessions.put(session, user);
        ex.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + session + "; Path=/");
        return result("Success", null);
    }

    private JsonObject facebookConnect(JsonObject user, JsonObject fb) {
        String fbId = string(fb, "ProviderUserId");
        if (fbId.isEmpty()) {
            return result("Success", "Facebook id is required");
        }
        for (JsonObject u : users) {
            if (u != user && fbId.equals(string(u, "FacebookId"))) {
                return result("Success", "This Facebook account belongs to another user");
            }
        }
        user.addProperty("FacebookId", fbId);
        return result("Success", null);
    }

    private JsonObject findUser(String email) {
        for (JsonObject u : users) {
            if (string(u, "Email").equalsIgnoreCase(email)) {
                return u;
            }
        }
        return null;
    }

    // Pets

    private JsonArray petsOf(JsonObject user) {
        JsonArray list = new JsonArray();
        for (JsonObject pet : pets) {
            if (pet.get("owner").equals(user.get("UserId"))) {
                JsonObject copy = pet.deepCopy();
                copy.remove("owner");
                list.add(copy);
            }
        }
        return list;
    }

    private JsonObject ownPet(JsonObject user, JsonElement id) {
        for (JsonObject pet : pets) {
            if (id != null && !id.isJsonNull() && pet.get("idFriend").getAsInt() == id.getAsInt()
                    && pet.get("owner").equals(user.get("UserId"))) {
                return pet;
            }
        }
        return null;
    }

    private JsonObject savePetAnswer(JsonObject user, JsonObject pet) {
        if (string(pet, "Name").isEmpty()) {
            return result("success", "The name is required");
        }
        JsonElement id = pet.get("idFriend");
        if (id != null && !id.isJsonNull() && ownPet(user, id) == null) {
            return result("success", "Pet not found");
        }
        savePet(user, pet);
        return result("success", null);
    }

    private void savePet(JsonObject user, JsonObject pet) {
        JsonElement id = pet.get("idFriend");
        JsonObject old = ownPet(user, id);
        if (old == null) {
            pet.addProperty("idFriend", nextPetId++);
        } else {
            pets.remove(old);
        }
        pet.add("owner", user.get("UserId"));
        pet.addProperty("DoB", date(string(pet, "DoB")));
        JsonObject details = pet.has("Details") && pet.get("Details").isJsonObject() ? pet.getAsJsonObject("Details") : new JsonObject();
        pet.add("Details", details);
        JsonArray alerts = details.has("Alerts") && details.get("Alerts").isJsonArray() ? details.getAsJsonArray("Alerts") : new JsonArray();
        details.add("Alerts", alerts);
        JsonArray[] byType = new JsonArray[7];
        for (int t = 1; t <= 6; t++) {
            byType[t] = new JsonArray();
        }
        for (JsonElement a : alerts) {
            JsonObject alert = a.getAsJsonObject();
            alert.addProperty("AlertDate", date(string(alert, "AlertDate")));
            int type = alert.get("idAlertType").getAsInt();
            if (type >= 1 && type <= 6) {
                byType[type].add(alert);
            }
        }
        details.add("Antipulci", byType[2]);
        details.add("Antifilaria", byType[3]);
        details.add("CustomAlerts", byType[4]);
        details.add("Vaccinazione", lastDate(byType[1]));
        details.add("VisitaVeterinaria", lastDate(byType[5]));
        details.add("Toelettatura", lastDate(byType[6]));
        int species = intOf(details, "idSpecies");
        if (species == 1 || species == 2) {
            details.add("PetSubType", nameOf("breeds", "idBreed", intOf(details, "idBreeds"), "BreedName"));
            details.add("BloodCode", nameOf("bloodTypes", "idBloodType", intOf(details, "idBloodType"), "BloodTypeName"));
        }
        int gender = intOf(details, "idGender");
        details.addProperty("Gender", gender == 1 ? "Male" : gender == 2 ? "Female" : null);
        JsonElement country = data.getAsJsonObject("countries").get(String.valueOf(intOf(details, "idCountry")));
        details.add("Country", country == null ? JsonNull.INSTANCE : country);
        pets.add(pet);
    }

    private JsonObject deletePet(JsonObject user, JsonObject body) {
        JsonObject pet = ownPet(user, body.get("idFriend"));
        if (pet == null) {
            return result("success", "Pet not found");
        }
        pets.remove(pet);
        return result("success", null);
    }

    private Object upload(HttpExchange ex, byte[] body) {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) {
            return 400;
        }
        byte[] boundary = ("--" + type.substring(b + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        String stored = null;
        int start = indexOf(body, boundary, 0);
        while (start >= 0) {
            int headersStart = start + boundary.length + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int next = indexOf(body, boundary, headersStart);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            int f = headers.indexOf("filename=\"");
            if (f >= 0) {
                String name = headers.substring(f + 10, headers.indexOf('"', f + 10));
                name = name.substring(name.lastIndexOf('/') + 1);
                images.put(name, Arrays.copyOfRange(body, headersEnd + 4, next - 2));
                stored = name;
            }
            start = next;
        }
        if (stored == null) {
            return 400;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.addProperty("fileName", stored);
        return answer;
    }

    // Reference data and requests

    /** The entries of a data list whose fields match the sent ones; "field:param" pairs. */
    private JsonArray select(String list, Map<String, String> params, String... filters) {
        JsonArray found = new JsonArray();
        for (JsonElement e : data.getAsJsonArray(list)) {
            boolean match = true;
            for (String filter : filters) {
                String[] pair = filter.split(":");
                String wanted = params.get(pair[1]);
                if (wanted != null && !wanted.isEmpty() && !wanted.equalsIgnoreCase(string(e.getAsJsonObject(), pair[0]))) {
                    match = false;
                }
            }
            if (match) {
                found.add(e);
            }
        }
        return found;
    }

    private JsonObject sendResellerRequest(JsonObject body) {
        if (string(body, "Address").trim().isEmpty() || string(body, "Email").trim().isEmpty()) {
            return result("success", "Address and email are required");
        }
        resellerRequests.add(body);
        return result("success", null);
    }

    // Helpers

    /** {"Success": true, "Errors": []} or, with an error, false and the error. */
    private static JsonObject result(String key, String error) {
        JsonObject answer = new JsonObject();
        answer.addProperty(key, error == null);
        if (key.equals("Success")) {
            JsonArray errors = new JsonArray();
            if (error != null) {
                errors.add(error);
            }
            answer.add("Errors", errors);
        } else {
            answer.addProperty("error", error);
        }
        return answer;
    }

    private JsonElement nameOf(String list, String idField, int id, String nameField) {
        for (JsonElement e : data.getAsJsonArray(list)) {
            if (e.getAsJsonObject().get(idField).getAsInt() == id) {
                return e.getAsJsonObject().get(nameField);
            }
        }
        return JsonNull.INSTANCE;
    }

    private static JsonElement lastDate(JsonArray alerts) {
        return alerts.size() == 0 ? JsonNull.INSTANCE : alerts.get(alerts.size() - 1).getAsJsonObject().get("AlertDate");
    }

    /** A y-M-d date as yyyy-MM-dd; anything else as it came. */
    private static String date(String text) {
        if (text.isEmpty()) {
            return null;
        }
        SimpleDateFormat in = new SimpleDateFormat("y-M-d");
        in.setLenient(false);
        try {
            return new SimpleDateFormat("yyyy-MM-dd").format(in.parse(text));
        } catch (ParseException e) {
            return text;
        }
    }

    private static int intOf(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    private static String string(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject json(byte[] body) {
        JsonElement e = new JsonParser().parse(text(body));
        return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private static String text(byte[] body) {
        return new String(body, StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseForm(String form) {
        Map<String, String> values = new HashMap<>();
        if (form == null || form.isEmpty()) {
            return values;
        }
        for (String pair : form.split("&")) {
            String[] kv = pair.split("=", 2);
            try {
                values.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return values;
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

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }
}
