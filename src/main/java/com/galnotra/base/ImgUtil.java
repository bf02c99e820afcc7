package com.galnotra.base;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Turns a bitmap into the printers' one-bit raster.
 */
public class ImgUtil {

    /**
     * One bit a pixel, leftmost pixel in the highest bit, each row padded to whole bytes; a bit is
     * set (a dot printed) where the plain average of R, G and B is below the threshold; transparent
     * pixels stay white.
     */
    public static byte[] binarization2Byte(Bitmap bitmap, int width, int height, int threshold) {
        // Rows are padded to whole bytes. A width of 10 needs 2 bytes a row, and the last 6 bits
        // of each row stay 0.
        int rowBytes = (width + 7) / 8;
        byte[] data = new byte[rowBytes * height];
        int[] row = new int[width];
        for (int y = 0; y < height; y++) {
            // Only one row of pixels is read at a time, so memory holds width ints and not the
            // whole bitmap.
            bitmap.getPixels(row, 0, width, 0, y, width, 1);
            for (int x = 0; x < width; x++) {
                // Integer division floors the average. Grey 128 at threshold 128 is not below it,
                // so it stays white.
                int gray = (Color.red(row[x]) + Color.green(row[x]) + Color.blue(row[x])) / 3;
                if (gray < threshold && Color.alpha(row[x]) != 0) {
                    // For x 9 this sets byte 1 with mask 0x40.
                    data[y * rowBytes + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        return data;
    }
}
