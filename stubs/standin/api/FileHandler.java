// Stand-in for the app's API server: serves the files that data.json points at under /files/
// (endless live streams, finite media files with Range support, solid-colour PNG placeholders).
package standin.api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

class FileHandler implements HttpHandler {
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");
    private final Map<Integer, byte[]> images = new ConcurrentHashMap<>();

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String[] parts = ex.getRequestURI().getPath().substring("/files/".length()).split("/", -1);
            Map<String, String> q = ApiServer.query(ex.getRequestURI().getRawQuery());
            String name = parts.length == 2 ? parts[1] : "";
            if (name.isEmpty()) {
                ApiServer.send(ex, 404, ApiServer.status("error"));
            } else if (parts[0].equals("live")) {
                live(ex, name);
            } else if (parts[0].equals("media") && (name.endsWith(".mp3") || name.endsWith(".mp4"))) {
                media(ex, name, ApiServer.number(q.get("bytes"), 32000));
            } else if (parts[0].equals("img") && name.endsWith(".png")) {
                image(ex, q.getOrDefault("color", "888888"));
            } else {
                ApiServer.send(ex, 404, ApiServer.status("error"));
            }
        } catch (IOException e) {
            // the client went away; nothing to do
        } finally {
            ex.close();
        }
    }

    private static String contentType(String name) {
        return name.endsWith(".mp4") ? "video/mp4" : "audio/mpeg";
    }

    /** Never ends: 4000 bytes every 250 ms until the client disconnects or the server stops. */
    private static void live(HttpExchange ex, String name) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType(name));
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.sendResponseHeaders(200, -1);
            return;
        }
        ex.sendResponseHeaders(200, 0);
        OutputStream out = ex.getResponseBody();
        byte[] chunk = new byte[4000];
        long pos = 0;
        try {
            while (true) {
                for (int i = 0; i < chunk.length; i++) {
                    chunk[i] = byteAt(pos++);
                }
                out.write(chunk);
                out.flush();
                Thread.sleep(250);
            }
        } catch (InterruptedException e) {
            // server stopping
        }
    }

    /** A file of `size` deterministic bytes; supports "Range: bytes=K-" and "bytes=K-L". */
    private static void media(HttpExchange ex, String name, int size) throws IOException {
        long total = Math.max(0, Math.min(size, 100_000_000));
        long start = 0;
        long end = total - 1;
        int code = 200;
        ex.getResponseHeaders().set("Content-Type", contentType(name));
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : RANGE.matcher(range.trim());
        if (m != null && m.matches()) {
            start = Long.parseLong(m.group(1));
            if (!m.group(2).isEmpty()) {
                end = Math.min(end, Long.parseLong(m.group(2)));
            }
            if (start >= total || start > end) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + total);
                ex.sendResponseHeaders(416, -1);
                return;
            }
            code = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + total);
        }
        long length = end - start + 1;
        if (ex.getRequestMethod().equals("HEAD") || length <= 0) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(Math.max(0, length)));
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, length);
        OutputStream out = ex.getResponseBody();
        byte[] buf = new byte[8192];
        for (long pos = start; pos <= end; ) {
            int n = (int) Math.min(buf.length, end - pos + 1);
            for (int i = 0; i < n; i++) {
                buf[i] = byteAt(pos++);
            }
            out.write(buf, 0, n);
        }
    }

    private static byte byteAt(long pos) {
        return (byte) ((pos * 7 + (pos >> 8)) & 0xff);
    }

    private void image(HttpExchange ex, String color) throws IOException {
        int rgb = color.matches("#?[0-9A-Fa-f]{6}") ? Integer.parseInt(color.replace("#", ""), 16) : 0x888888;
        byte[] png = images.computeIfAbsent(rgb, k -> png(k, 64));
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, png.length);
        ex.getResponseBody().write(png);
    }

    /** A hand-made size x size solid-colour RGB PNG. */
    private static byte[] png(int rgb, int size) {
        try {
            ByteArrayOutputStream pixels = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
                byte[] row = new byte[1 + size * 3];
                for (int x = 0; x < size; x++) {
                    row[1 + x * 3] = (byte) (rgb >> 16);
                    row[2 + x * 3] = (byte) (rgb >> 8);
                    row[3 + x * 3] = (byte) rgb;
                }
                for (int y = 0; y < size; y++) {
                    z.write(row);
                }
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.write(new byte[] {(byte) 137, 'P', 'N', 'G', 13, 10, 26, 10});
            chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put(new byte[] {8, 2, 0, 0, 0}).array());
            chunk(out, "IDAT", pixels.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeInt(data.length);
        out.write(t);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }
}
