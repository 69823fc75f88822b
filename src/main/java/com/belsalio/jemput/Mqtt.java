/*
 * Implements a small MQTT 3.1.1 client over a plain TCP socket, with a reconnect loop and a send
 * queue. start() launches a loop thread and a ping thread. The loop thread connects, checks
 * CONNACK, replays every recorded subscription and reads packets until the socket fails, then
 * waits 5 s and retries. The ping thread sends PINGREQ every 30 s. subscribe, resubscribe and
 * publish queue work on a single-thread executor, and all writes go through writePacket under
 * writeLock. The threads share the connected/out/socket fields and the subscriptions set.
 */
package com.belsalio.jemput;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

// Klien MQTT minimal (tanpa library): TCP polos ke broker publik.
public final class Mqtt {
    // Host broker bisa diganti lewat properti sistem jemput.mqtt.host.
    private static final String HOST = System.getProperty("jemput.mqtt.host", "broker.hivemq.com");
    /**
     * 1883 is the standard unencrypted MQTT port, matching the plain Socket opened in connect.
     */
    private static final int PORT = 1883;

    /**
     * All three callbacks run on the loop thread: onConnected after CONNACK and resubscription,
     * onMessage once per incoming PUBLISH, and onDisconnected only when an established connection
     * is lost.
     */
    public interface Listener {
        void onMessage(String topic, String payload);
        void onConnected();
        void onDisconnected();
    }

    private final String clientId;
    private final String willTopic;
    private final Listener listener;
    /**
     * Guarded by its own monitor and kept across reconnects, so every connect() replays each
     * recorded topic.
     */
    private final Set<String> subscriptions = new HashSet<>();
    private final AtomicInteger packetId = new AtomicInteger(1);
    /**
     * These are volatile because the loop, ping, sender and caller threads all read them.
     */
    private volatile boolean running;
    private volatile boolean connected;
    private volatile Socket socket;
    private volatile OutputStream out;
    /**
     * Serialises whole packets, so frames from the loop, ping and sender threads never interleave
     * on the socket.
     */
    private final Object writeLock = new Object();
    private Thread loopThread, pingThread;

    public Mqtt(String clientId, String willTopic, Listener listener) {
        this.clientId = clientId;
        this.willTopic = willTopic;
        this.listener = listener;
    }

    public boolean isConnected() {
        return connected;
    }

    public synchronized void start() {
        // A second start while running does nothing; stop() must clear running before the threads
        // can be recreated.
        if (running) return;
        running = true;
        loopThread = new Thread(() -> {
            while (running) {
                try {
                    connect();
                    readLoop();
                } catch (Exception ignored) {
                }
                // Captured before clearing, so onDisconnected fires once per lost connection and
                // not for every failed connect attempt.
                boolean wasConnected = connected;
                connected = false;
                closeSocket();
                if (wasConnected) listener.onDisconnected();
                if (!running) break;
                // An interrupt from stop() during the 5 s wait ends the loop at once.
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }, "jemput-mqtt");
        loopThread.start();
        // PINGREQ berkala biar koneksi tidak di-drop karena diam.
        pingThread = new Thread(() -> {
            while (running) {
                try {
                    Thread.sleep(30000);
                } catch (InterruptedException e) {
                    break;
                }
                // 0xC0 is PINGREQ with an empty body, sent inside the 60 s keepalive; closing the
                // socket on failure makes the blocked read fail, so the loop reconnects.
                if (connected) {
                    try {
                        writePacket(0xC0, new byte[0]);
                    } catch (Exception e) {
                        closeSocket();
                    }
                }
            }
        }, "jemput-mqtt-ping");
        pingThread.start();
    }

    public synchronized void stop() {
        // Tunggu antrian kirim kosong dulu, supaya publish sebelum stop tidak hilang.
        try {
            // The empty task runs behind every pending send on the single worker, so its
            // completion means earlier publishes were written; the wait is capped at 3 s.
            sendPool.submit(() -> { }).get(3, TimeUnit.SECONDS);
        } catch (Exception ignored) {
        }
        running = false;
        // Bangunkan thread lama, supaya tidak ikut jalan lagi bila start() segera dipanggil.
        if (loopThread != null) loopThread.interrupt();
        if (pingThread != null) pingThread.interrupt();
        try {
            if (connected) writePacket(0xE0, new byte[0]); // DISCONNECT bersih → will tidak terpicu
        } catch (Exception ignored) {
        }
        connected = false;
        closeSocket();
    }

    // Antrian kirim tunggal: pengiriman tidak memblokir thread pemanggil, urutan kirim tetap terjaga.
    private final ExecutorService sendPool =
            new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS,
                    new ArrayBlockingQueue<>(200),
                    new ThreadPoolExecutor.DiscardOldestPolicy());

    public void subscribe(String topic) {
        synchronized (subscriptions) {
            // A duplicate returns early; when offline nothing is sent now, because connect() sends
            // it from its snapshot.
            if (!subscriptions.add(topic)) return;
        }
        if (connected) {
            sendPool.execute(() -> {
                try {
                    // connected is checked again inside the task because the link can drop while
                    // the task waits in the queue; a failure closes the socket to force a
                    // reconnect.
                    if (connected) sendSubscribe(topic);
                } catch (Exception e) {
                    closeSocket();
                }
            });
        }
    }

    // Subscribe ulang walaupun topik sudah tercatat, supaya broker mengirim ulang pesan retained.
    public void resubscribe(String topic) {
        synchronized (subscriptions) {
            subscriptions.add(topic);
        }
        if (connected) {
            sendPool.execute(() -> {
                try {
                    if (connected) sendSubscribe(topic);
                } catch (Exception e) {
                    closeSocket();
                }
            });
        }
    }

    // Publish QoS 1 lewat antrian kirim; retain opsional.
    public boolean publish(String topic, String payload, boolean retain) {
        // true only means queued: publishNow checks the state again and may drop the message, and
        // once 200 tasks are queued DiscardOldestPolicy drops the oldest.
        if (!connected || out == null) return false;
        sendPool.execute(() -> publishNow(topic, payload, retain));
        return true; // sudah diantrikan
    }

    private boolean publishNow(String topic, String payload, boolean retain) {
        if (!connected || out == null) return false;
        try {
            // The body is a length-prefixed topic, a 2-byte packet id, and then the raw payload,
            // whose length follows from the remaining length.
            ByteArrayOutputStream vh = new ByteArrayOutputStream();
            writeUtf(vh, topic);
            int pid = nextPid();
            vh.write((pid >> 8) & 0xFF);
            vh.write(pid & 0xFF);
            vh.write(payload.getBytes(StandardCharsets.UTF_8));
            // 0x32 is PUBLISH (0x30) with QoS 1 (0x02); retain adds 0x01, giving 0x33.
            writePacket(0x32 | (retain ? 0x01 : 0), vh.toByteArray());
            return true;
        } catch (Exception e) {
            closeSocket();
            return false;
        }
    }

    private int nextPid() {
        // Keeps ids within 1..65535 because 0 is not allowed; for example, a counter at 65536
        // masks to 0, so the next value 65537 gives 1.
        int pid = packetId.getAndIncrement() & 0xFFFF;
        return pid == 0 ? (packetId.getAndIncrement() & 0xFFFF) : pid;
    }

    private void connect() throws IOException {
        Socket s = new Socket();
        // The connect attempt waits at most 10 s; the 90 s read timeout is longer than the 30 s
        // ping interval, so a live link always sees traffic in time.
        s.connect(new InetSocketAddress(HOST, PORT), 10000);
        s.setSoTimeout(90_000); // diam lama = koneksi dianggap mati
        // socket and out are set before CONNECT is sent, because writePacket only writes through
        // out.
        socket = s;
        out = s.getOutputStream();
        InputStream in = s.getInputStream();

        ByteArrayOutputStream vh = new ByteArrayOutputStream();
        writeUtf(vh, "MQTT");
        vh.write(4); // protocol level 3.1.1
        // Clean session; bila ada will-topic, will dengan QoS 1 + retain.
        vh.write(willTopic != null ? 0x2E : 0x02);
        // Keepalive is two big-endian bytes, 0x00 0x3C, which is 60.
        vh.write(0);
        vh.write(60); // keepalive 60 s
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        writeUtf(payload, clientId);
        if (willTopic != null) {
            // When the broker sends this will after an unclean loss, the empty retained payload
            // clears any retained message on willTopic.
            writeUtf(payload, willTopic); // last-will dengan payload kosong
            writeBytes(payload, new byte[0]);
        }
        vh.write(payload.toByteArray());
        writePacket(0x10, vh.toByteArray()); // CONNECT

        int[] h = readHeader(in);
        // The first byte must be exactly 0x20 (CONNACK); the second body byte is the return code,
        // and only 0 means accepted.
        if (h[0] != 0x20) throw new IOException("Bukan CONNACK");
        byte[] ack = readFully(in, h[1]);
        if (ack.length < 2 || ack[1] != 0) throw new IOException("MQTT ditolak");

        // Tandai tersambung sebelum snapshot: topik yang ditambah sesudahnya dikirim oleh subscribe().
        connected = true;
        // Subscribe ulang semua topik yang tercatat.
        Set<String> snapshot;
        synchronized (subscriptions) {
            snapshot = new HashSet<>(subscriptions);
        }
        // Sent directly from the loop thread before readLoop starts; the SUBACK replies are read
        // there and skipped.
        for (String topic : snapshot) sendSubscribe(topic);
        listener.onConnected();
    }

    private void sendSubscribe(String topic) throws IOException {
        ByteArrayOutputStream vh = new ByteArrayOutputStream();
        int pid = nextPid();
        vh.write((pid >> 8) & 0xFF);
        vh.write(pid & 0xFF);
        writeUtf(vh, topic);
        vh.write(1); // requested QoS 1
        writePacket(0x82, vh.toByteArray());
    }

    private void readLoop() throws IOException {
        InputStream in = socket.getInputStream();
        // A blocking read throws after 90 s of silence or when closeSocket runs, which hands
        // control back to the reconnect loop.
        while (running && connected) {
            int[] h = readHeader(in);
            // For example, first byte 0x32 gives type 0x30 and QoS (0x32 >> 1) & 3 = 1.
            int type = h[0] & 0xF0;
            byte[] body = readFully(in, h[1]);
            if (type == 0xD0) continue; // PINGRESP
            if (type != 0x30 || body.length < 2) continue; // bukan PUBLISH (SUBACK, dll.)
            int qos = (h[0] >> 1) & 3;
            // Big-endian topic length; a packet whose topic runs past the body is skipped.
            int tlen = ((body[0] & 0xFF) << 8) | (body[1] & 0xFF);
            int pos = 2 + tlen;
            if (pos > body.length) continue;
            String topic = new String(body, 2, tlen, StandardCharsets.UTF_8);
            // QoS 1: balas PUBACK (type 0x40, RL 2, packet id) supaya broker tidak mengirim ulang.
            if (qos > 0) {
                // A packet id is present only when QoS is above 0, and only QoS 1 is answered with
                // PUBACK.
                if (pos + 2 > body.length) continue;
                int pid = ((body[pos] & 0xFF) << 8) | (body[pos + 1] & 0xFF);
                pos += 2;
                if (qos == 1) {
                    try {
                        writePacket(0x40, new byte[]{(byte) (pid >> 8), (byte) pid});
                    } catch (Exception ignored) {
                        // balasan gagal → broker kirim ulang
                    }
                }
            }
            // The rest of the body is the payload; listener exceptions are swallowed so they
            // cannot end the read loop.
            String msg = new String(body, pos, body.length - pos, StandardCharsets.UTF_8);
            try {
                listener.onMessage(topic, msg);
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Closing makes a blocked read in readLoop throw; clearing out makes writePacket fail until
     * the next connect.
     */
    private void closeSocket() {
        try {
            if (socket != null) socket.close();
        } catch (Exception ignored) {
        }
        socket = null;
        out = null;
    }

    /**
     * Encodes the remaining length 7 bits per byte, low bits first, with 0x80 as the continuation
     * bit; for example, 200 is sent as 0xC8 0x01.
     */
    private void writePacket(int firstByte, byte[] body) throws IOException {
        synchronized (writeLock) {
            OutputStream o = out;
            if (o == null) throw new IOException("MQTT tidak tersambung");
            o.write(firstByte);
            int rem = body.length;
            do {
                int b = rem % 128;
                rem /= 128;
                if (rem > 0) b |= 0x80;
                o.write(b);
            } while (rem > 0);
            o.write(body);
            o.flush();
        }
    }

    /**
     * Returns {first byte, remaining length}; for example, 0xC8 0x01 decodes to 72 + 1·128 = 200.
     * Reading a fourth length byte always throws, so only lengths of up to three bytes pass,
     * capped at 2,000,000.
     */
    private int[] readHeader(InputStream in) throws IOException {
        int first = in.read();
        if (first < 0) throw new IOException("Koneksi MQTT tertutup");
        int mult = 1, len = 0, b;
        do {
            b = in.read();
            if (b < 0) throw new IOException("Koneksi MQTT tertutup");
            len += (b & 0x7F) * mult;
            mult *= 128;
            if (mult > 128 * 128 * 128) throw new IOException("Paket MQTT rusak");
        } while ((b & 0x80) != 0);
        if (len > 2_000_000 || len < 0) throw new IOException("Paket MQTT terlalu besar");
        return new int[]{first, len};
    }

    /**
     * A single read may return fewer bytes than asked, so it loops until n bytes have arrived.
     */
    private byte[] readFully(InputStream in, int n) throws IOException {
        byte[] buf = new byte[n];
        int off = 0;
        while (off < n) {
            int r = in.read(buf, off, n - off);
            if (r < 0) throw new IOException("Koneksi MQTT tertutup");
            off += r;
        }
        return buf;
    }

    private void writeUtf(ByteArrayOutputStream bo, String s) throws IOException {
        writeBytes(bo, s.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Writes a 2-byte big-endian length and then the bytes, so "MQTT" becomes 00 04 followed by
     * its four bytes.
     */
    private void writeBytes(ByteArrayOutputStream bo, byte[] b) throws IOException {
        bo.write((b.length >> 8) & 0xFF);
        bo.write(b.length & 0xFF);
        bo.write(b);
    }
}
