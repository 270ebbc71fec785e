/*
 * Holds static lookup tables for the compression options: levels, method names and one row per
 * format saying what that format allows. Nothing here computes; callers index g_Formats and
 * kMethodsNames and test the level bits themselves. g_Levels is the only mutable state and stays
 * null until it is filled.
 */
package com.pridanex.zipunzipfiles.util;

import com.pridanex.zipunzipfiles.util.compression.FormatInfo;

/**
 * 7-Zip's compression tables as the compress dialog reads them. A method's ordinal is its id and
 * indexes kMethodsNames.
 */
public class ArchiveConfig {

    public enum Level {
        /**
         * value is the numeric level handed to 7-Zip; createArchive treats 5, kNormal, as 7-Zip's
         * default.
         */
        kNormal(5), kUltra(9);

        public final int value;

        Level(int value) {
            this.value = value;
        }
    }

    public enum Method {
        /**
         * Adding or reordering a constant needs the same change in kMethodsNames, because the
         * ordinal indexes that array.
         */
        kCopy, kLZMA, kLZMA2, kPPMd, kBZip2, kDeflate, kDeflate64, kPPMdZip
    }

    public enum UpdateMode {
        kAdd
    }

    /**
     * kPPMd and kPPMdZip share the name PPMd, so only the index tells them apart.
     */
    public static final String[] kMethodsNames = {
            "Copy", "LZMA", "LZMA2", "PPMd", "BZip2", "Deflate", "Deflate64", "PPMd"
    };

    /**
     * Labels of levels 0 to 9, filled from R.array.compression_level_arr by the compress dialog.
     */
    public static String[] g_Levels;

    public static final Method[] g_7zSfxMethods = {Method.kCopy, Method.kLZMA, Method.kLZMA2, Method.kPPMd};

    /**
     * Bit n set offers level n, so this mask offers 0, 1, 3, 5, 7 and 9 and equals 683. In the
     * rows below, GZip offers 1, 5, 7 and 9 (674), BZip2 adds 3 to those (682), and Tar offers
     * only level 0 (1).
     */
    private static final int kAllLevels = (1 << 0) | (1 << 1) | (1 << 3) | (1 << 5) | (1 << 7) | (1 << 9);

    // Name, levels, methods, Filter, Solid, MultiThread, Encrypt, EncryptFileNames. The first row
    // serves formats without a row of their own.
    public static final FormatInfo[] g_Formats = {
            new FormatInfo("", kAllLevels, new Method[0], false, false, false, false, false),
            new FormatInfo("7z", kAllLevels,
                    new Method[]{Method.kLZMA2, Method.kLZMA, Method.kPPMd, Method.kBZip2},
                    true, true, true, true, true),
            new FormatInfo("Zip", kAllLevels,
                    new Method[]{Method.kDeflate, Method.kDeflate64, Method.kBZip2, Method.kLZMA, Method.kPPMdZip},
                    false, false, true, true, false),
            new FormatInfo("GZip", (1 << 1) | (1 << 5) | (1 << 7) | (1 << 9),
                    new Method[]{Method.kDeflate}, false, false, false, false, false),
            new FormatInfo("BZip2", (1 << 1) | (1 << 3) | (1 << 5) | (1 << 7) | (1 << 9),
                    new Method[]{Method.kBZip2}, false, false, true, false, false),
            new FormatInfo("Tar", 1 << 0, new Method[0], false, false, false, false, false)
    };
}
