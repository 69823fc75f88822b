/*
 * Robolectric tests that drive MainActivity's wallet screens against a local Horizon imitation and
 * check both the screen text and the balances read back from that server. fundedWallet brings a
 * wallet to a known funded and swapped state. resetPrice restores the server's price of 0.12,
 * which every expected number assumes.
 */
package com.belsalio.jemput;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

// Dompet lewat MainActivity terhadap HorizonStub di 127.0.0.1.
public class WalletTest extends AppTestBase {

    static JSONObject account(String addr) throws Exception {
        return MainActivity.horizonGet("/accounts/" + addr);
    }

    static void horizon(String path) throws Exception {
        // Fails unless MainActivity.http reports "200" as its first element; the tests use it for
        // the friendbot and price endpoints.
        assertEquals("200", MainActivity.http(Stellar.HORIZON + path, null)[0]);
    }

    @After
    public void resetPrice() throws Exception {
        // The price lives in the server, not in the test, so a price changed here would carry into
        // later tests.
        horizon("/price?usdc_per_xlm=0.12");
    }

    // Dompet diisi 10000 XLM lalu dibuka: XLM di atas cadangan ditukar otomatis jadi Point Help Me.
    static String fundedWallet(MainActivity a) throws Exception {
        String me = a.address();
        horizon("/friendbot?addr=" + me);
        click(a, "Dompet Point Help Me");
        waitFor(() -> toast() != null && toast().startsWith("Berhasil"));
        // 9998 XLM × 0.12 gives 1199.76, and 1.99998 XLM is 2 XLM less 200 stroops.
        waitFor(() -> shows(a, "Saldo Point Help Me: 1199.76\nXLM: 1.99998"));
        return me;
    }

    @Test
    public void walletKeyBalanceAndAutomaticSwap() throws Exception {
        MainActivity a = start();
        click(a, "Dompet Point Help Me");
        String secret = a.prefs.getString("stellar_secret", null);
        String me = Stellar.addressOf(Stellar.strKeyDecode(secret, 18 << 3));
        byText(a, me);
        // A new address has no account on the server yet, so it reads as inactive.
        waitFor(() -> shows(a, "Saldo: 0 (Tidak aktif)"));
        click(a, "Beranda");
        click(a, "Dompet Point Help Me");
        byText(a, me);
        // Reopening the wallet must reuse the stored secret, not make another.
        assertEquals(secret, a.prefs.getString("stellar_secret", null));

        click(a, "Beranda");
        fundedWallet(a);
        // 9998 XLM ditukar pada harga 0,12: tepat perkiraan, di atas minimal 99%.
        assertEquals(11_997_600_000L, MainActivity.balance(account(me), "USDC"));
        assertEquals(19_999_800L, MainActivity.balance(account(me), null));
    }

    @Test
    public void withdrawPreviewRefusalsAndPayment() throws Exception {
        MainActivity a = start();
        fundedWallet(a);
        byte[] other = Stellar.generateSecretSeed();
        String dest = Stellar.addressOf(other);
        horizon("/friendbot?addr=" + dest);
        // The destination needs a USDC trustline signed with its own key, or the server refuses
        // the later payment with op_no_trust.
        MainActivity.submit(Stellar.buildSignedEnvelopeBase64(other,
                Stellar.parseSequence(account(dest).getString("sequence")),
                Stellar.Op.changeTrust("USDC", Stellar.USDC_ISSUER), 0, null, System.currentTimeMillis() / 1000 + 60));

        click(a, "Kirim Point Help Me");
        waitFor(() -> a.usdcStroops == 11_997_600_000L);
        byHint(a, "Kirim (USDC)").setText("10");
        assertTrue(shows(a, "Kirim: 10 USDC"));
        // The preview subtracts the amount from the balance: 1199.76 − 10 = 1189.76.
        assertTrue(shows(a, "Saldo Point Help Me: 1189.76 USDC"));

        byHint(a, "Alamat Stellar").setText("GBADADDRESS");
        click(a, "Kirim");
        assertEquals("Alamat tujuan tidak valid", toast());
        byHint(a, "Alamat Stellar").setText(dest);
        byHint(a, "Kirim (USDC)").setText("12x");
        click(a, "Kirim");
        assertEquals("Jumlah tidak valid", toast());
        byHint(a, "Kirim (USDC)").setText("5000");
        click(a, "Kirim");
        waitFor(() -> toast().equals("Gagal: Saldo Point Help Me < 5000"));
        // 5000 exceeds the 1199.76 balance, so the destination must still hold no USDC.
        assertEquals(0, MainActivity.balance(account(dest), "USDC"));

        byHint(a, "Kirim (USDC)").setText("10");
        click(a, "Kirim");
        waitFor(() -> toast().equals("Terkirim: 10 USDC"));
        assertEquals(100_000_000L, MainActivity.balance(account(dest), "USDC"));
    }

    @Test
    public void swapDialogQuoteAndNinetyNinePercentMinimum() throws Exception {
        MainActivity a = start();
        String me = fundedWallet(a);
        // A second friendbot call tops the account up, so the dialog offers about 9999.9999 XLM.
        // At 0.12 that is quoted as about 1199.9, with a 99% floor near 1187.9.
        horizon("/friendbot?addr=" + me);

        // Harga turun 1,5% antara perkiraan dan kirim: di bawah minimal 99%, ditolak jaringan.
        click(a, "XLM → Point Help Me");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(d).getMessage().toString().matches(
                "9999\\.9999\\d* XLM → ± 1199\\.9\\d* Point Help Me\nminimal diterima 99% dari perkiraan: 1187\\.9\\d*"));
        // At 0.1182 that XLM yields about 1181.9, which is under the floor, so the swap is
        // refused.
        horizon("/price?usdc_per_xlm=0.1182");
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> toast().contains("op_under_dest_min"));
        // The refused swap leaves USDC unchanged, so the difference below counts only the second
        // swap.
        long before = MainActivity.balance(account(me), "USDC");

        // Harga turun 0,5%: masih di atas minimal, tukar berhasil.
        ShadowAlertDialog.reset();
        click(a, "XLM → Point Help Me");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The price drops only after the dialog appears, so the quote uses 0.1182, and 0.11761
        // lies 0.5% below it.
        horizon("/price?usdc_per_xlm=0.11761");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> toast().startsWith("Berhasil"));
        long got = MainActivity.balance(account(me), "USDC") - before;
        // 11_820_000_000 × 99 / 100 = 11_701_800_000 stroops, the 99% floor of a quote near 1182
        // USDC.
        assertTrue(got >= 11_820_000_000L * 99 / 100);
    }
}
