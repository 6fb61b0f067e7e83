/*
 * Client for a translation web service that posts form-encoded requests and reads JSON replies.
 * Each public call builds a URL from the server base, an endpoint and a function, then fills a
 * parameter map and hands it to sendRequest. sendRequest posts the request, parses the reply and
 * rejects code-0 errors. The caller then runs the ErrorChecker checks that match its request and
 * maps the JSON into model objects. The application code and the stored username and password are
 * instance state read at request time, so set them before the calls that send them.
 */
package com.lorralix.webservice;

import com.lorralix.api.error.AccessDeniedException;
import com.lorralix.api.error.AccountExistsException;
import com.lorralix.api.error.InvalidInputException;
import com.lorralix.api.error.NetworkException;
import com.lorralix.api.error.NotFoundException;
import com.lorralix.api.error.ServerException;
import com.lorralix.api.error.ValidationException;
import com.lorralix.api.model.Account;
import com.lorralix.api.model.Item;
import com.lorralix.api.model.LoginResult;
import com.lorralix.api.model.PendingString;
import com.lorralix.api.model.StringValue;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public final class TransCommuClient {
    private static final String SERVER_URL = "https://transcommu.lorralix.com/webservice/v1";
    
    /**
     * Application key, sent as the "code" parameter. If it is null, the parameter is sent with an
     * empty value.
     */
    private String code;
    /**
     * Together with password, this is sent as an HTTP header on the translation calls through
     * credentialsMap. It stays unset until setCredentials is called.
     */
    private String username;
    private String password;
    
    /**
     * The setting "transcommu.url" points the client at another server; read on each request.
     */
    private static String serverUrl() {
        return System.getProperty("transcommu.url", SERVER_URL);
    }
    
    public TransCommuClient() {
    }
    
    public TransCommuClient(String publicKey) {
        setCode(publicKey);
    }
    
    public final void setCode(String publicKey) {
        this.code = publicKey;
    }
    
    public final String getCode() {
        return this.code;
    }
    
    public final void setCredentials(String username, String password) {
        this.username = username;
        this.password = password;
    }
    
    public final String getUsername() {
        return this.username;
    }
    
    /**
     * Leaves out unset credentials so that sendRequest never adds a header with a null value. With
     * neither one set, the map is empty and no header is added.
     */
    private HashMap<String, String> credentialsMap() {
        HashMap<String, String> map = new HashMap<String, String>();
        if (this.username != null)
            map.put("Username", this.username);
        
        if (this.password != null)
            map.put("Password", this.password);
        
        return map;
    }
    
    /**
     * Sends only the application code, with no headers. It maps the reply's source and target
     * translation lists into Item arrays, and the returned name comes from the reply's Code field.
     */
    public final LoginResult getApplication() throws ServerException, IOException {
        String endpoint = "Applications";
        String function = "GetApplication";
        String urlString = String.format("%s/%s/%s", serverUrl(), endpoint, function);
        // Prepare the request parameters.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("code", getCode());
        JsonObject result = sendRequest(urlString, params, null);
        ErrorChecker.checkAuthentication(result);
        String name = result.getString("Code");
        boolean allowAnon = result.getBoolean("AllowsAnonymousTranslations");
        Item[] sourceTranslations = toTranslations(result.getArray("SourceTranslations"));
        Item[] targetTranslations = toTranslations(result.getArray("TargetTranslations"));
        return new LoginResult(name, allowAnon, sourceTranslations, targetTranslations);
    }
    
    /**
     * Sends the given username and password as form parameters rather than as headers, and does
     * not store them; call setCredentials to use them for later requests. Error code 4 becomes
     * AccessDeniedException.
     */
    public final Account verifyCredentials(String username, String password) throws AccessDeniedException, IOException {
        String endpoint = "Account";
        String function = "VerifyCredentials";
        String urlString = String.format("%s/%s/%s", serverUrl(), endpoint, function);
        // Prepare the request parameters.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("Username", username);
        params.put("Password", password);
        JsonObject result = sendRequest(urlString, params, null);
        ErrorChecker.checkAccessDenied(result);
        return toAccount(result);
    }
    
    private static Account toAccount(JsonObject node) {
        String firstName = node.getString("FirstName");
        String lastName = node.getString("LastName");
        String username = node.getString("Username");
        return new Account(username, firstName, lastName);
    }
    
    public final Account createAccount(String username, String password, String email, String firstName, String lastName) throws InvalidInputException, AccountExistsException, IOException {
        String endpoint = "Account";
        String function = "Create";
        String urlString = String.format("%s/%s/%s", serverUrl(), endpoint, function);
        // Prepare the request parameters.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("Username", username);
        params.put("Password", password);
        params.put("Email", email);
        params.put("FirstName", firstName);
        params.put("LastName", lastName);
        JsonObject result = sendRequest(urlString, params, null);
        // ErrorCode holds one number, so at most one of these two checks throws: code 2 for a
        // taken username, code 3 for a bad email.
        ErrorChecker.checkUsernameTaken(result);
        ErrorChecker.checkInvalidEmail(result);
        return toAccount(result);
    }
    
    /**
     * Retrieves the pending translation strings for the given source and target translations.
     */
    public final PendingString[] getPendingTranslationStrings(int sourceTranslationId, int targetTranslationId) throws ServerException, NotFoundException, NetworkException, IOException {
        String endpoint = "Translations";
        String function = "GetPendingTranslationStrings";
        String urlString = String.format("%s/%s/%s", serverUrl(), endpoint, function);
        // Prepare the request parameters.
        HashMap<String, String> params = new HashMap<String, String>();
        // Credentials go in the headers, while the ids and the code go in the form body.
        HashMap<String, String> header = credentialsMap();
        params.put("sourceTranslationId", Integer.toString(sourceTranslationId));
        params.put("targetTranslationId", Integer.toString(targetTranslationId));
        params.put("code", getCode());
        JsonObject result = sendRequest(urlString, params, header);
        ErrorChecker.checkAuthentication(result);
        ErrorChecker.checkNotFound(result);
        ErrorChecker.checkInvalidArgument(result);
        return toPendingStrings(result);
    }
    
    /**
     * Each entry becomes one PendingString built from its TranslationStringId, its accepted value
     * and all its translations in reply order. An empty Translations array gives an empty array,
     * not null.
     */
    private PendingString[] toPendingStrings(JsonObject results) {
        JsonArray resultsArray = results.getArray("PendingTranslationStrings");
        int len = resultsArray.size();
        PendingString[] stringValues = new PendingString[len];
        for (int i = 0; i < len; i += 1) {
            JsonObject untypedValue = resultsArray.getObject(i);
            int sourceStringId = untypedValue.getInt("TranslationStringId");
            StringValue originalValue = toStringValue(untypedValue.getObject("AcceptedTranslationStringValue"));
            JsonArray untypedValues = untypedValue.getArray("Translations");
            int count = untypedValues.size();
            StringValue[] translationValues = new StringValue[count];
            for (int j = 0; j < count; j += 1) {
                translationValues[j] = toStringValue(untypedValues.getObject(j));
            }
            stringValues[i] = new PendingString(sourceStringId, originalValue, translationValues);
        }
        return stringValues;
    }
    
    /**
     * Used both for the entries inside a pending string and for the whole reply of
     * addTranslationStringValue, so both kinds of reply must carry the Value, Description and
     * Username fields.
     */
    private static StringValue toStringValue(JsonObject value) {
        String text = value.getString("Value");
        String notes = value.getString("Description");
        String votes = value.getString("Username");
        return new StringValue(text, notes, votes);
    }
    
    public final StringValue addTranslationStringValue(String value, String description, int sourceStringId, int targetTranslationId) throws ServerException, AccessDeniedException, ValidationException, NetworkException, IOException {
        String endpoint = "TranslationStringValues";
        String function = "AddTranslationStringValue";
        String urlString = String.format("%s/%s/%s", serverUrl(), endpoint, function);
        // Prepare the request parameters.
        HashMap<String, String> params = new HashMap<String, String>();
        HashMap<String, String> header = credentialsMap();
        params.put("SourceTranslationStringId", String.valueOf(sourceStringId));
        params.put("targetTranslationId", String.valueOf(targetTranslationId));
        params.put("Value", value);
        params.put("Description", description);
        params.put("code", getCode());
        JsonObject result = sendRequest(urlString, params, header);
        // These run codes 1, 6, 7 and 4 in turn. Since only one code is present in a reply, the
        // order does not change which exception is thrown.
        ErrorChecker.checkAuthentication(result);
        ErrorChecker.checkInvalidArgument(result);
        ErrorChecker.checkDuplicateValue(result);
        ErrorChecker.checkAccessDenied(result);
        return toStringValue(result);
    }
    
    /**
     * Posts args as a body of key=value pairs joined by '&', parses the reply as one JSON object,
     * and throws on error code 0 before returning it. A connection, write or read failure surfaces
     * as IOException, after the connection has been disconnected.
     */
    private JsonObject sendRequest(String urlString, HashMap<String, String> args, HashMap<String, String> headers) throws IOException {
        URL url = new URL(urlString);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("POST");
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                conn.addRequestProperty(entry.getKey(), entry.getValue());
            }
        }
        // This must be set before getOutputStream so the connection accepts a request body.
        conn.setDoOutput(true);
        StringBuilder strBuilder = new StringBuilder();
        for (Map.Entry<String, String> entry : args.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            // Values are URL-encoded as UTF-8, and null becomes empty; keys are written unencoded.
            // For example, {code=a b} becomes "code=a+b&" here.
            String urlEncodedValue = value != null ? URLEncoder.encode(value, "UTF-8") : "";
            strBuilder.append(key + "=" + urlEncodedValue + "&");
        }
        // Drops the trailing '&'. args must hold at least one entry, which every caller here
        // supplies; otherwise the index is -1 and this throws.
        strBuilder.deleteCharAt(strBuilder.length() - 1);
        String urlParameters = strBuilder.toString();
        // Set before the output stream is opened, so it applies when the connection is made.
        conn.setConnectTimeout(20 * 1000); // Connect time-out of 20 seconds
        JsonObject jsonObj;
        try {
            // The body is written and the writer closed before getInputStream, which sends the
            // request and waits for the reply.
            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
            try {
                wr.write(urlParameters);
                wr.flush();
            } finally {
                wr.close();
            }
            InputStream in = conn.getInputStream();
            try {
                JsonParser parser = new JsonParser(in);
                jsonObj = new JsonObject(parser);
            } finally {
                in.close();
            }
        } finally {
            // Disconnect runs even when writing or parsing fails, and the parsed object is checked
            // only after the connection is released.
            conn.disconnect();
        }
        ErrorChecker.checkError(jsonObj);
        return jsonObj;
    }
    
    /**
     * Maps each reply entry's TranslationId, LanguageCode and LocalLanguageName into an Item,
     * keeping reply order.
     */
    private static Item[] toTranslations(JsonArray nodes) {
        int len = nodes.size();
        Item[] items = new Item[len];
        for (int i = 0; i < len; i += 1) {
            JsonObject node = nodes.getObject(i);
            int id = node.getInt("TranslationId");
            String language = node.getString("LanguageCode");
            String localName = node.getString("LocalLanguageName");
            items[i] = new Item(id, language, localName);
        }
        return items;
    }
}
