/*
 * Turns a byte count into a two-decimal string in the largest 1024-step unit whose value exceeds
 * 1.
 */
package com.alvotra.stockwidgetplus.utils;

import java.text.DecimalFormat;

public class FileSizeFormatter {
    public static String formatBytes(long bytes) {
        double kilobytes = (bytes / 1024.0);
        double megabytes = (kilobytes / 1024.0);
        double gigabytes = (megabytes / 1024.0);
        double terabytes = (gigabytes / 1024.0);

        DecimalFormat df = new DecimalFormat("0.00");

        // Strict greater-than keeps exact boundaries in the smaller unit: 1024 gives "1024.00
        // Bytes" and 1536 gives "1.50 KB". Zero or negative input falls through to Bytes.
        if (terabytes > 1) {
            return df.format(terabytes).concat(" TB");
        } else if (gigabytes > 1) {
            return df.format(gigabytes).concat(" GB");
        } else if (megabytes > 1) {
            return df.format(megabytes).concat(" MB");
        } else if (kilobytes > 1) {
            return df.format(kilobytes).concat(" KB");
        } else {
            return df.format(bytes).concat(" Bytes");
        }
    }
}
