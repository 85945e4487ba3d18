package backend;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in backend, flowers and pots: the flower encyclopedia (/flower, /flower/{id}), the shelves
 * on the map and the pots on a shelf (/flower/FlowerRacks_*), a scanned base's QR link (/qr?no=),
 * and the user's own pots (/my/flower: list, detail, saleable, foster onto a base, carry back,
 * take off the shelf, return a rented pot). A pot belongs to a user through a "flowerpot_users"
 * row (type 1 bought, 2 rented; sale_status 0 not posted, 1 in the shop, 2 on a shelf).
 */
final class Flowers extends Api {
    Flowers(State st) {
        super(st);
    }

    @Override
    Object answer(Req r) throws Exception {
        if (r.is("GET", "/flower")) {
            String kw = r.p("keyword");
            return State.page(st.where("flowers", f -> kw == null || kw.isEmpty()
                    || State.s(f, "name").contains(kw) || State.s(f, "scientific_name").contains(kw)), r.page());
        }
        if (r.is("GET", "/flower/FlowerRacks_list")) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject rack : st.rows("racks")) {
                JsonObject o = State.copy(rack);
                List<JsonObject> bases = st.where("bases", b -> State.i(b, "rack_id") == State.i(rack, "id"));
                o.addProperty("flowepot_base_count", bases.size());
                o.addProperty("flowepot_count", bases.stream().filter(b -> State.i(b, "flowerpot_id") != 0).count());
                out.add(o);
            }
            return out;
        }
        if (r.is("GET", "/flower/FlowerRacks_flowerlist")) {
            int rack = r.pi("rackid", 0);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject b : st.where("bases", b -> State.i(b, "rack_id") == rack && State.i(b, "flowerpot_id") != 0)) {
                JsonObject pot = st.get("flowerpots", State.i(b, "flowerpot_id"));
                JsonObject f = st.get("flowers", State.i(pot, "flower_id"));
                out.add(State.obj("id", State.i(pot, "id"), "base_id", State.i(b, "id"),
                        "pot_name", State.s(pot, "name"), "pot_cover_image", State.s(pot, "cover_image"),
                        "flower_id", f == null ? 0 : State.i(f, "id"), "flower_name", f == null ? null : State.s(f, "name"),
                        "flower_cover_image", f == null ? null : State.s(f, "cover_image"),
                        "scientific_name", f == null ? null : State.s(f, "scientific_name")));
            }
            return out;
        }
        if (r.is("GET", "/flower/(\\d+)")) {
            JsonObject f = st.get("flowers", r.gi(1));
            if (f == null) {
                throw new Refused("植物不存在");
            }
            return f;
        }
        if (r.is("GET", "/qr(?:/([\\w-]+))?")) {
            String no = r.g(1) != null ? r.g(1) : r.p("no");
            JsonObject b = st.first("bases", x -> State.s(x, "no").equals(no));
            if (b == null) {
                throw new Refused("无效的二维码");
            }
            JsonObject rack = st.get("racks", State.i(b, "rack_id"));
            JsonObject pot = st.get("flowerpots", State.i(b, "flowerpot_id"));
            return State.obj("no", no, "related_type", 2, "related", State.obj("id", State.i(b, "id"),
                    "no", no, "bluetooth_mac", State.s(b, "bluetooth_mac"), "address", State.s(rack, "address"),
                    "flower_rack_id", State.i(rack, "id"), "flowerpot", pot == null ? null : pot(st, pot, null)));
        }
        if (r.is("GET", "/my/flower")) {
            int uid = State.i(r.user(), "id");
            int action = r.pi("action", 0);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject rec : mine(uid)) {
                JsonObject pot = st.get("flowerpots", State.i(rec, "flowerpot_id"));
                boolean keep = action == 0
                        || (action == 1 && State.i(rec, "sale_status") != 0)
                        || (action == 2 && fosterBase(st, pot) != null)
                        || (action == 3 && (State.i(rec, "type") == 2 || State.i(rec, "is_renting") == 1));
                if (keep) {
                    out.add(record(st, rec));
                }
            }
            return State.page(out, r.page());
        }
        if (r.is("GET", "/my/flower/saleable")) {
            int uid = State.i(r.user(), "id");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject rec : mine(uid)) {
                if (State.i(rec, "type") == 1 && State.i(rec, "sale_status") == 0 && State.i(rec, "is_renting") == 0) {
                    out.add(record(st, rec));
                }
            }
            return State.page(out, r.page());
        }
        if (r.is("GET", "/my/flower/(\\d+)")) {
            return record(st, myRecord(r, r.gi(1)));
        }
        if (r.is("GET", "/my/flower/foster")) {
            JsonObject u = r.user();
            int potId = r.pi("flowerpot_id", 0);
            // a bought pot, or a rented one locked onto a base on its way back (BindShelfActivity type 4)
            JsonObject rec = st.first("flowerpot_users", x -> State.i(x, "user_id") == State.i(u, "id")
                    && State.i(x, "flowerpot_id") == potId);
            if (rec == null) {
                throw new Refused("不是您的花盆");
            }
            JsonObject pot = st.get("flowerpots", potId);
            JsonObject base = emptyBase(r.pi("flowepot_base_id", 0));
            if (fosterBase(st, pot) != null) {
                throw new Refused("花盆已在寄养中");
            }
            base.addProperty("flowerpot_id", State.i(pot, "id"));
            return ok("寄养成功", record(st, rec));
        }
        if (r.is("GET", "/my/flower/carryBack/(\\d+)")) {
            JsonObject rec = myPot(r.user(), r.gi(1));
            JsonObject base = fosterBase(st, st.get("flowerpots", State.i(rec, "flowerpot_id")));
            if (base == null) {
                throw new Refused("花盆未寄养");
            }
            if (State.i(rec, "sale_status") == 2) {
                rec.addProperty("sale_status", 0);
            }
            base.addProperty("flowerpot_id", 0);
            return ok("已取回", record(st, rec));
        }
        if (r.is("GET", "/my/flower/cancelSelf/(\\d+)")) {
            JsonObject rec = myRecord(r, r.gi(1));
            if (State.i(rec, "sale_status") == 0) {
                throw new Refused("花盆未发布");
            }
            Goods.unpost(st, rec);
            return ok("已下架", record(st, rec));
        }
        if (r.is("GET", "/my/flower/return")) {
            JsonObject u = r.user();
            int potId = r.pi("flowerpot_id", 0);
            JsonObject rec = st.first("flowerpot_users", x -> State.i(x, "user_id") == State.i(u, "id")
                    && State.i(x, "flowerpot_id") == potId && State.i(x, "type") == 2);
            if (rec == null) {
                throw new Refused("没有租用该花盆");
            }
            // an empty base, or the one the pot was just locked onto
            JsonObject base = st.get("bases", r.pi("flowepot_base_id", 0));
            if (base == null || State.i(base, "flowerpot_id") != potId) {
                base = emptyBase(r.pi("flowepot_base_id", 0));
            }
            base.addProperty("flowerpot_id", potId);
            st.rows("flowerpot_users").remove(rec);
            JsonObject owner = owner(st, potId);
            if (owner != null) {
                owner.addProperty("is_renting", 0);
            }
            BigDecimal deposit = State.dec(rec, "deposit");
            if (deposit.signum() > 0) {
                Wallet.move(st, u, deposit, "refund", "押金退还", null);
            }
            return ok("归还成功", null);
        }
        throw new NotFound();
    }

    private List<JsonObject> mine(int uid) {
        List<JsonObject> list = st.where("flowerpot_users", x -> State.i(x, "user_id") == uid);
        Collections.reverse(list);
        return list;
    }

    private JsonObject myRecord(Req r, int id) throws Refused {
        JsonObject rec = st.get("flowerpot_users", id);
        if (rec == null || State.i(rec, "user_id") != State.i(r.user(), "id")) {
            throw new Refused("花盆不存在");
        }
        return rec;
    }

    /** The user's own (bought) record of a pot. */
    private JsonObject myPot(JsonObject u, int potId) throws Refused {
        JsonObject rec = st.first("flowerpot_users", x -> State.i(x, "user_id") == State.i(u, "id")
                && State.i(x, "flowerpot_id") == potId && State.i(x, "type") == 1);
        if (rec == null) {
            throw new Refused("不是您的花盆");
        }
        return rec;
    }

    private JsonObject emptyBase(int id) throws Refused {
        JsonObject base = st.get("bases", id);
        if (base == null) {
            throw new Refused("花盆底座不存在");
        }
        if (State.i(base, "flowerpot_id") != 0) {
            throw new Refused("该底座已有花盆");
        }
        return base;
    }

    static JsonObject fosterBase(State st, JsonObject pot) {
        return pot == null ? null : st.first("bases", b -> State.i(b, "flowerpot_id") == State.i(pot, "id"));
    }

    /** The owner's (type 1) record of a pot. */
    static JsonObject owner(State st, int potId) {
        return st.first("flowerpot_users", x -> State.i(x, "flowerpot_id") == potId && State.i(x, "type") == 1);
    }

    /** A pot as the screens read it (FlowerpotBean): its flower, owner, sale terms and base. */
    static JsonObject pot(State st, JsonObject pot, JsonObject rec) {
        if (rec == null) {
            rec = owner(st, State.i(pot, "id"));
        }
        JsonObject o = State.copy(pot);
        o.add("flower", st.get("flowers", State.i(pot, "flower_id")));
        JsonObject user = rec == null ? null : st.get("users", State.i(rec, "user_id"));
        o.addProperty("user_id", State.i(user, "id"));
        o.addProperty("user_name", user == null ? null : State.s(user, "nickname"));
        o.addProperty("flowepot_users_id", rec == null ? 0 : State.i(rec, "id"));
        o.addProperty("sale_status", rec == null ? 0 : State.i(rec, "sale_status"));
        JsonObject base = fosterBase(st, pot);
        o.addProperty("is_foster", base != null ? 1 : 0);
        o.addProperty("flowepot_base_id", base == null ? 0 : State.i(base, "id"));
        return o;
    }

    /** A user's pot record as the my-plant screens read it, with its pot and latest orders. */
    static JsonObject record(State st, JsonObject rec) {
        JsonObject o = State.copy(rec);
        JsonObject pot = st.get("flowerpots", State.i(rec, "flowerpot_id"));
        o.add("flowerpot", pot(st, pot, rec));
        o.addProperty("flowerpot_no", State.s(pot, "no"));
        JsonObject base = fosterBase(st, pot);
        o.addProperty("flowerpot_base_no", base == null ? null : State.s(base, "no"));
        o.addProperty("is_foster", base != null ? 1 : 0);
        // last_order: the paid order by which the user got the pot (bought at a shelf or in the
        // shop, or rented); new_order: the rent order of whoever rents it from the user now
        JsonObject last = null;
        JsonObject now = null;
        for (JsonObject ord : st.rows("orders")) {
            if (State.i(ord, "status") < 2) {
                continue;
            }
            JsonObject g = st.get("goods", State.i(ord, "good_id"));
            boolean thisPot = State.i(ord, "kind") == 4 ? State.i(ord, "flowerpot_id") == State.i(pot, "id")
                    : State.i(ord, "kind") == 1 && g != null && State.i(g, "flowerpot_user_id") == State.i(rec, "id");
            if (thisPot && State.i(ord, "user_id") == State.i(rec, "user_id")) {
                last = ord;
            } else if (thisPot && State.i(ord, "sale_or_rent") == 2) {
                now = ord;
            }
        }
        if (last == null) {
            // a pot the user has had from the start: its own price stands for the purchase
            last = State.obj("total_amount", State.s(rec, "price"), "good_price", State.s(rec, "price"),
                    "deposit", "0.00", "rent", "0.00", "cycle", 0);
        }
        o.add("last_order", last);
        o.add("new_order", State.i(rec, "is_renting") == 1 ? now : null);
        return o;
    }
}
