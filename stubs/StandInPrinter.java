/*
 * STAND-IN for a Wi-Fi label printer (a device, not rebuilt here). It listens on TCP on this
 * machine, prints each packet it receives (length and hex) and answers each one by sending the
 * same bytes back, which the SDK reads as the printer's reply.
 *
 * Run: java stubs/StandInPrinter.java [port]     (port 9100 when none is given)
 */

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class StandInPrinter {

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 9100;
        try (ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress())) {
            say("listening on 127.0.0.1:" + port);
            while (true) {
                Socket link = server.accept();
                new Thread(() -> serve(link)).start();
            }
        }
    }

    private static void serve(Socket link) {
        say("connection from " + link.getRemoteSocketAddress());
        try (Socket socket = link) {
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            byte[] buffer = new byte[65536];
            int count;
            while ((count = in.read(buffer)) > 0) {
                StringBuilder hex = new StringBuilder();
                for (int i = 0; i < count; i++) {
                    hex.append(String.format(" %02X", buffer[i]));
                }
                say("received " + count + " bytes:" + hex);
                out.write(buffer, 0, count);
                out.flush();
            }
        } catch (IOException e) {
            say(e.getMessage());
        }
        say("connection closed");
    }

    /** One write a line, so that the lines stay whole beside the example's output. */
    private static void say(String line) {
        System.out.print("printer: " + line + "\n");
    }
}
