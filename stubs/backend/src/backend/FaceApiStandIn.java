/*
 * Plain stand-in for the face API (https://aip.baidubce.com), which this machine cannot reach; no face
 * engine here. Served on port 443 by BackendServer (host name mapped by stubs/backend/hosts).
 *  - /oauth/2.0/token: grant_type client_credentials → an access token (lifetime: system property
 *    faceapi.tokenSeconds, default 30 days); any other grant type → error.
 *  - /rest/2.0/face/v3/faceverify?access_token=…: refuses an unknown or expired token (error_code 110 / 111);
 *    the body is a JSON list of {image, image_type BASE64}; an image that does not decode → error_code 222203;
 *    else result.face_liveness, here the picture's contrast (luma spread, 0 for a blank frame), in 0..1.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

final class FaceApiStandIn {

    private static final Map<String, Long> tokens = new ConcurrentHashMap<>();

    static void register() {
        BackendServer.context(443, "/oauth/2.0/token", ex -> {
            BackendServer.Req r = BackendServer.Req.read(ex);
            if (!"client_credentials".equals(r.param("grant_type"))) {
                BackendServer.send(ex, 400, Api.map("error", "unsupported_grant_type", "error_description", "The authorization grant type is not supported"));
                return;
            }
            // Client id and secret are never checked, so any caller gets a token; the real token
            // endpoint refuses unknown credentials.
            long seconds = Long.parseLong(System.getProperty("faceapi.tokenSeconds", "2592000"));
            String token = "24." + UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, System.currentTimeMillis() + seconds * 1000);
            BackendServer.send(ex, 200, Api.map("access_token", token, "expires_in", seconds, "scope", "brain_all_scope"));
        });
        BackendServer.context(443, "/rest/2.0/face/v3/faceverify", ex ->
                BackendServer.send(ex, 200, verify(BackendServer.Req.read(ex))));
    }

    private static Object verify(BackendServer.Req r) throws IOException {
        Long expires = tokens.get(r.query.getOrDefault("access_token", ""));
        if (expires == null) {
            return error(110, "Access token invalid or no longer valid");
        }
        if (expires <= System.currentTimeMillis()) {
            return error(111, "Access token expired");
        }
        JsonArray images;
        try {
            images = JsonParser.parseString(r.body).getAsJsonArray();
        } catch (RuntimeException e) {
            return error(222200, "request body should be json format");
        }
        if (images.size() == 0) {
            return error(222001, "param[image] is null");
        }
        double liveness = 1;
        for (JsonElement e : images) {
            JsonObject image = e.getAsJsonObject();
            if (!image.has("image") || !"BASE64".equals(image.has("image_type") ? image.get("image_type").getAsString() : "")) {
                return error(222002, "param[image] or param[image_type] format error");
            }
            BufferedImage picture;
            try {
                picture = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(image.get("image").getAsString())));
            } catch (IllegalArgumentException bad) {
                picture = null;
            }
            if (picture == null) {
                return error(222203, "image check fail");
            }
            liveness = Math.min(liveness, contrast(picture));
        }
        Map<String, Object> answer = error(0, "SUCCESS");
        // Only face_liveness is answered; the real endpoint's result also carries thresholds and a
        // face_list entry per face.
        answer.put("result", Api.map("face_liveness", Math.round(liveness * 10000) / 10000.0));
        return answer;
    }

    /** Standard deviation of the luma (0..255) over 128, capped at 1. */
    private static double contrast(BufferedImage picture) {
        double sum = 0, squares = 0;
        int n = picture.getWidth() * picture.getHeight();
        for (int y = 0; y < picture.getHeight(); y++) {
            for (int x = 0; x < picture.getWidth(); x++) {
                int rgb = picture.getRGB(x, y);
                double luma = 0.299 * (rgb >> 16 & 0xff) + 0.587 * (rgb >> 8 & 0xff) + 0.114 * (rgb & 0xff);
                sum += luma;
                squares += luma * luma;
            }
        }
        double mean = sum / n;
        return Math.min(1, Math.sqrt(Math.max(0, squares / n - mean * mean)) / 128);
    }

    private static Map<String, Object> error(int code, String msg) {
        return Api.map("error_code", code, "error_msg", msg, "log_id", System.nanoTime());
    }
}
