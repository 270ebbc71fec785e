/*
 * Exercises the Archive helper against the 7-Zip binding on real files under the emulated external
 * storage, and checks the option lists the compress dialog offers for each format. The static
 * helpers share two pieces of state. The errors list is cleared by every new callback and then
 * filled with the error messages reported to it. The cancel flag is watched by every callback and
 * is reset by sources(). create looks a format up by its display name and forwards fixed defaults
 * to createArchive, while list turns a listing into sorted strings that are easy to compare. Each
 * test calls sources() first, so it starts with cancel off and the same three files on disk.
 */
package com.pridanex.zipunzipfiles;

import static com.pridanex.zipunzipfiles.ArchiveJobsTest.choose;
import static com.pridanex.zipunzipfiles.ArchiveJobsTest.spinner;
import static com.pridanex.zipunzipfiles.ArchiveJobsTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.pridanex.zipunzipfiles.data.ArchiveItemsList;
import com.pridanex.zipunzipfiles.util.Archive;

import net.sf.sevenzipjbinding.IInArchive;
import net.sf.sevenzipjbinding.PropID;
import net.sf.sevenzipjbinding.SevenZip;
import net.sf.sevenzipjbinding.impl.RandomAccessFileInStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import callbacks.ProgressCallback;
import callbacks.ProgressCallback.ProgressUpdate;
import app.binding.CompressDialogBinding;

/**
 * Archive's work with 7-Zip on real archives (each format written, listed and extracted, passwords,
 * cancel, failures, options reaching 7-Zip) and the compress dialog's per-format lists.
 */
@RunWith(RobolectricTestRunner.class)
public class ArchiveTest {
    /**
     * Holds only the errors reported since the last callback() call, because each call clears it
     * before handing out a new callback.
     */
    static final List<String> errors = new ArrayList<>();
    /**
     * One flag seen by every callback, so a test that sets it must clear it again before later
     * calls are expected to succeed.
     */
    static final AtomicBoolean cancel = new AtomicBoolean();

    /** The callback the app hands to Archive; it records the errors it is told. */
    static ProgressCallback callback() {
        errors.clear();
        return new ProgressCallback(RuntimeEnvironment.getApplication(), update -> {
            // Only error updates are recorded; progress updates pass through without effect.
            if (update.updateType == ProgressUpdate.UpdateType.UPDATE_TYPE_ERROR) {
                errors.add(update.errorMsg);
            }
            return null;
        }, cancel);
    }

    /**
     * Returns createArchive's status, which the tests treat as success when it is 0. Only level
     * and solidBlockSize vary between calls; every other setting is the same for all tests.
     */
    static int create(File archive, String format, String password, boolean encryptNames, int level,
                      long solidBlockSize, File... sources) {
        List<Archive.ArchiveFormat> formats = new Archive().getSupportedFormats();
        int index = -1;
        for (int i = 0; i < formats.size(); i++) {
            // The loop never stops early, so the last name that matches wins, and an unknown name
            // leaves -1 as the format index.
            index = formats.get(i).name.equals(format) ? i : index;
        }
        String[] paths = new String[sources.length];
        for (int i = 0; i < sources.length; i++) {
            paths[i] = sources[i].getAbsolutePath();
        }
        return new Archive().createArchive(archive.getAbsolutePath(), paths, paths.length, level, -1, -1,
                false, true, solidBlockSize, "", "", index, encryptNames, true, password, true, callback());
    }

    static int create(File archive, String format, String password, boolean encryptNames, File... sources) {
        // Uses level 5 and a Long.MAX_VALUE solid block. levelAndSolidReach7Zip shows that a
        // nonzero block size yields a solid 7z.
        return create(archive, format, password, encryptNames, 5, Long.MAX_VALUE, sources);
    }

    static List<String> list(File archive) {
        ArchiveItemsList items = new ArchiveItemsList();
        new Archive().listArchive(archive.getPath(), items);
        List<String> entries = new ArrayList<>();
        for (ArchiveItemsList.ArchiveItem item : items.getItems()) {
            // A folder becomes its path plus "/", and a file becomes its path, a space and its
            // unpacked size, for example "docs/sub/b.txt 14". " no date" is appended whenever the
            // date does not match yyyy-MM-dd HH:mm:ss.
            entries.add(item.getItemPath() + (item.isFolder() ? "/" : " " + item.getItemUnPackedSize())
                    + (item.getItemDateTime().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d") ? "" : " no date"));
        }
        // Natural string order makes the result independent of archive order; for example, "docs/"
        // sorts before "docs/a.txt".
        entries.sort(null);
        return entries;
    }

    static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()));
    }

    File sources() throws Exception {
        // Cleared first, so a test that was left cancelled cannot make the next one fail.
        cancel.set(false);
        File dir = new File(Environment.getExternalStorageDirectory(), "t");
        write(dir, "docs/a.txt", "alpha");
        write(dir, "docs/sub/b.txt", "beta beta beta");
        write(dir, "one.txt", "single");
        return dir;
    }

    @Test
    public void everyFormatIsWrittenListedAndExtracted() throws Exception {
        File dir = sources();
        File docs = new File(dir, "docs");
        File one = new File(dir, "one.txt");
        // The sizes are the byte counts of the written text: "alpha" is 5 bytes and "beta beta
        // beta" is 14.
        List<String> tree = Arrays.asList("docs/", "docs/a.txt 5", "docs/sub/", "docs/sub/b.txt 14");
        for (String format : new String[]{"7z", "Zip", "Tar"}) {
            File archive = new File(dir, "x." + format);
            assertEquals(format, 0, create(archive, format, "", false, docs));
            assertEquals(format, tree, list(archive));
            File out = new File(dir, "out-" + format);
            assertEquals(format, 0, new Archive().extractArchive(archive.getPath(), out.getPath(), callback()));
            assertEquals(format, "beta beta beta", read(new File(out, "docs/sub/b.txt")));
        }
        // These formats hold a single stream, so each one gets only one.txt, and the check looks
        // only at the name prefix of the first entry.
        for (String format : new String[]{"GZip", "BZip2"}) {
            File archive = new File(dir, "one.txt." + format);
            assertEquals(format, 0, create(archive, format, "", false, one));
            assertTrue(format, list(archive).get(0).startsWith("one.txt "));
            File out = new File(dir, "out-" + format);
            assertEquals(format, 0, new Archive().extractArchive(archive.getPath(), out.getPath(), callback()));
            assertEquals(format, "single", read(new File(out, "one.txt")));
        }
        // xz is read only: an archive made by the xz tool from "xz data\n".
        File xz = new File(dir, "note.txt.xz");
        // The bytes are written exactly as given and then only read back, listed and extracted.
        Files.write(xz.toPath(), Base64.getDecoder().decode(
                "/Td6WFoAAATm1rRGAgAhARYAAAB0L+WjAQAHeHogZGF0YQoAilggEeYrszMAASAIuxnZux+2830BAAAAAARZWg=="));
        // 8 is the length of "xz data\n". This entry carries no date in the expected listing.
        assertEquals(Arrays.asList("note.txt 8 no date"), list(xz));
        assertEquals(0, new Archive().extractArchive(xz.getPath(), dir.getPath() + "/out-xz", callback()));
        assertEquals("xz data\n", read(new File(dir, "out-xz/note.txt")));
    }

    @Test
    public void encryptedArchivesNeedTheirPassword() throws Exception {
        File dir = sources();
        File docs = new File(dir, "docs");
        for (String format : new String[]{"7z", "Zip"}) {
            File archive = new File(dir, "pw." + format);
            assertEquals(0, create(archive, format, "secret", false, docs));
            // The names are not encrypted, so all four entries list without a password.
            assertEquals(4, list(archive).size());
            assertNotEquals(0, new Archive().extractArchive(archive.getPath(), dir + "/out-" + format, callback()));
            // One message per encrypted file (a.txt and b.txt); the folders add none.
            assertEquals(Arrays.asList("MESSAGE_DATA_ERROR_ENCRYPTED", "MESSAGE_DATA_ERROR_ENCRYPTED"), errors);
        }
        // With encrypted names not even the listing opens without the password.
        File hidden = new File(dir, "hidden.7z");
        assertEquals(0, create(hidden, "7z", "secret", true, docs));
        // With encrypted names the listing yields no entries at all.
        assertEquals(0, list(hidden).size());
        assertNotEquals(0, new Archive().extractArchive(hidden.getPath(), dir + "/out-hidden", callback()));
        // Only one error is reported, because extraction stops before any entry is reached.
        assertEquals(Arrays.asList("MESSAGE_DATA_ERROR_ENCRYPTED"), errors);
        assertFalse(new File(dir, "out-hidden/docs").exists());
    }

    @Test
    public void levelAndSolidReach7Zip() throws Exception {
        File dir = sources();
        File stored = new File(dir, "stored.7z");
        // Level 0 with a solid block of 0 should store the entries uncompressed.
        assertEquals(0, create(stored, "7z", "", false, 0, 0, new File(dir, "docs")));
        File nonSolid = new File(dir, "nonsolid.7z");
        assertEquals(0, create(nonSolid, "7z", "", false, 5, 0, new File(dir, "docs")));
        File solid = new File(dir, "solid.7z");
        // 1 << 24 is 16,777,216 bytes, a nonzero solid block.
        assertEquals(0, create(solid, "7z", "", false, 5, 1 << 24, new File(dir, "docs")));
        try (RandomAccessFile a = new RandomAccessFile(stored, "r");
             RandomAccessFile b = new RandomAccessFile(nonSolid, "r");
             RandomAccessFile c = new RandomAccessFile(solid, "r")) {
            // A null format lets the binding detect the archive type from the stream.
            IInArchive in = SevenZip.openInArchive(null, new RandomAccessFileInStream(a));
            // At level 0 the entry is reported with the method "Copy".
            assertEquals("Copy", in.getStringProperty(3, PropID.METHOD));
            // A solid block size of 0 gives a non-solid archive, while the 16 MB block below gives
            // a solid one.
            assertEquals(false, SevenZip.openInArchive(null, new RandomAccessFileInStream(b)).getArchiveProperty(PropID.SOLID));
            assertEquals(true, SevenZip.openInArchive(null, new RandomAccessFileInStream(c)).getArchiveProperty(PropID.SOLID));
        }
    }

    @Test
    public void cancelAndFailuresLeaveNothingBehind() throws Exception {
        File dir = sources();
        File docs = new File(dir, "docs");
        assertEquals(0, create(new File(dir, "ok.7z"), "7z", "", false, docs));
        // Set before the call, so the callback reports a cancel and the half-written c.7z must be
        // gone afterwards.
        cancel.set(true);
        assertNotEquals(0, create(new File(dir, "c.7z"), "7z", "", false, docs));
        assertFalse(new File(dir, "c.7z").exists());
        // Extraction also stops under cancel and writes no files.
        assertNotEquals(0, new Archive().extractArchive(dir + "/ok.7z", dir + "/out-c", callback()));
        assertFalse(new File(dir, "out-c/docs/a.txt").exists());
        cancel.set(false);

        // The parent folder "missing" does not exist, so creation fails.
        assertNotEquals(0, create(new File(dir, "missing/x.7z"), "7z", "", false, docs));
        // GZip holds one stream, so two sources must fail and leave no two.gz behind.
        assertNotEquals(0, create(new File(dir, "two.gz"), "GZip", "", false, docs, new File(dir, "one.txt")));
        assertFalse(new File(dir, "two.gz").exists());
        Files.write(new File(dir, "bad.zip").toPath(), "not an archive".getBytes());
        assertNotEquals(0, new Archive().extractArchive(dir + "/bad.zip", dir + "/out-bad", callback()));
        // The garbage file produces exactly one error message.
        assertEquals(1, errors.size());
    }

    @Test
    public void compressDialogListsWhatEachFormatOffers() throws Exception {
        // Reuses ArchiveJobsTest's setup to open the compress dialog for the docs folder.
        ArchiveJobsTest jobs = new ArchiveJobsTest();
        jobs.setUp();
        CompressDialogBinding dialog = jobs.compressDialogFor("docs").compressBinding;
        assertEquals(Arrays.asList("Zip", "Tar", "GZip", "BZip2", "7z"), spinner(dialog.formatSpinner));

        // Choosing a format refills the level, method, dictionary, order, solid and encryption
        // spinners.
        choose(dialog.formatSpinner, "7z");
        assertEquals(Arrays.asList("Store", "Fastest", "Fast", "Normal", "Maximum", "Ultra"), spinner(dialog.levelSpinner));
        assertEquals("Normal", dialog.levelSpinner.getSelectedItem().toString());
        assertEquals(Arrays.asList("LZMA2", "LZMA", "PPMd", "BZip2"), spinner(dialog.methodSpinner));
        assertEquals(Arrays.asList("64 KB", "1 MB", "2 MB", "3 MB", "4 MB", "6 MB", "8 MB", "12 MB", "16 MB",
                "24 MB", "32 MB", "48 MB", "64 MB"), spinner(dialog.dictionarySpinner));
        assertEquals(Arrays.asList("8", "12", "16", "24", "32", "48", "64", "96", "128", "192", "256", "273"),
                spinner(dialog.orderSpinner));
        assertEquals("32", dialog.orderSpinner.getSelectedItem().toString());
        List<String> solid = spinner(dialog.solidSpinner);
        // The list has 19 entries: "Non Solid", the sizes, then "Solid". Index 10 to 11 is where
        // 512 MB steps up to 1 GB.
        assertEquals(19, solid.size());
        assertEquals(Arrays.asList("Non Solid", "1 MB", "512 MB", "1 GB", "64 GB", "Solid"),
                Arrays.asList(solid.get(0), solid.get(1), solid.get(10), solid.get(11), solid.get(17), solid.get(18)));
        assertEquals(Arrays.asList("AES-256"), spinner(dialog.encryptionSpinner));
        assertTrue(dialog.encryptNamesCheckBox.isEnabled());

        choose(dialog.formatSpinner, "Zip");
        assertEquals(Arrays.asList("Deflate", "Deflate64", "BZip2", "LZMA", "PPMd"), spinner(dialog.methodSpinner));
        assertEquals(Arrays.asList("32 KB"), spinner(dialog.dictionarySpinner));
        assertEquals("258", spinner(dialog.orderSpinner).get(11));
        assertEquals(Arrays.asList("ZipCrypto", "AES-256"), spinner(dialog.encryptionSpinner));
        // Zip has no solid option, and it cannot encrypt names.
        assertEquals(0, dialog.solidSpinner.getCount());
        assertFalse(dialog.encryptNamesCheckBox.isEnabled());

        choose(dialog.formatSpinner, "BZip2");
        assertEquals(Arrays.asList("Fastest", "Fast", "Normal", "Maximum", "Ultra"), spinner(dialog.levelSpinner));
        assertEquals(Arrays.asList("100 KB", "200 KB", "300 KB", "400 KB", "500 KB", "600 KB", "700 KB", "800 KB",
                "900 KB"), spinner(dialog.dictionarySpinner));
        assertEquals("900 KB", dialog.dictionarySpinner.getSelectedItem().toString());
        // BZip2 offers no password at all.
        assertFalse(dialog.passwordEditText.isEnabled());

        choose(dialog.formatSpinner, "GZip");
        assertEquals(Arrays.asList("Fastest", "Normal", "Maximum", "Ultra"), spinner(dialog.levelSpinner));

        choose(dialog.formatSpinner, "Tar");
        assertEquals(Arrays.asList("Store"), spinner(dialog.levelSpinner));
        // Counts are never negative, so a sum of 0 means that Tar leaves every one of these
        // spinners empty.
        assertEquals(0, dialog.methodSpinner.getCount() + dialog.dictionarySpinner.getCount()
                + dialog.orderSpinner.getCount() + dialog.solidSpinner.getCount() + dialog.encryptionSpinner.getCount());
    }
}
