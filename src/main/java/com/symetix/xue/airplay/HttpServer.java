/*
 * Serves files under Config.BASE_PATH through a minimal HTTP/1.1 server that handles one request
 * per connection. startServer binds the port on a background thread, retrying up to ten times,
 * then accepts connections and hands each socket to its own thread. stopServer clears running and
 * closes the listening socket, which ends accept. handle reads the request, resolve maps the path
 * to a file inside the root, and sendFile writes the headers and the requested bytes before the
 * socket is closed. running and mServerSocket are volatile because the server thread and
 * stopServer's caller both read and write them.
 */
package com.symetix.xue.airplay;

import android.util.Log;

import com.symetix.xue.constant.Config;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;

/**
 * 投屏时在本机开的小 HTTP 服务(http地址映射)：把应用目录 Config.BASE_PATH 下的文件以
 * http://本机IP:端口/相对路径 提供给同一局域网的 AirPlay 设备读取。
 * 只读，只应答 GET/HEAD，支持 Range(播放设备拖动进度时按段读取)，目录外的路径一律 404。
 */
public class HttpServer {

    private static final String TAG = "HttpServer";

    private volatile boolean running;
    private volatile ServerSocket mServerSocket;

    /**
     * 在后台线程里监听 port。上一个服务可能刚在另一个线程里关闭，端口被占用时稍后重试几次。
     */
    public void startServer(final int port) {
        running = true;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Ten attempts 300 ms apart give an old socket about three seconds to release the
                // port. The loop also stops early if stopServer has run meanwhile.
                for (int i = 0; i < 10 && running; i++) {
                    ServerSocket serverSocket = null;
                    try {
                        serverSocket = new ServerSocket();
                        // SO_REUSEADDR is set before bind so a port still held in TIME_WAIT by a
                        // closed server can be bound again.
                        serverSocket.setReuseAddress(true);
                        serverSocket.bind(new InetSocketAddress(port));
                        mServerSocket = serverSocket;
                        break;
                    } catch (IOException e) {
                        if (serverSocket != null) {
                            closeQuietly(serverSocket);
                        }
                        Log.i(TAG, "port " + port + " busy: " + e.getMessage());
                        try {
                            Thread.sleep(300);
                        } catch (InterruptedException ignored) {
                            // An interrupt during the wait gives up without ever listening.
                            return;
                        }
                    }
                }
                // A null value here means every bind failed, or stopServer cleared the field.
                ServerSocket serverSocket = mServerSocket;
                if (serverSocket == null) {
                    return;
                }
                // stopServer may have run just before mServerSocket was assigned and so found
                // nothing to close. Closing here releases the port in that case.
                if (!running) {
                    closeQuietly(serverSocket);
                    return;
                }
                Log.i(TAG, "listening on " + port);
                while (running) {
                    try {
                        // Blocks until a client connects. Each connection gets its own thread, so
                        // one long file transfer does not hold up the others.
                        final Socket socket = serverSocket.accept();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                handle(socket);
                            }
                        }).start();
                    } catch (IOException e) {
                        // stopServer 关闭 socket 后 accept 抛出，退出循环
                        break;
                    }
                }
            }
        }, TAG);
        thread.start();
    }

    public void stopServer() {
        // running is cleared first so the bind retries and the accept loop stop instead of going
        // on after the socket closes.
        running = false;
        ServerSocket serverSocket = mServerSocket;
        if (serverSocket != null) {
            closeQuietly(serverSocket);
            mServerSocket = null;
        }
    }

    private void handle(Socket socket) {
        try {
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            // A client that closes without sending anything gets no reply.
            String requestLine = reader.readLine();
            if (requestLine == null) {
                return;
            }
            String range = null;
            String line;
            // Headers end at the first empty line. Names are compared without case, and only the
            // last Range header is kept.
            while ((line = reader.readLine()) != null && line.length() > 0) {
                int colon = line.indexOf(':');
                if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Range")) {
                    range = line.substring(colon + 1).trim();
                }
            }
            // Example: "GET /video/a.mp4 HTTP/1.1" splits into method GET and target /video/a.mp4.
            String[] parts = requestLine.split(" ");
            if (parts.length < 2) {
                writeStatus(out, "400 Bad Request");
                return;
            }
            String method = parts[0];
            if (!"GET".equals(method) && !"HEAD".equals(method)) {
                writeStatus(out, "405 Method Not Allowed");
                return;
            }
            File file = resolve(parts[1]);
            if (file == null) {
                writeStatus(out, "404 Not Found");
                return;
            }
            // HEAD gets the same headers as GET but no body.
            sendFile(out, file, range, "HEAD".equals(method));
        } catch (IOException e) {
            Log.i(TAG, "request failed: " + e.getMessage());
        } finally {
            // The socket is closed after every request, matching the Connection: close header that
            // is sent.
            closeQuietly(socket);
        }
    }

    /**
     * 把请求路径映射到应用目录下的文件；越出目录或不存在的返回 null。
     */
    private File resolve(String target) throws IOException {
        int query = target.indexOf('?');
        if (query >= 0) {
            // The query string is stripped before decoding, so /a.mp4?t=1 resolves to a.mp4.
            target = target.substring(0, query);
        }
        // URLDecoder also turns '+' into a space, so a file name containing '+' must arrive
        // percent-encoded.
        String path = URLDecoder.decode(target, "UTF-8");
        File root = new File(Config.BASE_PATH).getCanonicalFile();
        File file = new File(root, path).getCanonicalFile();
        // Canonical paths collapse ".." and symlinks, so the check compares real locations: with
        // root /r, the target /../x resolves outside the root and fails. The added separator stops
        // a sibling such as /r2 from passing and rejects the root itself, and directories fail
        // isFile.
        if (!file.getPath().startsWith(root.getPath() + File.separator) || !file.isFile()) {
            return null;
        }
        return file;
    }

    private void sendFile(OutputStream out, File file, String range, boolean headOnly) throws IOException {
        long length = file.length();
        long start = 0;
        // end is inclusive. For an empty file it is -1, so the 200 reply below has Content-Length
        // 0.
        long end = length - 1;
        boolean partial = false;
        if (range != null && range.startsWith("bytes=")) {
            // Only the first range of a comma-separated list is served.
            String spec = range.substring(6).split(",")[0].trim();
            int dash = spec.indexOf('-');
            try {
                if (dash == 0) {
                    // bytes=-N：最后 N 个字节
                    start = Math.max(0, length - Long.parseLong(spec.substring(1)));
                } else if (dash > 0) {
                    // bytes=N- keeps end at the last byte, and bytes=N-M clamps M to the file end.
                    // For a 1000-byte file, bytes=200-5000 gives start 200 and end 999, which is
                    // 800 bytes.
                    start = Long.parseLong(spec.substring(0, dash));
                    if (dash < spec.length() - 1) {
                        end = Math.min(end, Long.parseLong(spec.substring(dash + 1)));
                    }
                }
                partial = true;
            } catch (NumberFormatException e) {
                // A number that fails to parse leaves partial false, so the reply is a 200 without
                // Content-Range.
                partial = false;
            }
            // For a 1000-byte file, bytes=1000- gives start 1000, which is at or past the length,
            // so the reply is 416. bytes=-0 gives start 1000 as well.
            if (partial && (start > end || start >= length)) {
                writeStatus(out, "416 Range Not Satisfiable");
                return;
            }
        }
        // Content-Length is the inclusive span: start 200 and end 999 give 800.
        long count = end - start + 1;
        StringBuilder header = new StringBuilder();
        header.append(partial ? "HTTP/1.1 206 Partial Content\r\n" : "HTTP/1.1 200 OK\r\n");
        header.append("Content-Type: ").append(contentType(file.getName())).append("\r\n");
        header.append("Accept-Ranges: bytes\r\n");
        header.append("Content-Length: ").append(count).append("\r\n");
        if (partial) {
            header.append("Content-Range: bytes ").append(start).append('-').append(end)
                    .append('/').append(length).append("\r\n");
        }
        // The whole header block is written before any body bytes, and a HEAD request stops after
        // it.
        header.append("Connection: close\r\n\r\n");
        out.write(header.toString().getBytes("UTF-8"));
        if (!headOnly) {
            RandomAccessFile raf = new RandomAccessFile(file, "r");
            try {
                raf.seek(start);
                byte[] buf = new byte[8192];
                while (count > 0) {
                    // Each read takes at most 8192 bytes and never goes past count, so only the
                    // requested range is copied. A file that turns out shorter ends the loop at
                    // end of stream.
                    int n = raf.read(buf, 0, (int) Math.min(buf.length, count));
                    if (n < 0) {
                        break;
                    }
                    out.write(buf, 0, n);
                    count -= n;
                }
            } finally {
                raf.close();
            }
        }
        out.flush();
    }

    private void writeStatus(OutputStream out, String status) throws IOException {
        // Status-only replies carry no body and close the connection.
        out.write(("HTTP/1.1 " + status + "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
        out.flush();
    }

    /**
     * Picks a Content-Type from the file extension, ignoring case. Any unlisted extension is sent
     * as a generic byte stream.
     */
    private static String contentType(String name) {
        String lower = name.toLowerCase();
        if (lower.endsWith(".mp4")) {
            return "video/mp4";
        } else if (lower.endsWith(".m3u8")) {
            return "application/vnd.apple.mpegurl";
        } else if (lower.endsWith(".mp3")) {
            return "audio/mpeg";
        } else if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (lower.endsWith(".png")) {
            return "image/png";
        }
        return "application/octet-stream";
    }

    /**
     * Close errors are ignored because the socket or file is being discarded anyway.
     */
    private static void closeQuietly(java.io.Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
