/*
 * Stand-in for the forum's server, which can't be had: a small working forum server on loopback
 * that speaks the JSON of com.wellaren.manager.ForumManager, from its own data file (forum.json:
 * its config flags, members with passwords and avatars, threads with posts).
 * GET /config, POST /signin {userName, password}, GET /profile, GET /statistics, POST /signout,
 * GET /avatars/<file>; the session travels as "Authorization: Bearer <token>".
 * Run: ForumServer <port> [data file]
 */
package forumserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class ForumServer {
    private final File folder;
    private final JSONObject data;
    private final Map<String, JSONObject> sessions = new HashMap<>();

    private ForumServer(File file) throws IOException, JSONException {
        folder = file.getAbsoluteFile().getParentFile();
        data = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    public static void main(String[] args) throws IOException, JSONException {
        ForumServer forum = new ForumServer(new File(args.length > 1 ? args[1] : "stubs/forumserver/forum.json"));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        server.createContext("/", forum::handle);
        server.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        try {
            if (path.startsWith("/avatars/")) {
                body = Files.readAllBytes(new File(folder, "avatars/" + new File(path).getName()).toPath());
                exchange.getResponseHeaders().set("Content-Type", "image/png");
            } else {
                body = answer(path, exchange).toString().getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            }
        } catch (IOException | JSONException ex) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized JSONObject answer(String path, HttpExchange exchange) throws IOException, JSONException {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        String token = authorization == null ? null : authorization.replaceFirst("^Bearer ", "");
        JSONObject member = token == null ? null : sessions.get(token);
        switch (path) {
        case "/config":
            return success(data.getJSONObject("config"));
        case "/signin": {
            JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            JSONObject found = findMember(request.optString("userName"));
            if (found == null) {
                return failure("There is no member of that name.");
            }
            if (!found.getString("password").equals(request.optString("password"))) {
                return failure("The password is wrong.");
            }
            String session = UUID.randomUUID().toString();
            sessions.put(session, found);
            return success(new JSONObject().put("session", session).put("userId", found.getString("id")));
        }
        case "/profile":
            if (member == null) {
                return failure("Not signed in.");
            }
            String avatar = member.has("avatar") ? "http://" + exchange.getRequestHeaders().getFirst("Host") + "/" + member.getString("avatar") : "";
            return success(new JSONObject().put("userName", member.getString("userName")).put("userId", member.getString("id")).put("avatarUrl", avatar));
        case "/statistics":
            return success(statistics());
        case "/signout":
            return new JSONObject().put("success", token != null && sessions.remove(token) != null);
        default:
            throw new FileNotFoundException(path);
        }
    }

    /** Counted from the data and the open sessions; the server keeps no count of guests. */
    private JSONObject statistics() throws JSONException {
        JSONArray threads = data.getJSONArray("threads");
        long posts = 0;
        Set<String> authors = new HashSet<>();
        for (int i = 0; i < threads.length(); i++) {
            JSONArray threadPosts = threads.getJSONObject(i).getJSONArray("posts");
            posts += threadPosts.length();
            for (int j = 0; j < threadPosts.length(); j++) {
                authors.add(threadPosts.getJSONObject(j).getString("author"));
            }
        }
        Set<String> online = new HashSet<>();
        for (JSONObject member : sessions.values()) {
            online.add(member.getString("id"));
        }
        return new JSONObject().put("totalThreads", threads.length()).put("totalPosts", posts)
                .put("totalMembers", data.getJSONArray("members").length()).put("activeMembers", authors.size())
                .put("totalOnline", online.size());
    }

    private JSONObject findMember(String userName) throws JSONException {
        JSONArray members = data.getJSONArray("members");
        for (int i = 0; i < members.length(); i++) {
            if (members.getJSONObject(i).getString("userName").equals(userName)) {
                return members.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject success(JSONObject data) throws JSONException {
        return new JSONObject().put("success", true).put("data", data);
    }

    private static JSONObject failure(String message) throws JSONException {
        return new JSONObject().put("success", false).put("message", message);
    }
}
