/*
 * Stand-in for ST's update web server (sw-center.st.com and its test server) and the vendors' CMSIS pack servers,
 * which cannot be reached here. It is an HTTP server on 127.0.0.1 that serves the files of a folder; the updater
 * reaches it through its own manual proxy setting (Updater Settings > Connection Parameters, [Proxy] Type=2).
 * An absolute-form request "GET http://host/path" serves <folder>/host/path, an origin-form one "GET /path"
 * serves <folder>/path. GET and HEAD are answered with Content-Length, a missing file gives 404, CONNECT
 * (and any other method) 405. One request per connection.
 */
package com.st.microxplorer.stubs.server;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class UpdateServer {
    private final File folder;
    private final ServerSocket serverSocket;

    /**
     * @param folder folder whose files are served
     * @param port port on 127.0.0.1, 0 for a free one
     */
    public UpdateServer(File folder, int port) throws IOException {
        this.folder = folder;
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    /**
     * Accepts connections, each answered in its own thread, until {@link #stop()}.
     */
    public void start() {
        new Thread(() -> {
            while (!serverSocket.isClosed()) {
                try {
                    Socket socket = serverSocket.accept();
                    new Thread(() -> answer(socket)).start();
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        }).start();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public void stop() throws IOException {
        serverSocket.close();
    }

    private void answer(Socket socket) {
        try (Socket s = socket) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
            String line = in.readLine();
            if (line == null) {
                return;
            }
            String[] request = line.split(" ");
            while ((line = in.readLine()) != null && !line.isEmpty()) {
                // headers are not needed
            }
            File file = null;
            if (request[0].equals("GET") || request[0].equals("HEAD")) {
                URI uri = URI.create(request[1]);
                file = new File(folder, (uri.getHost() == null ? "" : uri.getHost()) + uri.getPath());
            }
            String status = file == null ? "405 Method Not Allowed" : file.isFile() ? "200 OK" : "404 Not Found";
            long length = file != null && file.isFile() ? file.length() : 0;
            System.out.println(request[0] + " " + request[1] + " -> " + status);
            OutputStream out = s.getOutputStream();
            // Every answer closes the connection after one request, unlike a usual HTTP/1.1 web
            // server, which keeps it open for further requests by default.
            out.write(("HTTP/1.1 " + status + "\r\nContent-Length: " + length + "\r\nConnection: close\r\n\r\n")
                    .getBytes(StandardCharsets.ISO_8859_1));
            if (length > 0 && request[0].equals("GET")) {
                Files.copy(file.toPath(), out);
            }
            out.flush();
        } catch (IOException | RuntimeException e) {
            System.err.println("UpdateServer: " + e);
        }
    }

    /**
     * Serves a folder until killed: {@code UpdateServer <folder> <port>}.
     */
    public static void main(String[] args) throws IOException {
        UpdateServer server = new UpdateServer(new File(args[0]), Integer.parseInt(args[1]));
        server.start();
        System.out.println("UpdateServer serving " + args[0] + " on 127.0.0.1:" + server.getPort());
    }
}
