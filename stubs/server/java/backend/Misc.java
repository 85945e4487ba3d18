package backend;

import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Stand-in backend, plain content: splash ad (/ad), banners (/banner), constants (/base), the
 * guide articles (/wiki, /wiki/{id}), invite data (/share), feedback (/feedback), uploads
 * (POST /upload stores a file, GET /upload/{name} serves it) and the placeholder images
 * (/img/{name}.png, one solid colour picked from the name).
 */
final class Misc extends Api {
    Misc(State st) {
        super(st);
    }

    @Override
    Object answer(Req r) throws Exception {
        if (r.is(null, "/ad")) {
            return State.url(State.s(st.constants, "splash_image"));
        }
        if (r.is("GET", "/banner")) {
            return st.rows("banners");
        }
        if (r.is("GET", "/base")) {
            return st.constants.get("base");
        }
        if (r.is("GET", "/wiki")) {
            return st.rows("guides");
        }
        if (r.is("GET", "/wiki/(\\d+)")) {
            JsonObject w = st.get("guides", r.gi(1));
            if (w == null) {
                throw new Refused("文章不存在");
            }
            return "<h3>" + State.s(w, "title") + "</h3><p>" + State.s(w, "content") + "</p>";
        }
        if (r.is("POST", "/share")) {
            JsonObject u = r.user();
            JsonObject share = State.copy(st.constants.getAsJsonObject("share"));
            share.addProperty("url", State.s(share, "url") + "?inviter=" + State.i(u, "id"));
            return share;
        }
        if (r.is("POST", "/feedback")) {
            JsonObject u = r.user();
            String content = r.need("content", "反馈内容");
            st.add("feedbacks", State.obj("user_id", State.i(u, "id"), "content", content,
                    "image", State.url(r.p("image")), "createtime", State.now()));
            return ok("反馈成功，谢谢", null);
        }
        if (r.is("POST", "/upload")) {
            r.user();
            byte[] bytes = r.files.get("image");
            if (bytes == null || bytes.length == 0) {
                throw new Refused("请选择图片");
            }
            String given = r.fileNames.get("image");
            String ext = given != null && given.contains(".") ? given.substring(given.lastIndexOf('.')).toLowerCase() : ".jpg";
            String name = "u" + (st.uploads.size() + 1) + State.hex(4) + ext;
            st.uploads.put(name, bytes);
            String path = "upload/" + name;
            return State.obj("path", path, "url", State.url(path));
        }
        if (r.is("GET", "/upload/([\\w.]+)")) {
            byte[] bytes = st.uploads.get(r.g(1));
            if (bytes == null) {
                throw new NotFound();
            }
            String n = r.g(1);
            return new Raw(bytes, n.endsWith(".png") ? "image/png" : n.endsWith(".gif") ? "image/gif" : "image/jpeg");
        }
        if (r.is("GET", "/img/([\\w-]+)\\.png")) {
            return new Raw(png(r.g(1)), "image/png");
        }
        throw new NotFound();
    }

    /** A 120x120 PNG of one colour picked from the name, so different images look different. */
    static byte[] png(String name) throws java.io.IOException {
        BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        float hue = (name.hashCode() & 0xffff) / 65535f;
        int rgb = Color.HSBtoRGB(hue, 0.45f, 0.85f);
        for (int y = 0; y < 120; y++) {
            for (int x = 0; x < 120; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
