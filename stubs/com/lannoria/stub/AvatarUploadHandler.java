/*
 * Stands in for the platform server's avatar upload (base info's upload_host): it stores the image
 * of a multipart POST under its md5 and answers {"ret":1,"isConcrete":0,"data":"<its URL>"}, and
 * serves the stored images at that URL.
 */
package com.lannoria.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public class AvatarUploadHandler implements HttpHandler {

    /** The path AvatarHelper posts to. */
    public static final String UPLOAD_PATH = "/user/mobile/user/uploadAvatar";
    public static final String AVATAR_PATH = "/avatar/";

    private final File mDir;

    public AvatarUploadHandler(File dir) {
        mDir = dir;
        mDir.mkdirs();
    }

    /** Answers uploads and serves the stored images on server, keeping them in dir. */
    public static void register(HttpServer server, File dir) {
        AvatarUploadHandler handler = new AvatarUploadHandler(dir);
        server.createContext(UPLOAD_PATH, handler);
        server.createContext(AVATAR_PATH, handler);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if ("GET".equals(exchange.getRequestMethod())) {
            File file = new File(mDir, new File(exchange.getRequestURI().getPath()).getName());
            if (file.isFile()) {
                send(exchange, 200, "image/jpeg", Files.readAllBytes(file.toPath()));
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
            return;
        }
        byte[] body = exchange.getRequestBody().readAllBytes();
        byte[] image = filePart(body, exchange.getRequestHeaders().getFirst("Content-Type"));
        String reply;
        if (image == null || image.length == 0) {
            reply = "{\"ret\":0,\"isConcrete\":0,\"data\":\"no file part\"}";
        } else {
            String name = md5(image) + ".jpg";
            try (OutputStream out = new FileOutputStream(new File(mDir, name))) {
                out.write(image);
            }
            String url = "https://" + exchange.getRequestHeaders().getFirst("Host") + AVATAR_PATH + name;
            reply = "{\"ret\":1,\"isConcrete\":0,\"data\":\"" + url + "\"}";
        }
        send(exchange, 200, "application/json", reply.getBytes(StandardCharsets.UTF_8));
    }

    /** The content of the first part of a multipart body, or null. */
    private static byte[] filePart(byte[] body, String contentType) {
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) {
            return null;
        }
        byte[] boundary = ("--" + contentType.substring(at + 9).trim()).getBytes(StandardCharsets.UTF_8);
        int first = indexOf(body, boundary, 0);
        int start = first < 0 ? -1 : indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.UTF_8), first);
        if (start < 0) {
            return null;
        }
        start += 4;
        byte[] close = new byte[boundary.length + 2];
        close[0] = '\r';
        close[1] = '\n';
        System.arraycopy(boundary, 0, close, 2, boundary.length);
        int end = indexOf(body, close, start);
        return end < 0 ? null : Arrays.copyOfRange(body, start, end);
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String md5(byte[] data) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }
}
