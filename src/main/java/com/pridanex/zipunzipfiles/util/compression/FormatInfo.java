/*
 * An immutable description of one archive format, set entirely in the constructor. The constructor
 * derives NumMethods from the methods array it is given. It stores that array as passed, without
 * copying it.
 */
package com.pridanex.zipunzipfiles.util.compression;

import com.pridanex.zipunzipfiles.util.ArchiveConfig;

/**
 * One row of 7-Zip's format table: the levels a format offers (bit i of LevelsMask for level i),
 * its methods, and which options it allows.
 */
public class FormatInfo {
    public final String Name;
    /**
     * For example, a mask of 5 (binary 101) offers levels 0 and 2 but not 1.
     */
    public final int LevelsMask;
    public final ArchiveConfig.Method[] MethodIDs;
    public final int NumMethods;
    public final boolean Filter;
    public final boolean Solid;
    public final boolean MultiThread;
    public final boolean Encrypt;
    public final boolean EncryptFileNames;

    public FormatInfo(String name, int levelsMask, ArchiveConfig.Method[] methodIDs, boolean filter,
                      boolean solid, boolean multiThread, boolean encrypt, boolean encryptFileNames) {
        Name = name;
        LevelsMask = levelsMask;
        MethodIDs = methodIDs;
        // NumMethods is taken from the array length at construction. A null methodIDs array throws
        // NullPointerException here.
        NumMethods = methodIDs.length;
        Filter = filter;
        Solid = solid;
        MultiThread = multiThread;
        Encrypt = encrypt;
        EncryptFileNames = encryptFileNames;
    }
}
