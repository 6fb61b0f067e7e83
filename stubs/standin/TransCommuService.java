/*
 * Stand-in for the TransCommu translation web service (https://transcommu.lorralix.com/webservice/v1)
 * that the TransCommu SDK (com.lorralix.webservice.TransCommuClient) calls. Not the real service:
 * a small in-memory store of accounts and apps (with their languages, strings, accepted values and
 * proposed translations), seeded from stubs/catalogue-transcommu.json and changed by the calls.
 * Every call is a form POST answered with one JSON object; an error is {"ErrorCode", "ErrorMessage"}.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Keeps the parsed seed file as one JSON tree that the calls read and change in memory only, so
 * accounts and proposals added by calls are never written back to the file and are lost when the
 * process ends. handle decodes the form body, then runs answer under the class lock so that
 * concurrent requests cannot interleave their edits to that tree. A call name it does not know
 * gets a 404.
 */
final class TransCommuService {
    private static final String PATH = "/transcommu/webservice/v1/";
    private static final Pattern EMAIL = Pattern.compile("^[a-zA-Z0-9._%-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,4}$");
    private static JSONObject store;

    private TransCommuService() {
    }

    static void register(HttpServer server, String base) {
        try {
            File f = new File(java.lang.System.getProperty("standin.transcommu", "stubs/catalogue-transcommu.json"));
            store = new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        server.createContext(PATH, TransCommuService::handle);
        java.lang.System.setProperty("transcommu.url", base + PATH.substring(0, PATH.length() - 1));
    }

    private static void handle(HttpExchange ex) throws IOException {
        String call = ex.getRequestURI().getPath().substring(PATH.length());
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String body;
        try {
            synchronized (TransCommuService.class) {
                JSONObject answer = answer(call, form, ex.getRequestHeaders().getFirst("Username"), ex.getRequestHeaders().getFirst("Password"));
                body = answer == null ? null : answer.toString();
            }
        } catch (JSONException e) {
            body = "{\"ErrorCode\":0,\"ErrorMessage\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}";
        }
        if (body == null) {
            WebStandIn.send(ex, 404, "text/plain", "No such call: " + call);
        } else {
            WebStandIn.send(ex, 200, "application/json; charset=utf-8", body);
        }
    }

    private static JSONObject answer(String call, Map<String, String> form, String user, String password) throws JSONException {
        switch (call) {
            case "Applications/GetApplication":
                return getApplication(form.get("code"));
            case "Account/VerifyCredentials": {
                JSONObject account = account(form.get("Username"));
                if (account == null || !account.getString("Password").equals(form.get("Password"))) {
                    return error(4, "Invalid username or password");
                }
                return accountJson(account);
            }
            case "Account/Create":
                return createAccount(form);
            case "Translations/GetPendingTranslationStrings":
                return getPending(form);
            case "TranslationStringValues/AddTranslationStringValue":
                return addValue(form, user, password);
            default:
                return null;
        }
    }

    private static JSONObject getApplication(String code) throws JSONException {
        JSONObject app = app(code);
        if (app == null) {
            return error(1, "Application not found");
        }
        JSONArray sources = new JSONArray();
        JSONArray targets = new JSONArray();
        JSONArray translations = app.getJSONArray("translations");
        for (int i = 0; i < translations.length(); i++) {
            JSONObject t = translations.getJSONObject(i);
            JSONObject item = new JSONObject().put("TranslationId", t.getInt("TranslationId"))
                    .put("LanguageCode", t.getString("LanguageCode")).put("LocalLanguageName", t.getString("LocalLanguageName"));
            if (t.optBoolean("source")) {
                sources.put(item);
            }
            if (t.optBoolean("target")) {
                targets.put(item);
            }
        }
        return new JSONObject().put("Code", app.getString("Code"))
                .put("AllowsAnonymousTranslations", app.getBoolean("AllowsAnonymousTranslations"))
                .put("SourceTranslations", sources).put("TargetTranslations", targets);
    }

    private static JSONObject createAccount(Map<String, String> form) throws JSONException {
        String username = form.get("Username");
        String email = form.get("Email");
        if (username == null || username.isEmpty() || account(username) != null) {
            return error(2, "Username already taken");
        }
        if (email == null || !EMAIL.matcher(email).matches()) {
            return error(3, "Invalid e-mail address");
        }
        JSONArray accounts = store.getJSONArray("accounts");
        for (int i = 0; i < accounts.length(); i++) {
            if (accounts.getJSONObject(i).getString("Email").equalsIgnoreCase(email)) {
                return error(3, "E-mail already used");
            }
        }
        JSONObject account = new JSONObject().put("Username", username).put("Password", form.get("Password"))
                .put("Email", email).put("FirstName", form.get("FirstName")).put("LastName", form.get("LastName"));
        accounts.put(account);
        return accountJson(account);
    }

    private static JSONObject getPending(Map<String, String> form) throws JSONException {
        JSONObject app = app(form.get("code"));
        if (app == null) {
            return error(1, "Application not found");
        }
        String source = form.get("sourceTranslationId");
        String target = form.get("targetTranslationId");
        if (!isInteger(source) || !isInteger(target)) {
            return error(6, "Translation ids must be integers");
        }
        if (!offers(app, source, "source") || !offers(app, target, "target")) {
            return error(5, "Translation not found");
        }
        JSONArray pending = new JSONArray();
        JSONArray strings = app.getJSONArray("strings");
        for (int i = 0; i < strings.length(); i++) {
            JSONObject s = strings.getJSONObject(i);
            JSONObject accepted = s.getJSONObject("accepted");
            if (accepted.has(source) && !accepted.has(target)) {
                JSONObject proposals = s.optJSONObject("proposals");
                pending.put(new JSONObject().put("TranslationStringId", s.getInt("TranslationStringId"))
                        .put("AcceptedTranslationStringValue", accepted.getJSONObject(source))
                        .put("Translations", proposals != null && proposals.has(target) ? proposals.getJSONArray(target) : new JSONArray()));
            }
        }
        return new JSONObject().put("PendingTranslationStrings", pending);
    }

    private static JSONObject addValue(Map<String, String> form, String user, String password) throws JSONException {
        JSONObject app = app(form.get("code"));
        if (app == null) {
            return error(1, "Application not found");
        }
        String target = form.get("targetTranslationId");
        if (!isInteger(target) || !offers(app, target, "target")) {
            return error(6, "Target translation not found");
        }
        JSONObject string = null;
        JSONArray strings = app.getJSONArray("strings");
        for (int i = 0; i < strings.length(); i++) {
            if (String.valueOf(strings.getJSONObject(i).getInt("TranslationStringId")).equals(form.get("SourceTranslationStringId"))) {
                string = strings.getJSONObject(i);
            }
        }
        if (string == null || string.getJSONObject("accepted").has(target)) {
            return error(7, "The source string is no longer pending");
        }
        if (user != null) {
            JSONObject account = account(user);
            if (account == null || !account.getString("Password").equals(password)) {
                return error(4, "Invalid username or password");
            }
        } else if (!app.getBoolean("AllowsAnonymousTranslations")) {
            return error(4, "This application needs a login to translate");
        }
        JSONObject value = new JSONObject().put("Value", form.get("Value"))
                .put("Description", form.get("Description")).put("Username", user == null ? JSONObject.NULL : user);
        if (!string.has("proposals")) {
            string.put("proposals", new JSONObject());
        }
        JSONObject proposals = string.getJSONObject("proposals");
        if (!proposals.has(target)) {
            proposals.put(target, new JSONArray());
        }
        proposals.getJSONArray(target).put(value);
        return value;
    }

    private static JSONObject app(String code) throws JSONException {
        JSONArray apps = store.getJSONArray("apps");
        for (int i = 0; i < apps.length(); i++) {
            if (apps.getJSONObject(i).getString("Code").equals(code)) {
                return apps.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject account(String username) throws JSONException {
        JSONArray accounts = store.getJSONArray("accounts");
        for (int i = 0; i < accounts.length(); i++) {
            if (accounts.getJSONObject(i).getString("Username").equalsIgnoreCase(username)) {
                return accounts.getJSONObject(i);
            }
        }
        return null;
    }

    private static boolean offers(JSONObject app, String translationId, String role) throws JSONException {
        JSONArray translations = app.getJSONArray("translations");
        for (int i = 0; i < translations.length(); i++) {
            JSONObject t = translations.getJSONObject(i);
            if (String.valueOf(t.getInt("TranslationId")).equals(translationId) && t.optBoolean(role)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isInteger(String s) {
        return s != null && s.matches("-?\\d+");
    }

    private static JSONObject accountJson(JSONObject account) throws JSONException {
        return new JSONObject().put("Username", account.getString("Username"))
                .put("FirstName", account.getString("FirstName")).put("LastName", account.getString("LastName"));
    }

    private static JSONObject error(int code, String message) throws JSONException {
        return new JSONObject().put("ErrorCode", code).put("ErrorMessage", message);
    }
}
