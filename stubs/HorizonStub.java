// Pengganti kecil Horizon (server Stellar) untuk uji dan coba lokal, hanya JDK. Bukan jaringan Stellar.
// Yang dikerjakan sungguhan, untuk panggilan aplikasi:
//   GET  /accounts/{G...}         akun: sequence dan saldo (XLM, USDC bila ada trustline); 404 bila tidak ada
//   GET  /friendbot?addr={G...}   isi 10000 XLM ke alamat (akun dibuat bila belum ada), seperti friendbot testnet
//   GET  /paths/strict-send?...   perkiraan XLM -> USDC dari harga XLM milik stub ini
//   GET  /price?usdc_per_xlm=0.12 ubah harga itu (untuk uji)
//   POST /transactions (tx=...)   envelope XDR diurai, tanda tangan Ed25519 dan sequence diperiksa,
//                                 operasi createAccount, payment, changeTrust, pathPaymentStrictSend diterapkan
// Jalankan: java stubs/HorizonStub.java [port]   (port bawaan 8000, hanya 127.0.0.1)

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.EdECPoint;
import java.security.spec.EdECPublicKeySpec;
import java.security.spec.NamedParameterSpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HorizonStub {
    static final String PASSPHRASE = "Public Global Stellar Network ; September 2015";
    static final String USDC_ISSUER = "GA5ZSEJYB37JRC5AVCIA5MOP4RHTM335X2KGX3IHOJAPP5RE34K4KZVN";
    static final long ONE = 10_000_000L;
    static final long BASE_RESERVE = ONE / 2;

    static final class Account {
        long seq, xlm;
        Long usdc; // null = tanpa trustline USDC

        Account copy() {
            Account a = new Account();
            a.seq = seq;
            a.xlm = xlm;
            a.usdc = usdc;
            return a;
        }
    }

    static final Map<String, Account> accounts = new HashMap<>();
    static long ledger = 1000;
    // Harga: USDC (stroops) untuk 1 XLM.
    static long usdcPerXlm = 1_200_000L;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8000;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", HorizonStub::handle);
        server.start();
        System.out.println("HorizonStub di http://127.0.0.1:" + port);
    }

    static synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = form(ex.getRequestURI().getRawQuery());
        int code = 200;
        String body;
        try {
            if (path.startsWith("/accounts/")) {
                Account a = accounts.get(path.substring(10));
                if (a == null) {
                    code = 404;
                    body = "{\"status\":404,\"title\":\"Resource Missing\"}";
                } else {
                    body = accountJson(path.substring(10), a);
                }
            } else if (path.equals("/friendbot")) {
                String addr = q.get("addr");
                decodeKey(addr, 6 << 3);
                Account a = accounts.computeIfAbsent(addr, k -> newAccount());
                // Testnet friendbot only creates accounts and refuses an address that already
                // exists. This stub instead adds 10000 XLM to an existing account too.
                a.xlm += 10_000 * ONE;
                body = "{\"successful\":true,\"ledger\":" + (++ledger) + "}";
            } else if (path.equals("/price")) {
                // Horizon has no such endpoint; here it sets the single price that every quote and
                // path payment uses.
                usdcPerXlm = amount(q.get("usdc_per_xlm"));
                body = "{\"usdc_per_xlm\":\"" + fmt(usdcPerXlm) + "\"}";
            } else if (path.equals("/paths/strict-send")) {
                body = strictSend(q);
            } else if (path.equals("/transactions") && "POST".equals(ex.getRequestMethod())) {
                Map<String, String> f = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                String[] r = submit(f.get("tx"));
                if (r[0] == null) {
                    body = "{\"successful\":true,\"hash\":\"" + r[1] + "\",\"ledger\":" + ledger + "}";
                } else {
                    code = 400;
                    body = "{\"type\":\"https://stellar.org/horizon-errors/transaction_failed\",\"title\":\"Transaction Failed\","
                            + "\"status\":400,\"extras\":{\"result_codes\":{\"transaction\":\"" + r[0] + "\""
                            + (r[1] == null ? "" : ",\"operations\":[\"" + r[1] + "\"]") + "}}}";
                }
            } else {
                code = 404;
                body = "{\"status\":404,\"title\":\"Resource Missing\"}";
            }
        } catch (RuntimeException e) {
            code = 400;
            body = "{\"status\":400,\"title\":\"Bad Request\",\"detail\":\"" + String.valueOf(e.getMessage()).replace('"', '\'') + "\"}";
        }
        byte[] out = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(out);
        }
    }

    static Account newAccount() {
        Account a = new Account();
        a.seq = (++ledger) << 32;
        return a;
    }

    static String accountJson(String id, Account a) {
        StringBuilder sb = new StringBuilder("{\"id\":\"" + id + "\",\"account_id\":\"" + id + "\",\"sequence\":\""
                + a.seq + "\",\"balances\":[");
        if (a.usdc != null) {
            sb.append("{\"asset_type\":\"credit_alphanum4\",\"asset_code\":\"USDC\",\"asset_issuer\":\"")
                    .append(USDC_ISSUER).append("\",\"balance\":\"").append(fmt(a.usdc)).append("\"},");
        }
        return sb.append("{\"asset_type\":\"native\",\"balance\":\"").append(fmt(a.xlm)).append("\"}]}").toString();
    }

    static String strictSend(Map<String, String> q) {
        StringBuilder sb = new StringBuilder("{\"_embedded\":{\"records\":[");
        String dest = q.getOrDefault("destination_assets", "");
        // Horizon searches order books and liquidity pools. This stub answers only native to USDC,
        // with one record, an empty path and a fixed linear price; other pairs get no records.
        if ("native".equals(q.get("source_asset_type")) && dest.equals("USDC:" + USDC_ISSUER)) {
            long send = amount(q.get("source_amount"));
            sb.append("{\"source_asset_type\":\"native\",\"source_amount\":\"").append(fmt(send))
                    .append("\",\"destination_asset_type\":\"credit_alphanum4\",\"destination_asset_code\":\"USDC\",")
                    .append("\"destination_asset_issuer\":\"").append(USDC_ISSUER)
                    .append("\",\"destination_amount\":\"").append(fmt(convert(send))).append("\",\"path\":[]}");
        }
        return sb.append("]}}").toString();
    }

    static long convert(long xlmStroops) {
        return BigInteger.valueOf(xlmStroops).multiply(BigInteger.valueOf(usdcPerXlm))
                .divide(BigInteger.valueOf(ONE)).longValue();
    }

    // ================= Transaksi =================

    // Hasil: {null, hash} bila berhasil, atau {kode transaksi, kode operasi}.
    static String[] submit(String b64) {
        byte[] env = Base64.getDecoder().decode(b64);
        ByteBuffer in = ByteBuffer.wrap(env);
        // Only plain transaction envelopes are accepted here. Fee-bump and v0 envelopes, which the
        // network accepts, give tx_malformed.
        if (in.getInt() != 2) return new String[]{"tx_malformed", null};
        int start = in.position();
        if (in.getInt() != 0) return new String[]{"tx_malformed", null};
        byte[] source = bytes(in, 32);
        long fee = in.getInt() & 0xFFFFFFFFL;
        long seq = in.getLong();
        int cond = in.getInt();
        long maxTime = 0;
        if (cond == 1) {
            // The lower time bound is read and ignored, so unlike on the network a transaction is
            // never rejected as too early.
            in.getLong();
            maxTime = in.getLong();
        } else if (cond != 0) {
            return new String[]{"tx_malformed", null};
        }
        int memo = in.getInt();
        if (memo == 1) opaque(in);
        else if (memo == 2) in.getLong();
        else if (memo == 3 || memo == 4) bytes(in, 32);
        int nOps = in.getInt();
        List<Object[]> ops = new ArrayList<>();
        for (int i = 0; i < nOps; i++) {
            if (in.getInt() != 0) return new String[]{"tx_malformed", null}; // sumber operasi lain tidak didukung
            int type = in.getInt();
            switch (type) {
                case 0: in.getInt(); ops.add(new Object[]{0, bytes(in, 32), in.getLong()}); break;
                case 1: ops.add(new Object[]{1, muxed(in), asset(in), in.getLong()}); break;
                case 6: ops.add(new Object[]{6, asset(in), in.getLong()}); break;
                case 13: {
                    String sendAsset = asset(in);
                    long send = in.getLong();
                    byte[] dest = muxed(in);
                    String destAsset = asset(in);
                    long min = in.getLong();
                    int n = in.getInt();
                    for (int k = 0; k < n; k++) asset(in);
                    ops.add(new Object[]{13, sendAsset, send, dest, destAsset, min});
                    break;
                }
                // Only four operation types are applied; any other is refused, though the network
                // supports it.
                default: return new String[]{"tx_failed", "op_not_supported"};
            }
        }
        in.getInt(); // ext
        byte[] txBytes = Arrays.copyOfRange(env, start, in.position());
        int nSig = in.getInt();
        byte[] hash = sha256(concat(sha256(PASSPHRASE.getBytes(StandardCharsets.UTF_8)), new byte[]{0, 0, 0, 2}, txBytes));
        boolean signed = false;
        for (int i = 0; i < nSig; i++) {
            bytes(in, 4);
            // Any one signature that is valid for the source key suffices. The signature hint is
            // skipped, and no signer list or thresholds are checked as on the network.
            signed |= verify(source, hash, opaque(in));
        }
        String src = encodeKey(6 << 3, source);
        Account acc = accounts.get(src);
        if (acc == null) return new String[]{"tx_no_source_account", null};
        if (seq != acc.seq + 1) return new String[]{"tx_bad_seq", null};
        if (maxTime != 0 && maxTime < System.currentTimeMillis() / 1000) return new String[]{"tx_too_late", null};
        if (fee < 100L * nOps) return new String[]{"tx_insufficient_fee", null};
        if (!signed) return new String[]{"tx_bad_auth", null};
        if (acc.xlm < fee) return new String[]{"tx_insufficient_balance", null};
        // Biaya dan sequence terpakai walau operasinya gagal, seperti di jaringan.
        acc.seq = seq;
        acc.xlm -= fee;
        ledger++;
        Map<String, Account> work = new HashMap<>();
        for (Map.Entry<String, Account> e : accounts.entrySet()) work.put(e.getKey(), e.getValue().copy());
        for (Object[] op : ops) {
            String err = apply(work, src, op);
            if (err != null) return new String[]{"tx_failed", err};
        }
        accounts.putAll(work);
        return new String[]{null, hex(hash)};
    }

    static String apply(Map<String, Account> work, String src, Object[] op) {
        Account s = work.get(src);
        switch ((Integer) op[0]) {
            case 0: {
                String dest = encodeKey(6 << 3, (byte[]) op[1]);
                long amt = (Long) op[2];
                if (work.containsKey(dest)) return "op_already_exists";
                if (amt < 2 * BASE_RESERVE) return "op_low_reserve";
                if (!debit(s, "XLM", amt)) return "op_underfunded";
                Account d = newAccount();
                d.xlm = amt;
                work.put(dest, d);
                return null;
            }
            case 1: {
                Account d = work.get(encodeKey(6 << 3, (byte[]) op[1]));
                String asset = (String) op[2];
                long amt = (Long) op[3];
                if (amt <= 0) return "op_malformed";
                if (d == null) return "op_no_destination";
                if (asset.equals("USDC") && s.usdc == null) return "op_src_no_trust";
                if (asset.equals("USDC") && d.usdc == null) return "op_no_trust";
                if (!asset.equals("XLM") && !asset.equals("USDC")) return "op_no_issuer";
                if (!debit(s, asset, amt)) return "op_underfunded";
                credit(d, asset, amt);
                return null;
            }
            case 6: {
                if (!"USDC".equals(op[1])) return "op_no_issuer";
                long limit = (Long) op[2];
                if (limit == 0) {
                    if (s.usdc != null && s.usdc != 0) return "op_invalid_limit";
                    s.usdc = null;
                } else if (s.usdc == null) {
                    // The limit value is otherwise ignored, so credits are never capped, unlike
                    // the network's op_line_full.
                    s.usdc = 0L;
                    if (s.xlm < 3 * BASE_RESERVE) return "op_low_reserve";
                }
                return null;
            }
            case 13: {
                long send = (Long) op[2];
                Account d = work.get(encodeKey(6 << 3, (byte[]) op[3]));
                if (!"XLM".equals(op[1]) || !"USDC".equals(op[4])) return "op_too_few_offers";
                if (send <= 0 || (Long) op[5] <= 0) return "op_malformed";
                if (d == null) return "op_no_destination";
                if (d.usdc == null) return "op_no_trust";
                // The amount follows linearly from the set price with no slippage for size, unlike
                // trading against the network's order book.
                long got = convert(send);
                if (got < (Long) op[5]) return "op_under_dest_min";
                if (!debit(s, "XLM", send)) return "op_underfunded";
                credit(d, "USDC", got);
                return null;
            }
            default:
                return "op_not_supported";
        }
    }

    // XLM tidak boleh turun di bawah cadangan minimum ((2 + trustline) x 0,5 XLM).
    static boolean debit(Account a, String asset, long amt) {
        if (asset.equals("XLM")) {
            // Only a trustline counts toward the reserve here; the network also counts other
            // subentries and selling liabilities.
            long reserve = (2 + (a.usdc == null ? 0 : 1)) * BASE_RESERVE;
            if (a.xlm - amt < reserve) return false;
            a.xlm -= amt;
        } else {
            if (a.usdc == null || a.usdc < amt) return false;
            a.usdc -= amt;
        }
        return true;
    }

    static void credit(Account a, String asset, long amt) {
        if (asset.equals("XLM")) a.xlm += amt;
        else a.usdc += amt;
    }

    static boolean verify(byte[] pub, byte[] msg, byte[] sig) {
        try {
            byte[] le = pub.clone();
            boolean xOdd = (le[31] & 0x80) != 0;
            le[31] &= 0x7F;
            byte[] be = new byte[32];
            for (int i = 0; i < 32; i++) be[i] = le[31 - i];
            PublicKey key = KeyFactory.getInstance("Ed25519").generatePublic(
                    new EdECPublicKeySpec(NamedParameterSpec.ED25519, new EdECPoint(xOdd, new BigInteger(1, be))));
            Signature v = Signature.getInstance("Ed25519");
            v.initVerify(key);
            v.update(msg);
            return v.verify(sig);
        } catch (Exception e) {
            return false;
        }
    }

    // ================= XDR, StrKey, angka =================

    static byte[] bytes(ByteBuffer in, int n) {
        byte[] b = new byte[n];
        in.get(b);
        return b;
    }

    static byte[] opaque(ByteBuffer in) {
        int n = in.getInt();
        byte[] b = bytes(in, n);
        in.position(in.position() + (4 - n % 4) % 4);
        return b;
    }

    static byte[] muxed(ByteBuffer in) {
        // Muxed accounts, which the network supports, throw here and come back as 400 Bad Request.
        if (in.getInt() != 0) throw new IllegalArgumentException("muxed account tidak didukung");
        return bytes(in, 32);
    }

    // Aset sebagai teks: "XLM" atau kode (issuer harus USDC resmi untuk USDC).
    static String asset(ByteBuffer in) {
        int t = in.getInt();
        if (t == 0) return "XLM";
        String code = new String(bytes(in, t == 1 ? 4 : 12), StandardCharsets.US_ASCII).replace("\0", "");
        in.getInt();
        String issuer = encodeKey(6 << 3, bytes(in, 32));
        return code.equals("USDC") && !issuer.equals(USDC_ISSUER) ? "USDC?" : code;
    }

    static final String B32 = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";

    static String encodeKey(int version, byte[] key) {
        byte[] body = concat(new byte[]{(byte) version}, key);
        int crc = crc16(body);
        byte[] full = concat(body, new byte[]{(byte) crc, (byte) (crc >> 8)});
        StringBuilder sb = new StringBuilder();
        int buf = 0, bits = 0;
        for (byte b : full) {
            buf = (buf << 8) | (b & 0xFF);
            bits += 8;
            while (bits >= 5) {
                bits -= 5;
                sb.append(B32.charAt((buf >> bits) & 31));
            }
        }
        return sb.toString();
    }

    static byte[] decodeKey(String s, int version) {
        if (s == null || s.length() != 56) throw new IllegalArgumentException("alamat tidak valid");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int buf = 0, bits = 0;
        for (char c : s.toCharArray()) {
            int v = B32.indexOf(c);
            if (v < 0) throw new IllegalArgumentException("alamat tidak valid");
            buf = (buf << 5) | v;
            bits += 5;
            if (bits >= 8) {
                bits -= 8;
                out.write((buf >> bits) & 0xFF);
            }
        }
        byte[] full = out.toByteArray();
        int crc = crc16(Arrays.copyOf(full, 33));
        if ((full[0] & 0xFF) != version || (full[33] & 0xFF) != (crc & 0xFF) || (full[34] & 0xFF) != (crc >> 8))
            throw new IllegalArgumentException("alamat tidak valid");
        return Arrays.copyOfRange(full, 1, 33);
    }

    static int crc16(byte[] data) {
        int crc = 0;
        for (byte b : data) {
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) crc = ((crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1) & 0xFFFF;
        }
        return crc;
    }

    static long amount(String s) {
        return new BigDecimal(s).movePointRight(7).longValueExact();
    }

    static String fmt(long stroops) {
        return BigDecimal.valueOf(stroops, 7).toPlainString();
    }

    static byte[] sha256(byte[] b) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(b);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        for (byte[] p : parts) o.write(p, 0, p.length);
        return o.toByteArray();
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x & 0xFF));
        return sb.toString();
    }

    static Map<String, String> form(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null) return m;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
                    URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }
}
