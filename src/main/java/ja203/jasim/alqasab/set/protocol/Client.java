/*
 * Keeps one WebSocket connection to the server named in the cloud_server string resource. Each
 * outgoing object is wrapped as JSON inside a Packet with a random id. Every tracked send starts a
 * TimeOutThread and stores it in packets under that id. An incoming packet with the same id
 * interrupts that thread, which then removes the entry, while a thread that wakes up unanswered
 * resends its packet. Incoming data goes to PacketHandler on the UI thread. start must connect
 * first, because send and reSend do nothing while disconnected.
 */
package ja203.jasim.alqasab.set.protocol;

import android.app.Activity;
import android.util.Log;

import com.google.gson.Gson;

import de.tavendo.autobahn.WebSocketConnection;
import de.tavendo.autobahn.WebSocketException;
import de.tavendo.autobahn.WebSocketHandler;

import ja203.jasim.alqasab.set.Alert;
import ja203.jasim.alqasab.set.Player;
import ja203.jasim.alqasab.set.R;
import ja203.jasim.alqasab.set.json.Packet;
import ja203.jasim.alqasab.set.json.ReadyStateJson;

import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class Client {
    private static final String TAG = "ja203.jasim.alqasab";
    Activity mActivity;
    /**
     * Milliseconds after sending before a packet counts as unanswered.
     */
    int timeout = 5000;
    private Player mPlayer;
    private final WebSocketConnection mConnection = new WebSocketConnection();
    Gson gson = new Gson();
    /**
     * Concurrent because timeout threads remove entries while send, reSend and the socket callback
     * put and read them.
     */
    Map<Integer, Thread> packets = new ConcurrentHashMap<>();


    public Client(Activity activity, Player game) {
        this.mActivity = activity;
        this.mPlayer = game;
    }

    public void send(Object obj) {
        if (mConnection.isConnected()) {
            // Ids run from 0 to 99998; if two pending packets draw the same id, the later thread
            // replaces the earlier one in packets.
            Integer packetID = new Random().nextInt(99999);

            Packet tempPacket = new Packet();
            if (obj instanceof ReadyStateJson) {
                // Ready-state packets always carry id 0.
                tempPacket.setId(0);
            } else {
                tempPacket.setId(packetID);
            }
            tempPacket.setData(gson.toJson(obj));

            String jsonPacket = gson.toJson(tempPacket);
            Log.e(TAG, "Sending: " + jsonPacket);
            mConnection.sendTextMessage(jsonPacket);

            // ready-state packets are not tracked for resending
            if (!(obj instanceof ReadyStateJson)) {
                Thread timeOutThread = new TimeOutThread(System.currentTimeMillis() + timeout, tempPacket);
                timeOutThread.start();
                packets.put(packetID, timeOutThread);
            }
        }
    }

    public void reSend(Packet packet) {
        if (mConnection.isConnected()) {
            System.out.println("TimeOutThread (" + packet.getId() + "):Packet timeout! Server did not respond! possibly we lost the packet, retrying...");
            mConnection.sendTextMessage(gson.toJson(packet));
            Thread timeOutThread = new TimeOutThread(System.currentTimeMillis() + timeout, packet);
            timeOutThread.start();
            // The new thread replaces the expired one under the same id, so a later reply still
            // interrupts the latest wait.
            packets.put(packet.getId(), timeOutThread);
        }
    }

    public void close() {
        if (mConnection.isConnected()) {
            mConnection.disconnect();
        }
    }

    public void start() {
        final String wsuri = mActivity.getString(R.string.cloud_server);

        try {
            mConnection.connect(wsuri, new WebSocketHandler() {

                @Override
                public void onOpen() {
                    Log.d(TAG, "Status: Connected to websocket server @ " + wsuri);
                    // Login is sent only from here, once the socket is open, since send drops
                    // anything sent before connecting.
                    mPlayer.login();
                }

                @Override
                public void onTextMessage(String payload) {
                    Log.e(TAG, "Receiving: " + payload);
                    Packet incomingPacket = gson.fromJson(payload, Packet.class);
                    // a reply arrived, so stop the pending timeout thread for this packet
                    Thread waiting = packets.get(incomingPacket.getId());
                    if (waiting != null) {
                        waiting.interrupt();
                    }
                    // runOnUiThread calls PacketHandler.run on the UI thread rather than starting
                    // it as a thread, so its view updates happen there.
                    mActivity.runOnUiThread(new PacketHandler(mActivity, mPlayer, incomingPacket.getData()));
                }

                @Override
                public void onClose(int code, String reason) {
                    Log.d(TAG, "Connection lost.");
                    new Alert(mActivity).showAlert("Failure!", "Server is offline! ");
                }
            });
        } catch (WebSocketException e) {
            Log.d(TAG, e.toString());
        }
    }


    private class TimeOutThread extends Thread {
        private Packet mPacket;
        private long mTimeout;

        private TimeOutThread(long timeout, Packet packet) {
            this.mTimeout = timeout;
            this.mPacket = packet;
        }

        @Override
        public void run() {
            super.run();
            try {
                System.out.println("TimeOutThread (" + mPacket.getId() + "): Im gonna sleep for 6 seconds walk me up if the server replies :) or i can send another request...");
                // Sleeps 6000 ms against a 5000 ms deadline, so a packet sent at time t is resent
                // at about t + 6000 unless a reply interrupts first.
                sleep(6000);
                if (mTimeout < System.currentTimeMillis()) {
                    reSend(mPacket);
                }
            } catch (InterruptedException e) {
                System.out.println("TimeOutThread (" + mPacket.getId() + "): ok he got it im gone!");
                packets.remove(mPacket.getId());
            }
        }
    }
}
