/*
 * Stand-in for the app's backend, for tests and local runs (not the real service): the WebSocket
 * JSON API at ws://socket-host.example/channel. Requests arrive as one JSON object per frame
 * (binary or text), replies go back as text frames carrying the request's "request_id"; errors
 * carry a negative "error_code" (-200 = unknown token). All state is kept in memory.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class SocketApi extends WebSocketServer {
    static final String CHAT_DOMAIN = "im.racechat.example";
    static final String CDN = "https://media-cdn.example/";
    static final double NEAR_KM = 500;
    /** Types the app sends without a token. */
    private static final Set<String> OPEN = new HashSet<>(Arrays.asList(
            "user_login", "user_login_social", "user_reg_v2", "reset_password", "race_list"));

    static class User {
        String id, email, firstName = "", lastName = "", displayName = "", avatar = "", status = "", birthday = "",
                socialType = "", passHash, chatPassword, joined, updated;
        int sex;
        boolean notify = true;
        Set<String> socialTypes = new HashSet<>(), following = new LinkedHashSet<>(), followers = new LinkedHashSet<>(),
                hidden = new HashSet<>();
        Map<String, String> devices = new HashMap<>();
    }

    static class Feed {
        String id, owner, content, videoUrl, created;
        int ftype;
        JsonArray images = new JsonArray();
        List<String[]> likes = new ArrayList<>();      // {likeId, uid}
        List<String[]> comments = new ArrayList<>();   // {commentId, uid, content, ts}
    }

    static class Workout {
        String id, owner, name = "", description = "", type = "", host = "", start = "", end = "", created;
        int allDay, maxSlots;
        double lat, lon;
        JsonObject location = new JsonObject(), image = new JsonObject();
        Map<String, String> attendees = new LinkedHashMap<>(); // uid -> going | interested
    }

    /** A failed request: answered with this error code. */
    static class Fail extends Exception {
        final int code;

        Fail(int code) {
            super(null, null, false, false);
            this.code = code;
        }
    }

    private final Map<String, User> users = new LinkedHashMap<>(), byEmail = new HashMap<>(), byToken = new HashMap<>();
    private final Map<String, Feed> feeds = new LinkedHashMap<>();
    private final Map<String, Workout> workouts = new LinkedHashMap<>();
    private final Map<String, String[]> notes = new LinkedHashMap<>(); // nid -> {to, from, action, objectId, ts}
    private final JsonArray races;
    private final SecureRandom random = new SecureRandom();
    private long seq = 1000;
    final CountDownLatch started = new CountDownLatch(1);
    volatile Exception startError;

    SocketApi(InetSocketAddress address, JsonArray races) {
        super(address);
        this.races = races;
        setReuseAddr(true);
        setDaemon(true);
    }

    @Override
    public void onStart() {
        // Java-WebSocket can lose a write demand that arrives while its selector thread ends a
        // write batch; the frame then waits for the next one. Asking again for connections that
        // still hold data sends it.
        Thread flusher = new Thread(() -> {
            while (true) {
                try {
                    for (WebSocket conn : getConnections()) if (conn.hasBufferedData()) onWriteDemand(conn);
                    Thread.sleep(200);
                } catch (InterruptedException stop) {
                    return;
                } catch (RuntimeException notYetRegistered) {
                    // asked again on the next round
                }
            }
        }, "SocketApiFlusher");
        flusher.setDaemon(true);
        flusher.start();
        started.countDown();
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn == null) {
            startError = ex;
            started.countDown();
        }
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onMessage(WebSocket conn, ByteBuffer message) {
        onMessage(conn, StandardCharsets.UTF_8.decode(message).toString());
    }

    @Override
    public void onMessage(WebSocket conn, String text) {
        if (text.startsWith("#ping")) return;
        JsonObject req;
        try {
            req = new JsonParser().parse(text).getAsJsonObject();
        } catch (RuntimeException e) {
            return;
        }
        String type = str(req, "type");
        JsonObject reply = new JsonObject();
        reply.addProperty("request_id", str(req, "request_id"));
        reply.addProperty("type", type);
        List<JsonObject> after = new ArrayList<>();
        synchronized (this) {
            try {
                User me = null;
                if (!OPEN.contains(type)) {
                    me = byToken.get(str(req, "token"));
                    if (me == null) throw new Fail(-200);
                    if (!me.id.equals(conn.getAttachment())) bind(conn, me, after);
                }
                handle(type, req, me, reply, conn, after);
            } catch (Fail f) {
                reply.addProperty("error_code", f.code);
            } catch (RuntimeException bad) {
                // a malformed request must not stop the server (Java-WebSocket closes on a throw)
                reply.addProperty("error_code", -101);
            }
            send(conn, reply.toString());
            for (JsonObject o : after) send(conn, o.toString());
        }
    }

    private static void send(WebSocket conn, String text) {
        try {
            conn.send(text);
        } catch (RuntimeException closed) {
            // the client went away; it gets pending notifications again on its next connection
        }
    }

    /** Ties the connection to the user and hands it the notifications not yet cleared. */
    private void bind(WebSocket conn, User u, List<JsonObject> after) {
        conn.setAttachment(u.id);
        if (!u.notify) return;
        for (Map.Entry<String, String[]> e : notes.entrySet())
            if (e.getValue()[0].equals(u.id)) after.add(noteJson(e.getKey(), e.getValue()));
    }

    private void handle(String type, JsonObject q, User me, JsonObject r, WebSocket conn, List<JsonObject> after)
            throws Fail {
        switch (type) {
            case "user_reg_v2": {
                String email = str(q, "email").trim().toLowerCase(Locale.US);
                if (email.isEmpty()) throw new Fail(-101);
                if (byEmail.containsKey(email)) throw new Fail(-111);
                boolean aes = "1.1".equals(str(q, "ver"));
                User u = new User();
                u.id = newUserId();
                u.email = email;
                u.firstName = str(q, "first_name");
                u.lastName = str(q, "last_name");
                u.displayName = str(q, "display_name");
                u.avatar = str(q, "avatar");
                u.sex = num(q, "sex", 0);
                u.birthday = str(q, "birthday");
                u.status = str(q, "status");
                u.socialType = str(q, "social_type").isEmpty() ? str(q, "3rd_type") : str(q, "social_type");
                if (!u.socialType.isEmpty()) u.socialTypes.add(u.socialType);
                u.passHash = hash(aes ? decrypt(str(q, "password")) : str(q, "password"));
                u.chatPassword = randomText(16);
                u.joined = u.updated = now();
                users.put(u.id, u);
                byEmail.put(email, u);
                signIn(u, aes, !aes, r, conn, after);
                return;
            }
            case "user_login": {
                User u = byEmail.get(str(q, "email").trim().toLowerCase(Locale.US));
                boolean aes = "1.1".equals(str(q, "ver"));
                if (u == null || !u.passHash.equals(hash(aes ? decrypt(str(q, "password")) : str(q, "password"))))
                    throw new Fail(-112);
                signIn(u, aes, false, r, conn, after);
                return;
            }
            case "user_login_social": {
                User u = byEmail.get(str(q, "email").trim().toLowerCase(Locale.US));
                if (u == null || !u.socialTypes.contains(str(q, "3rd_type"))) throw new Fail(-104);
                signIn(u, "1.1".equals(str(q, "ver")), true, r, conn, after);
                return;
            }
            case "reset_password":
                r.addProperty("success", byEmail.containsKey(str(q, "email").trim().toLowerCase(Locale.US)) ? 1 : 0);
                return;
            case "update_password": {
                String pass = "1.1".equals(str(q, "ver")) ? decrypt(str(q, "pass")) : str(q, "pass");
                if (pass.isEmpty()) throw new Fail(-101);
                me.passHash = hash(pass);
                r.addProperty("success", 1);
                return;
            }
            case "get_update_info": {
                JsonArray items = new JsonArray();
                for (String id : str(q, "uids").split(",")) {
                    User u = users.get(id.trim());
                    if (u != null) items.add(profile(u, me));
                }
                r.add("items", items);
                return;
            }
            case "update_user_info": {
                JsonArray info = q.has("info") && q.get("info").isJsonArray() ? q.getAsJsonArray("info") : new JsonArray();
                if (info.size() == 0 || !info.get(0).isJsonObject()) {
                    r.addProperty("success", 0);
                    return;
                }
                JsonObject i = info.get(0).getAsJsonObject();
                if (i.has("display_name")) me.displayName = str(i, "display_name");
                if (i.has("avatar_url")) me.avatar = str(i, "avatar_url");
                if (i.has("first_name")) me.firstName = str(i, "first_name");
                if (i.has("last_name")) me.lastName = str(i, "last_name");
                if (i.has("sex")) me.sex = num(i, "sex", me.sex);
                if (i.has("status")) me.status = str(i, "status");
                if (i.has("birthday")) me.birthday = str(i, "birthday");
                me.updated = now();
                r.addProperty("success", 1);
                return;
            }
            case "feed_list":
            case "get_profile_list": {
                String uid = type.equals("feed_list") ? null : str(q, "uid");
                List<Feed> list = new ArrayList<>();
                for (Feed f : feeds.values())
                    if (uid == null ? f.owner.equals(me.id) || me.following.contains(f.owner) : f.owner.equals(uid))
                        list.add(f);
                Collections.reverse(list);
                JsonArray items = new JsonArray();
                for (Feed f : page(list, num(q, "page", 1), num(q, "size", 10))) items.add(feedJson(f, me));
                r.add("items", items);
                return;
            }
            case "feed_detail":
                r.add("item", feedJson(feed(q), me));
                return;
            case "post_feed": {
                Feed f = new Feed();
                f.id = nextId();
                f.owner = me.id;
                f.content = str(q, "content");
                f.ftype = num(q, "ftype", 1);
                f.videoUrl = str(q, "video_url");
                f.created = now();
                if (q.has("images") && q.get("images").isJsonArray()) {
                    for (JsonElement e : q.getAsJsonArray("images")) {
                        if (!e.isJsonObject()) continue;
                        JsonObject src = e.getAsJsonObject(), img = new JsonObject();
                        img.addProperty("id", nextId());
                        for (String k : new String[]{"full", "medium", "thumb"}) img.addProperty(k, str(src, k));
                        f.images.add(img);
                    }
                }
                feeds.put(f.id, f);
                r.addProperty("success", 1);
                r.add("item", feedJson(f, me));
                return;
            }
            case "del_feed": {
                Feed f = feed(q);
                boolean own = f.owner.equals(me.id);
                if (own) feeds.remove(f.id);
                r.addProperty("success", own ? 1 : 0);
                return;
            }
            case "like": {
                Feed f = feed(q);
                if (likeOf(f, me.id) == null) {
                    f.likes.add(new String[]{nextId(), me.id});
                    notify(f.owner, me, "like", f.id);
                }
                r.addProperty("success", 1);
                return;
            }
            case "unlike": {
                Feed f = feed(q);
                String[] like = likeOf(f, me.id);
                if (like != null) f.likes.remove(like);
                r.addProperty("success", like != null ? 1 : 0);
                return;
            }
            case "liker_list": {
                Feed f = feed(q);
                JsonArray items = new JsonArray();
                int[] span = cursor(f.likes, str(q, "last_like_id"), num(q, "size", 20));
                for (String[] l : f.likes.subList(span[0], span[1])) items.add(profile(users.get(l[1]), me));
                r.add("items", items);
                r.addProperty("last_like_id", span[1] < f.likes.size() ? f.likes.get(span[1] - 1)[0] : "");
                return;
            }
            case "comment_list": {
                Feed f = feed(q);
                JsonArray items = new JsonArray();
                int[] span = cursor(f.comments, str(q, "comment_id"), num(q, "size", 10));
                for (String[] c : f.comments.subList(span[0], span[1])) items.add(commentJson(c, f.id, me));
                r.addProperty("success", 1);
                r.add("items", items);
                r.addProperty("last_comment_id", span[1] < f.comments.size() ? f.comments.get(span[1] - 1)[0] : "");
                return;
            }
            case "post_comment": {
                Feed f = feed(q);
                String content = str(q, "content");
                if (content.isEmpty()) {
                    r.addProperty("success", 0);
                    return;
                }
                String[] c = {nextId(), me.id, content, now()};
                f.comments.add(c);
                notify(f.owner, me, "comment", f.id);
                r.addProperty("success", 1);
                r.add("item", commentJson(c, f.id, me));
                return;
            }
            case "follow": {
                User u = users.get(str(q, "follow_uid"));
                if (u == null) throw new Fail(-203);
                if (me.following.contains(u.id)) throw new Fail(-113);
                if (u == me) {
                    r.addProperty("success", 0);
                    return;
                }
                me.following.add(u.id);
                u.followers.add(me.id);
                notify(u.id, me, "follow", me.id);
                r.addProperty("success", 1);
                return;
            }
            case "unfollow": {
                User u = users.get(str(q, "follow_uid"));
                if (u == null) throw new Fail(-203);
                boolean was = me.following.remove(u.id);
                u.followers.remove(me.id);
                r.addProperty("success", was ? 1 : 0);
                return;
            }
            case "follower_list":
            case "following_list": {
                User u = users.get(str(q, "uid"));
                List<String> ids = new ArrayList<>();
                if (u != null) ids.addAll(type.equals("follower_list") ? u.followers : u.following);
                Collections.reverse(ids);
                JsonArray items = new JsonArray();
                for (String id : page(ids, num(q, "page", 1), num(q, "size", 20))) items.add(profile(users.get(id), me));
                r.add("items", items);
                return;
            }
            case "recommendation": {
                List<User> list = new ArrayList<>();
                for (User u : users.values()) if (u != me && !me.following.contains(u.id)) list.add(u);
                Collections.reverse(list);
                list.sort(Comparator.comparingInt((User u) -> -u.followers.size()));
                JsonArray items = new JsonArray();
                for (User u : page(list, 1, 20)) items.add(profile(u, me));
                r.add("items", items);
                return;
            }
            case "search": {
                String term = str(q, "term").trim().toLowerCase(Locale.US), stype = str(q, "stype");
                List<Object> found = new ArrayList<>();
                if (stype.equals("user") || stype.equals("all"))
                    for (User u : users.values())
                        if (u != me && (u.displayName + " " + u.firstName + " " + u.lastName).toLowerCase(Locale.US).contains(term))
                            found.add(u);
                if (!stype.equals("user"))
                    for (Workout w : sortedWorkouts(me, stype.equals("all") ? "" : stype, Double.NaN, 0))
                        if ((w.name + " " + w.description + " " + w.host + " " + str(w.location, "address1") + " "
                                + str(w.location, "name") + " " + str(w.location, "city")).toLowerCase(Locale.US).contains(term))
                            found.add(w);
                JsonArray items = new JsonArray();
                for (Object o : page(found, num(q, "page", 1), num(q, "size", 10)))
                    items.add(o instanceof User ? profile((User) o, me) : workoutJson((Workout) o, me));
                r.add("items", items);
                return;
            }
            case "workout_nearby": {
                boolean at = q.has("lat") && q.has("lon");
                JsonArray items = new JsonArray();
                for (Workout w : page(sortedWorkouts(me, str(q, "wtype"), at ? dbl(q, "lat") : Double.NaN,
                        at ? dbl(q, "lon") : 0), num(q, "page", 1), num(q, "size", 10)))
                    items.add(workoutJson(w, me));
                r.add("items", items);
                return;
            }
            case "workout_by_ownerid": {
                List<Workout> mine = new ArrayList<>();
                for (Workout w : sortedWorkouts(me, "", Double.NaN, 0))
                    if (w.owner.equals(me.id) || w.attendees.containsKey(me.id)) mine.add(w);
                JsonArray items = new JsonArray();
                for (Workout w : page(mine, num(q, "page", 1), num(q, "size", 7))) items.add(workoutJson(w, me));
                r.add("items", items);
                return;
            }
            case "create_workout":
            case "update_workout": {
                Workout w;
                if (type.equals("create_workout")) {
                    w = new Workout();
                    w.id = nextId();
                    w.owner = me.id;
                    w.created = workoutTime(new Date());
                    workouts.put(w.id, w);
                } else {
                    w = workout(q);
                    if (!w.owner.equals(me.id)) {
                        r.addProperty("success", 0);
                        return;
                    }
                }
                if (q.has("name")) w.name = str(q, "name");
                if (q.has("description")) w.description = str(q, "description");
                if (q.has("desc")) w.description = str(q, "desc");
                if (q.has("wtype")) w.type = str(q, "wtype");
                if (q.has("host")) w.host = str(q, "host");
                if (q.has("start_datetime")) w.start = str(q, "start_datetime");
                if (q.has("end_datetime")) w.end = str(q, "end_datetime");
                if (q.has("all_day")) w.allDay = num(q, "all_day", 0);
                if (q.has("max_slots")) w.maxSlots = num(q, "max_slots", 0);
                if (q.has("location") && q.get("location").isJsonObject()) w.location = q.getAsJsonObject("location");
                if (q.has("coordinates") && q.get("coordinates").isJsonObject()) {
                    w.lat = dbl(q.getAsJsonObject("coordinates"), "lat");
                    w.lon = dbl(q.getAsJsonObject("coordinates"), "lon");
                }
                if (q.has("image") && q.get("image").isJsonObject())
                    for (Map.Entry<String, JsonElement> e : q.getAsJsonObject("image").entrySet())
                        w.image.add(e.getKey(), e.getValue());
                r.addProperty("success", 1);
                r.addProperty("workout_id", w.id);
                r.add("item", workoutJson(w, me));
                return;
            }
            case "del_workout": {
                Workout w = workout(q);
                boolean own = w.owner.equals(me.id);
                if (own) workouts.remove(w.id);
                r.addProperty("success", own ? 1 : 0);
                return;
            }
            case "hide_workout":
                me.hidden.add(workout(q).id);
                r.addProperty("success", 1);
                return;
            case "join_workout": {
                Workout w = workout(q);
                String joinType = str(q, "join_type");
                if (!joinType.equals("going") && !joinType.equals("interested")) throw new Fail(-101);
                if (w.owner.equals(me.id)) throw new Fail(-202);
                if (joinType.equals(w.attendees.get(me.id))) throw new Fail(-109);
                if (joinType.equals("going") && w.maxSlots > 0 && count(w, "going") >= w.maxSlots) throw new Fail(-207);
                w.attendees.put(me.id, joinType);
                notify(w.owner, me, "join_workout", w.id);
                r.addProperty("success", 1);
                r.addProperty("join_type", joinType);
                return;
            }
            case "leave_workout":
                r.addProperty("success", workout(q).attendees.remove(me.id) != null ? 1 : 0);
                return;
            case "workout_attendess_list": {
                Workout w = workout(q);
                JsonArray items = new JsonArray();
                for (Map.Entry<String, String> e : page(new ArrayList<>(w.attendees.entrySet()), num(q, "page", 1),
                        num(q, "size", 10))) {
                    JsonObject p = profile(users.get(e.getKey()), me);
                    p.addProperty("join_type", e.getValue());
                    items.add(p);
                }
                r.addProperty("success", 1);
                r.add("items", items);
                return;
            }
            case "workout_detail":
                for (Map.Entry<String, JsonElement> e : workoutJson(workout(q), me).entrySet()) r.add(e.getKey(), e.getValue());
                return;
            case "race_list": {
                List<JsonElement> list = new ArrayList<>();
                for (JsonElement e : races) list.add(e);
                JsonArray items = new JsonArray();
                for (JsonElement e : page(list, num(q, "page", 1), num(q, "size", 10))) items.add(e);
                r.addProperty("success", 1);
                r.add("items", items);
                return;
            }
            case "clear_notification": {
                String[] n = notes.get(str(q, "nid"));
                boolean mine = n != null && n[0].equals(me.id);
                if (mine) notes.remove(str(q, "nid"));
                r.addProperty("success", mine ? 1 : 0);
                return;
            }
            case "set_online":
                me.notify = !"0".equals(str(q, "status"));
                r.addProperty("success", 1);
                return;
            case "register_devices":
                if (str(q, "device_id").isEmpty()) throw new Fail(-201);
                me.devices.put(str(q, "device_id"), str(q, "push_token"));
                r.addProperty("success", 1);
                return;
            default:
                throw new Fail(-101);
        }
    }

    /** Issues a session token, answers with the profile and sends the chat account after the reply. */
    private void signIn(User u, boolean aesChatToken, boolean avatarAsKey, JsonObject r, WebSocket conn,
                        List<JsonObject> after) throws Fail {
        writeChatAccount(u);
        String token = randomText(32);
        byToken.put(token, u);
        JsonObject p = new JsonObject();
        p.addProperty("user_id", u.id);
        p.addProperty("first_name", u.firstName);
        p.addProperty("last_name", u.lastName);
        p.addProperty("display_name", u.displayName);
        p.addProperty("email", u.email);
        // user_reg_v2 and user_login_social build the URL from the key themselves; user_login keeps it as is
        p.addProperty("avatar", avatarAsKey ? u.avatar.replace(CDN, "") : avatarUrl(u));
        p.addProperty("token", token);
        p.addProperty("chat_token", aesChatToken ? encrypt(u.chatPassword) : u.chatPassword);
        p.addProperty("chat_jid", u.id + "@" + CHAT_DOMAIN);
        p.addProperty("ver", 1);
        r.addProperty("success", 1);
        r.add("profile", p);
        JsonObject xmpp = new JsonObject();
        xmpp.addProperty("type", "xmpp_info");
        xmpp.addProperty("jid", u.id + "@" + CHAT_DOMAIN);
        xmpp.addProperty("password", u.chatPassword);
        after.add(xmpp);
        bind(conn, u, after);
    }

    /** The chat server stand-in reads each account from <dir>/<userId>, holding the plain password. */
    private static void writeChatAccount(User u) throws Fail {
        File dir = new File(System.getProperty("chat.accounts.dir", "target/chat-accounts"));
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, u.id))) {
            out.write(u.chatPassword.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new Fail(-110);
        }
    }

    /** Stores a notification for the owner and pushes it to the owner's open connections. */
    private void notify(String to, User from, String action, String objectId) {
        User owner = users.get(to);
        if (owner == null || owner == from || !owner.notify) return;
        String nid = nextId();
        String[] n = {to, from.id, action, objectId, now()};
        notes.put(nid, n);
        String text = noteJson(nid, n).toString();
        for (WebSocket c : getConnections()) if (to.equals(c.getAttachment())) send(c, text);
    }

    private JsonObject noteJson(String nid, String[] n) {
        JsonObject o = new JsonObject(), name = new JsonObject();
        o.addProperty("type", "notification");
        o.addProperty("nid", nid);
        o.addProperty("action", n[2]);
        o.addProperty("object_id", n[3]);
        o.addProperty("from_uid", n[1]);
        o.addProperty("time_stamp", n[4]);
        name.addProperty("key", "display_name");
        name.addProperty("value", users.containsKey(n[1]) ? users.get(n[1]).displayName : "");
        JsonArray extra = new JsonArray();
        extra.add(name);
        o.add("addtional", extra);
        return o;
    }

    private JsonObject profile(User u, User viewer) {
        JsonObject o = new JsonObject(), counting = new JsonObject(), additional = new JsonObject();
        o.addProperty("user_id", u.id);
        o.addProperty("first_name", u.firstName);
        o.addProperty("last_name", u.lastName);
        o.addProperty("display_name", u.displayName);
        o.addProperty("email", u.email);
        o.addProperty("avatar", avatarUrl(u));
        o.addProperty("joined_time", u.joined);
        o.addProperty("update_time", u.updated);
        o.addProperty("status", u.status);
        o.addProperty("sex", u.sex);
        o.addProperty("birthday", u.birthday);
        o.addProperty("social_type", u.socialType);
        int race = 0;
        for (Workout w : workouts.values()) if ("going".equals(w.attendees.get(u.id))) race++;
        counting.addProperty("race", race);
        counting.addProperty("following", u.following.size());
        counting.addProperty("follower", u.followers.size());
        o.add("counting", counting);
        additional.addProperty("is_following", viewer != null && viewer.following.contains(u.id));
        o.add("additional", additional);
        return o;
    }

    private JsonObject feedJson(Feed f, User viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("feedId", f.id);
        o.addProperty("feedContent", f.content);
        o.addProperty("addtional", "");
        o.addProperty("ftype", f.ftype);
        if (!f.videoUrl.isEmpty()) o.addProperty("video_url", f.videoUrl);
        o.addProperty("is_like", likeOf(f, viewer.id) != null);
        o.addProperty("like", f.likes.size());
        o.addProperty("comment", f.comments.size());
        o.addProperty("created_time", f.created);
        o.add("profile", profile(users.get(f.owner), viewer));
        o.add("images", f.images);
        if (!f.comments.isEmpty()) o.add("first_comment", commentJson(f.comments.get(0), f.id, viewer));
        return o;
    }

    private JsonObject commentJson(String[] c, String feedId, User viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("comment_id", c[0]);
        o.addProperty("feed_id", feedId);
        o.addProperty("content", c[2]);
        o.addProperty("created_time", c[3]);
        o.add("profile", profile(users.get(c[1]), viewer));
        return o;
    }

    private JsonObject workoutJson(Workout w, User viewer) {
        User owner = users.get(w.owner);
        JsonObject o = new JsonObject(), additional = new JsonObject(), coordinates = new JsonObject();
        o.addProperty("id", w.id);
        o.addProperty("name", w.name);
        o.addProperty("type", w.type);
        o.addProperty("description", w.description);
        o.addProperty("owner_id", w.owner);
        o.addProperty("email", owner.email);
        o.addProperty("first_name", owner.firstName);
        o.addProperty("last_name", owner.lastName);
        o.addProperty("host", w.host);
        o.addProperty("start_datetime", w.start);
        o.addProperty("end_datetime", w.end);
        o.addProperty("create_time", w.created);
        o.addProperty("all_day", w.allDay);
        o.addProperty("going", count(w, "going"));
        o.addProperty("interested", count(w, "interested"));
        o.addProperty("max_slots", w.maxSlots);
        String joinType = w.attendees.get(viewer.id);
        additional.addProperty("join_type", joinType == null ? "" : joinType);
        o.add("additional", additional);
        o.add("location", w.location);
        coordinates.addProperty("lat", w.lat);
        coordinates.addProperty("lon", w.lon);
        o.add("coordinates", coordinates);
        o.add("image", w.image);
        o.add("owner_profile", profile(owner, viewer));
        return o;
    }

    /** Workouts the viewer has not hidden, of the given type ("" = any); near the point, nearest first, else by start. */
    private List<Workout> sortedWorkouts(User viewer, String type, double lat, double lon) {
        List<Workout> list = new ArrayList<>();
        for (Workout w : workouts.values())
            if (!viewer.hidden.contains(w.id) && (type.isEmpty() || type.equals(w.type))
                    && (Double.isNaN(lat) || km(lat, lon, w.lat, w.lon) <= NEAR_KM))
                list.add(w);
        if (Double.isNaN(lat)) list.sort(Comparator.comparing((Workout w) -> w.start));
        else list.sort(Comparator.comparingDouble((Workout w) -> km(lat, lon, w.lat, w.lon)));
        return list;
    }

    /** The index span of the likes or comments that follow the cursor id ("" = from the first). */
    private static int[] cursor(List<String[]> all, String after, int size) {
        int start = 0;
        for (int i = 0; i < all.size() && !after.isEmpty(); i++) if (all.get(i)[0].equals(after)) start = i + 1;
        return new int[]{start, Math.min(all.size(), start + Math.max(size, 1))};
    }

    static <T> List<T> page(List<T> list, int page, int size) {
        int from = Math.max(page - 1, 0) * Math.max(size, 1);
        return from >= list.size() ? Collections.<T>emptyList() : list.subList(from, Math.min(list.size(), from + Math.max(size, 1)));
    }

    private static int count(Workout w, String joinType) {
        return Collections.frequency(w.attendees.values(), joinType);
    }

    private Feed feed(JsonObject q) throws Fail {
        Feed f = feeds.get(str(q, "feed_id"));
        if (f == null) throw new Fail(-115);
        return f;
    }

    private Workout workout(JsonObject q) throws Fail {
        Workout w = workouts.get(str(q, "workout_id"));
        if (w == null) throw new Fail(-108);
        return w;
    }

    private static String[] likeOf(Feed f, String uid) {
        for (String[] l : f.likes) if (l[1].equals(uid)) return l;
        return null;
    }

    private static String avatarUrl(User u) {
        return u.avatar.isEmpty() || u.avatar.startsWith("http") ? u.avatar : CDN + u.avatar;
    }

    static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 12742 * Math.asin(Math.sqrt(a));
    }

    private String nextId() {
        return String.valueOf(++seq);
    }

    private String newUserId() {
        String id;
        do id = Long.toString(Math.abs(random.nextLong()) % 2821109907456L, 36); while (users.containsKey(id));
        return id;
    }

    private String randomText(int length) {
        String chars = "abcdefghijkmnopqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) sb.append(chars.charAt(random.nextInt(chars.length())));
        return sb.toString();
    }

    static String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date());
    }

    private static String workoutTime(Date date) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(date);
    }

    private static String hash(String password) throws Fail {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(d);
        } catch (Exception e) {
            throw new Fail(-101);
        }
    }

    /** The app's AESCrypt scheme: AES/CBC/PKCS5Padding, key "SR-chat-key-2016", zero IV, Base64. */
    private static Cipher cipher(int mode) throws Exception {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec("SR-chat-key-2016".getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(new byte[16]));
        return c;
    }

    static String encrypt(String plain) throws Fail {
        try {
            return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new Fail(-101);
        }
    }

    static String decrypt(String data) throws Fail {
        try {
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getMimeDecoder().decode(data)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new Fail(-101);
        }
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int num(JsonObject o, String key, int def) {
        try {
            return (int) Double.parseDouble(str(o, key));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static double dbl(JsonObject o, String key) {
        try {
            return Double.parseDouble(str(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
