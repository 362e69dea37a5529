/*
 * Stand-in for the game's leaderboard server, written for this project from its client,
 * GameRatesClient.RatesSocket. It speaks the client's line protocol on 127.0.0.1, keeps the latest
 * score of each device and answers with the table ranked by score, the asking player's row last.
 *
 * Run alone: java -cp target/classes server.RatesServer <port>
 */
package server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RatesServer implements Runnable {
    public static final String MARKER = "?!|!|!?|";
    public static final int TABLE_SIZE = 10;

    public final ServerSocket serverSocket;
    /** device id -> {name, score} */
    public final Map<String, String[]> players = new LinkedHashMap<>();

    public RatesServer(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    public RatesServer start() {
        Thread t = new Thread(this, "RatesServer");
        t.setDaemon(true);
        t.start();
        return this;
    }

    /** Each connection is served on its own thread, so a client that sends nothing holds up no other. */
    @Override
    public void run() {
        while (!serverSocket.isClosed()) {
            try {
                Socket s = serverSocket.accept();
                Thread t = new Thread(() -> serve(s), "RatesServer client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (serverSocket.isClosed()) {
                    return;
                }
            }
        }
    }

    public void serve(Socket s) {
        try (Socket socket = s) {
            socket.setSoTimeout(5000);
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            PrintWriter out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true);
            String answer = answer(in.readLine());
            if (answer != null) {
                out.println(answer);
            }
        } catch (IOException e) {
            // The client went away or sent nothing in time.
        }
    }

    /**
     * Takes "game_rate|device|login|package|score|" and the marker; returns "rates|" followed by
     * "rank|name|score|" rows and the marker, or null for a request it does not understand.
     */
    public synchronized String answer(String request) {
        if (request == null || !request.startsWith("game_rate|") || !request.endsWith("|" + MARKER)) {
            return null;
        }
        String[] f = request.split("\\|", -1);
        if (f.length < 6) {
            return null;
        }
        String device = f[1];
        int score;
        try {
            score = Integer.parseInt(f[4]);
        } catch (NumberFormatException e) {
            return null;
        }
        players.put(device, new String[]{f[2].replace("|", ""), String.valueOf(score)});

        List<Map.Entry<String, String[]>> ranked = new ArrayList<>(players.entrySet());
        ranked.sort((a, b) -> Integer.parseInt(b.getValue()[1]) - Integer.parseInt(a.getValue()[1]));
        StringBuilder sb = new StringBuilder("rates|");
        int own = 0;
        for (int i = 0; i < ranked.size(); i++) {
            Map.Entry<String, String[]> e = ranked.get(i);
            if (e.getKey().equals(device)) {
                own = i + 1;
            } else if (i < TABLE_SIZE) {
                sb.append(i + 1).append('|').append(e.getValue()[0]).append('|').append(e.getValue()[1]).append('|');
            }
        }
        sb.append(own).append('|').append(f[2]).append('|').append(score).append('|');
        return sb.append(MARKER).toString();
    }

    public void stop() throws IOException {
        serverSocket.close();
    }

    public static void main(String[] args) throws IOException {
        RatesServer server = new RatesServer(args.length > 0 ? Integer.parseInt(args[0]) : 36487);
        System.out.println("rates server on 127.0.0.1:" + server.port());
        server.run();
    }
}
