/*
 * Derives Stellar account keys and builds signed single-operation transactions in memory, using
 * only JDK classes. A 32-byte secret seed is hashed with SHA-512 and clamped into an Ed25519
 * scalar, which scalarmult multiplies against the base point to get the public key. addressOf and
 * secretOf wrap raw keys as 56-character StrKey text with a version byte and a CRC16. Op factories
 * check assets and addresses, then buildSignedEnvelopeBase64 writes account, fee, sequence+1, time
 * bound, memo and the op as XDR, signs the network-bound hash and returns Base64. The remaining
 * helpers encode Base64 and hex and parse sequences and decimal amounts into stroops.
 */
package com.belsalio.jemput;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

/**
 * Modul Stellar tanpa dependensi yang:
 *  - menurunkan alamat publik (Ed25519) dari seed rahasia,
 *  - menyusun & menandatangani transaksi (mendukung beberapa operasi),
 *  - mengurai & memvalidasi angka serta alamat Stellar.
 * Semua operasi dilakukan secara lokal.
 */
public final class Stellar {

    // Alamat Horizon bisa diganti lewat properti sistem jemput.horizon.
    public static final String HORIZON = System.getProperty("jemput.horizon", "https://horizon.stellar.org");
    /**
     * Hashed with SHA-256 into the network id that prefixes every signed payload, so a signature
     * made here is bound to this passphrase and will not verify under another one.
     */
    public static final String NETWORK_PASSPHRASE = "Public Global Stellar Network ; September 2015";
    /**
     * Written as the transaction fee field for the single operation each envelope carries; 100
     * stroops is 0.00001 at 7 decimals.
     */
    public static final long BASE_FEE_STROOPS = 100;
    /**
     * Exact issuer strings that checkAsset accepts for the USDC and USDT0 codes; pairing either
     * code with any other issuer is rejected before any bytes are written.
     */
    public static final String USDC_ISSUER = "GA5ZSEJYB37JRC5AVCIA5MOP4RHTM335X2KGX3IHOJAPP5RE34K4KZVN";
    public static final String USDT0_ISSUER = "GATISXX6BZ6NC7IKQBY37CJD4SOZL3CYZJWXEDG6JVIY4WBS6KXJHN6Q";

    private Stellar() {}

    // ================= Jenis operasi yang didukung =================

    /** Satu operasi transaksi Stellar. Bisa didukung: XLM, kirim aset, buat akun, tukar (path), trustline. */
    public static final class Op {
        /**
         * These values double as the XDR operation-type discriminants written by
         * buildSignedEnvelopeBase64.
         */
        static final int TYPE_CREATE_ACCOUNT = 0;
        static final int TYPE_PAYMENT = 1;
        static final int TYPE_CHANGE_TRUST = 6;
        static final int TYPE_PATH_PAYMENT_STRICT_SEND = 13;

        final int type;
        /** Aset yang dikirim (payment/createAccount=XLM) atau aset trustline. */
        final String assetCode, issuer;
        /**
         * Null for trustline operations, which have no recipient.
         */
        final String destination;
        /**
         * Amount in stroops (1 unit = 10,000,000 stroops): the starting balance for createAccount,
         * the send amount for path payments, and 0 for trustline operations.
         */
        final long amountStroops;
        // khusus path payment strict send
        final String destAssetCode, destIssuer;
        final long destMinStroops;
        /**
         * Parallel arrays where index k names one intermediate asset by code and issuer; the
         * factory stores clones of equal length, so later changes to the caller's arrays do not
         * alter the op.
         */
        final String[] pathCodes, pathIssuers;
        // khusus change trust
        final boolean changeTrust;
        /**
         * Long.MAX_VALUE from the general constructor means no limit; 0 from the limit constructor
         * asks the network to remove the trustline.
         */
        final long trustLimit;

        /**
         * General constructor used by every factory except removeTrustline; it always sets
         * trustLimit to Long.MAX_VALUE, so a change-trust op built here is unlimited.
         */
        private Op(int type, String a, String i, String dst, long amt, String da, String di,
                   long min, String[] pc, String[] pi) {
            this.type = type; this.changeTrust = (type == TYPE_CHANGE_TRUST);
            this.assetCode = a; this.issuer = i; this.destination = dst; this.amountStroops = amt;
            this.destAssetCode = da; this.destIssuer = di; this.destMinStroops = min;
            this.pathCodes = pc; this.pathIssuers = pi; this.trustLimit = Long.MAX_VALUE;
        }

        /** Operasi change trust dengan limit tertentu. */
        private Op(String assetCode, String issuer, long trustLimit) {
            this.type = TYPE_CHANGE_TRUST; this.changeTrust = true;
            this.assetCode = assetCode; this.issuer = issuer; this.destination = null; this.amountStroops = 0;
            this.destAssetCode = null; this.destIssuer = null; this.destMinStroops = 0;
            this.pathCodes = null; this.pathIssuers = null; this.trustLimit = trustLimit;
        }

        /** Buat akun baru + saldo awal XLM (destination belum punya akun). */
        public static Op createAccount(String destination, long startingBalanceStroops) {
            // Validation happens in the factories rather than in the builder, so any Op that
            // exists has already passed these checks.
            if (!isValidAddress(destination)) throw new IllegalArgumentException("Alamat tujuan tidak valid");
            // 10,000,000 stroops equals 1 whole unit at 7 decimals; smaller starting balances are
            // rejected.
            if (startingBalanceStroops < 10_000_000L)
                throw new IllegalArgumentException("Poin awal aktivasi alamat minimal 1 XLM");
            return new Op(TYPE_CREATE_ACCOUNT, "XLM", null, destination, startingBalanceStroops,
                    null, null, 0, null, null);
        }

        /**
         * Only three pairs pass: XLM with a null issuer, or USDC/USDT0 with their exact issuer
         * constants. For example ("USDC", null) fails, and so does ("XLM", USDC_ISSUER), because
         * native requires a null issuer.
         */
        private static void checkAsset(String code, String issuer) {
            boolean ok = (("XLM".equals(code) && issuer == null)
                    || ("USDC".equals(code) && USDC_ISSUER.equals(issuer))
                    || ("USDT0".equals(code) && USDT0_ISSUER.equals(issuer)));
            if (!ok) throw new IllegalArgumentException("Aset/issuer tidak dikenal, transaksi dibatalkan demi keamanan");
        }

        /** Kirim pembayaran sejumlah aset asset ke destination (sudah punya trustline). */
        public static Op payment(String assetCode, String issuer, String destination, long amountStroops) {
            checkAsset(assetCode, issuer);
            if (!isValidAddress(destination)) throw new IllegalArgumentException("Alamat tujuan tidak valid");
            // Zero and negative amounts are rejected; no upper bound is checked here.
            if (amountStroops <= 0) throw new IllegalArgumentException("Jumlah kirim harus lebih dari 0");
            return new Op(TYPE_PAYMENT, assetCode, issuer, destination, amountStroops, null, null, 0, null, null);
        }

        /** Bangun/ubah trustline ke asset asset dengan limit tak terbatas. */
        public static Op changeTrust(String assetCode, String issuer) {
            checkAsset(assetCode, issuer);
            // checkAsset accepts XLM with a null issuer, so this separate test is what prevents a
            // native trustline.
            if ("XLM".equals(assetCode)) throw new IllegalArgumentException("XLM tidak perlu trustline");
            return new Op(TYPE_CHANGE_TRUST, assetCode, issuer, null, 0, null, null, 0, null, null);
        }

        /** Hapus trustline ke asset asset (limit 0). */
        public static Op removeTrustline(String assetCode, String issuer) {
            checkAsset(assetCode, issuer);
            if ("XLM".equals(assetCode)) throw new IllegalArgumentException("XLM tidak perlu trustline");
            // Uses the limit constructor so trustLimit is 0 instead of Long.MAX_VALUE; the builder
            // then writes a zero limit.
            return new Op(assetCode, issuer, 0L);
        }

        /** Kirim sejumlah send ke pemegang berbeda, tukar di sepanjang path (DEX). */
        public static Op pathPaymentStrictSend(String sendAsset, String sendIssuer, long sendStroops,
                                               String destination, String destAsset, String destIssuer,
                                               long destMinStroops, String[] pathCodes, String[] pathIssuers) {
            checkAsset(sendAsset, sendIssuer);
            checkAsset(destAsset, destIssuer);
            if (!isValidAddress(destination)) throw new IllegalArgumentException("Alamat tujuan tidak valid");
            if (sendStroops <= 0) throw new IllegalArgumentException("Jumlah tukar harus lebih dari 0");
            if (destMinStroops <= 0) throw new IllegalArgumentException("Minimal diterima harus lebih dari 0");
            // A null path counts as zero hops, meaning a direct conversion from the send asset to
            // the destination asset.
            int n = pathCodes == null ? 0 : pathCodes.length;
            for (int k = 0; k < n; k++) {
                // Missing issuer entries are treated as null, so an XLM hop needs no issuer entry,
                // while a non-XLM code without its issuer fails checkAsset.
                String pi = pathIssuers == null || k >= pathIssuers.length ? null : pathIssuers[k];
                checkAsset(pathCodes[k], pi);
            }
            // These length checks run after the per-hop asset check, so an unknown asset in an
            // over-long path reports the asset error first.
            if (n > 5) throw new IllegalArgumentException("Path tukar maksimal 5 aset perantara");
            if (pathIssuers != null && pathIssuers.length != n) throw new IllegalArgumentException("Path tukar tidak lengkap");
            // A null issuer array becomes n nulls; writeAsset never reads those issuers, because
            // checkAsset only allowed XLM codes beside a null issuer.
            return new Op(TYPE_PATH_PAYMENT_STRICT_SEND, sendAsset, sendIssuer, destination, sendStroops,
                    destAsset, destIssuer, destMinStroops,
                    pathCodes == null ? new String[0] : pathCodes.clone(),
                    pathIssuers == null ? new String[n] : pathIssuers.clone());
        }
    }

    // ================= Ed25519 (twisted Edwards, kurva25519) =================

    private static final BigInteger TWO = BigInteger.valueOf(2);
    /**
     * Field prime 2^255 - 19; mod and modInv keep every coordinate computation inside this field.
     */
    private static final BigInteger P = BigInteger.ONE.shiftLeft(255).subtract(BigInteger.valueOf(19));
    /**
     * Order of the Ed25519 base-point subgroup; nonces, challenge hashes and the final s are
     * reduced modulo L, not P.
     */
    private static final BigInteger L = BigInteger.ONE.shiftLeft(252)
            .add(new BigInteger("27742317777372353535851937790883648493"));
    /**
     * Curve constant d = -121665/121666 mod P, computed at class load through the Fermat inverse;
     * D2 caches 2d for the addition formula.
     */
    private static final BigInteger D = mod(BigInteger.valueOf(-121665)
            .multiply(modInv(BigInteger.valueOf(121666))));
    private static final BigInteger D2 = mod(D.shiftLeft(1));

    /**
     * Base-point y = 4/5 mod P; BX is recovered from it with the even root. These initialisers
     * rely on D being assigned above them, because recoverX reads D during class loading.
     */
    private static final BigInteger BY = mod(BigInteger.valueOf(4).multiply(modInv(BigInteger.valueOf(5))));
    private static final BigInteger BX = recoverX(BY, false);
    /** Titik dasar (generator) Ed25519, koordinat (X, Y, Z, T) di koordinat extended. */
    private static final Pt BASE = new Pt(BX, BY, BigInteger.ONE, mod(BX.multiply(BY)));
    /**
     * Neutral element (0, 1) in extended form with z = 1 and t = x*y = 0; scalarmult starts from
     * it, so a zero scalar yields the identity.
     */
    private static final Pt IDENTITY = new Pt(BigInteger.ZERO, BigInteger.ONE, BigInteger.ONE, BigInteger.ZERO);

    /**
     * Extended twisted Edwards point: affine x = X/Z, y = Y/Z and T = XY/Z. Instances are
     * immutable, and every operation returns a new Pt.
     */
    private static final class Pt {
        final BigInteger x, y, z, t;
        Pt(BigInteger x, BigInteger y, BigInteger z, BigInteger t) { this.x = x; this.y = y; this.z = z; this.t = t; }
    }

    /**
     * BigInteger.mod always returns a non-negative result, so subtractions inside the formulas
     * never leave negative coordinates.
     */
    private static BigInteger mod(BigInteger a) { return a.mod(P); }

    /**
     * Inverse by Fermat's little theorem, a^(P-2) mod P, valid because P is prime; an input of 0
     * gives 0 rather than an exception.
     */
    private static BigInteger modInv(BigInteger a) { return a.modPow(P.subtract(TWO), P); }

    /**
     * Solves x^2 = (y^2 - 1)/(d*y^2 + 1). Since P is 5 mod 8, x2^((P+3)/8) is a root of either x2
     * or -x2; in the second case it is multiplied by 2^((P-1)/4), a square root of -1.
     */
    private static BigInteger recoverX(BigInteger y, boolean sign) {
        BigInteger y2 = mod(y.multiply(y));
        BigInteger x2 = mod(y2.subtract(BigInteger.ONE).multiply(modInv(mod(D.multiply(y2).add(BigInteger.ONE)))));
        BigInteger x = x2.modPow(P.add(BigInteger.valueOf(3)).shiftRight(3), P);
        if (!mod(x.multiply(x)).equals(x2)) {
            x = mod(x.multiply(TWO.modPow(P.subtract(BigInteger.ONE).shiftRight(2), P)));
        }
        // sign selects the parity of the returned root: false yields the even root, which is the
        // one BASE uses.
        return x.testBit(0) != sign ? P.subtract(x) : x;
    }

    /** Penjumlahan & penggandaan titik koordinat extended Edwards (variabel-waktu, cukup untuk tanda tangan). */
    private static Pt add(Pt p, Pt q) {
        // Unified addition for a = -1 in extended coordinates, using 2d*T1*T2; it needs no special
        // case for p == q or for the identity, which scalarmult relies on when result starts at
        // IDENTITY.
        BigInteger A = mod(p.y.subtract(p.x).multiply(q.y.subtract(q.x)));
        BigInteger B = mod(p.y.add(p.x).multiply(q.y.add(q.x)));
        BigInteger C = mod(D2.multiply(p.t).multiply(q.t));
        BigInteger Dd = mod(p.z.shiftLeft(1).multiply(q.z));
        BigInteger E = mod(B.subtract(A)), F = mod(Dd.subtract(C));
        BigInteger G = mod(Dd.add(C)), H = mod(B.add(A));
        return new Pt(mod(E.multiply(F)), mod(G.multiply(H)), mod(F.multiply(G)), mod(E.multiply(H)));
    }

    /**
     * Doubling specialised for a = -1; it reads only X, Y and Z, so the input's T is ignored, but
     * it still outputs a full T for later add calls.
     */
    private static Pt dbl(Pt p) {
        BigInteger A = mod(p.x.multiply(p.x));
        BigInteger B = mod(p.y.multiply(p.y));
        BigInteger C = mod(p.z.multiply(p.z).shiftLeft(1));
        BigInteger Dd = mod(A.negate());
        BigInteger E = mod(p.x.add(p.y).multiply(p.x.add(p.y)).subtract(A).subtract(B));
        BigInteger G = mod(Dd.add(B)), F = mod(G.subtract(C)), H = mod(Dd.subtract(B));
        return new Pt(mod(E.multiply(F)), mod(G.multiply(H)), mod(F.multiply(G)), mod(E.multiply(H)));
    }

    /**
     * Right-to-left double-and-add, where bit i of e decides whether addend = 2^i * p is added.
     * For e = 5 (binary 101), result becomes p + 4p = 5p after three iterations. The loop count
     * follows e's bitLength.
     */
    private static Pt scalarmult(Pt p, BigInteger e) {
        Pt result = IDENTITY;
        Pt addend = p;
        int n = e.bitLength();
        for (int i = 0; i < n; i++) {
            if (e.testBit(i)) result = add(result, addend);
            addend = dbl(addend);
        }
        return result;
    }

    /**
     * Converts to affine with one inversion, writes y as 32 little-endian bytes and stores the
     * parity of x in the top bit of the last byte; y < P < 2^255 keeps that bit free.
     */
    private static byte[] encodePoint(Pt p) {
        BigInteger zInv = modInv(p.z);
        BigInteger x = mod(p.x.multiply(zInv));
        BigInteger y = mod(p.y.multiply(zInv));
        byte[] out = toLittleEndian(y, 32);
        if (x.testBit(0)) out[31] |= 0x80;
        return out;
    }

    /**
     * BigInteger.toByteArray is big-endian and may carry an extra leading sign byte; copying from
     * the end takes only the low len bytes, and shorter values leave the high bytes zero.
     */
    private static byte[] toLittleEndian(BigInteger v, int len) {
        byte[] be = v.toByteArray();
        byte[] le = new byte[len];
        for (int i = 0; i < len && i < be.length; i++) le[i] = be[be.length - 1 - i];
        return le;
    }

    /**
     * Signum 1 forces a non-negative value even when the most significant byte has its top bit
     * set.
     */
    private static BigInteger fromLittleEndian(byte[] b) {
        byte[] be = new byte[b.length];
        for (int i = 0; i < b.length; i++) be[i] = b[b.length - 1 - i];
        return new BigInteger(1, be);
    }

    /**
     * The varargs feed the digest in order, so sha512(a, b) equals the hash of a followed by b;
     * sign relies on this to hash R, A and the message together.
     */
    private static byte[] sha512(byte[]... parts) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-512");
            for (byte[] p : parts) md.update(p);
            return md.digest();
        } catch (Exception e) { throw new IllegalStateException(e); }
    }

    /**
     * Used both for the network id and for the 32-byte transaction hash that becomes the message
     * passed to sign.
     */
    public static byte[] sha256(byte[] data) {
        try { return MessageDigest.getInstance("SHA-256").digest(data); }
        catch (Exception e) { throw new IllegalStateException(e); }
    }

    /**
     * Ed25519 clamping: clearing the low 3 bits makes the scalar a multiple of 8, and clearing bit
     * 255 while setting bit 254 puts every scalar in [2^254, 2^255).
     */
    private static BigInteger clampScalar(byte[] h32) {
        byte[] a = Arrays.copyOf(h32, 32);
        a[0] &= (byte) 248;
        a[31] &= (byte) 127;
        a[31] |= (byte) 64;
        return fromLittleEndian(a);
    }

    /** Turunkan alamat publik 32 byte dari seed rahasia 32 byte (Ed25519). */
    public static byte[] publicKey(byte[] secretSeed) {
        if (secretSeed == null || secretSeed.length != 32)
            throw new IllegalArgumentException("Secret key harus 32 byte");
        // Only the first half of the SHA-512 digest becomes the scalar; sign uses the second half
        // as the nonce prefix.
        byte[] h = sha512(secretSeed);
        BigInteger a = clampScalar(Arrays.copyOf(h, 32));
        return encodePoint(scalarmult(BASE, a));
    }

    /** Tanda tangani pesan dengan seed rahasia (Ed25519, deterministik). */
    public static byte[] sign(byte[] secretSeed, byte[] message) {
        // Recomputes the public key from the seed, so R, A and the message hashed into k always
        // match the signing key.
        byte[] h = sha512(secretSeed);
        BigInteger a = clampScalar(Arrays.copyOf(h, 32));
        Pt bigA = scalarmult(BASE, a);
        byte[] publicKey = encodePoint(bigA);

        // Deterministic nonce: the same seed and message always give the same r, and so the same
        // signature, which txHashHex relies on when it rebuilds the envelope.
        BigInteger r = fromLittleEndian(sha512(Arrays.copyOfRange(h, 32, 64), message)).mod(L);
        byte[] rPoint = encodePoint(scalarmult(BASE, r));

        // The challenge k hashes R, A and the message, each 32 bytes when called from the
        // transaction builder.
        BigInteger k = fromLittleEndian(sha512(rPoint, publicKey, message)).mod(L);
        // s = r + k*a mod L; the 64-byte signature is R followed by s in little-endian order.
        BigInteger s = r.add(k.multiply(a)).mod(L);

        byte[] sig = new byte[64];
        System.arraycopy(rPoint, 0, sig, 0, 32);
        System.arraycopy(toLittleEndian(s, 32), 0, sig, 32, 32);
        return sig;
    }

    /**
     * Draws 32 random bytes from SecureRandom, the same seed size that publicKey, addressOf and
     * secretOf require.
     */
    public static byte[] generateSecretSeed() {
        byte[] s = new byte[32];
        new SecureRandom().nextBytes(s);
        return s;
    }

    // ================= CRC16/XMODEM + Base32 + StrKey =================

    /** CRC16/XMODEM. */
    public static int crc16Xmodem(byte[] data) {
        // CRC-16 with polynomial 0x1021 and initial value 0, processed most-significant bit first;
        // the & 0xFFFF keeps the register at 16 bits after each shift.
        int checksum = 0;
        for (byte element : data) {
            checksum ^= (element & 0xFF) << 8;
            for (int shift = 0; shift < 8; shift++) {
                checksum = ((checksum & 0x8000) != 0 ? (checksum << 1) ^ 0x1021 : checksum << 1) & 0xFFFF;
            }
        }
        return checksum;
    }

    /**
     * RFC 4648 Base32 alphabet, where a character's index equals its 5-bit value.
     */
    private static final String B32 = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";

    /**
     * Bits collect in value and leave 5 at a time from the top; a leftover group is zero-padded on
     * the right and no '=' is added. value keeps shifting left and can overflow, but only its low
     * 13 bits are ever read, so output is unaffected.
     */
    public static String base32Encode(byte[] data) {
        StringBuilder sb = new StringBuilder();
        int bits = 0, value = 0;
        for (byte element : data) {
            value = (value << 8) | (element & 0xFF);
            bits += 8;
            while (bits >= 5) {
                bits -= 5;
                sb.append(B32.charAt((value >>> bits) & 0x1F));
            }
        }
        if (bits > 0) sb.append(B32.charAt((value << (5 - bits)) & 0x1F));
        return sb.toString();
    }

    /**
     * Each character adds 5 bits, and a byte is written whenever 8 are available; trailing bits
     * fewer than 8 are discarded. Lowercase letters are not in the alphabet and throw, which is
     * why strKeyDecode uppercases first.
     */
    public static byte[] base32Decode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int bits = 0, value = 0;
        for (int i = 0; i < s.length(); i++) {
            int idx = B32.indexOf(s.charAt(i));
            if (idx < 0) throw new IllegalArgumentException("Karakter base32 tidak valid");
            value = (value << 5) | idx;
            bits += 5;
            if (bits >= 8) {
                bits -= 8;
                out.write((value >>> bits) & 0xFF);
            }
        }
        return out.toByteArray();
    }

    /** Encode 32 byte payload + byte versi ke StrKey base32 (termasuk CRC16, tanpa padding). */
    public static String strKeyEncode(int versionByte, byte[] payload) {
        if (payload.length != 32) throw new IllegalArgumentException("Payload harus 32 byte");
        byte[] body = new byte[33];
        body[0] = (byte) versionByte;
        System.arraycopy(payload, 0, body, 1, 32);
        int crc = crc16Xmodem(body);
        // 35 bytes (1 version, 32 key, 2 CRC) are 280 bits, exactly 56 Base32 characters, so
        // StrKeys need no padding.
        byte[] full = new byte[35];
        System.arraycopy(body, 0, full, 0, 33);
        // The CRC is stored low byte first, which is how strKeyDecode reassembles it.
        full[33] = (byte) (crc & 0xFF);
        full[34] = (byte) ((crc >>> 8) & 0xFF);
        return base32Encode(full);
    }

    /**
     * Trims and uppercases the input, then requires 56 characters decoding to 35 bytes, the
     * expected version byte and a matching CRC over the first 33 bytes, and returns the 32-byte
     * payload; each failure throws IllegalArgumentException.
     */
    public static byte[] strKeyDecode(String strKey, int expectedVersion) {
        if (strKey == null) throw new IllegalArgumentException("StrKey kosong");
        strKey = strKey.trim().toUpperCase();
        if (strKey.length() != 56) throw new IllegalArgumentException("Panjang StrKey harus 56 karakter");
        byte[] full = base32Decode(strKey);
        if (full.length != 35) throw new IllegalArgumentException("StrKey tidak valid");
        if ((full[0] & 0xFF) != expectedVersion) throw new IllegalArgumentException("Jenis StrKey salah");
        int crc = crc16Xmodem(Arrays.copyOf(full, 33));
        int given = (full[33] & 0xFF) | ((full[34] & 0xFF) << 8);
        if (crc != given) throw new IllegalArgumentException("Checksum StrKey tidak cocok");
        return Arrays.copyOfRange(full, 1, 33);
    }

    /**
     * Derives the public key and wraps it with version 48 (6 << 3); the version fills the first 8
     * bits, so its top five bits alone fix the leading character.
     */
    public static String addressOf(byte[] secretSeed) {
        return strKeyEncode(6 << 3, publicKey(secretSeed)); // 'G'
    }

    /**
     * Wraps the raw seed itself, not a derived key, with version 144 (18 << 3);
     * strKeyDecode(secret, 144) returns the same 32 bytes.
     */
    public static String secretOf(byte[] secretSeed) {
        return strKeyEncode(18 << 3, secretSeed); // 'S'
    }

    /**
     * Catches every exception from strKeyDecode, so null, wrong length, bad characters, a wrong
     * version and a bad checksum all return false.
     */
    public static boolean isValidAddress(String address) {
        try { strKeyDecode(address, 6 << 3); return true; }
        catch (Exception e) { return false; }
    }

    // ================= XDR writer & penyusun transaksi =================

    static final class Xdr {
        /**
         * Big-endian XDR writer over a growable buffer; every call appends, so fields must be
         * written in exactly the order of the target XDR structure.
         */
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        void int32(int v) {
            out.write((v >>> 24) & 0xFF); out.write((v >>> 16) & 0xFF);
            out.write((v >>> 8) & 0xFF); out.write(v & 0xFF);
        }
        /**
         * Writes the low 32 bits of v; larger values are truncated by the cast.
         */
        void uint32(long v) { int32((int) v); }
        /**
         * Eight bytes, most significant first, so negative values go out in two's complement.
         */
        void int64(long v) {
            for (int i = 7; i >= 0; i--) out.write((int) ((v >>> (i * 8)) & 0xFF));
        }
        void bytes(byte[] b) { out.write(b, 0, b.length); }
        /**
         * Writes a length prefix, then the data, then zeros up to a multiple of 4: a 5-byte value
         * gets 3 pad bytes, a 64-byte signature gets none.
         */
        void opaqueVar(byte[] b) {
            uint32(b.length); bytes(b);
            int pad = (4 - (b.length % 4)) % 4;
            for (int i = 0; i < pad; i++) out.write(0);
        }
        /**
         * Strings are written as UTF-8 opaque data; the builder's memo length check measures the
         * same UTF-8 bytes.
         */
        void string(String s) { opaqueVar(s.getBytes(StandardCharsets.UTF_8)); }
        byte[] toBytes() { return out.toByteArray(); }
    }

    /**
     * An account id is a union, written as discriminant 0 followed by the raw 32-byte key with no
     * length prefix.
     */
    private static void writeAccountId(Xdr x, byte[] rawPublicKey) {
        x.int32(0);            // PUBLIC_KEY_TYPE_ED25519
        x.bytes(rawPublicKey); // 32 byte
    }

    /**
     * Null and XLM both map to the native asset with no further bytes. Other codes use
     * discriminant 1 with a 4-byte zero-padded code when they are 4 bytes or shorter, else
     * discriminant 2 with 12 bytes. USDC takes type 1 and USDT0 (5 bytes) takes type 2, each
     * followed by the issuer account id.
     */
    private static void writeAsset(Xdr x, String code, String issuer) {
        if (code == null || "XLM".equals(code)) {
            x.int32(0); // ASSET_TYPE_NATIVE
            return;
        }
        byte[] codeBytes = code.getBytes(StandardCharsets.UTF_8);
        boolean longCode = codeBytes.length > 4;
        x.int32(longCode ? 2 : 1);
        byte[] padded = new byte[longCode ? 12 : 4];
        System.arraycopy(codeBytes, 0, padded, 0, Math.min(padded.length, codeBytes.length));
        x.bytes(padded);
        writeAccountId(x, strKeyDecode(issuer, 6 << 3));
    }

    /**
     * Bangun envelope transaksi yang sudah ditandatangani (Base64) dengan satu {@link Op}.
     * @param memoType 0=tanpa memo, 1=teks, 2=id
     */
    public static String buildSignedEnvelopeBase64(byte[] secretSeed, long sequence, Op op,
                                                   int memoType, String memoValue, long maxTimeEpoch) {
        // Rejects a null op, a negative sequence or a non-positive upper time bound before any key
        // derivation is done.
        if (op == null || sequence < 0 || maxTimeEpoch <= 0)
            throw new IllegalArgumentException("Parameter transaksi tidak valid");
        // The 28-byte limit counts UTF-8 bytes, so a multibyte character uses more than one of
        // them.
        if (memoType == 1 && memoValue != null && memoValue.getBytes(StandardCharsets.UTF_8).length > 28)
            throw new IllegalArgumentException("Memo teks maks. 28 byte");
        if (memoType < 0 || memoType > 2) throw new IllegalArgumentException("Jenis memo tidak didukung");

        byte[] publicKey = publicKey(secretSeed);
        Xdr tx = new Xdr();
        writeAccountId(tx, publicKey);
        tx.uint32(BASE_FEE_STROOPS);
        // The envelope carries the account's current sequence plus one, the next number the
        // account may use; a fetched value of 100 is written as 101.
        tx.int64(sequence + 1);
        // preconditions: PRECOND_TIME
        tx.int32(1);
        // Time bounds with a minimum of 0, meaning no lower bound, and maxTimeEpoch as the upper
        // bound.
        tx.int64(0);
        tx.int64(maxTimeEpoch);
        // memo
        if (memoType == 1 && memoValue != null && !memoValue.isEmpty()) {
            tx.int32(1);
            tx.string(memoValue);
        } else if (memoType == 2 && memoValue != null && !memoValue.isEmpty()) {
            tx.int32(2);
            // ID memos are parsed as unsigned 64-bit, so values above Long.MAX_VALUE arrive as
            // their two's-complement bit pattern, which int64 writes unchanged.
            tx.int64(parseUnsignedLong(memoValue.trim()));
        } else {
            // Reached for memoType 0, and also for types 1 or 2 when the value is null or empty.
            tx.int32(0);
        }
        // 1 operasi
        tx.uint32(1);
        tx.int32(0);          // operation: sourceAccount = null
        // Branch order matters: changeTrust is tested by its flag before path payment, and every
        // other type falls through to the payment branch.
        if (op.type == Op.TYPE_CREATE_ACCOUNT) {
            tx.int32(Op.TYPE_CREATE_ACCOUNT);
            writeAccountId(tx, strKeyDecode(op.destination, 6 << 3));
            // The starting balance is always native, so no asset is written for this operation.
            tx.int64(op.amountStroops);
        } else if (op.changeTrust) {
            tx.int32(Op.TYPE_CHANGE_TRUST);
            writeAsset(tx, op.assetCode, op.issuer);
            // Long.MAX_VALUE for changeTrust, 0 for removeTrustline.
            tx.int64(op.trustLimit);
        } else if (op.type == Op.TYPE_PATH_PAYMENT_STRICT_SEND) {
            tx.int32(Op.TYPE_PATH_PAYMENT_STRICT_SEND);
            writeAsset(tx, op.assetCode, op.issuer);       // sendAsset
            tx.int64(op.amountStroops);                    // sendAmount
            writeAccountId(tx, strKeyDecode(op.destination, 6 << 3));
            writeAsset(tx, op.destAssetCode, op.destIssuer); // destAsset
            tx.int64(op.destMinStroops);                   // destMin
            // Path count as uint32, then each hop; the factory ensures pathIssuers has the same
            // length as pathCodes.
            tx.uint32(op.pathCodes.length);                 // path[]
            for (int k = 0; k < op.pathCodes.length; k++) {
                writeAsset(tx, op.pathCodes[k], op.pathIssuers[k]);
            }
        } else {
            // The payment body has a different order from path payment: destination first, then
            // asset, then amount.
            tx.int32(Op.TYPE_PAYMENT);
            writeAccountId(tx, strKeyDecode(op.destination, 6 << 3));
            writeAsset(tx, op.assetCode, op.issuer);
            tx.int64(op.amountStroops);
        }
        tx.int32(0);          // tx.ext = 0

        byte[] txBytes = tx.toBytes();

        // hash tanda tangan: sha256( networkId || ENVELOPE_TYPE_TX(2) || txBytes )
        byte[] networkId = sha256(NETWORK_PASSPHRASE.getBytes(StandardCharsets.UTF_8));
        // The signed message is the SHA-256 of networkId (32 bytes), envelope type 2 and the
        // transaction body; sign then hashes that 32-byte digest again inside Ed25519.
        Xdr forHash = new Xdr();
        forHash.bytes(networkId);
        forHash.int32(2);
        forHash.bytes(txBytes);
        byte[] sig = sign(secretSeed, sha256(forHash.toBytes()));

        Xdr envelope = new Xdr();
        envelope.int32(2); // ENVELOPE_TYPE_TX
        envelope.bytes(txBytes);
        envelope.uint32(1); // 1 tanda tangan
        envelope.bytes(Arrays.copyOfRange(publicKey, 28, 32)); // hint penanda tangan
        // The signature as variable opaque data: a 4-byte length, then 64 bytes, with no padding
        // because 64 is a multiple of 4.
        envelope.opaqueVar(sig);
        return base64Encode(envelope.toBytes());
    }

    /**
     * Hash transaksi (network id || ENVELOPE_TYPE_TX || body transaksi) dalam hex.
     */
    public static String txHashHex(byte[] secretSeed, long sequence, Op op,
                                   int memoType, String memoValue, long maxTimeEpoch) {
        // Rebuilds and re-signs the whole envelope, then slices the body back out; because
        // signatures are deterministic, this body matches the one signed in the builder.
        String b64 = buildSignedEnvelopeBase64(secretSeed, sequence, op, memoType, memoValue, maxTimeEpoch);
        // The slice below drops the 4-byte envelope type at the front and the 76-byte signature
        // section at the end (count 4, hint 4, length 4, signature 64), so for an envelope of n
        // bytes the body is bytes 4 to n - 76.
        byte[] env = base64Decode(b64);
        // body = bytes antara 4 awal (envelope type) dan item tanda tangan akhir
        byte[] body = Arrays.copyOfRange(env, 4, env.length - (4 + 4 + 4 + 64 + 4) + 4);
        byte[] networkId = sha256(NETWORK_PASSPHRASE.getBytes(StandardCharsets.UTF_8));
        Xdr payload = new Xdr();
        payload.bytes(networkId);
        payload.int32(2);
        payload.bytes(body);
        // Hex of the SHA-256 over network id, type 2 and body, which is the same digest that was
        // signed.
        return hex(sha256(payload.toBytes()));
    }

    // ================= Base64, hex, dan parsing angka Stellar =================

    private static final String B64 = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

    /**
     * Turns each 3 bytes into 4 characters; a final group of 1 or 2 bytes is zero-filled and
     * padded with two or one '='. For example, 4 input bytes yield 8 characters ending in "==".
     */
    public static String base64Encode(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.length; i += 3) {
            int found = Math.min(3, data.length - i);
            int n = 0;
            for (int j = 0; j < 3; j++) n = (n << 8) | (j < found ? ((int) data[i + j] & 0xFF) : 0);
            sb.append(B64.charAt((n >>> 18) & 0x3F));
            sb.append(B64.charAt((n >>> 12) & 0x3F));
            sb.append(found > 1 ? B64.charAt((n >>> 6) & 0x3F) : '=');
            sb.append(found > 2 ? B64.charAt(n & 0x3F) : '=');
        }
        return sb.toString();
    }

    /**
     * Stops at the first '=', skips any character outside the alphabet such as a newline, and
     * drops leftover bits under 8.
     */
    public static byte[] base64Decode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int bits = 0, value = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '=') break;
            int idx = B64.indexOf(c);
            if (idx < 0) continue;
            value = (value << 6) | idx;
            bits += 6;
            if (bits >= 8) {
                bits -= 8;
                out.write((value >>> bits) & 0xFF);
            }
        }
        return out.toByteArray();
    }

    /**
     * Lowercase output with two digits per byte, formatted one byte at a time.
     */
    public static String hex(byte[] d) {
        StringBuilder s = new StringBuilder();
        for (byte b : d) s.append(String.format("%02x", (int) b & 0xFF));
        return s.toString();
    }

    /**
     * Reads pairs of hex digits; an odd trailing character is ignored, and a non-hex pair throws
     * NumberFormatException.
     */
    public static byte[] unhex(String hex) {
        int n = hex.length() / 2;
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        return out;
    }

    /** Parse angka bulat tak bertanda ke long (maks 18446744073709551615). */
    public static long parseUnsignedLong(String s) {
        // Only ASCII digits are allowed, so signs, spaces and the empty string are rejected;
        // parseSequence trims before calling.
        if (s == null || s.isEmpty()) throw new IllegalArgumentException("Angka kosong");
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c < '0' || c > '9') throw new IllegalArgumentException("Bukan angka");
        }
        // Strips leading zeros but keeps a single zero, so "000" becomes "0" and "007" becomes
        // "7", which makes the length comparison below meaningful.
        s = s.replaceFirst("^0+(?!$)", "");
        // For strings of equal length, lexicographic digit comparison equals numeric comparison,
        // so this caps the value at 2^64 - 1.
        String max = "18446744073709551615";
        if (s.length() > max.length()
                || (s.length() == max.length() && s.compareTo(max) > 0))
            throw new IllegalArgumentException("Angka terlalu besar");
        // Accumulation wraps past Long.MAX_VALUE, so larger results come back negative with the
        // unsigned bit pattern; "18446744073709551615" returns -1.
        long value = 0;
        for (int i = 0; i < s.length(); i++) value = value * 10 + (s.charAt(i) - '0');
        return value;
    }

    /** Parse nomor urut akun Stellar. */
    public static long parseSequence(String s) {
        // A null is rejected here because trim would throw on it; the returned value is the raw
        // sequence that the builder increments.
        if (s == null) throw new IllegalArgumentException("Sequence kosong");
        return parseUnsignedLong(s.trim());
    }

    /** Ubah string jumlah (mis. "1.5") ke satuan pecahan terkecil (stroops, 7 desimal) tanpa floating point. */
    public static long parseAmountToStroops(String s) {
        // Commas are accepted as the decimal separator, so "1,5" and "1.5" parse alike.
        s = s.trim().replace(',', '.');
        if (s.isEmpty()) throw new IllegalArgumentException("Jumlah kosong");
        int dot = s.indexOf('.');
        String whole = dot < 0 ? s : s.substring(0, dot);
        String frac = dot < 0 ? "" : s.substring(dot + 1);
        if (frac.length() > 7) throw new IllegalArgumentException("Maksimal 7 angka desimal");
        // A leading separator is allowed: ".5" gets the whole part "0".
        if (whole.isEmpty()) whole = "0";
        // A second separator ends up inside frac and fails this digit check, and so does a minus
        // sign.
        for (char c : (whole + frac).toCharArray()) if (!Character.isDigit(c)) throw new IllegalArgumentException("Jumlah tidak valid");
        while (frac.length() < 7) frac = frac + "0";
        whole = whole.replaceFirst("^0+(?!$)", "");
        // A whole part longer than 12 digits after zero stripping is rejected before parseLong.
        if (whole.length() > 12) throw new IllegalArgumentException("Jumlah terlalu besar");
        // For "1.5": 1 * 10,000,000 + 5,000,000 = 15,000,000 stroops. After the padding above,
        // frac always has 7 digits.
        long stroops = Long.parseLong(whole) * 10_000_000L + (frac.isEmpty() ? 0 : Long.parseLong(frac));
        // Zero amounts such as "0" or "0.0000000" are rejected here.
        if (stroops <= 0) throw new IllegalArgumentException("Jumlah harus lebih dari 0");
        return stroops;
    }

    /**
     * Turns stroops back into a display string: 15,000,000 gives "1.5", 10,000,001 gives
     * "1.0000001", and whole amounts print without a decimal point.
     */
    public static String formatStroops(long stroops) {
        long whole = stroops / 10_000_000L;
        long frac = Math.abs(stroops % 10_000_000L);
        if (frac == 0) return Long.toString(whole);
        String f = String.format("%07d", frac).replaceAll("0+$", "");
        return whole + "." + f;
    }
}
