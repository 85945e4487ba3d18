package backend;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in backend, the wallet: balance and the deposits held for rented pots (/my/wallet/general), payment of an
 * order (/my/wallet/payment: channel 0 takes the balance at once; 1 Alipay and 2 WeChat answer the
 * order string / prepay fields their SDKs take, and the order is settled when the channel's
 * notification /webhook/pay/{no} comes), charging (/charge, settled the same way), withdrawal
 * to a bank card (/withdrawal, /withdrawal/newest) and the logs (/my/wallet/log/{kind}).
 */
final class Wallet extends Api {
    Wallet(State st) {
        super(st);
    }

    @Override
    Object answer(Req r) throws Exception {
        JsonObject u = r.user();
        int uid = State.i(u, "id");
        if (r.is("GET", "/my/wallet/general")) {
            // the deposits held for the pots the user rents
            List<JsonObject> pots = new ArrayList<>();
            for (JsonObject rec : st.where("flowerpot_users", x -> State.i(x, "user_id") == uid && State.i(x, "type") == 2)) {
                JsonObject pot = st.get("flowerpots", State.i(rec, "flowerpot_id"));
                pots.add(State.obj("id", State.i(rec, "id"), "flowerpot_id", State.i(pot, "id"),
                        "flowerpot_name", State.s(pot, "name"), "deposit", State.s(rec, "deposit")));
            }
            return State.obj("available_amount", State.s(u, "balance"), "flowerpotUsers", pots);
        }
        if (r.is("GET", "/my/wallet/log/(charge|consume|withdrawal)")) {
            String kind = r.g(1);
            List<JsonObject> logs = st.where("wallet_logs", l -> State.i(l, "user_id") == uid && kind.equals(State.s(l, "kind")));
            Collections.reverse(logs);
            return State.page(logs, r.page());
        }
        if (r.is("GET", "/my/wallet/payment")) {
            String no = r.p("no");
            JsonObject o = st.first("orders", x -> no != null && no.equals(State.s(x, "trade_no")));
            if (o == null || State.i(o, "user_id") != uid) {
                throw new Refused("订单不存在");
            }
            if (State.i(o, "status") != 1) {
                throw new Refused("订单不是待付款状态");
            }
            BigDecimal total = State.dec(o, "total_amount");
            int channel = r.pi("channel", -1);
            if (channel == 0) {
                if (State.dec(u, "balance").compareTo(total) < 0) {
                    throw new Refused("余额不足");
                }
                move(st, u, total.negate(), "consume", State.s(o, "title"), State.s(o, "trade_no"));
                Orders.paid(st, o, "balance");
                return ok("支付成功", o);
            }
            return ok("请完成支付", outside(channel, State.s(o, "trade_no"), total, State.s(o, "title")));
        }
        if (r.is("POST", "/charge")) {
            BigDecimal amount = Goods.amount(r.need("amount", "充值金额"));
            int channel = r.pi("channel", -1);
            JsonObject c = st.add("charges", State.obj("user_id", uid, "trade_no", st.tradeNo(), "amount", State.money(amount),
                    "channel", channel, "status", 0, "createtime", State.now()));
            return ok("请完成支付", outside(channel, State.s(c, "trade_no"), amount, "余额充值"));
        }
        if (r.is("GET", "/withdrawal/newest")) {
            JsonObject last = null;
            for (JsonObject w : st.where("withdrawals", x -> State.i(x, "user_id") == uid)) {
                last = w;
            }
            JsonObject o = last == null ? new JsonObject() : State.copy(last);
            o.addProperty("amount", State.s(u, "balance"));
            return o;
        }
        if (r.is("POST", "/withdrawal")) {
            BigDecimal amount = Goods.amount(r.need("amount", "提现金额"));
            String bank = r.need("bank_name", "开户银行");
            String card = r.need("card_no", "银行卡号");
            String name = r.need("name", "持卡人姓名");
            String branch = r.need("bank_branch", "开户支行");
            // the app sends "code" empty (TocashActivity has no code step), so none is asked for
            if (State.dec(u, "balance").compareTo(amount) < 0) {
                throw new Refused("余额不足");
            }
            JsonObject w = st.add("withdrawals", State.obj("user_id", uid, "trade_no", st.tradeNo(),
                    "amount", State.money(amount), "bank_name", bank, "card_no", card, "name", name,
                    "bank_branch", branch, "status", 0, "createtime", State.now()));
            move(st, u, amount.negate(), "withdrawal", "提现到" + bank, State.s(w, "trade_no"));
            return ok("提现申请已提交", w);
        }
        throw new NotFound();
    }

    /** What the Alipay (1) or WeChat (2) SDK takes to start paying; no money moves here. */
    private Object outside(int channel, String no, BigDecimal amount, String subject) throws Refused {
        String ts = String.valueOf(System.currentTimeMillis() / 1000);
        if (channel == 1) {
            String biz = "{\"out_trade_no\":\"" + no + "\",\"total_amount\":\"" + State.money(amount)
                    + "\",\"subject\":\"" + subject + "\",\"product_code\":\"QUICK_MSECURITY_PAY\"}";
            // The sign here is random hex from State.hex(32), where Alipay's RSA2 scheme signs the
            // sorted parameters with the app's private key. The timestamp is Unix seconds, where
            // Alipay's common parameter is a "yyyy-MM-dd HH:mm:ss" string.
            return "app_id=" + State.s(st.constants, "alipay_app_id") + "&biz_content=" + enc(biz)
                    + "&charset=utf-8&method=alipay.trade.app.pay&notify_url=" + enc(State.BASE + "/webhook/pay/" + no)
                    + "&sign_type=RSA2&timestamp=" + ts + "&version=1.0&sign=" + State.hex(32);
        }
        if (channel == 2) {
            // prepayid is made up here, where WeChat Pay issues it from its unified-order call.
            // sign is random uppercase hex, where WeChat computes it over these fields with the
            // merchant's API key.
            return State.obj("appid", State.s(st.constants, "wechat_app_id"), "partnerid", State.s(st.constants, "wechat_partner_id"),
                    "prepayid", "wx" + State.hex(14), "package", "Sign=WXPay", "noncestr", State.hex(16),
                    "timestamp", ts, "sign", State.hex(16).toUpperCase());
        }
        throw new Refused("请选择支付方式");
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    /** Adds amount (negative: takes it) to the user's balance and logs it under kind. */
    static void move(State st, JsonObject u, BigDecimal amount, String kind, String title, String tradeNo) {
        if (u == null || amount.signum() == 0) {
            return;
        }
        BigDecimal balance = State.dec(u, "balance").add(amount);
        u.addProperty("balance", State.money(balance));
        st.add("wallet_logs", State.obj("user_id", State.i(u, "id"), "kind", kind, "title", title, "remark", title, "trade_no", tradeNo,
                "amount", State.money(amount.abs()), "balance", State.money(balance), "createtime", State.now()));
    }

    /** The outside channel settled a charge: the balance grows. */
    static void charged(State st, JsonObject charge) throws Refused {
        if (State.i(charge, "status") != 0) {
            throw new Refused("已充值");
        }
        charge.addProperty("status", 1);
        move(st, st.get("users", State.i(charge, "user_id")), State.dec(charge, "amount"), "charge", "余额充值",
                State.s(charge, "trade_no"));
    }
}
