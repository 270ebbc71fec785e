/*
 * Every operation opens a RandomAccessFile, wraps it in a 7-Zip-JBinding stream, hands the library
 * one of the nested callback classes, and closes archive and file in finally through close. The
 * callbacks forward totals, progress and current entry names to the app's UpdateCallback and poll
 * its checkBreak through the static checkBreak, whose exception unwinds the running library call.
 * CreateCallback keeps parallel lists of files and entry names indexed as 7-Zip asks for items;
 * ExtractCallback holds at most one output file open at a time. The constructor loads the native
 * library unless it is already loaded.
 */
package com.pridanex.zipunzipfiles.util;

import com.pridanex.zipunzipfiles.data.ArchiveItemsList;

import net.sf.sevenzipjbinding.ExtractAskMode;
import net.sf.sevenzipjbinding.ExtractOperationResult;
import net.sf.sevenzipjbinding.IArchiveExtractCallback;
import net.sf.sevenzipjbinding.IArchiveOpenCallback;
import net.sf.sevenzipjbinding.ICryptoGetTextPassword;
import net.sf.sevenzipjbinding.IInArchive;
import net.sf.sevenzipjbinding.IOutCreateArchive;
import net.sf.sevenzipjbinding.IOutCreateCallback;
import net.sf.sevenzipjbinding.IOutFeatureSetEncryptHeader;
import net.sf.sevenzipjbinding.IOutFeatureSetLevel;
import net.sf.sevenzipjbinding.IOutFeatureSetMultithreading;
import net.sf.sevenzipjbinding.IOutFeatureSetSolid;
import net.sf.sevenzipjbinding.IOutItemAllFormats;
import net.sf.sevenzipjbinding.ISequentialInStream;
import net.sf.sevenzipjbinding.ISequentialOutStream;
import net.sf.sevenzipjbinding.PropID;
import net.sf.sevenzipjbinding.SevenZip;
import net.sf.sevenzipjbinding.SevenZipException;
import net.sf.sevenzipjbinding.impl.OutItemFactory;
import net.sf.sevenzipjbinding.impl.RandomAccessFileInStream;
import net.sf.sevenzipjbinding.impl.RandomAccessFileOutStream;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The app's bridge to 7-Zip (7-Zip-JBinding): lists the formats it can write, creates, extracts
 * and lists archives, and reports progress to an UpdateCallback. A non-zero checkBreak stops the
 * work; the methods return 0 on success and non-zero on failure.
 */
public class Archive {

    /**
     * toString returns name, so anything that displays these objects by toString shows the format
     * names.
     */
    public static class ArchiveFormat {
        public final String name;
        public final boolean UpdateEnabled;
        public final boolean KeepName;

        ArchiveFormat(String name, boolean updateEnabled, boolean keepName) {
            this.name = name;
            UpdateEnabled = updateEnabled;
            KeepName = keepName;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    public Archive() {
        // A load failure is only printed; the error then surfaces in the catch of whichever
        // operation next calls into SevenZip.
        try {
            if (!SevenZip.isInitializedSuccessfully()) {
                SevenZip.initSevenZipFromPlatformJAR();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static long getRamSize() {
        // This is the JVM heap limit, not the device's RAM, and can be Long.MAX_VALUE when the
        // heap has no limit.
        return Runtime.getRuntime().maxMemory();
    }

    /**
     * Every format 7-Zip reads; UpdateEnabled when it can also write it, KeepName when it holds a
     * single file.
     */
    public List<ArchiveFormat> getSupportedFormats() {
        List<ArchiveFormat> formats = new ArrayList<>();
        // Entries follow the library's ArchiveFormat.values() order, so a position in this list is
        // the formatIndex that createArchive expects.
        for (net.sf.sevenzipjbinding.ArchiveFormat format : net.sf.sevenzipjbinding.ArchiveFormat.values()) {
            formats.add(new ArchiveFormat(format.getMethodName(), format.isOutArchiveSupported(),
                    !format.supportMultipleFiles()));
        }
        return formats;
    }

    /**
     * Writes the given files and folders (folders with all they hold) to archiveName in the format
     * at formatIndex of getSupportedFormats. Level, solid block size, threads, header encryption
     * and password go to 7-Zip where the format takes them; a level of -1 keeps 7-Zip's default.
     * 7-Zip-JBinding takes no method, dictionary, word size or encryption method, so 7-Zip's own
     * choice stands for those. A failed or cancelled archive is removed.
     */
    public int createArchive(String archiveName, String[] paths, int numPaths, int level, int dictionary,
                             int order, boolean orderMode, boolean solidIsSpecified, long solidBlockSize,
                             String method, String encryptionMethod, int formatIndex, boolean encryptHeaders,
                             boolean encryptHeadersIsAllowed, String password, boolean multiThreadIsAllowed,
                             UpdateCallback callback) {
        // An empty password counts as none: only PasswordCreateCallback answers 7-Zip's password
        // request, so the callback's class alone decides whether a password goes to 7-Zip.
        CreateCallback createCallback = password == null || password.isEmpty()
                ? new CreateCallback(callback) : new PasswordCreateCallback(callback, password);
        for (int i = 0; i < numPaths; i++) {
            // Each given path's own name becomes its top-level entry and its parent folders are
            // not stored: a folder /x/docs holding a.txt gives the entries docs and docs/a.txt.
            File file = new File(paths[i]);
            createCallback.add(file, file.getName());
        }
        // The count covers every folder and file found below the given paths; one folder holding
        // two files gives 3.
        callback.setNumFiles(createCallback.files.size());

        // Declared outside the try so finally can close whatever was opened before a failure.
        RandomAccessFile output = null;
        IOutCreateArchive<IOutItemAllFormats> outArchive = null;
        boolean done = false;
        try {
            // A formatIndex out of range throws here and ends in the catch below like any other
            // failure.
            outArchive = SevenZip.openOutArchive(
                    net.sf.sevenzipjbinding.ArchiveFormat.values()[formatIndex]);
            // 7-Zip-JBinding hands each option to 7-Zip in a call of its own, and each call resets
            // the ones before it. So 7z gets one of them: header encryption when it is asked for
            // with a password, else a level other than 7-Zip's default 5, else the solid block.
            boolean hidesNames = encryptHeaders && encryptHeadersIsAllowed
                    && createCallback instanceof PasswordCreateCallback;
            if (outArchive instanceof IOutFeatureSetEncryptHeader && hidesNames) {
                ((IOutFeatureSetEncryptHeader) outArchive).setHeaderEncryption(true);
            } else if (outArchive instanceof IOutFeatureSetSolid && solidIsSpecified && (level == 5 || level < 0)) {
                ((IOutFeatureSetSolid) outArchive).setSolid(solidBlockSize > 0);
                // Non-positive sizes and Long.MAX_VALUE set no size: 0 has already turned solid
                // mode off through setSolid(false), while MAX_VALUE keeps solid mode on with
                // 7-Zip's own block size.
                if (solidBlockSize > 0 && solidBlockSize != Long.MAX_VALUE) {
                    ((IOutFeatureSetSolid) outArchive).setSolidSize(solidBlockSize);
                }
            } else if (outArchive instanceof IOutFeatureSetLevel && level >= 0) {
                ((IOutFeatureSetLevel) outArchive).setLevel(level);
            }
            // Only a disallowed multithreading changes anything; otherwise the library's thread
            // count stands.
            if (outArchive instanceof IOutFeatureSetMultithreading && !multiThreadIsAllowed) {
                ((IOutFeatureSetMultithreading) outArchive).setThreadCount(1);
            }
            output = new RandomAccessFile(archiveName, "rw");
            // The count must equal the size of files, because 7-Zip then asks getItemInformation
            // and getStream for every index from 0 to count - 1.
            outArchive.createArchive(new RandomAccessFileOutStream(output), createCallback.files.size(),
                    createCallback);
            // Set only after the library returns, so any exception, including a cancel from
            // checkBreak, leaves it false.
            done = true;
        } catch (Exception e) {
            // The empty-string prefix turns a null message into the text "null" rather than
            // passing null on.
            callback.addErrorMessage("" + e.getMessage());
        } finally {
            // The archive is closed before the file under it; close skips nulls, so this also
            // works when setup failed early.
            close(outArchive);
            close(output);
            if (!done) {
                new File(archiveName).delete();
            }
        }
        // 1 is the only failure code; the cause has already gone to addErrorMessage.
        return done ? 0 : 1;
    }

    /**
     * Extracts every entry of the archive under destPath. An entry that fails is reported through
     * addErrorMessage, as MESSAGE_DATA_ERROR_ENCRYPTED when it is encrypted (no or a wrong
     * password).
     */
    public int extractArchive(String archivePath, String destPath, UpdateCallback callback) {
        RandomAccessFile input = null;
        IInArchive inArchive = null;
        // Created before the try so the catch can still read passwordAsked when openInArchive
        // itself fails on an archive whose headers need a password.
        OpenCallback openCallback = new OpenCallback();
        ExtractCallback extractCallback = null;
        try {
            input = new RandomAccessFile(archivePath, "r");
            // A null format lets 7-Zip-JBinding detect the format from the archive's content.
            inArchive = SevenZip.openInArchive(null, new RandomAccessFileInStream(input), openCallback);
            extractCallback = new ExtractCallback(inArchive, new File(archivePath), destPath, callback);
            // null indices means every item, and false turns test mode off, so data is really
            // written.
            inArchive.extract(null, false, extractCallback);
            // The number of entries that did not end OK, 0 when all did; a failed entry is counted
            // and reported rather than thrown.
            return extractCallback.errors;
        } catch (Exception e) {
            // Once opening has asked for a password, any failure is reported as the encrypted
            // message, since this code can only answer with an empty password.
            callback.addErrorMessage(openCallback.passwordAsked ? "MESSAGE_DATA_ERROR_ENCRYPTED" : "" + e.getMessage());
            return 1;
        } finally {
            // extractCallback is null when opening failed, and output is non-null only when an
            // entry's writing stopped before its result came.
            if (extractCallback != null) {
                close(extractCallback.output);
            }
            close(inArchive);
            close(input);
        }
    }

    /**
     * Fills itemsList with every entry of the archive, and with each folder that an entry's path
     * implies but the archive does not list.
     */
    public int listArchive(String archivePath, ArchiveItemsList itemsList) {
        RandomAccessFile input = null;
        IInArchive inArchive = null;
        // One formatter per call; SimpleDateFormat uses the default time zone, so dates come out
        // in the device's local time.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            input = new RandomAccessFile(archivePath, "r");
            inArchive = SevenZip.openInArchive(null, new RandomAccessFileInStream(input), new OpenCallback());
            List<String> paths = new ArrayList<>();
            for (int i = 0; i < inArchive.getNumberOfItems(); i++) {
                // Formats may not store these properties: a missing date becomes "" and a missing
                // size 0.
                Date date = (Date) inArchive.getProperty(i, PropID.LAST_MODIFICATION_TIME);
                Long size = (Long) inArchive.getProperty(i, PropID.SIZE);
                // paths keeps the same index as the archive's items, which paths.get(i) just below
                // depends on.
                paths.add(getPath(inArchive, i, new File(archivePath)));
                itemsList.addItem(paths.get(i),
                        date == null ? "" : format.format(date), size == null ? 0 : size,
                        Boolean.TRUE.equals(inArchive.getProperty(i, PropID.IS_FOLDER)));
            }
            // Many zips store only their files: each folder that a path implies but the archive
            // does not list is added once, so every entry can be reached level by level.
            Set<String> listed = new HashSet<>(paths);
            for (String path : paths) {
                // For "a/b/c.txt" this yields "a", then "a/b"; a path starting with '/' adds
                // nothing, because its first slash sits at index 0 and ends the loop.
                for (int slash = path.indexOf('/'); slash > 0; slash = path.indexOf('/', slash + 1)) {
                    String folder = path.substring(0, slash);
                    // Set.add returns false for a name already listed or already added, so a
                    // folder appears once however many entries lie below it.
                    if (listed.add(folder)) {
                        itemsList.addItem(folder, "", 0, true);
                    }
                }
            }
            return 0;
        } catch (Exception e) {
            // A failure is only printed and returns 1; items added before it stay in itemsList.
            e.printStackTrace();
            return 1;
        } finally {
            close(inArchive);
            close(input);
        }
    }

    /**
     * The entry's path; a single-file archive that stores no name gives its own name without the
     * extension, as 7-Zip does.
     */
    static String getPath(IInArchive inArchive, int index, File archiveFile) throws SevenZipException {
        String path = inArchive.getStringProperty(index, PropID.PATH);
        if (path == null || path.isEmpty()) {
            String name = archiveFile.getName();
            // "notes.txt.gz" gives "notes.txt", while ".gz" stays ".gz", because a dot at index 0
            // is not treated as an extension.
            path = name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name;
        }
        return path;
    }

    /**
     * IOExceptions are printed, not thrown, so a finally block can close several resources in a
     * row without one failure skipping the rest.
     */
    static void close(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Thrown from inside a callback, this exception makes the library abort the running operation,
     * which then ends in the caller's catch.
     */
    static void checkBreak(UpdateCallback callback) throws SevenZipException {
        if (callback.checkBreak() != 0) {
            throw new SevenZipException("Operation cancelled");
        }
    }

    /**
     * Answers 7-Zip's password question with an empty password (the app asks for none when
     * opening), and remembers that it was asked.
     */
    static class OpenCallback implements IArchiveOpenCallback, ICryptoGetTextPassword {
        /**
         * Set once and never cleared; extractArchive's catch reads it to choose its message.
         */
        boolean passwordAsked;

        @Override
        public void setTotal(Long files, Long bytes) {
        }

        @Override
        public void setCompleted(Long files, Long bytes) {
        }

        @Override
        public String cryptoGetTextPassword() {
            passwordAsked = true;
            return "";
        }
    }

    /**
     * Supplies 7-Zip with the entries to write. add fills files and names in step, so index i of
     * both lists is item i, and the overridden methods answer 7-Zip's per-index questions from
     * them while forwarding progress to callback.
     */
    static class CreateCallback implements IOutCreateCallback<IOutItemAllFormats> {
        final UpdateCallback callback;
        final List<File> files = new ArrayList<>();
        final List<String> names = new ArrayList<>();

        CreateCallback(UpdateCallback callback) {
            this.callback = callback;
        }

        /**
         * Depth first, with each folder before its contents. listFiles returns null for a plain
         * file, and also for a folder it cannot read, which is then stored without contents;
         * children keep the order listFiles gives.
         */
        void add(File file, String name) {
            files.add(file);
            names.add(name);
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    add(child, name + "/" + child.getName());
                }
            }
        }

        @Override
        public void setOperationResult(boolean operationResultOk) {
            // The app gets 0 for success and 1 for failure in place of 7-Zip's boolean.
            callback.setOperationResult(operationResultOk ? 0 : 1);
        }

        @Override
        public IOutItemAllFormats getItemInformation(int index, OutItemFactory<IOutItemAllFormats> outItemFactory) {
            IOutItemAllFormats item = outItemFactory.createOutItem();
            File file = files.get(index);
            item.setPropertyPath(names.get(index));
            item.setPropertyIsDir(file.isDirectory());
            // Size and time are read from disk when 7-Zip asks, not when add ran; folders are
            // always stored with size 0.
            item.setDataSize(file.isDirectory() ? 0 : file.length());
            // lastModified returns 0 for a file that has gone away, which becomes the epoch here.
            item.setPropertyLastModificationTime(new Date(file.lastModified()));
            return item;
        }

        @Override
        public ISequentialInStream getStream(int index) {
            File file = files.get(index);
            // The app hears of every entry, folder or file, before any of its data is read.
            callback.getStream(names.get(index), file.isDirectory());
            if (file.isDirectory()) {
                return null;
            }
            try {
                checkBreak(callback);
                return new RandomAccessFileInStream(new RandomAccessFile(file, "r"));
            } catch (IOException e) {
                // 7-Zip's zip writer hangs on an exception thrown here, so the stream reports it
                // on its first read instead.
                return new ISequentialInStream() {
                    @Override
                    public int read(byte[] data) throws SevenZipException {
                        // The caught IOException is kept as the cause of the exception 7-Zip
                        // receives.
                        throw new SevenZipException("Cannot read " + file, e);
                    }

                    @Override
                    public void close() {
                    }
                };
            }
        }

        @Override
        public void setTotal(long total) {
            callback.setTotal(total);
        }

        @Override
        public void setCompleted(long complete) throws SevenZipException {
            // The cancel check comes first, so no progress is reported once a cancel is seen.
            checkBreak(callback);
            callback.setCompleted(complete);
        }
    }

    /**
     * Adds only the password answer; 7-Zip-JBinding finds ICryptoGetTextPassword on the callback
     * and asks it for the password.
     */
    static class PasswordCreateCallback extends CreateCallback implements ICryptoGetTextPassword {
        final String password;

        PasswordCreateCallback(UpdateCallback callback, String password) {
            super(callback);
            this.password = password;
        }

        @Override
        public String cryptoGetTextPassword() {
            return password;
        }
    }

    /**
     * Writes each extracted entry to a file under destPath and counts the entries that fail. Per
     * entry, 7-Zip calls getStream, writes data into the returned stream, then calls
     * setOperationResult; output holds that one file open between those calls, and encrypted holds
     * the flag of the entry asked for last.
     */
    static class ExtractCallback implements IArchiveExtractCallback, ICryptoGetTextPassword {
        final IInArchive inArchive;
        final File archiveFile;
        final String destPath;
        final UpdateCallback callback;
        FileOutputStream output;
        boolean encrypted;
        /**
         * Entries whose result was not OK; extractArchive returns this count.
         */
        int errors;

        ExtractCallback(IInArchive inArchive, File archiveFile, String destPath, UpdateCallback callback) {
            this.inArchive = inArchive;
            this.archiveFile = archiveFile;
            this.destPath = destPath;
            this.callback = callback;
        }

        @Override
        public ISequentialOutStream getStream(int index, ExtractAskMode extractAskMode) throws SevenZipException {
            // Read before the ask-mode check, so entries that are skipped or tested also set it
            // for their setOperationResult.
            encrypted = Boolean.TRUE.equals(inArchive.getProperty(index, PropID.ENCRYPTED));
            // Only EXTRACT writes anything; for the other modes 7-Zip gets no stream.
            if (extractAskMode != ExtractAskMode.EXTRACT) {
                return null;
            }
            checkBreak(callback);
            String path = getPath(inArchive, index, archiveFile);
            boolean isFolder = Boolean.TRUE.equals(inArchive.getProperty(index, PropID.IS_FOLDER));
            callback.getStream(path, isFolder);
            File file = new File(destPath, path);
            if (isFolder) {
                // A folder entry is only created; mkdirs returns false without error when the
                // folder already exists, so a repeated entry does no harm.
                file.mkdirs();
                return null;
            }
            // Parents are created for files as well, because an archive may list a file without
            // its folders or before them.
            file.getParentFile().mkdirs();
            try {
                // A file already at this path is overwritten from its start.
                output = new FileOutputStream(file);
            } catch (IOException e) {
                throw new SevenZipException("Cannot write " + file, e);
            }
            // The lambda keeps its own reference, so setting output to null after the entry does
            // not affect writes still in progress.
            final FileOutputStream stream = output;
            return data -> {
                try {
                    stream.write(data);
                } catch (IOException e) {
                    throw new SevenZipException(e);
                }
                // The whole chunk is reported as written.
                return data.length;
            };
        }

        @Override
        public void prepareOperation(ExtractAskMode extractAskMode) {
        }

        @Override
        public void setOperationResult(ExtractOperationResult result) {
            // The entry's file is closed first, whatever the result.
            close(output);
            output = null;
            if (result != ExtractOperationResult.OK) {
                errors++;
                // An unencrypted entry with a CRC error gives "MESSAGE_CRCERROR", while any
                // failure on an encrypted entry, or a WRONG_PASSWORD result, gives the encrypted
                // message.
                callback.addErrorMessage(encrypted || result == ExtractOperationResult.WRONG_PASSWORD
                        ? "MESSAGE_DATA_ERROR_ENCRYPTED" : "MESSAGE_" + result);
            }
            // The app receives the enum's ordinal as the result code.
            callback.setOperationResult(result.ordinal());
        }

        @Override
        public void setTotal(long total) {
            callback.setTotal(total);
        }

        @Override
        public void setCompleted(long complete) throws SevenZipException {
            checkBreak(callback);
            callback.setCompleted(complete);
        }

        @Override
        public String cryptoGetTextPassword() {
            // Extraction always answers with an empty password, so entries protected by any other
            // password fail and are counted with the encrypted message.
            return "";
        }
    }
}
