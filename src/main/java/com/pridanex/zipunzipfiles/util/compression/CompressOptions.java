/*
 * A plain mutable holder with public fields and no logic or checks. Every field keeps Java's
 * default (null, 0 or false) until whoever fills it sets a value. Keeping fields consistent with
 * each other, such as Password against EncryptHeadersIsAllowed or SolidIsSpecified against
 * SolidBlockSize, is left to that code.
 */
package com.pridanex.zipunzipfiles.util.compression;

import com.pridanex.zipunzipfiles.util.ArchiveConfig;

/**
 * The compress dialog's choices, handed to CompressTask and from there to Archive.createArchive.
 */
public class CompressOptions {
    public String ArchiveName;
    public int FormatIndex;
    public ArchiveConfig.UpdateMode UpdateMode;
    public int Level;
    public int Dictionary;
    public int Order;
    public boolean OrderMode;
    public int NumThreads;
    public boolean MultiThreadIsAllowed;
    public boolean SolidIsSpecified;
    public long SolidBlockSize;
    public String Method;
    public String EncryptionMethod;
    public String Password;
    public boolean EncryptHeaders;
    public boolean EncryptHeadersIsAllowed;
    public boolean SFXMode;
    public boolean OpenShareForWrite;
}
