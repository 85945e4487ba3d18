/*
 * Each request is checked against the paths in turn through Req.is; the first branch that matches
 * answers it, and any other path ends in NotFound. SMS codes and login tokens live in State's
 * maps. A code is removed once it logs a user in, and each login adds a fresh token without
 * dropping older ones. A phone login with no matching user creates that user. Messages and
 * favourites come back newest first, paged by State.page.
 */
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in backend, accounts: SMS codes (/smsSender/send prints the code it makes), login by
 * phone and code or by WeChat (/login gives a token), the profile (/my/account), the identity
 * data (/my/account/privacy), the user's messages (/my/Message) and favourites (/my/favorite).
 */
final class Accounts extends Api {
    Accounts(State st) {
        super(st);
    }

    @Override
    Object answer(Req r) throws Exception {
        if (r.is("POST", "/smsSender/send")) {
            String phone = r.need("phone", "手机号");
            if (!phone.matches("1\\d{10}")) {
                throw new Refused("手机号格式不正确");
            }
            // 4 digits: the app's code box (BoxStyleInputView) takes four
            String code = State.digits(4);
            st.codes.put(phone, code);
            System.out.println("[backend] SMS code for " + phone + ": " + code);
            return ok("验证码已发送", null);
        }
        if (r.is("POST", "/login")) {
            return login(r);
        }
        if (r.is("GET", "/my/account")) {
            return profile(r.user());
        }
        if (r.is("POST", "/my/account")) {
            JsonObject u = r.user();
            for (String k : new String[]{"bg_image", "avatar"}) {
                if (r.p(k) != null) {
                    u.addProperty(k, State.url(r.p(k)));
                }
            }
            if (r.p("nickname") != null) {
                u.addProperty("nickname", r.p("nickname"));
            }
            if (r.p("gender") != null) {
                u.addProperty("gender", r.pi("gender", 0));
            }
            return ok("修改成功", profile(u));
        }
        if (r.is("GET", "/my/account/privacy")) {
            return privacy(r.user());
        }
        if (r.is("POST", "/my/account/privacy")) {
            JsonObject u = r.user();
            u.addProperty("name", r.need("name", "真实姓名"));
            u.addProperty("id_no", r.need("id_no", "身份证号"));
            u.addProperty("id_card_front", r.need("id_card_front", "身份证正面照"));
            u.addProperty("id_card_back", r.need("id_card_back", "身份证反面照"));
            u.addProperty("authentication_status", 1);
            return ok("提交成功，等待审核", privacy(u));
        }
        if (r.is("GET", "/my/Message")) {
            int uid = State.i(r.user(), "id");
            List<JsonObject> mine = st.where("messages", m -> State.i(m, "user_id") == uid);
            Collections.reverse(mine);
            return State.page(mine, r.page());
        }
        if (r.is("GET", "/my/favorite")) {
            int uid = State.i(r.user(), "id");
            int type = r.pi("type", 0);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject f : st.where("favorites", f -> State.i(f, "user_id") == uid)) {
                JsonObject post = st.get("posts", State.i(f, "post_id"));
                // tab 1 holds the flower encyclopedia posts (post type 1, "百科"), tab 2 the articles
                if (post == null || (type == 1 && State.i(post, "type") != 1) || (type == 2 && State.i(post, "type") == 1)) {
                    continue;
                }
                out.add(State.obj("id", State.i(f, "id"), "post_id", State.i(post, "id"),
                        "createtime", State.s(f, "createtime"), "post", Posts.view(st, post, uid, "post_content")));
            }
            Collections.reverse(out);
            return State.page(out, r.page());
        }
        throw new NotFound();
    }

    private Object login(Req r) throws Refused {
        String phone = r.p("phone");
        String code = r.p("code");
        String openid = r.p("openid");
        String appCode = r.p("app_code");
        JsonObject u;
        if ((phone == null || phone.isEmpty()) && appCode != null && !appCode.isEmpty()) {
            // WeChat login: the auth code stands for the WeChat account
            String wx = "wx_" + appCode;
            u = st.first("users", x -> wx.equals(State.s(x, "openid")));
            if (u == null) {
                Reply no = fail(0, "请先绑定手机号");
                no.json.addProperty("openid", wx);
                return no;
            }
        } else {
            if (phone == null || phone.isEmpty()) {
                throw new Refused("请填写手机号");
            }
            if (code == null || !code.equals(st.codes.get(phone))) {
                throw new Refused("验证码错误");
            }
            st.codes.remove(phone);
            u = st.first("users", x -> phone.equals(State.s(x, "phone")));
            if (u == null) {
                u = st.add("users", State.obj("phone", phone, "nickname", "花友" + phone.substring(phone.length() - 4),
                        "avatar", State.BASE + "/img/avatar.png", "bg_image", State.BASE + "/img/bg.png", "gender", 0,
                        "balance", "0.00", "authentication_status", 0, "createtime", State.now()));
            }
            if (openid != null && !openid.isEmpty()) {
                u.addProperty("openid", openid);
            }
        }
        String token = State.hex(24);
        st.tokens.put(token, State.i(u, "id"));
        JsonObject data = profile(u);
        data.addProperty("JWTToken", token);
        return ok("登录成功", data);
    }

    static JsonObject profile(JsonObject u) {
        return State.obj("id", State.i(u, "id"), "phone", State.s(u, "phone"), "nickname", State.s(u, "nickname"),
                "avatar", State.s(u, "avatar"), "bg_image", State.s(u, "bg_image"), "gender", State.i(u, "gender"),
                "authentication_status", State.i(u, "authentication_status"));
    }

    static JsonObject privacy(JsonObject u) {
        String front = State.s(u, "id_card_front");
        String back = State.s(u, "id_card_back");
        return State.obj("name", State.s(u, "name"), "id_no", State.s(u, "id_no"),
                "id_card_front", State.url(front), "id_card_front_short", front,
                "id_card_back", State.url(back), "id_card_back_short", back,
                "authentication_status", State.i(u, "authentication_status"));
    }
}
