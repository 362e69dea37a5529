/*
 * Talks to two sets of servers. downloadFile fetches a named file over HTTP from fallbackServers
 * into the app's files directory, and readFile later loads it back as a list of non-empty lines.
 * Creating a RatesSocket starts a background thread that walks primaryServers, opens a TCP socket,
 * sends one pipe-separated device record and parses the one-line reply into the level menu's score
 * list. Both server lists should be filled before those calls are made. The static helpers of
 * RatesSocket all read and write the socket, reader and writer fields of the instance passed to
 * them, and the worker field links successive RatesSocket instances so that a new one interrupts
 * the previous thread.
 */
package app.game;

import android.app.Activity;
import android.util.Log;

import app.settings.SettingsStore;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class GameRatesClient {

    /**
     * Tried in list order by the RatesSocket thread; a reply that parses successfully ends the
     * walk, while a failed connect ends it without trying later entries.
     */
    public ArrayList<ServerAddress> primaryServers = new ArrayList<>();
    /**
     * Read only by downloadFile, in list order, until one server delivers the file.
     */
    public ArrayList<ServerAddress> fallbackServers = new ArrayList<>();
    /**
     * Thread started by the most recent RatesSocket; the next RatesSocket interrupts it before
     * replacing it, and readRates checks that interrupt so a superseded thread does not publish
     * scores.
     */
    public Thread worker;
    public RatesSocket client;
    public FileDownloader fileDownloader = new FileDownloader();

    public class FileDownloader {
        /**
         * Reads a file from the app's private storage and drops zero-length lines, so "x", "" and
         * "y" give ["x", "y"]; a line of spaces is kept. On an IOException, including a missing
         * file, the error is logged and the lines collected so far are returned, so the result is
         * never null.
         */
        public ArrayList<String> readFile(String filename, Activity activity) {
            ArrayList<String> lines = new ArrayList<>();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(activity.openFileInput(filename)))) {
                lines = new ArrayList<>();
                while (true) {
                    String line = in.readLine();
                    if (line == null) {
                        break;
                    } else if (!(line.equalsIgnoreCase("") || line.length() == 0)) {
                        lines.add(line);
                    }
                }
                Log.i("FileHelper", filename + " read success. ");
                return lines;
            } catch (IOException e) {
                Log.e("FileHelper", "readFile " + filename);
                e.printStackTrace();
            }
            return lines;
        }

        // Tries each fallback server in turn until one delivers the file.
        public void downloadFile(String filename) {
            Log.d("FileHelper", "file " + filename + "  -start dawnloadFile");
            long startTime = System.currentTimeMillis();
            InputStream is = null;
            OutputStream os = null;
            // Each server is tried once; a caught failure falls through to the next iteration, and
            // running out of servers returns without any error reaching the caller.
            Iterator<ServerAddress> it = GameRatesClient.this.fallbackServers.iterator();
            loop0:
            while (true) {
                if (it.hasNext()) {
                    ServerAddress server = it.next();
                    HttpURLConnection connection = null;
                    try {
                        connection = (HttpURLConnection) new URL(server.host + ":" + server.port + "/ad_settings/" + filename).openConnection();
                        connection.connect();
                        is = connection.getInputStream();
                        // The file goes to the app's files directory, the same place readFile
                        // opens it from. It is written beside it first and replaces any earlier
                        // copy only once it is complete.
                        File part = new File(AppContext.getContext().getFilesDir() + "/" + filename + ".part");
                        os = new FileOutputStream(part);
                        // The copy moves at most eight bytes per read, and only the count actually
                        // read is written.
                        byte[] buffer = new byte[8];
                        while (true) {
                            int count = is.read(buffer);
                            if (count == -1) {
                                break;
                            }
                            os.write(buffer, 0, count);
                        }
                        // Closing before the rename makes sure every byte is in the .part file
                        // when it takes the final name.
                        os.close();
                        part.renameTo(new File(AppContext.getContext().getFilesDir() + "/" + filename));
                        Log.d("FileHelper", "file " + filename + "  -dawnloaded. time=" + (System.currentTimeMillis() - startTime));
                        // Leaves the labelled outer loop on the first success, so later fallback
                        // servers are not contacted.
                        break loop0;
                    } catch (MalformedURLException e) {
                        Log.e("FileHelper", "dawnloadFile malformed url error", e);
                    } catch (IOException e2) {
                        Log.e("FileHelper", "dawnloadFile io error", e2);
                    } catch (SecurityException e3) {
                        Log.e("FileHelper", "dawnloadFile security error", e3);
                    } catch (Throwable e4) {
                        // Any other failure goes to the analytics error report instead of the log;
                        // the loop still moves on to the next server.
                        AppContext.getMainActivity().getMyAnalitics().sendError(e4, "dawnloadFile" + filename);
                    } finally {
                        // Runs after every attempt; closing a stream already closed on the success
                        // path has no further effect.
                        try {
                            if (os != null) {
                                os.close();
                            }
                            if (is != null) {
                                is.close();
                            }
                        } catch (IOException ex) {
                        }
                        if (connection != null) {
                            connection.disconnect();
                        }
                    }
                } else {
                    return;
                }
            }
        }
    }

    /**
     * A non-static inner class, so it is created through a GameRatesClient instance, and its
     * constructor at once starts the network exchange on a background thread.
     */
    public class RatesSocket {
        public BufferedReader reader;
        public Socket socket;
        public PrintWriter writer;

        /**
         * One row of the score table parsed by readRates.
         */
        public class RateEntry {
            public int level;
            public String playerName;
            public int score;

            public RateEntry(int l, int s, String pn) {
                this.level = l;
                this.score = s;
                this.playerName = pn;
            }
        }

        /**
         * A failure is only logged and leaves the fields as they were, so callers detect it by a
         * null reader or writer.
         */
        public static void connect(RatesSocket ratesSocket, String host, int port) {
            try {
                ratesSocket.socket = new Socket(InetAddress.getByName(host), port);
                ratesSocket.reader = new BufferedReader(new InputStreamReader(ratesSocket.socket.getInputStream(), "UTF-8"));
                // Auto-flush is on, so each println in sendDeviceInfo reaches the socket at once.
                ratesSocket.writer = new PrintWriter(ratesSocket.socket.getOutputStream(), true);
            } catch (IOException e) {
                Log.e("Network_Log", "Can't create connection");
            }
        }

        public static void closeSocket(RatesSocket ratesSocket) {
            try {
                if (ratesSocket.socket != null) {
                    ratesSocket.socket.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * Sends one line of the form "game_rate|id|login|package|scores|?!|!|!?|"; if no writer
         * exists, nothing is sent.
         */
        public static void sendDeviceInfo(RatesSocket ratesSocket) {
            StringBuilder androidDeviceInfo = new StringBuilder();
            String id = SettingsStore.getString("device_id", AppContext.getContext());
            if (id == null) {
                // The id is two random ints joined as decimal text (12 and -5 give "12-5") and is
                // stored, so later runs reuse it.
                id = "" + new Random().nextInt() + new Random().nextInt();
                SettingsStore.putString("device_id", AppContext.getContext(), id);
            }
            androidDeviceInfo.append(id);
            androidDeviceInfo.append("|");
            androidDeviceInfo.append(GameActivity.getLogin());
            androidDeviceInfo.append("|");
            androidDeviceInfo.append(AppContext.getContext().getPackageName());
            androidDeviceInfo.append("|");
            androidDeviceInfo.append(AppContext.getMainActivity().getScoreAllLevels());
            if (ratesSocket.writer != null) {
                ratesSocket.writer.println("game_rate|" + androidDeviceInfo.toString() + "|?!|!|!?|");
            }
        }

        // Response: a header field, then "level|name|score|" triples; parsing stops at the first malformed triple.
        public static boolean readRates(RatesSocket ratesSocket) {
            // Reads exactly one line; an IOException, such as the checker closing the socket after
            // its two seconds, leaves this null and the method returns false.
            String jsonData = null;
            if (ratesSocket.reader == null) {
                return false;
            }
            try {
                jsonData = ratesSocket.reader.readLine();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (jsonData == null || !jsonData.contains("|?!|!|!?|")) {
                return false;
            }
            // Drops the header field and its "|"; the marker check above guarantees a "|" exists.
            int firstDelimeter = jsonData.indexOf("|") + 1;
            jsonData = jsonData.substring(firstDelimeter, jsonData.length());
            ArrayList<RateEntry> ratesList = new ArrayList<>(11);
            // Trace for "hdr|1|Ann|50|2|Bob|40|?!|!|!?|": after the header it yields (1, Ann, 50)
            // and (2, Bob, 40), then reads "?!", "!" and "!?", whose parseInt fails, so the
            // trailing marker itself ends the loop.
            while (jsonData.contains("|")) {
                int slIndex = jsonData.indexOf("|");
                String str = jsonData.substring(0, slIndex);
                jsonData = jsonData.substring(slIndex + 1, jsonData.length());
                if (!jsonData.contains("|")) {
                    break;
                }
                slIndex = jsonData.indexOf("|");
                String playerName = jsonData.substring(0, slIndex);
                jsonData = jsonData.substring(slIndex + 1, jsonData.length());
                if (!jsonData.contains("|")) {
                    break;
                }
                slIndex = jsonData.indexOf("|");
                String scoreStr = jsonData.substring(0, slIndex);
                jsonData = jsonData.substring(slIndex + 1, jsonData.length());
                try {
                    ratesList.add(ratesSocket.new RateEntry(Integer.parseInt(str), Integer.parseInt(scoreStr), playerName));
                } catch (Exception e2) {
                    break;
                }
            }
            // A thread interrupted by a newer RatesSocket returns without publishing, so its list
            // never replaces the newer one.
            if (Thread.currentThread().isInterrupted()) {
                return false;
            }
            // Replaces the level menu's list reference from this background thread; an empty list
            // is published if the reply held no valid triples.
            AppContext.getMainActivity().getGlesView().renderer.game.levelMenu.scores = ratesList;
            return true;
        }

        public RatesSocket() {
            // Per server: connect, send the device line, start the two-second closer, then read;
            // success or a failed connect returns, while a false readRates or a thrown error
            // closes the socket and tries the next server.
            Runnable run = new Runnable() {
                public void run() {
                    for (ServerAddress server : GameRatesClient.this.primaryServers) {
                        try {
                            Log.i("Network_Log", "GameRatesDawnloader started " + server.host);
                            RatesSocket.connect(RatesSocket.this, server.host, server.port);
                            if (!(RatesSocket.this.reader == null || RatesSocket.this.writer == null || Thread.currentThread().isInterrupted())) {
                                Log.i("Network_Log", "GameRatesDawnloader Socket connection created " + server.host);
                                RatesSocket.sendDeviceInfo(RatesSocket.this);
                                if (!Thread.currentThread().isInterrupted()) {
                                    // Closes the socket after two seconds so a blocking read cannot hang.
                                    Runnable checkTread = new Runnable() {
                                        public void run() {
                                            // Captures the socket of this attempt, so the checker
                                            // closes that socket even if a later server's connect
                                            // replaces the field.
                                            Socket s = RatesSocket.this.socket;
                                            try {
                                                TimeUnit.SECONDS.sleep(2);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                            Log.i("Network_Log", "GameRatesDawnloader checker timeout");
                                            // Skips the close when readRates already finished and
                                            // closeSocket closed it.
                                            if (!s.isClosed()) {
                                                try {
                                                    Log.i("Network_Log", "GameRatesDawnloader checker close socket");
                                                    s.close();
                                                } catch (IOException e2) {
                                                    e2.printStackTrace();
                                                }
                                            }
                                        }
                                    };
                                    AppContext.getMainActivity().runIt_parallelThread(checkTread);
                                    Log.i("Network_Log", "GameRatesDawnloader sendRequest " + server.host);
                                    // A false result falls through to closeSocket below and the
                                    // loop's next server.
                                    if (RatesSocket.readRates(RatesSocket.this)) {
                                        Log.i("Network_Log", "GameRatesDawnloader ends " + server.host);
                                        RatesSocket.closeSocket(RatesSocket.this);
                                        return;
                                    }
                                } else {
                                    RatesSocket.closeSocket(RatesSocket.this);
                                    return;
                                }
                            } else {
                                RatesSocket.closeSocket(RatesSocket.this);
                                return;
                            }
                        } catch (Exception | Error e) {
                            // Any Exception or Error is reported and the loop continues to the
                            // next server after closing this socket.
                            AppContext.getMainActivity().getMyAnalitics().sendError(e, "Exception in GameRatesDawnloader run");
                        }
                        RatesSocket.closeSocket(RatesSocket.this);
                    }
                }
            };
            // Interrupting first and then storing the new thread keeps worker pointing at the only
            // thread whose results should be shown.
            if (GameRatesClient.this.worker != null) {
                GameRatesClient.this.worker.interrupt();
            }
            GameRatesClient.this.worker = AppContext.getMainActivity().runIt_parallelThread(run);
        }
    }

    public class ServerAddress {
        public final String host;
        public final int port;

        public ServerAddress(String host, int port) {
            this.host = host;
            this.port = port;
        }
    }
}
