/*
 * Finds QR text in a raw ARGB pixel array without any platform bitmap classes. decode checks the
 * input, then builds a list of candidate images in try order, largest first, each with a matching
 * size entry. For every candidate it binarizes the normal view and then the inverted view, using
 * the local and then the global method, and hands each result to tryDecode. The first text found
 * is returned. When every candidate and pass fails, the result is null.
 */
package com.belsalio.jemput;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.InvertedLuminanceSource;
import com.google.zxing.LuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Decodes a QR from an in-memory ARGB bitmap:
 *  - large captures are scaled down to at most 2048, 1024 and 640 px on the
 *    longest side, each size being tried in turn
 *  - tries both normal and inverted luminance sources
 *  - tries a GlobalHistogramBinarizer pass after the HybridBinarizer pass.
 *
 * Uses no Android bitmap APIs.
 */
final class QrImageDecoder {

  /**
   * Private constructor: the class holds only static methods, so callers use decode directly.
   */
  private QrImageDecoder() {}

  /**
   * Decodes a QR code from an ARGB pixel array.
   *
   * @param pixels ARGB pixels, row-major, length at least width*height.
   * @return the decoded text, or null if none found or the image is
   *     empty or larger than 16,000,000 pixels.
   */
  static String decode(int[] pixels, int width, int height) {
    if (pixels == null || width <= 0 || height <= 0) {
      return null;
    }
    // The area is computed as a long so width*height cannot wrap before it is compared with the
    // cap and with the array length.
    long area = (long) width * height;
    if (area > 16_000_000L || pixels.length < area) {
      return null;
    }

    // These two lists run in parallel: entry i of scaledPixels has its width and height at entry i
    // of scaledSizes.
    List<int[]> scaledPixels = new ArrayList<>();
    List<int[]> scaledSizes = new ArrayList<>();
    int max = Math.max(width, height);
    int[] candidates = {2048, 1024, 640};
    int lastTarget = -1;
    for (int target : candidates) {
      // Examples: a longest side of 500 gives one full-size attempt only. A longest side of 1500
      // gives full size, then 1024, then 640. A longest side of 3000 gives 2048, 1024 and 640,
      // with no full-size attempt. A lastTarget of 0 marks that the full-size image was already
      // added.
      if (max <= target) {
        // already small enough (or smaller): single full-size attempt
        if (lastTarget != 0) {
          scaledPixels.add(pixels);
          scaledSizes.add(new int[]{width, height});
          lastTarget = 0;
        }
        continue;
      }
      if (target == lastTarget) {
        continue;
      }
      // For a 4000x3000 image the factor is 0.512, which gives 2048x1536; Math.max(1, ...) keeps a
      // very thin side from rounding to zero.
      double factor = (double) target / max;
      int w = Math.max(1, (int) Math.round(width * factor));
      int h = Math.max(1, (int) Math.round(height * factor));
      int[] dst = downscale(pixels, width, height, w, h);
      scaledPixels.add(dst);
      scaledSizes.add(new int[]{w, h});
      lastTarget = target;
    }

    Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
    hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
    List<BarcodeFormat> formats = new ArrayList<>();
    formats.add(BarcodeFormat.QR_CODE);
    hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);

    for (int i = 0; i < scaledPixels.size(); i++) {
      int w = scaledSizes.get(i)[0];
      int h = scaledSizes.get(i)[1];
      RGBLuminanceSource source = new RGBLuminanceSource(w, h, scaledPixels.get(i));
      // The normal view is tried before the inverted one, so a dark-on-light code is found without
      // the extra inverted passes.
      LuminanceSource[] views = {source, new InvertedLuminanceSource(source)};
      for (LuminanceSource view : views) {
        // pass 1: HybridBinarizer (local blocks)
        String result = tryDecode(new BinaryBitmap(new HybridBinarizer(view)), hints);
        // The first success returns at once, and all later passes and smaller sizes are skipped.
        if (result != null) {
          return result;
        }
        // pass 2: GlobalHistogramBinarizer (one global threshold)
        result = tryDecode(new BinaryBitmap(new GlobalHistogramBinarizer(view)), hints);
        if (result != null) {
          return result;
        }
      }
    }
    return null;
  }

  private static String tryDecode(BinaryBitmap bitmap, Map<DecodeHintType, Object> hints) {
    try {
      // Any throwable from the reader becomes null, so one failed pass simply moves on to the
      // next.
      Result result = new QRCodeReader().decode(bitmap, hints);
      return result == null ? null : result.getText();
    } catch (Throwable t) {
      // no code found or decoding failed
      return null;
    }
  }

  /** Area/sub-sampling downscale: each output pixel is the average of a
   * sparse grid of samples from its source block. */
  static int[] downscale(int[] src, int srcW, int srcH, int dstW, int dstH) {
    int[] dst = new int[dstW * dstH];
    for (int dy = 0; dy < dstH; dy++) {
      int sy0 = (dy * srcH) / dstH;
      // The block covers rows sy0 up to sy1. The max forces at least one row when the division
      // gives an empty range, so n is never zero at the averaging step.
      int sy1 = Math.max(sy0 + 1, ((dy + 1) * srcH) / dstH);
      for (int dx = 0; dx < dstW; dx++) {
        int sx0 = (dx * srcW) / dstW;
        int sx1 = Math.max(sx0 + 1, ((dx + 1) * srcW) / dstW);
        long r = 0;
        long g = 0;
        long b = 0;
        int n = 0;
        // A step of a quarter of the block keeps samples to about four or five per axis. For
        // example, a block 10 wide gives a step of 2, sampling x offsets 0, 2, 4, 6 and 8.
        int stepY = Math.max(1, (sy1 - sy0) / 4);
        int stepX = Math.max(1, (sx1 - sx0) / 4);
        for (int y = sy0; y < sy1; y += stepY) {
          int row = y * srcW;
          for (int x = sx0; x < sx1; x += stepX) {
            int c = src[row + x];
            r += (c >> 16) & 0xFF;
            g += (c >> 8) & 0xFF;
            b += c & 0xFF;
            n++;
          }
        }
        r /= n;
        g /= n;
        b /= n;
        // Input alpha is ignored, and every output pixel is written fully opaque with its averaged
        // RGB.
        dst[dy * dstW + dx] =
            0xFF000000 | ((int) r << 16) | ((int) g << 8) | (int) b;
      }
    }
    return dst;
  }
}
