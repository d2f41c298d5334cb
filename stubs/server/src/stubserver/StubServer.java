// Stand-in for the app's real HTTP server, which cannot be had here. It keeps its state (users,
// locations as nodes by nid, uploaded files by fid, image attachments) in memory, seeded from
// stubs/server/seed.json, and computes every reply from that state and the request.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class StubServer {

    public static final String BASE = "/geoscout/";
    public static final String SEED = "stubs/server/seed.json";

    /** Every location carries these keys (closedys is an array, the rest are strings). */
    static final String[] KEYS = {"fc_code", "fc_name", "address1", "address2", "city", "email",
            "phone", "contact_per", "postal", "state", "emp_no", "floor", "openhr", "closehr",
            "parking", "cctv", "nid", "synced", "edited_on_mobile", "lat", "long", "created_by",
            "landmark", "shop", "pudo", "remarks", "rejected", "signage_length", "signage_breadth",
            "rej_remarks"};

    /** node_update query parameter -> location key (closinday1/2 are handled apart). */
    static final String[][] UPDATE_PARAMS = {{"fc_name", "fc_name"}, {"phone", "phone"},
            {"email", "email"}, {"contactperson", "contact_per"}, {"openhours", "openhr"},
            {"closehours", "closehr"}, {"parkavail", "parking"}, {"cctv", "cctv"},
            {"floor", "floor"}, {"area", "shop"}, {"storage", "pudo"}, {"employe", "emp_no"},
            {"remarks", "remarks"}, {"createdby", "created_by"}, {"add1", "address1"},
            {"add2", "address2"}, {"landmark", "landmark"}, {"city", "city"}, {"state", "state"},
            {"pincode", "postal"}, {"lat", "lat"}, {"long", "long"},
            {"sig_length", "signage_length"}, {"sig_breadth", "signage_breadth"},
            {"rej_remarks", "rej_remarks"}, {"edited_on_mobile", "edited_on_mobile"}};

    /** tag-sync/node/ field -> location key (field_closing_days and field_location apart). */
    static final String[][] NODE_FIELDS = {{"field_facility_name", "fc_name"}, {"body", "remarks"},
            {"field_created_by", "created_by"}, {"field_phone_number", "phone"},
            {"field_address_1", "address1"}, {"field_address_2", "address2"},
            {"field_landmark", "landmark"}, {"field_rejection_remarks", "rej_remarks"},
            {"field_signage_length", "signage_length"}, {"field_signage_breadth", "signage_breadth"},
            {"field_city", "city"}, {"field_state", "state"}, {"field_postal_code", "postal"},
            {"field_email", "email"}, {"field_contact_person", "contact_per"},
            {"field_shop_area", "shop"}, {"field_pudo_storage_space", "pudo"},
            {"field_office_floor", "floor"}, {"field_cctv", "cctv"},
            {"field_parking_available", "parking"}, {"field_no_of_employees", "emp_no"},
            {"field_edited_on_mobile", "edited_on_mobile"}, {"field_opening_hours", "openhr"},
            {"field_closing_hours", "closehr"}};

    private final HttpServer http;
    private final Map<String, String> users = new LinkedHashMap<>();          // login id -> name
    private final Map<String, JSONObject> nodes = new LinkedHashMap<>();      // nid -> location
    private final Map<String, Set<String>> sent = new HashMap<>();            // login id -> nids sent
    private final Map<String, JSONObject> files = new LinkedHashMap<>();      // fid -> upload body
    private final Map<String, String> attachments = new HashMap<>();          // "nid/delta" -> fid
    private int lastNid;
    private int lastFid;

    // Android's org.json throws a checked JSONException; the public methods turn it into an
    // unchecked one so that they compile and behave alike against either org.json.
    private StubServer(int port) throws IOException {
        try {
            JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8));
            JSONArray us = seed.getJSONArray("users");
            for (int i = 0; i < us.length(); i++) {
                users.put(us.getJSONObject(i).getString("loginid"), us.getJSONObject(i).getString("name"));
            }
            JSONArray locs = seed.getJSONArray("locations");
            for (int i = 0; i < locs.length(); i++) {
                addLocation(locs.getJSONObject(i));
            }
        } catch (JSONException e) {
            throw new IOException("bad " + SEED + ": " + e.getMessage(), e);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext(BASE, this::handle);
        http.start();
    }

    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        start(port);
        System.out.println("stub server on http://127.0.0.1:" + port + BASE);
    }

    public void stop() {
        http.stop(0);
    }

    // ---- access for tests ----

    /** The office rejects a node: it then shows up in rejected-list for its creator. */
    public synchronized void reject(String nid, String remarks) {
        JSONObject n = nodes.get(nid);
        if (n == null) throw new IllegalArgumentException("no node " + nid);
        try {
            n.put("rejected", "Yes");
            n.put("rej_remarks", remarks);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A copy of the node's current state, or null. */
    public synchronized JSONObject node(String nid) {
        JSONObject n = nodes.get(nid);
        try {
            return n == null ? null : new JSONObject(n.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether a file is attached to the node in image slot delta (0, 1 or 2). */
    public synchronized boolean attached(String nid, int delta) {
        return attachments.containsKey(nid + "/" + delta);
    }

    /** Adds a location (a new nid unless it carries one; missing keys become ""); returns its nid. */
    public synchronized String addLocation(JSONObject location) {
        try {
            JSONObject loc = new JSONObject(location.toString());
            String nid = loc.optString("nid", "");
            if (nid.isEmpty()) nid = String.valueOf(++lastNid);
            try {
                lastNid = Math.max(lastNid, Integer.parseInt(nid));
            } catch (NumberFormatException ignored) {
            }
            loc.put("nid", nid);
            for (String k : KEYS) loc.put(k, loc.opt(k) == null ? "" : String.valueOf(loc.opt(k)));
            if (!(loc.opt("closedys") instanceof JSONArray)) loc.put("closedys", new JSONArray());
            nodes.put(nid, loc);
            return nid;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- HTTP ----

    private synchronized void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String reply;
        try {
            reply = route(ex).toString();
        } catch (NotFound e) {
            status = 404;
            reply = error(e.getMessage());
        } catch (JSONException e) {
            status = 400;
            reply = error("bad JSON: " + e.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            reply = error(String.valueOf(e));
        }
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static String error(String message) {
        return "{\"error\":" + JSONObject.quote(message) + "}";
    }

    private static class NotFound extends Exception {
        private static final long serialVersionUID = 1L;

        NotFound(String message) {
            super(message);
        }
    }

    private JSONObject route(HttpExchange ex) throws IOException, JSONException, NotFound {
        String path = ex.getRequestURI().getPath().substring(BASE.length());
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        String method = ex.getRequestMethod();
        String[] parts = path.split("/");
        if (method.equals("GET")) {
            if (path.equals("mobile/user/auth")) return auth(q.get("loginid"));
            if (path.equals("attach/image")) {
                return new JSONObject().put("result", attach(q.get("nid"), q.get("fid"), q.get("delta")));
            }
            if (path.equals("mobile/new/location")) return newLocations(q.get("loginid"));
            if (path.equals("rejected-list")) return rejectedList(q.get("created_by"));
            if (parts.length == 3 && parts[0].equals("record") && parts[2].equals("node_update")) {
                JSONObject reply = nodeUpdate(parts[1], q);
                if (reply == null) throw new NotFound("no node " + parts[1]);
                return reply;
            }
        } else if (method.equals("POST")) {
            if (path.equals("tag-sync/node/")) {
                return new JSONObject().put("nid", createNode(new JSONObject(body(ex))));
            }
            if (path.equals("tag-sync/file/")) {
                JSONObject f = new JSONObject(body(ex));
                String fid = String.valueOf(++lastFid);
                files.put(fid, f);
                return new JSONObject().put("fid", fid);
            }
        }
        throw new NotFound("not found: " + method + " " + BASE + path);
    }

    private JSONObject auth(String login) throws JSONException {
        JSONObject r = new JSONObject();
        String name = login == null ? null : users.get(login);
        if (name == null) {
            return new JSONObject().put("response", r.put("REMARKS", "Invalid User"));
        }
        JSONArray locs = new JSONArray();
        for (JSONObject n : nodes.values()) {
            if (n.getString("created_by").startsWith(login + ",")) {
                locs.put(n);
                sentTo(login).add(n.getString("nid"));
            }
        }
        r.put("REMARKS", "Succesfull").put("LGNID", login).put("NAME", name).put("LOCATIONS", locs);
        return new JSONObject().put("response", r);
    }

    /** Applies the query to the node; null when there is no such node. */
    private JSONObject nodeUpdate(String nid, Map<String, String> q) throws JSONException {
        JSONObject n = nodes.get(nid);
        if (n == null) return null;
        for (String[] m : UPDATE_PARAMS) {
            if (q.containsKey(m[0])) n.put(m[1], q.get(m[0]));
        }
        if (q.containsKey("closinday1")) {
            JSONArray days = new JSONArray().put(q.get("closinday1"));
            if (q.containsKey("closinday2") && !q.get("closinday2").isEmpty()) days.put(q.get("closinday2"));
            n.put("closedys", days);
        }
        // The app resubmits with rej_remarks "No Remarks": a resubmitted node is no longer rejected.
        if (q.containsKey("rej_remarks")) n.put("rejected", "No");
        return new JSONObject().put("nid", nid);
    }

    private String createNode(JSONObject body) throws JSONException {
        JSONObject loc = new JSONObject();
        loc.put("fc_code", body.optString("title", ""));
        for (String[] m : NODE_FIELDS) loc.put(m[1], fieldValue(body.opt(m[0])));
        JSONArray days = new JSONArray();
        Object cd = und(body.opt("field_closing_days"));
        if (cd instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) cd).length(); i++) {
                String d = String.valueOf(((JSONArray) cd).opt(i));
                if (!d.isEmpty()) days.put(d);
            }
        }
        loc.put("closedys", days);
        Object where = first(und(body.opt("field_location")));
        if (where instanceof JSONObject) {
            loc.put("lat", ((JSONObject) where).optString("lat", ""));
            loc.put("long", ((JSONObject) where).optString("lng", ""));
        }
        loc.put("synced", "yes");
        loc.put("rejected", "No");
        String nid = addLocation(loc);
        // The creating login already holds this location, so it is not offered to it as new.
        String by = loc.getString("created_by");
        if (by.contains(",")) sentTo(by.substring(0, by.indexOf(','))).add(nid);
        return nid;
    }

    private String attach(String nid, String fid, String delta) {
        boolean ok = nid != null && fid != null && nodes.containsKey(nid) && files.containsKey(fid)
                && ("0".equals(delta) || "1".equals(delta) || "2".equals(delta));
        if (ok) attachments.put(nid + "/" + delta, fid);
        return ok ? "true" : "false";
    }

    private JSONObject newLocations(String login) throws JSONException {
        JSONArray locs = new JSONArray();
        if (login != null) {
            for (JSONObject n : nodes.values()) {
                if (n.getString("created_by").startsWith(login + ",") && sentTo(login).add(n.getString("nid"))) {
                    locs.put(n);
                }
            }
        }
        JSONObject r = new JSONObject();
        if (locs.length() == 0) r.put("LOCATIONS", "No New locations");
        else r.put("LOCATIONS", locs);
        return new JSONObject().put("response", r);
    }

    private JSONObject rejectedList(String createdBy) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject n : nodes.values()) {
            if (n.getString("created_by").equals(createdBy) && "Yes".equals(n.getString("rejected"))) {
                list.put(new JSONObject().put("fc_code", n.getString("fc_code"))
                        .put("fc_name", n.getString("fc_name"))
                        .put("rejection_remarks", n.getString("rej_remarks")));
            }
        }
        return new JSONObject().put("rejected", list);
    }

    // ---- helpers ----

    private Set<String> sentTo(String login) {
        return sent.computeIfAbsent(login, k -> new HashSet<>());
    }

    /** field -> its "und" member, or null. */
    private static Object und(Object field) {
        return field instanceof JSONObject ? ((JSONObject) field).opt("und") : null;
    }

    private static Object first(Object v) {
        return v instanceof JSONArray ? ((JSONArray) v).opt(0) : v;
    }

    /** {"und":[{"value":x}]} or {"und":x} -> x as text; anything missing -> "". */
    private static String fieldValue(Object field) {
        Object v = first(und(field));
        if (v instanceof JSONObject) v = ((JSONObject) v).opt("value");
        return v == null ? "" : String.valueOf(v);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    private static String body(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
