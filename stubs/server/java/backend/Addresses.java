/*
 * Regions can be looked up without login. Every address call first resolves the token's user, and
 * mine refuses an address id that does not exist or belongs to another user. Deleting the default
 * address passes the default to the user's first remaining address.
 */
package backend;

import com.google.gson.JsonObject;

import java.util.List;

/**
 * Stand-in backend, addresses and regions: the user's addresses (list, add, edit and delete
 * through the "_method" PUT/DELETE override, set default; one default at a time, the first one
 * added becomes it) and the region tree (/area/{parent id}).
 */
final class Addresses extends Api {
    Addresses(State st) {
        super(st);
    }

    @Override
    Object answer(Req r) throws Exception {
        if (r.is("GET", "/area/(\\d+)")) {
            int pid = r.gi(1);
            return st.where("regions", x -> State.i(x, "pid") == pid);
        }
        JsonObject u = r.user();
        int uid = State.i(u, "id");
        if (r.is("GET", "/address")) {
            return st.where("addresses", a -> State.i(a, "user_id") == uid);
        }
        if (r.is("POST", "/address")) {
            JsonObject a = fill(new JsonObject(), r);
            a.addProperty("user_id", uid);
            a.addProperty("is_default", st.first("addresses", x -> State.i(x, "user_id") == uid) == null ? 1 : 0);
            return ok("添加成功", st.add("addresses", a));
        }
        if (r.is("GET", "/address/(\\d+)/setDefault")) {
            JsonObject a = mine(uid, r.gi(1));
            for (JsonObject x : st.where("addresses", x -> State.i(x, "user_id") == uid)) {
                x.addProperty("is_default", 0);
            }
            a.addProperty("is_default", 1);
            return ok("设置成功", a);
        }
        if (r.is("PUT", "/address/(\\d+)")) {
            JsonObject a = mine(uid, r.gi(1));
            JsonObject edited = fill(State.copy(a), r);
            for (String k : edited.keySet()) {
                a.add(k, edited.get(k));
            }
            return ok("修改成功", a);
        }
        if (r.is("DELETE", "/address/(\\d+)")) {
            JsonObject a = mine(uid, r.gi(1));
            st.rows("addresses").remove(a);
            List<JsonObject> rest = st.where("addresses", x -> State.i(x, "user_id") == uid);
            if (State.i(a, "is_default") == 1 && !rest.isEmpty()) {
                rest.get(0).addProperty("is_default", 1);
            }
            return ok("删除成功", null);
        }
        throw new NotFound();
    }

    private JsonObject mine(int uid, int id) throws Refused {
        JsonObject a = st.get("addresses", id);
        if (a == null || State.i(a, "user_id") != uid) {
            throw new Refused("地址不存在");
        }
        return a;
    }

    /** Copies the form into the address; merge_address is the regions' names and the street. */
    private JsonObject fill(JsonObject a, Req r) throws Refused {
        a.addProperty("name", r.need("name", "收货人"));
        a.addProperty("phone", r.need("phone", "联系电话"));
        StringBuilder merged = new StringBuilder();
        for (String k : new String[]{"province_id", "city_id", "district_id"}) {
            JsonObject region = st.get("regions", r.pi(k, 0));
            if (region == null) {
                throw new Refused("请选择所在地区");
            }
            a.addProperty(k, State.i(region, "id"));
            merged.append(State.s(region, "name"));
        }
        a.addProperty("address", r.need("address", "详细地址"));
        a.addProperty("merge_address", merged + State.s(a, "address"));
        return a;
    }
}
