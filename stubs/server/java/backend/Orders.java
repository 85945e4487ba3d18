package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in backend, orders and the things sold through them. One "orders" table, by type:
 * "kind" 1 goods (/order/mall: create from a SKU and count at the SKU's price, cancel, send out,
 * confirm), 3 home services and garden designs (/service, /service/order, /service/show/{no},
 * /design/mine), 4 a pot bought or rented at its shelf (/order/offline). Status: 0 cancelled,
 * 1 unpaid, 2 paid (to ship / to visit), 3 sent out, 4 done, 5 paid and waiting for the unlock.
 * Also the services and designs on offer (/service, /service/{id}, /design, /design/options) and
 * the notifications the real world sends: the shelf unlocked (/webhook/unlock/{no}) and an outside
 * payment channel settled (/webhook/pay/{no}).
 */
final class Orders extends Api {
    Orders(State st) {
        super(st);
    }

    @Override
    Object answer(Req r) throws Exception {
        // what is on offer
        if (r.is("GET", "/service")) {
            return st.rows("services");
        }
        if (r.is("GET", "/service/(\\d+)")) {
            JsonObject s = st.get("services", r.gi(1));
            if (s == null) {
                throw new Refused("服务不存在");
            }
            return s;
        }
        if (r.is("GET", "/design/options")) {
            return st.constants.get("design_options");
        }
        if (r.is("GET", "/design")) {
            int id = r.pi("id", 0);
            int style = r.pi("style", 0);
            int type = r.pi("type", 0);
            int area = r.pi("area", 0);
            List<JsonObject> found = st.where("designs", d -> (id == 0 || State.i(d, "id") == id)
                    && (style == 0 || State.i(d, "style") == style) && (type == 0 || State.i(d, "type") == type)
                    && (area == 0 || State.i(d, "area") == area));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject d : found) {
                out.add(design(d));
            }
            return State.page(out, r.page());
        }
        // the webhooks
        if (r.is("GET", "/webhook/unlock/(\\w+)")) {
            return unlocked(r);
        }
        if (r.is(null, "/webhook/pay/(\\w+)")) {
            String no = r.g(1);
            JsonObject charge = st.first("charges", c -> no.equals(State.s(c, "trade_no")));
            if (charge != null) {
                Wallet.charged(st, charge);
                return ok("充值成功", charge);
            }
            JsonObject o = byNo(no);
            if (State.i(o, "status") != 1) {
                throw new Refused("订单不是待付款状态");
            }
            paid(st, o, r.p("channel") == null ? "outside" : r.p("channel"));
            return ok("支付成功", o);
        }

        JsonObject u = r.user();
        int uid = State.i(u, "id");
        // goods orders
        if (r.is("POST", "/order/mall")) {
            return createMall(r, u);
        }
        if (r.is("GET", "/order/mall")) {
            return list(r, 1, o -> State.i(o, "user_id") == uid);
        }
        if (r.is("GET", "/order/mall/sell")) {
            return list(r, 1, o -> State.i(o, "seller_id") == uid);
        }
        if (r.is("GET", "/order/mall/cancel/(\\w+)")) {
            // the scan-order detail cancels its pot order here too
            JsonObject o = mine(r.g(1), State.i(byNo(r.g(1)), "kind") == 4 ? 4 : 1, uid, false);
            step(o, 1, 0);
            JsonObject g = st.get("goods", State.i(o, "good_id"));
            stock(g, o.getAsJsonObject("sku_index"), State.i(o, "count"));
            return ok("订单已取消", o);
        }
        if (r.is("GET", "/order/mall/sendout/(\\w+)")) {
            JsonObject o = mine(r.g(1), 1, uid, true);
            step(o, 2, 3);
            o.addProperty("courier_no", "SF" + State.digits(10));
            st.message(State.i(o, "user_id"), "订单已发货", "您的订单" + State.s(o, "trade_no") + "已发货");
            return ok("已发货", o);
        }
        if (r.is("GET", "/order/mall/confirm/(\\w+)")) {
            JsonObject o = mine(r.g(1), 1, uid, false);
            step(o, 3, 4);
            JsonObject g = st.get("goods", State.i(o, "good_id"));
            JsonObject rec = g == null ? null : st.get("flowerpot_users", State.i(g, "flowerpot_user_id"));
            if (rec != null) {
                Goods.unpost(st, rec);
                rec.addProperty("user_id", uid);
            }
            Wallet.move(st, st.get("users", State.i(o, "seller_id")), income(State.dec(o, "total_amount"), false), "income",
                    "订单收入", State.s(o, "trade_no"));
            return ok("已确认收货", o);
        }
        if (r.is("GET", "/order/mall/(\\w+)")) {
            return mineOrSold(r.g(1), 1, uid);
        }
        // service and design orders
        if (r.is("POST", "/service")) {
            return createService(r, u);
        }
        if (r.is("GET", "/service/order")) {
            return list(r, 3, o -> State.i(o, "user_id") == uid);
        }
        if (r.is("GET", "/service/show/(\\w+)")) {
            return mine(r.g(1), 3, uid, false);
        }
        if (r.is("GET", "/design/mine")) {
            List<JsonObject> out = st.where("orders", o -> State.i(o, "kind") == 3 && State.i(o, "user_id") == uid
                    && o.has("design_images"));
            Collections.reverse(out);
            return State.page(out, r.page());
        }
        // pots bought or rented at the shelf
        if (r.is("POST", "/order/offline")) {
            return createOffline(r, u);
        }
        if (r.is("GET", "/order/offline")) {
            // the action is the side and the kind: 1 pots I bought, 2 pots I rent, 3 my pots sold,
            // 4 my pots rented out
            int action = r.pi("action", 1);
            String side = action > 2 ? "seller_id" : "user_id";
            int kind = action % 2 == 1 ? 1 : 2;
            List<JsonObject> out = st.where("orders", o -> State.i(o, "kind") == 4 && State.i(o, side) == uid
                    && State.i(o, "sale_or_rent") == kind);
            Collections.reverse(out);
            return State.page(out, r.page());
        }
        if (r.is("GET", "/order/offline/(\\w+)")) {
            return mine(r.g(1), 4, uid, false);
        }
        throw new NotFound();
    }

    private JsonObject design(JsonObject d) {
        JsonObject o = State.copy(d);
        JsonObject opts = st.constants.getAsJsonObject("design_options");
        o.add("category_style", option(opts, "style", State.i(d, "style")));
        o.add("category_type", option(opts, "type", State.i(d, "type")));
        o.add("category_area", option(opts, "area", State.i(d, "area")));
        return o;
    }

    private static JsonElement option(JsonObject opts, String group, int value) {
        for (JsonElement e : opts.getAsJsonArray(group)) {
            if (e.getAsJsonObject().get("id").getAsInt() == value) {
                return e;
            }
        }
        return null;
    }

    private Object list(Req r, int type, java.util.function.Predicate<JsonObject> whose) {
        String action = r.p("action");
        List<JsonObject> out = st.where("orders", o -> State.i(o, "kind") == type && whose.test(o)
                && (action == null || State.i(o, "status") == Integer.parseInt(action)));
        Collections.reverse(out);
        return State.page(out, r.page());
    }

    private JsonObject byNo(String no) throws Refused {
        JsonObject o = st.first("orders", x -> no.equals(State.s(x, "trade_no")));
        if (o == null) {
            throw new Refused("订单不存在");
        }
        return o;
    }

    /** The user's order (as buyer, or as seller when asked). */
    private JsonObject mine(String no, int type, int uid, boolean asSeller) throws Refused {
        JsonObject o = byNo(no);
        if (State.i(o, "kind") != type || State.i(o, asSeller ? "seller_id" : "user_id") != uid) {
            throw new Refused("订单不存在");
        }
        return o;
    }

    private JsonObject mineOrSold(String no, int type, int uid) throws Refused {
        JsonObject o = byNo(no);
        if (State.i(o, "kind") != type || (State.i(o, "user_id") != uid && State.i(o, "seller_id") != uid)) {
            throw new Refused("订单不存在");
        }
        return o;
    }

    private static void step(JsonObject o, int from, int to) throws Refused {
        if (State.i(o, "status") != from) {
            throw new Refused("订单状态不允许此操作");
        }
        o.addProperty("status", to);
    }

    /** Adds count back to (negative: takes it from) the stock of the good's chosen SKU row. */
    private static void stock(JsonObject g, JsonObject index, int count) {
        JsonObject row = g == null ? null : skuRow(g, index);
        JsonObject holder = row != null ? row : g;
        if (holder != null && holder.has("stock")) {
            holder.addProperty("stock", String.valueOf(State.i(holder, "stock") + count));
        }
    }

    /** The SKU detail row whose option indexes equal the chosen ones, or null for a good without SKUs. */
    private static JsonObject skuRow(JsonObject g, JsonObject index) {
        if (!g.has("detail")) {
            return null;
        }
        for (JsonElement e : g.getAsJsonArray("detail")) {
            JsonObject row = e.getAsJsonObject();
            boolean all = true;
            for (Map.Entry<String, JsonElement> k : index.entrySet()) {
                all &= row.has(k.getKey()) && row.get(k.getKey()).getAsInt() == k.getValue().getAsInt();
            }
            if (all && index.size() == g.getAsJsonArray("sku").size()) {
                return row;
            }
        }
        return null;
    }

    private Object createMall(Req r, JsonObject u) throws Refused {
        JsonObject g = st.get("goods", r.pi("good_id", 0));
        if (g == null || State.i(g, "status") != 1) {
            throw new Refused("商品不存在或已下架");
        }
        if (State.i(g, "shop_id") == State.i(u, "id")) {
            throw new Refused("不能购买自己的商品");
        }
        JsonObject addr = address(r, u);
        int count = r.pi("count", 0);
        if (count < 1) {
            throw new Refused("请选择购买数量");
        }
        JsonObject index;
        try {
            String sku = r.p("sku");
            index = sku == null || sku.isEmpty() ? new JsonObject() : JsonParser.parseString(sku).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Refused("规格不正确");
        }
        JsonObject row = skuRow(g, index);
        if (g.has("detail") && row == null) {
            throw new Refused("请选择商品规格");
        }
        JsonObject priced = row != null ? row : g;
        if (priced.has("stock") && State.i(priced, "stock") < count) {
            throw new Refused("库存不足");
        }
        stock(g, index, -count);
        JsonArray labels = new JsonArray();
        for (JsonElement e : g.has("sku") ? g.getAsJsonArray("sku") : new JsonArray()) {
            JsonObject group = e.getAsJsonObject();
            int chosen = index.get(State.s(group, "name")).getAsInt();
            labels.add(State.obj("title", State.s(group, "title"), "value",
                    group.getAsJsonArray("data").get(chosen).getAsString()));
        }
        BigDecimal price = State.dec(priced, "price");
        BigDecimal freight = State.dec(g, "freight");
        // the freight is charged per piece, as the order confirmation counts it
        JsonObject o = newOrder(1, u, State.i(g, "shop_id"), price.add(freight).multiply(BigDecimal.valueOf(count)));
        o.addProperty("title", State.s(g, "name"));
        o.addProperty("good_id", State.i(g, "id"));
        o.addProperty("good_name", State.s(g, "name"));
        o.addProperty("good_cover_image", State.s(g, "cover_image"));
        o.addProperty("good_price", State.money(price));
        o.add("good_sku", labels);
        o.add("sku_index", index);
        o.addProperty("count", count);
        o.addProperty("freight", State.money(freight));
        o.addProperty("remark", r.p("remark"));
        o.addProperty("delivery_method", r.pi("delivery_method", 1));
        shipTo(o, addr);
        st.message(State.i(o, "seller_id"), "新订单", "您有新的订单" + State.s(o, "trade_no"));
        return ok("下单成功", o);
    }

    private Object createService(Req r, JsonObject u) throws Refused {
        JsonObject s = st.get("services", r.pi("service_id", 0));
        if (s == null) {
            throw new Refused("服务不存在");
        }
        JsonObject addr = address(r, u);
        boolean design = r.p("d_type") != null;
        BigDecimal total = design ? Goods.amount(r.need("d_money", "设计费用")) : State.dec(s, "price");
        JsonObject o = newOrder(3, u, 0, total);
        o.addProperty("service_id", State.i(s, "id"));
        o.addProperty("title", State.s(s, "title"));
        o.addProperty("remarks", r.p("remarks"));
        if (design) {
            o.addProperty("d_type", r.pi("d_type", 0));
            o.addProperty("d_style", r.pi("d_style", 0));
            o.addProperty("d_area", r.pi("d_area", 0));
            o.addProperty("d_money", State.money(total));
            List<String> images = new ArrayList<>();
            String given = r.p("user_images");
            if (given != null && !given.isEmpty()) {
                for (String p : given.startsWith("[") ? jsonStrings(given) : List.of(given.split(","))) {
                    images.add(State.url(p.trim()));
                }
            }
            o.add("design_images", State.json(images));
        }
        shipTo(o, addr);
        return ok("预约成功", o);
    }

    private Object createOffline(Req r, JsonObject u) throws Refused {
        JsonObject pot = st.get("flowerpots", r.pi("flowerpot_id", 0));
        JsonObject owner = pot == null ? null : Flowers.owner(st, State.i(pot, "id"));
        JsonObject base = Flowers.fosterBase(st, pot);
        if (owner == null || base == null || State.i(owner, "sale_status") == 0 || State.i(owner, "is_renting") == 1) {
            throw new Refused("该花盆不在售");
        }
        if (State.i(owner, "user_id") == State.i(u, "id")) {
            throw new Refused("不能购买自己的花盆");
        }
        int kind = r.pi("sale_or_rent", 1);
        int cycle = Math.max(r.pi("cycle", 1), 1);
        BigDecimal price = State.dec(pot, "price");
        BigDecimal rent = State.dec(pot, "rent");
        BigDecimal deposit = kind == 2 ? State.dec(pot, "deposit") : BigDecimal.ZERO;
        if (kind == 2 && cycle < State.i(pot, "min_cycles")) {
            throw new Refused("租期不能少于" + State.i(pot, "min_cycles") + "个周期");
        }
        BigDecimal total = kind == 2 ? rent.multiply(BigDecimal.valueOf(cycle)).add(deposit) : price;
        JsonObject o = newOrder(4, u, State.i(owner, "user_id"), total);
        JsonObject f = st.get("flowers", State.i(pot, "flower_id"));
        JsonObject rack = st.get("racks", State.i(base, "rack_id"));
        o.addProperty("title", State.s(pot, "name"));
        o.addProperty("type", kind);
        o.addProperty("sale_or_rent", kind);
        o.addProperty("flowerpot_id", State.i(pot, "id"));
        o.addProperty("flowerpot_name", State.s(pot, "name"));
        o.addProperty("flowerpot_cover_image", State.s(pot, "cover_image"));
        BigDecimal potPrice = State.dec(pot, "flowerpot_price").min(price);
        o.addProperty("flowerpot_price", State.money(potPrice));
        o.addProperty("flower_id", State.i(f, "id"));
        o.addProperty("flower_name", State.s(f, "name"));
        o.addProperty("flower_scientific_name", State.s(f, "scientific_name"));
        o.addProperty("flower_cover_image", State.s(f, "cover_image"));
        o.addProperty("flower_price", State.money(price.subtract(potPrice)));
        o.addProperty("good_price", State.money(kind == 2 ? rent : price));
        o.addProperty("cycle", kind == 2 ? cycle : 0);
        o.addProperty("cycle_days", State.i(pot, "cycle_days"));
        o.addProperty("rent", State.money(rent));
        o.addProperty("deposit", State.money(deposit));
        o.addProperty("count", 1);
        o.addProperty("flower_rack_address", State.s(rack, "address"));
        o.addProperty("bluetooth_mac", State.s(base, "bluetooth_mac"));
        return ok("下单成功", o);
    }

    /** The shelf reports the base opened: the pot goes to the buyer or renter. */
    private Object unlocked(Req r) throws Refused {
        JsonObject o = mine(r.g(1), 4, State.i(r.user(), "id"), false);
        step(o, 5, 4);
        int potId = State.i(o, "flowerpot_id");
        JsonObject owner = Flowers.owner(st, potId);
        JsonObject base = Flowers.fosterBase(st, st.get("flowerpots", potId));
        if (base != null) {
            base.addProperty("flowerpot_id", 0);
        }
        int buyer = State.i(o, "user_id");
        if (State.i(o, "sale_or_rent") == 2) {
            owner.addProperty("is_renting", 1);
            owner.addProperty("sale_status", 0);
            st.add("flowerpot_users", State.obj("user_id", buyer, "flowerpot_id", potId, "type", 2, "sale_status", 0,
                    "is_renting", 0, "good_id", 0, "price", State.s(o, "rent"), "deposit", State.s(o, "deposit"),
                    "createtime", State.now()));
        } else {
            Goods.unpost(st, owner);
            owner.addProperty("user_id", buyer);
            owner.addProperty("createtime", State.now());
        }
        Wallet.move(st, st.get("users", State.i(o, "seller_id")),
                income(State.dec(o, "total_amount").subtract(State.dec(o, "deposit")), true), "income", "花盆订单收入",
                State.s(o, "trade_no"));
        return ok("开锁成功", o);
    }

    /** What the seller keeps: the platform's share (/base platform_ps, plus flower_racks_ps at a shelf) is taken off. */
    private BigDecimal income(BigDecimal amount, boolean shelf) {
        JsonObject base = st.constants.getAsJsonObject("base");
        BigDecimal fee = State.dec(base, "platform_ps").add(shelf ? State.dec(base, "flower_racks_ps") : BigDecimal.ZERO);
        return amount.multiply(BigDecimal.ONE.subtract(fee));
    }

    private JsonObject address(Req r, JsonObject u) throws Refused {
        JsonObject a = st.get("addresses", r.pi("address_id", 0));
        if (a == null || State.i(a, "user_id") != State.i(u, "id")) {
            throw new Refused("请选择地址");
        }
        return a;
    }

    private static void shipTo(JsonObject o, JsonObject addr) {
        o.addProperty("address_id", State.i(addr, "id"));
        o.addProperty("address", State.s(addr, "merge_address"));
        o.addProperty("addressee_name", State.s(addr, "name"));
        o.addProperty("addressee_phone", State.s(addr, "phone"));
        o.addProperty("name", State.s(addr, "name"));
        o.addProperty("phone", State.s(addr, "phone"));
    }

    private JsonObject newOrder(int type, JsonObject u, int sellerId, BigDecimal total) {
        return st.add("orders", State.obj("kind", type, "trade_no", st.tradeNo(), "user_id", State.i(u, "id"),
                "seller_id", sellerId, "status", 1, "total_amount", State.money(total), "createtime", State.now()));
    }

    private static List<String> jsonStrings(String json) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : JsonParser.parseString(json).getAsJsonArray()) {
            out.add(e.getAsString());
        }
        return out;
    }

    /** Marks an unpaid order paid (by balance or an outside channel). */
    static void paid(State st, JsonObject o, String channel) {
        o.addProperty("status", State.i(o, "kind") == 4 ? 5 : 2);
        o.addProperty("paytime", State.now());
        o.addProperty("pay_channel", channel);
        st.message(State.i(o, "user_id"), "支付成功", "订单" + State.s(o, "trade_no") + "已支付" + State.s(o, "total_amount") + "元");
    }
}
