/*
 * Stand-in for Aliyun OSS (https://xinbeiapi.oss-cn-shanghai.aliyuncs.com, port 443; host name mapped by
 * stubs/backend/hosts), which this machine cannot reach. PutObject as the real OSS SDK sends it: the bucket is
 * the host name's first label (only "xinbeiapi" exists), the object key the path; a request without an
 * "OSS id:signature" Authorization is refused. Objects are kept on disk under the system property oss.dir
 * (default target/oss)/<bucket>/<key>; a store that cannot be written answers InternalError.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

final class OssStandIn {

    static void register() {
        BackendServer.context(443, "/", OssStandIn::handle);
    }

    private static void handle(HttpExchange ex) throws IOException {
        String bucket = String.valueOf(ex.getRequestHeaders().getFirst("Host")).split("[.:]")[0];
        String key = ex.getRequestURI().getPath().replaceFirst("^/", "");
        // Every method but PUT gets 405 here, while OSS itself also serves GetObject, HeadObject,
        // DeleteObject and the rest.
        if (!"PUT".equals(ex.getRequestMethod())) {
            error(ex, 405, "MethodNotAllowed", "Only PutObject is served");
        } else if (!"xinbeiapi".equals(bucket)) {
            error(ex, 404, "NoSuchBucket", "The specified bucket does not exist.");
        } else if (!String.valueOf(ex.getRequestHeaders().getFirst("Authorization")).matches("OSS [^:]+:.+")) {
            error(ex, 403, "AccessDenied", "Authorization is required.");
        } else if (key.isEmpty() || key.contains("..")) {
            error(ex, 400, "InvalidObjectName", "The specified object is not valid.");
        } else {
            File file = new File(System.getProperty("oss.dir", "target/oss"), bucket + "/" + key);
            byte[] bytes;
            try (InputStream in = ex.getRequestBody()) {
                file.getParentFile().mkdirs();
                // Request headers such as Content-MD5 and x-oss-meta-* are ignored and nothing but
                // the body is stored; OSS checks a sent Content-MD5 and keeps the metadata.
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                bytes = Files.readAllBytes(file.toPath());
            } catch (IOException e) {
                error(ex, 500, "InternalError", "We encountered an internal error. Please try again.");
                return;
            }
            System.out.println("[oss] PUT " + bucket + "/" + key + " " + bytes.length + " bytes");
            ex.getResponseHeaders().set("ETag", "\"" + md5(bytes) + "\"");
            ex.getResponseHeaders().set("x-oss-request-id", UUID.randomUUID().toString());
            ex.sendResponseHeaders(200, -1);
        }
    }

    private static String md5(byte[] bytes) {
        try {
            return String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void error(HttpExchange ex, int status, String code, String message) throws IOException {
        String id = UUID.randomUUID().toString();
        System.out.println("[oss] " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status + " " + code);
        byte[] body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code + "</Code><Message>" + message
                + "</Message><RequestId>" + id + "</RequestId><HostId>" + ex.getRequestHeaders().getFirst("Host")
                + "</HostId></Error>").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/xml");
        ex.getResponseHeaders().set("x-oss-request-id", id);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }
}
