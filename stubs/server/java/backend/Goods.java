package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in backend, the shop: categories (/good/category), goods by category and by keyword
 * (/good, /good/search), a good's detail and SKUs (/good/{id}, /good/{id}/sku: "sku" groups of
 * option names, "detail" rows of option indexes with price and stock), and the user's own pot
 * posted for sale or rent (POST /good) and taken off again (/good/cancel/{id}).
 */
final class Goods extends Api {
    Goods(State st) {
        super(st);
    }

    @Override
    Object answer(Req r) throws Exception {
        if (r.is("GET", "/good/category")) {
            return st.rows("categories");
        }
        if (r.is("GET", "/good")) {
            int cat = r.pi("category_id", 0);
            return State.page(list(g -> State.i(g, "category_id") == cat), r.page());
        }
        if (r.is("GET", "/good/search")) {
            String kw = r.p("keyword") == null ? "" : r.p("keyword");
            return State.page(list(g -> State.s(g, "name").contains(kw) || State.s(g, "describe").contains(kw)), r.page());
        }
        if (r.is("GET", "/good/(\\d+)")) {
            JsonObject g = good(r.gi(1));
            JsonObject o = State.copy(g);
            o.remove("sku");
            o.remove("detail");
            // a user's posted pot names its seller; the shop's own goods have none
            JsonObject shop = g.has("flowerpot_user_id") ? st.get("users", State.i(g, "shop_id")) : null;
            o.add("shop", shop == null ? null : State.obj("id", State.i(shop, "id"), "nickname", State.s(shop, "nickname"),
                    "avatar", State.s(shop, "avatar")));
            return o;
        }
        if (r.is("GET", "/good/(\\d+)/sku")) {
            JsonObject g = good(r.gi(1));
            JsonArray detail = g.has("detail") ? g.getAsJsonArray("detail")
                    : (JsonArray) State.json(List.of(State.obj("price", State.s(g, "price"), "stock", State.s(g, "stock"))));
            return State.obj("sku", g.has("sku") ? g.get("sku") : new JsonArray(), "detail", detail);
        }
        if (r.is("POST", "/good")) {
            return post(r);
        }
        if (r.is("GET", "/good/cancel/(\\d+)")) {
            JsonObject u = r.user();
            JsonObject g = st.get("goods", r.gi(1));
            if (g == null || State.i(g, "shop_id") != State.i(u, "id")) {
                throw new Refused("商品不存在");
            }
            JsonObject rec = st.get("flowerpot_users", State.i(g, "flowerpot_user_id"));
            if (rec != null) {
                unpost(st, rec);
            }
            g.addProperty("status", 0);
            return ok("已下架", null);
        }
        throw new NotFound();
    }

    private List<JsonObject> list(java.util.function.Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : st.rows("goods")) {
            if (State.i(g, "status") == 1 && p.test(g)) {
                out.add(State.obj("id", State.i(g, "id"), "category_id", State.i(g, "category_id"),
                        "name", State.s(g, "name"), "cover_image", State.s(g, "cover_image"),
                        "price", State.s(g, "price"), "describe", State.s(g, "describe")));
            }
        }
        return out;
    }

    private JsonObject good(int id) throws Refused {
        JsonObject g = st.get("goods", id);
        if (g == null || State.i(g, "status") != 1) {
            throw new Refused("商品不存在或已下架");
        }
        return g;
    }

    /** Posts one of the user's pots to the shop (or to its shelf when it stands on a base). */
    private Object post(Req r) throws Refused {
        JsonObject u = r.user();
        JsonObject rec = st.get("flowerpot_users", r.pi("flowerpot_user_id", 0));
        if (rec == null || State.i(rec, "user_id") != State.i(u, "id") || State.i(rec, "type") != 1) {
            throw new Refused("花盆不存在");
        }
        if (State.i(rec, "sale_status") != 0) {
            throw new Refused("该花盆已发布");
        }
        int type = r.pi("type", 1);
        BigDecimal price = amount(r.need("price", "价格"));
        JsonObject pot = st.get("flowerpots", State.i(rec, "flowerpot_id"));
        int flowerId = r.pi("flower_id", State.i(pot, "flower_id"));
        JsonObject flower = st.get("flowers", flowerId);
        if (flower == null) {
            throw new Refused("请选择植物");
        }
        pot.addProperty("flower_id", flowerId);
        pot.addProperty("price", State.money(price));
        if (type == 2) {
            pot.addProperty("rent", State.money(amount(r.need("rent", "租金"))));
            pot.addProperty("cycle_days", r.pi("cycle_days", 0));
            pot.addProperty("min_cycles", r.pi("min_cycles", 1));
        }
        List<String> images = new ArrayList<>();
        if (r.p("picture_images") != null) {
            for (JsonElement e : JsonParser.parseString(r.p("picture_images")).getAsJsonArray()) {
                images.add(State.url(e.getAsString()));
            }
        }
        JsonObject g = st.add("goods", State.obj("category_id", State.i(st.constants, "posted_category_id"),
                "name", State.s(flower, "name"), "cover_image", images.isEmpty() ? State.s(pot, "cover_image") : images.get(0),
                "price", State.money(price), "freight", "0.00", "stock", "1", "describe", r.p("describe"),
                "picture_images", images, "shop_id", State.i(u, "id"), "status", 1, "type", type,
                "flowerpot_user_id", State.i(rec, "id"), "address_id", r.pi("address_id", 0)));
        rec.addProperty("good_id", State.i(g, "id"));
        rec.addProperty("price", State.money(price));
        rec.addProperty("sale_status", Flowers.fosterBase(st, pot) != null ? 2 : 1);
        return ok("发布成功", State.obj("good_id", State.i(g, "id")));
    }

    /** Takes a posted pot off sale: the record is no longer posted and its good is withdrawn. */
    static void unpost(State st, JsonObject rec) {
        JsonObject g = st.get("goods", State.i(rec, "good_id"));
        if (g != null) {
            g.addProperty("status", 0);
        }
        rec.addProperty("sale_status", 0);
        rec.addProperty("good_id", 0);
    }

    static BigDecimal amount(String s) throws Refused {
        try {
            BigDecimal v = new BigDecimal(s.trim());
            if (v.signum() <= 0) {
                throw new Refused("金额必须大于0");
            }
            return v;
        } catch (NumberFormatException e) {
            throw new Refused("金额格式不正确");
        }
    }
}
