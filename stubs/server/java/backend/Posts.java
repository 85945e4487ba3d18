package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in backend, posts (articles and flower-encyclopedia entries): the list and detail
 * (/post, /post/{id}, readings counted), likes and favourites (toggled per user), comments
 * (/post/comment) and the flowers of a season (/post/season).
 */
final class Posts extends Api {
    Posts(State st) {
        super(st);
    }

    @Override
    Object answer(Req r) throws Exception {
        if (r.is("GET", "/post")) {
            JsonObject u = r.userOrNull();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject p : st.rows("posts")) {
                out.add(view(st, p, u == null ? 0 : State.i(u, "id"), "post_content_lite"));
            }
            return State.page(out, r.page());
        }
        if (r.is("GET", "/post/(\\d+)")) {
            JsonObject p = post(r.gi(1));
            p.addProperty("readings", State.i(p, "readings") + 1);
            JsonObject u = r.userOrNull();
            return view(st, p, u == null ? 0 : State.i(u, "id"), "postContent");
        }
        if (r.is("POST", "/post/like")) {
            return toggle(r, "likes", "is_like", "likes");
        }
        if (r.is("POST", "/post/favorite")) {
            return toggle(r, "favorites", "is_favorite", null);
        }
        if (r.is("GET", "/post/comment")) {
            JsonObject p = post(r.pi("post_id", 0));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : st.where("comments", c -> State.i(c, "post_id") == State.i(p, "id"))) {
                JsonObject o = State.copy(c);
                JsonObject author = st.get("users", State.i(c, "user_id"));
                o.add("user", State.obj("id", State.i(author, "id"), "nickname", State.s(author, "nickname"),
                        "avatar", State.s(author, "avatar")));
                out.add(o);
            }
            Collections.reverse(out);
            return State.page(out, r.page());
        }
        if (r.is("POST", "/post/comment")) {
            JsonObject u = r.user();
            JsonObject p = post(r.pi("post_id", 0));
            String content = r.need("content", "评论内容");
            st.add("comments", State.obj("post_id", State.i(p, "id"), "user_id", State.i(u, "id"),
                    "content", content, "createtime", State.now()));
            p.addProperty("comments", State.i(p, "comments") + 1);
            return ok("评论成功", null);
        }
        if (r.is("GET", "/post/season")) {
            int season = r.pi("season", 0);
            return State.page(st.where("flowers", f -> State.i(f, "season") == season), r.page());
        }
        throw new NotFound();
    }

    private JsonObject post(int id) throws Refused {
        JsonObject p = st.get("posts", id);
        if (p == null) {
            throw new Refused("内容不存在");
        }
        return p;
    }

    /** Likes or unlikes / favourites or unfavourites a post for the user; answers the new state. */
    private Object toggle(Req r, String table, String flag, String counter) throws Refused {
        JsonObject u = r.user();
        JsonObject p = post(r.pi("post_id", 0));
        int uid = State.i(u, "id");
        int pid = State.i(p, "id");
        JsonObject mark = st.first(table, x -> State.i(x, "user_id") == uid && State.i(x, "post_id") == pid);
        int on;
        if (mark != null) {
            st.rows(table).remove(mark);
            on = 0;
        } else {
            st.add(table, State.obj("user_id", uid, "post_id", pid, "createtime", State.now()));
            on = 1;
        }
        JsonObject data = State.obj("post_id", pid, flag, on);
        if (counter != null) {
            p.addProperty(counter, Math.max(0, State.i(p, counter) + (on == 1 ? 1 : -1)));
            data.addProperty(counter, State.i(p, counter));
        }
        return ok(on == 1 ? "操作成功" : "已取消", data);
    }

    /**
     * A post as the screens read it: counts, its flower, its text and the user's marks. The text
     * goes under the key each screen reads: "post_content_lite" in the list, "post_content" in
     * the favourites, "postContent" (with the full content) in the detail.
     */
    static JsonObject view(State st, JsonObject p, int uid, String textKey) {
        int pid = State.i(p, "id");
        JsonObject o = State.obj("id", pid, "type", State.i(p, "type"), "cover_image", State.s(p, "cover_image"),
                "likes", State.i(p, "likes"), "comments", State.i(p, "comments"), "readings", State.i(p, "readings"),
                "createtime", State.s(p, "createtime"),
                "flower", st.get("flowers", State.i(p, "flower_id")));
        JsonObject text = State.obj("title", State.s(p, "title"), "describe", State.s(p, "describe"));
        if (textKey.equals("postContent")) {
            text.addProperty("content", State.s(p, "content"));
        }
        o.add(textKey, text);
        o.addProperty("is_like", st.first("likes", x -> State.i(x, "user_id") == uid && State.i(x, "post_id") == pid) != null ? 1 : 0);
        o.addProperty("is_favorite", st.first("favorites", x -> State.i(x, "user_id") == uid && State.i(x, "post_id") == pid) != null ? 1 : 0);
        return o;
    }
}
