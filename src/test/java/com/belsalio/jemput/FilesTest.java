/*
 * Checks the file provider at MainActivity.AUTHORITY and the QR decoder that reads raw ARGB pixel
 * arrays. The provider test round-trips bytes through both camera file names and expects other
 * names, including one with "..", to be refused. The decoder test renders a QR code with ZXing and
 * decodes it in normal and inverted colours.
 */
package com.belsalio.jemput;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.net.Uri;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;

public class FilesTest extends AppTestBase {

    @Test
    public void providerServesBothCameraFilesAndRefusesOthers() throws Exception {
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        for (String name : new String[]{"chat_camera.jpg", "order_camera.jpg"}) {
            Uri uri = Uri.parse("content://" + MainActivity.AUTHORITY + "/" + name);
            try (OutputStream o = cr.openOutputStream(uri)) {
                o.write(name.getBytes());
            }
            try (InputStream in = cr.openInputStream(uri)) {
                assertArrayEquals(name.getBytes(), MainActivity.readAll(in));
            }
            assertEquals("image/jpeg", cr.getType(uri));
        }
        // Each of these names must raise FileNotFoundException when opened; reaching fail means
        // the provider served it.
        for (String bad : new String[]{"shared_prefs.xml", "../order_camera.jpg.bak"}) {
            try {
                cr.openInputStream(Uri.parse("content://" + MainActivity.AUTHORITY + "/" + bad)).close();
                fail(bad);
            } catch (FileNotFoundException expected) {
                // ditolak
            }
        }
    }

    @Test
    public void qrDecoderReadsArgbPixels() throws Exception {
        String text = "GA5ZSEJYB37JRC5AVCIA5MOP4RHTM335X2KGX3IHOJAPP5RE34K4KZVN";
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        int[] px = new int[300 * 300];
        for (int y = 0; y < 300; y++) {
            // Set modules become opaque black and the rest opaque white, with the pixel at column
            // x, row y stored at index y * 300 + x.
            for (int x = 0; x < 300; x++) px[y * 300 + x] = m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
        }
        assertEquals(text, QrImageDecoder.decode(px, 300, 300));
        // Warna terbalik (terang di atas gelap) juga terbaca.
        for (int i = 0; i < px.length; i++) px[i] ^= 0x00FFFFFF;
        assertEquals(text, QrImageDecoder.decode(px, 300, 300));
        // A 10 by 10 image with no code in it must give null rather than text.
        assertNull(QrImageDecoder.decode(new int[100], 10, 10));
    }
}
