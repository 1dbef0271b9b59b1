/*
 * Stand-in for Aliyun OSS, bucket xinbeiapi at http://xinbeiapi.oss-cn-shanghai.aliyuncs.com (port 80), which the
 * app's OSS SDK uploads the ID-card and face photos to. PUT /<object key> keeps the body on disk under
 * target/oss/xinbeiapi/<object key> and answers 200 with the ETag (MD5) and x-oss-request-id headers the SDK's
 * PutObject parser reads; other buckets, methods or keys get OSS's XML error. A plain HTTP/1.1 responder rather
 * than a BackendServer context: the JDK server rewrites header names ("Etag"), and the SDK looks up "ETag" exactly.
 * stubs/backend/hosts maps the host name.
 */
package backend;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

class Oss {

    static final String HOST = "xinbeiapi.oss-cn-shanghai.aliyuncs.com";
    static final File ROOT = new File(System.getProperty("user.dir"), "target/oss/xinbeiapi");

    /** Listens on port 80 of the loopback address, on daemon threads. */
    static void start() {
        ServerSocket server;
        try {
            server = new ServerSocket(80, 50, InetAddress.getLoopbackAddress());
        } catch (IOException e) {
            throw new UncheckedIOException("OSS stand-in cannot listen on port 80", e);
        }
        daemon(() -> {
            while (true) {
                try {
                    Socket socket = server.accept();
                    daemon(() -> serve(socket));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "backend-oss");
        t.setDaemon(true);
        t.start();
    }

    private static void serve(Socket socket) {
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            String[] request = line(in).split(" ");
            Map<String, String> headers = new HashMap<>();
            for (String h = line(in); !h.isEmpty(); h = line(in)) {
                int colon = h.indexOf(':');
                headers.put(h.substring(0, colon).trim().toLowerCase(Locale.ROOT), h.substring(colon + 1).trim());
            }
            byte[] body = new byte[Integer.parseInt(headers.getOrDefault("content-length", "0"))];
            in.readFully(body);
            String key = new URI(request[1]).getPath().substring(1);
            String error = !HOST.equalsIgnoreCase(headers.getOrDefault("host", "").replaceFirst(":80$", "")) ? "404 NoSuchBucket"
                    : !"PUT".equals(request[0]) ? "405 MethodNotAllowed"
                    : key.isEmpty() || key.contains("..") ? "400 InvalidObjectName" : null;
            String head;
            byte[] answer = new byte[0];
            if (error == null) {
                File file = new File(ROOT, key);
                file.getParentFile().mkdirs();
                Files.write(file.toPath(), body);
                head = "200 OK\r\nETag: \"" + md5(body) + "\"";
            } else {
                String code = error.substring(4);
                answer = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code + "</Code><Message>" + code
                        + "</Message></Error>").getBytes(StandardCharsets.UTF_8);
                head = error + "\r\nContent-Type: application/xml";
            }
            s.getOutputStream().write(("HTTP/1.1 " + head + "\r\nx-oss-request-id: " + UUID.randomUUID() + "\r\nContent-Length: "
                    + answer.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            s.getOutputStream().write(answer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String line(DataInputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int b = in.read(); b != '\n'; b = in.read()) {
            if (b < 0) {
                throw new IOException("connection closed");
            }
            out.write(b);
        }
        return out.toString("ISO-8859-1").trim();
    }

    private static String md5(byte[] body) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(body)) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }
}
