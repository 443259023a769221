/*
 * Runs a blocking TCP client for a length-prefixed binary protocol. run() connects, moves the
 * shared state from STOPPED to RUNNING and sends a handshake. It then reads one packet per loop
 * and passes pings, pongs and command payloads to callbacks a subclass supplies. Each packet
 * starts with a 16-byte header built by getPacketHeader and read back through PacketCodec. A pong
 * starts a thread that sends heartbeats while the state stays RUNNING. stop() sets STOPPED and
 * closes the socket; any other failure leads to onDisconnected, a one-minute wait and reConnect.
 */
package com.hpplay.sdk.source.net;

import com.hpplay.common.asyncmanager.AsyncThread;
import com.hpplay.common.utils.LeLog;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Observable;
import java.util.concurrent.atomic.AtomicReference;

public abstract class AbstractBlockingClient extends Observable implements Runnable {
    private final String tag = "AbstractBlockingClient";
    protected final String host;
    protected final int port;
    protected final String sessionId;
    protected final String appId;
    protected final String extra;
    private final int packetSize;
    private static short DEFAULT_PACKET_SIZE = 4 * 1024;// bytes

    /**
     * reConnect passes this to onCommand as the command value, so a subclass sees 100 * 1000 =
     * 100000 as the reconnect signal.
     */
    public static int RECONNECT_DELAY = 100 * 1000;

    private enum State {STOPPED, STOPPING, RUNNING}

    /**
     * The read loop, the heartbeat thread and stop() all use this state, so stop() on another
     * thread can end both loops. The compareAndSet in run() lets a client start only from STOPPED.
     */
    private final AtomicReference<State> state = new AtomicReference<State>(State.STOPPED);
    /**
     * A heartbeat every 50 s keeps traffic inside the 180 s read timeout set on the socket; a read
     * that blocks longer throws and takes the failure path in run().
     */
    private int heartBeatInterval = 50 * 1000;
    private int socketTimeout = 180 * 1000;

    private final AtomicReference<DataOutputStream> output = new AtomicReference<DataOutputStream>();
    private final AtomicReference<DataInputStream> input = new AtomicReference<DataInputStream>();

    Socket socket = null;
    private AsyncThread heartBeatThread;

    public AbstractBlockingClient(String host, int port, String sessionId, String appId,
                                  String extra) {
        this(host, port, sessionId, appId, extra, DEFAULT_PACKET_SIZE);
    }

    public AbstractBlockingClient(String host, int port, String sessionId, String appId,
                                  String extra, int packetSize) {
        this.host = host;
        this.port = port;
        this.sessionId = sessionId;
        this.appId = appId;
        this.extra = extra;
        this.packetSize = packetSize;
    }

    public int getPort() {
        return port;
    }

    public String getHost() {
        return host;
    }

    protected abstract void onPing();

    protected abstract void onStatus(boolean b);

    protected abstract void onMessage(String s);

    protected abstract void onPong();

    protected abstract void onCommand(long command, String json);

    protected abstract void onEvent(Long event, Long errCode, Long para, Long clientId, Long deviceId,
                                    String errMessage);

    protected abstract void onDisconnected();

    public boolean isRunning() {
        return state.get() == State.RUNNING;
    }

    public boolean isStopped() {
        return state.get() == State.STOPPED;
    }

    @Override
    public void run() {
        DebugLog.debug(tag, "run");
        socket = null;
        boolean started = false;
        try {
            socket = new Socket(host, port);
            socket.setSoTimeout(socketTimeout);
            LeLog.d("imserver", "start connect im IP " + host + "  " + port);
            output.set(new DataOutputStream(socket.getOutputStream()));
            input.set(new DataInputStream(socket.getInputStream()));
            // If the state is not STOPPED here, run() returns without reading and started stays
            // false.
            if (!state.compareAndSet(State.STOPPED, State.RUNNING)) {
                return;
            }
            started = true;
            sendHandshake();
            while (state.get() == State.RUNNING) {
                // Each pass reads one whole packet: the 16-byte header first, then the rest of the
                // packet as given by the total length at offset 0.
                byte[] header = new byte[16];
                input.get().readFully(header);
                // Bytes 0 to 3 hold the total length including the header; for example, a value of
                // 40 means 24 body bytes follow the 16 already read.
                int packetLength = (int) (long) PacketCodec.readLong(header, 0, 4);
                // A length under 16 reads nothing more, so only the header is used up and the loop
                // moves on.
                if (packetLength >= header.length) {
                    byte[] buf = new byte[packetLength];
                    System.arraycopy(header, 0, buf, 0, header.length);
                    input.get().readFully(buf, header.length, packetLength - header.length);
                    // the packet header is 16 bytes, the command sits at offset 8
                    int packetBodyLength = buf.length - 16;
                    byte[] dst = PacketCodec.stripHeader(buf, packetBodyLength);
                    Long cmd = PacketCodec
                            .readLong(buf, 8, 4);
                    // Command 3 is a ping and command 8 a pong. Every pong also starts a new
                    // heartbeat thread.
                    if (3L == cmd) {
                        onPing();
                    }
                    else if (8L == cmd) {
                        DebugLog.debug(tag, "run operation: " + cmd);
                        onPong();
                        startHeartBeat();
                    }
                    // other command
                    else {
                        // Other bodies are text of the form hex-command,json. With the body
                        // 1a,{"k":1} the command is 0x1a = 26 and msg is {"k":1}, cut at the last
                        // closing brace. Parse errors are logged and reading goes on.
                        String json = new String(dst);
                        String[] jsons = json.split(",");
                        DebugLog.debug(tag, "run operation: " + json);
                        try {
                            String action = jsons[0];
                            long c = Long.valueOf(action, 16);
                            String msg = json.substring(jsons[0].length() + 1, json.lastIndexOf("}") + 1);
                            onCommand(c, msg);
                        } catch (Exception e) {
                            DebugLog.error(tag, e);
                        }
                    }
                }
                Thread.sleep(500);
            }
        } catch (Exception e) {
            DebugLog.error(tag, e);
            DebugLog.debug(tag, "Client failure: " + e.getMessage());
            // When the client had started and the state is no longer RUNNING, as after stop()
            // closes the socket, the failure ends quietly without a reconnect.
            if (started && state.get() != State.RUNNING) {
                return;
            }
            try {
                // Any other failure, including one before started is set, marks the client
                // stopped, closes the socket and reports onDisconnected.
                state.set(State.STOPPED);
                if (socket != null) {
                    socket.close();
                }
                onDisconnected();
            } catch (Exception e1) {
                DebugLog.error(tag, e1);
            }
            try {
                Thread.sleep(60 * 1000);
            } catch (Exception e1) {
                DebugLog.error(tag, e1);
            }
            reConnect();
        }
        DebugLog.debug(tag, "run end");
    }

    /**
     * This does not reopen the socket itself. It signals the subclass through onCommand with
     * RECONNECT_DELAY and the text reConnect, then interrupts any heartbeat thread.
     */
    public void reConnect() {
        onCommand(RECONNECT_DELAY, "reConnect");
        if (heartBeatThread != null) {
            try {
                heartBeatThread.interrupt();
            } catch (Exception e) {
                DebugLog.error(tag, e);
            }
        }
    }

    /**
     * STOPPED is set before the socket closes so that the exception this causes in the read loop
     * ends quietly in run(). Always returns false.
     */
    public boolean stop() {
        LeLog.d("imserver", "stop");
        state.set(State.STOPPED);

        if (socket != null) {
            try {
                socket.close();
                socket = null;
            } catch (IOException e) {
                DebugLog.error(tag, e);
            }
        }

        if (input != null) {
            if (input.get() != null) {
                try {
                    input.get().close();
                } catch (IOException e) {
                    DebugLog.error(tag, e);
                }
            }
        }

        try {
            heartBeatThread.interrupt();
        } catch (Exception e) {
            DebugLog.error(tag, e);
        }
        return false;
    }

    /**
     * The body is sessionId;appId;extra, sent as command 7 with protocol 1. Both send methods are
     * synchronized, so packets written by the heartbeat thread and by other callers don't mix
     * their bytes on the stream.
     */
    public synchronized Boolean sendHandshake() throws IOException {
        String handshake = sessionId + ";" + appId + ";" + extra;
        int bodyLength = handshake.length();
        byte[] result = getPacketHeader(bodyLength, 7L, 1L);
        result = PacketCodec.writeBody(result, handshake.getBytes());
        output.get().write(result);
        output.get().flush();
        return true;
    }

    public synchronized Boolean sendHeartBeat() throws IOException {
        DebugLog.info(tag, "heartBeatWrite");

        // Example: a sessionId of abc gives a 3-byte body, a total length of 19 and command 2.
        int bodyLength = sessionId.length();
        byte[] result = getPacketHeader(bodyLength, 2L, 1L);
        result = PacketCodec.writeBody(result, sessionId.getBytes());
        output.get().write(result);
        output.get().flush();
        return true;
    }

    // writes length, header size, protocol, command and a trailing 1 into a 16-byte header
    private byte[] getPacketHeader(int bodyLength, long command, long protocol) {
        // The fields sit at offsets 0, 4, 6, 8 and 12, the same offsets run() reads the length and
        // command from.
        int packetLength = bodyLength + 16;
        byte[] result = new byte[16];
        int offset = PacketCodec.writeField(result, packetLength, 0, 4);
        offset = PacketCodec.writeField(result, 16L, offset, 2);
        offset = PacketCodec.writeField(result, protocol, offset, 2);
        offset = PacketCodec.writeField(result, command, offset, 4);
        PacketCodec.writeField(result, 1L, offset, 4);
        return result;
    }

    private int checksum(String string) {
        int sum = 0;
        byte[] bytes = string.getBytes();
        for (int i = 0; i < bytes.length; i++) {
            sum += bytes[i];
        }
        return sum;
    }

    private void startHeartBeat() {
        LeLog.i(tag, "heartBeat");

        heartBeatThread = new AsyncThread(new HeartBeatRunnable());
        heartBeatThread.start();
    }

    /**
     * Each loop sleeps before it sends, so the first heartbeat goes out one interval after the
     * pong. After an interrupt, the send is still tried and any error is logged, and the loop ends
     * once the state is not RUNNING.
     */
    class HeartBeatRunnable implements Runnable {
        @Override
        public void run() {
            while (state.get() == State.RUNNING) {
                try {
                    Thread.sleep(heartBeatInterval);
                } catch (Exception e) {
                    DebugLog.error(tag, e);
                }
                try {
                    sendHeartBeat();
                } catch (Exception e) {
                    DebugLog.error(tag, e);
                }
            }
        }
    }
}
