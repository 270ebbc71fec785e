/*
 * Runs compress, extract, the archive list and the preview end to end through the real activities
 * under Robolectric, on files written to the external storage root. setUp prepares the device,
 * points FileUtils at that root, clears FileManagerActivity's static mode flags, marks two guides
 * as shown, and writes docs/a.txt and docs/sub/b.txt. Archive jobs run on real threads, so waitFor
 * polls a condition while idling the main looper. rows lays out a RecyclerView at a fixed size so
 * its children exist to be read. Results are checked in views, dialogs and toasts, and by reading
 * the archives back through Archive and SevenZip.
 */
package com.pridanex.zipunzipfiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.pridanex.zipunzipfiles.data.ArchiveItemsList;
import com.pridanex.zipunzipfiles.util.AppPreferences;
import com.pridanex.zipunzipfiles.util.Archive;
import com.pridanex.zipunzipfiles.util.FileUtils;

import net.sf.sevenzipjbinding.PropID;
import net.sf.sevenzipjbinding.SevenZip;
import net.sf.sevenzipjbinding.impl.RandomAccessFileInStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import smartdevelop.ir.eram.showcaseviewlib.GuideView;

/**
 * The 7-Zip jobs as the screens run them, on real files in the storage root: compress from the file
 * manager, extract from the archive list, the archive list itself and the archive preview.
 */
@RunWith(RobolectricTestRunner.class)
public class ArchiveJobsTest {
    /**
     * The storage root of the current test, set again by setUp before each test.
     */
    File root;

    static void offline() {
        ShadowConnectivityManager networks = shadowOf(RuntimeEnvironment.getApplication()
                .getSystemService(ConnectivityManager.class));
        // Both Wi-Fi and mobile are reported as disconnected. Each info gets its type name by
        // reflection because newInstance leaves it unset.
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            NetworkInfo info = ShadowNetworkInfo.newInstance(null, type, 0, true, NetworkInfo.State.DISCONNECTED);
            ReflectionHelpers.setField(info, "mTypeName", type == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
            networks.setNetworkInfo(type, info);
        }
    }

    /** All-files access granted, no network (so no ad). */
    static void device() {
        ShadowEnvironment.addExternalDir("storage");
        // FileProvider keeps the roots of the first storage it saw; each test has its own.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        offline();
    }

    @Before
    public void setUp() throws IOException {
        device();
        root = Environment.getExternalStorageDirectory();
        // FileUtils.EXTERNAL_FILE and the FileManagerActivity flags are static and outlive a test.
        // They are reset here so that an extract or folder-pick mode from an earlier test does not
        // carry over.
        FileUtils.EXTERNAL_FILE = root;
        FileManagerActivity.currentAction = "";
        FileManagerActivity.isSelectingFolder = false;
        // Marking these guides shown keeps their overlays off the screens the tests tap. The
        // extract guide stays unmarked so one test can check it.
        new AppPreferences(RuntimeEnvironment.getApplication()).setFolderGuideShown();
        new AppPreferences(RuntimeEnvironment.getApplication()).setCompressGuideShown();
        write("docs/a.txt", "alpha");
        write("docs/sub/b.txt", "beta beta beta");
    }

    static File write(File dir, String path, String text) throws IOException {
        File f = new File(dir, path);
        // The parent folders are made first. Writing then replaces any existing file, using the
        // platform's default charset.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes());
        return f;
    }

    File write(String path, String text) throws IOException {
        return write(root, path, text);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(String what, BooleanSupplier condition) {
        // Polls up to 500 times, 10 ms apart, for about five seconds in total. Each round idles
        // the main looper so that results posted by background threads get delivered.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            idle();
        }
        // A final check after the loop fails with the description if the condition never held.
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    static List<View> rows(RecyclerView list) {
        // Measuring and laying out at 1000 by 5000 pixels makes the RecyclerView bind enough rows
        // to fill that height. Only laid-out children are returned, so a list taller than 5000
        // pixels would come back cut short.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 5000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    static String name(View row) {
        TextView t = row.findViewById(R.id.textFileName);
        // Files and folders use different text views. A row with neither throws
        // NullPointerException.
        return (t != null ? t : (TextView) row.findViewById(R.id.textFolderName)).getText().toString();
    }

    static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (View row : rows(list)) {
            names.add(name(row));
        }
        return names;
    }

    static View row(RecyclerView list, String name) {
        for (View row : rows(list)) {
            if (name(row).equals(name)) {
                return row;
            }
        }
        // The error lists the names that are present, to show what the list held instead.
        throw new AssertionError("no row " + name + " in " + names(list));
    }

    static void click(View view) {
        // The pressed state is set around the click as a real tap would. Idling afterwards runs
        // whatever the click posted.
        view.setPressed(true);
        view.performClick();
        view.setPressed(false);
        idle();
    }

    /** Answers the latest alert, the platform's or AndroidX's. */
    static void answer(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The platform and AndroidX AlertDialog are unrelated classes with their own getButton,
        // hence the cast by type.
        click(dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(which)
                : ((androidx.appcompat.app.AlertDialog) dialog).getButton(which));
    }

    static String alertMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    static List<String> spinner(Spinner spinner) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) {
            items.add(spinner.getItemAtPosition(i).toString());
        }
        return items;
    }

    static void choose(Spinner spinner, String item) {
        // Selects by label. The idle lets the selection listener's effects, such as the level and
        // solid block chosen for 7z, take hold before the next step.
        spinner.setSelection(spinner(spinner).indexOf(item));
        idle();
    }

    FileManagerActivity fileManager(Intent intent) throws InterruptedException {
        FileManagerActivity activity = Robolectric.buildActivity(FileManagerActivity.class, intent).setup().get();
        // The listing is built in the background; the progress bar going away marks it done.
        waitFor("listing", () -> activity.binding.progressBar.getVisibility() == View.GONE);
        return activity;
    }

    /** Selects the named rows and opens the compress dialog on them. */
    FileManagerActivity compressDialogFor(String... names) throws InterruptedException {
        FileManagerActivity activity = fileManager(null);
        for (String name : names) {
            View row = row(activity.binding.fileRecyclerView, name);
            // A name containing a dot is treated as a file and ticks the file checkbox; any other
            // name ticks the folder checkbox.
            click(row.findViewById(name.contains(".") ? R.id.chkFile : R.id.chkFolder));
        }
        click(activity.binding.compressButton);
        assertTrue(activity.compressDialog.isShowing());
        return activity;
    }

    void startCompress(FileManagerActivity activity, String format, String name) {
        choose(activity.compressBinding.formatSpinner, format);
        activity.compressBinding.archiveNameEditText.setText(name);
        click(activity.compressBinding.btnCompress);
    }

    @Test
    public void compressSelectionIntoAChosenFolderThenDeleteTheSources() throws Exception {
        new File(root, "out").mkdirs();
        write("top.txt", "top");
        // ActivityManager is made to report a 256 MB memory class, which the 2 GB solid block
        // checked below depends on.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setMemoryClass(256);
        FileManagerActivity activity = compressDialogFor("docs", "top.txt");

        // The destination is chosen among folders only, then the dialog comes back with it.
        click(activity.compressBinding.imgSelectFolder);
        // While a folder is being picked, only the folders docs and out are listed, with top.txt
        // hidden. The message dialog explaining the pick is closed next.
        waitFor("folders", () -> names(activity.binding.fileRecyclerView).equals(Arrays.asList("docs", "out")));
        click(activity.messageBinding.okButton);
        click(row(activity.binding.fileRecyclerView, "out"));
        waitFor("out", () -> activity.binding.progressBar.getVisibility() == View.GONE);
        click(activity.binding.selectFolderButton);
        assertTrue(activity.compressDialog.isShowing());
        File out = new File(root, "out");
        // The dialog's path box shows the absolute path of the folder chosen.
        assertEquals(out.getAbsolutePath(), activity.compressBinding.folderPathText.getText().toString());

        activity.compressBinding.deleteAfterCheckBox.setChecked(true);
        // 7z at Normal with a 256 MB memory class preselects a 2 GB solid block.
        choose(activity.compressBinding.formatSpinner, "7z");
        assertEquals("Normal", activity.compressBinding.levelSpinner.getSelectedItem().toString());
        assertEquals("2 GB", activity.compressBinding.solidSpinner.getSelectedItem().toString());
        startCompress(activity, "7z", "docs.7z");
        assertTrue(activity.progressDialog.isShowing());
        assertEquals("Compressing files...", activity.progressBinding.titleText.getText().toString());
        // idleFor advances the clock one second so timed work on the main looper runs before the
        // result is polled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor("done", () -> activity.messageDialog.isShowing());
        assertEquals("Compression done successfully", activity.messageBinding.messageText.getText().toString());
        assertFalse(activity.progressDialog.isShowing());
        // With delete after checked, both sources are gone once the job ends, and the out folder
        // lists only the new archive.
        assertFalse(new File(root, "docs").exists());
        assertFalse(new File(root, "top.txt").exists());
        waitFor("rows", () -> names(activity.binding.fileRecyclerView).equals(Arrays.asList("docs.7z")));

        ArchiveItemsList items = new ArchiveItemsList();
        // listArchive returns 0 here and fills items with every entry. Sorted, the paths show that
        // folders are stored as entries and that the tree under docs is kept.
        assertEquals(0, new Archive().listArchive(new File(out, "docs.7z").getPath(), items));
        List<String> paths = new ArrayList<>();
        for (ArchiveItemsList.ArchiveItem item : items.getItems()) {
            paths.add(item.getItemPath());
        }
        paths.sort(null);
        assertEquals(Arrays.asList("docs", "docs/a.txt", "docs/sub", "docs/sub/b.txt", "top.txt"), paths);
        // Opening the file directly with SevenZip and reading PropID.SOLID confirms the solid
        // setting reached the archive.
        try (RandomAccessFile file = new RandomAccessFile(new File(out, "docs.7z"), "r")) {
            assertEquals(true, SevenZip.openInArchive(null, new RandomAccessFileInStream(file))
                    .getArchiveProperty(PropID.SOLID));
        }
    }

    @Test
    public void compressChecksNameSourcePasswordsAndOverwrite() throws Exception {
        File gone = write("gone.txt", "x");
        FileManagerActivity activity = compressDialogFor("docs", "gone.txt");
        // A blank name is refused with an error on the name field before any other check.
        startCompress(activity, "Zip", "  ");
        assertEquals("Enter name here", activity.compressBinding.archiveNameEditText.getError().toString());

        // Deleting a selected file after the dialog opened makes the source check fail, and the
        // message names the file's absolute path.
        gone.delete();
        startCompress(activity, "Zip", "a.zip");
        assertEquals("File is not accessible:\n" + gone.getAbsolutePath(), alertMessage());
        // Unticking the gone file and pressing compress again reopens the dialog on docs alone.
        click(row(activity.binding.fileRecyclerView, "gone.txt").findViewById(R.id.chkFile));
        click(activity.binding.compressButton);

        // A password with a non-ASCII character is refused.
        activity.compressBinding.passwordEditText.setText("pässword");
        startCompress(activity, "Zip", "a.zip");
        assertEquals(activity.getString(R.string.pass_not_ascii), alertMessage());
        // A 100-character password with AES-256 chosen is refused as too long.
        activity.compressBinding.passwordEditText.setText(new String(new char[100]).replace('\0', 'p'));
        choose(activity.compressBinding.encryptionSpinner, "AES-256");
        startCompress(activity, "Zip", "a.zip");
        assertEquals(activity.getString(R.string.pass_too_long), alertMessage());

        // For 7z, a password together with the encrypt-names box shows a toast, unticks the box
        // and starts no job.
        choose(activity.compressBinding.formatSpinner, "7z");
        activity.compressBinding.passwordEditText.setText("secret");
        activity.compressBinding.encryptNamesCheckBox.setChecked(true);
        startCompress(activity, "7z", "a.7z");
        assertEquals("Can not enable encrypt file names if password is set", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.compressBinding.encryptNamesCheckBox.isChecked());
        assertFalse(activity.progressDialog.isShowing());

        // An existing a.7z raises the overwrite question. Accepting replaces it, and the new
        // archive lists 4 entries: docs, docs/a.txt, docs/sub and docs/sub/b.txt.
        File old = write("a.7z", "old");
        startCompress(activity, "7z", "a.7z");
        assertEquals(activity.getString(R.string.overright_alarm), alertMessage());
        answer(DialogInterface.BUTTON_POSITIVE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor("done", () -> activity.messageDialog.isShowing());
        ArchiveItemsList items = new ArchiveItemsList();
        assertEquals(0, new Archive().listArchive(old.getPath(), items));
        assertEquals(4, items.getItems().size());

        // GZip holds one file, so a folder fails, and "delete after" keeps the sources.
        click(activity.messageBinding.okButton);
        click(row(activity.binding.fileRecyclerView, "docs").findViewById(R.id.chkFolder));
        click(activity.binding.compressButton);
        activity.compressBinding.deleteAfterCheckBox.setChecked(true);
        startCompress(activity, "GZip", "docs.gz");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The failure shows only as a toast; the sources stay and no docs.gz is left behind.
        waitFor("failure", () -> "Failed to compress file(s)".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(new File(root, "docs/sub/b.txt").exists());
        assertFalse(new File(root, "docs.gz").exists());
    }

    @Test
    public void extractFromTheArchiveListIntoAChosenFolder() throws Exception {
        File zip = new File(root, "docs.zip");
        // ArchiveTest.create builds the zip directly. Renaming docs to src afterwards means a
        // restored docs can only come from the archive.
        assertEquals(0, ArchiveTest.create(zip, "Zip", "", false, new File(root, "docs")));
        new File(root, "docs").renameTo(new File(root, "src"));
        new File(root, "dest").mkdirs();
        // Marked shown so no extract guide covers the list.
        new AppPreferences(RuntimeEnvironment.getApplication()).setExtractGuideShown();
        ArchivedListActivity list = Robolectric.buildActivity(ArchivedListActivity.class).setup().get();
        waitFor("list", () -> names(list.binding.zipRecyclerList).equals(Arrays.asList("docs.zip")));

        click(rows(list.binding.zipRecyclerList).get(0).findViewById(R.id.imgExtract));
        Intent intent = shadowOf(list).getNextStartedActivity();
        // The extract button hands the archive path over as compressedFilePath, and the test
        // starts that intent itself.
        assertEquals(zip.getAbsolutePath(), intent.getStringExtra("compressedFilePath"));
        FileManagerActivity activity = fileManager(intent);
        // In extract mode the file manager lists folders only, so dest and src appear and docs.zip
        // does not.
        assertEquals(Arrays.asList("dest", "src"), names(activity.binding.fileRecyclerView));
        click(activity.messageBinding.okButton);
        click(row(activity.binding.fileRecyclerView, "dest"));
        waitFor("dest", () -> activity.binding.progressBar.getVisibility() == View.GONE);
        click(activity.binding.selectFolderButton);
        assertEquals("Extracting files...", activity.progressBinding.titleText.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor("done", () -> activity.messageDialog.isShowing());
        assertEquals("Extraction done successfully !", activity.messageBinding.messageText.getText().toString());
        waitFor("rows", () -> names(activity.binding.fileRecyclerView).equals(Arrays.asList("docs")));
        // The extracted content must match what setUp wrote to docs/sub/b.txt.
        assertEquals("beta beta beta", new String(Files.readAllBytes(new File(root, "dest/docs/sub/b.txt").toPath())));
    }

    @Test
    public void extractingAnEncryptedArchiveSaysThePasswordIsIncorrect() throws Exception {
        File secret = new File(root, "secret.7z");
        // The archive is made with password pw, but the extract below supplies none. It fails with
        // the incorrect-password toast, and the progress dialog is gone.
        assertEquals(0, ArchiveTest.create(secret, "7z", "pw", false, new File(root, "docs")));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileManagerActivity.class)
                .putExtra("compressedFilePath", secret.getAbsolutePath());
        FileManagerActivity activity = fileManager(intent);
        click(activity.messageBinding.okButton);
        // Pressing select folder straight away extracts into the folder being shown.
        click(activity.binding.selectFolderButton);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor("toast", () -> "Password is incorrect. ".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.progressDialog.isShowing());
    }

    @Test
    public void archiveListScansNewestFirstSearchesOpensSharesDeletesAndGuides() throws Exception {
        String[] names = {"a.7z", "b.bz2", "c.gz", "d.tar", "e.wim", "f.xz", "g.rar", "h.zip"};
        for (int i = 0; i < names.length; i++) {
            // Modification times a minute apart make h.zip the newest and a.7z the oldest, which
            // is the order the list must show. notes.txt does not appear because it is no archive.
            write("deep/" + names[i], "x").setLastModified(1_000_000_000_000L + i * 60_000L);
        }
        write("deep/notes.txt", "x");
        ActivityController<ArchivedListActivity> screen = Robolectric.buildActivity(ArchivedListActivity.class).setup();
        ArchivedListActivity list = screen.get();
        RecyclerView rows = list.binding.zipRecyclerList;
        waitFor("list", () -> names(rows).size() == 8);
        assertEquals(Arrays.asList("h.zip", "g.rar", "f.xz", "e.wim", "d.tar", "c.gz", "b.bz2", "a.7z"), names(rows));

        // First run: the extract button, then the whole row, then never again.
        ViewGroup decor = (ViewGroup) list.getWindow().getDecorView();
        // The guide is the decor view's last child. One touch-up moves it on to its next step,
        // still a GuideView, and the preference already says not to show it again.
        GuideView guide = (GuideView) decor.getChildAt(decor.getChildCount() - 1);
        guide.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        assertTrue(decor.getChildAt(decor.getChildCount() - 1) instanceof GuideView);
        assertFalse(new AppPreferences(list).showExtractGuide());

        click(list.binding.toolbar.searchButton);
        // Search matches regardless of case, so XZ finds f.xz.
        list.binding.searchEditText.setText("XZ");
        idle();
        assertEquals(Arrays.asList("f.xz"), names(rows));
        click(rows(rows).get(0));
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(ArchiveFilePreviewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(new File(root, "deep/f.xz").getAbsolutePath(), open.getStringExtra("archiveFilePath"));

        click(rows(rows).get(0).findViewById(R.id.imgShare));
        Intent share = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The share goes through a chooser whose inner intent carries a uri under the app's
        // FileProvider authority.
        assertEquals("com.pridanex.zipunzipfiles.provider",
                ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getData().getAuthority());

        click(rows(rows).get(0).findViewById(R.id.imgDelete));
        assertEquals("Do you really want to delete f.xz file ?", alertMessage());
        // The negative answer keeps the file; the positive one deletes it and shows a toast.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(new File(root, "deep/f.xz").exists());
        click(rows(rows).get(0).findViewById(R.id.imgDelete));
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(new File(root, "deep/f.xz").exists());
        assertEquals("f.xz file deleted", ShadowToast.getTextOfLatestToast());
        // With the only match deleted, the no-results text shows. Closing search brings back the
        // remaining seven.
        assertEquals(View.VISIBLE, list.binding.textSearchNoFound.getVisibility());
        click(list.binding.closeSearchImage);
        assertEquals(7, names(rows).size());
        click(rows(rows).get(0).findViewById(R.id.imgDelete));
        answer(DialogInterface.BUTTON_POSITIVE);
        // Deleting the top row removed h.zip, the newest.
        assertEquals(Arrays.asList("g.rar", "e.wim", "d.tar", "c.gz", "b.bz2", "a.7z"), names(rows));

        // Back on the screen, the rescan finds a new archive; search opened again shows it too.
        write("deep/i.zip", "x");
        screen.pause().resume();
        // pause then resume triggers the rescan. i.zip, written just now, is newer than the rest
        // and brings the count back to seven.
        waitFor("rescan", () -> names(rows).size() == 7);
        click(list.binding.toolbar.searchButton);
        click(rows(rows).get(0).findViewById(R.id.imgDelete));
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("i.zip file deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("g.rar", "e.wim", "d.tar", "c.gz", "b.bz2", "a.7z"), names(rows));
    }

    @Test
    public void cancelStopsACompressionUnderWay() throws Exception {
        // 16 MB (16 << 20 bytes) of random data barely compresses, so the job runs long enough to
        // be caught partway. The fixed seed 1 makes the data the same on every run.
        byte[] noise = new byte[16 << 20];
        new Random(1).nextBytes(noise);
        Files.write(new File(root, "big.bin").toPath(), noise);
        FileManagerActivity activity = compressDialogFor("big.bin");
        startCompress(activity, "7z", "big.7z");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The pattern matches 1% to 99% only, so the job has started on big.bin but not finished.
        waitFor("progress", () -> "File : big.bin".equals(activity.progressBinding.currentFileText.getText().toString())
                && activity.progressBinding.percentText.getText().toString().matches("[1-9]\\d?%"));
        click(activity.progressBinding.btnCancelTask);
        // Confirming the cancel shows a toast at once and closes the progress dialog. The stopped
        // job then reports failure and leaves no big.7z.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(ShadowToast.showedToast("Task cancelled"));
        assertFalse(activity.progressDialog.isShowing());
        waitFor("stop", () -> "Failed to compress file(s)".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(new File(root, "big.7z").exists());
    }

    @Test
    public void previewWalksTheArchiveLevelByLevel() throws Exception {
        File archive = new File(root, "p.7z");
        write("top.txt", "t");
        write("docs2/c.txt", "c");
        // p.7z holds docs, docs2 and top.txt at its top level.
        assertEquals(0, ArchiveTest.create(archive, "7z", "", false, new File(root, "docs"), new File(root, "docs2"),
                new File(root, "top.txt")));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArchiveFilePreviewActivity.class)
                .putExtra("archiveFilePath", archive.getAbsolutePath());
        ArchiveFilePreviewActivity preview = Robolectric.buildActivity(ArchiveFilePreviewActivity.class, intent).setup().get();
        RecyclerView rows = preview.binding.archiveItemRecyclerList;
        waitFor("root", () -> names(rows).size() == 3);
        assertEquals("p.7z", preview.binding.toolbar.titleText.getText().toString());
        assertEquals(Arrays.asList("docs", "docs2", "top.txt"), names(rows));

        click(row(rows, "docs"));
        // In p.7z each level lists folders before files, so sub comes ahead of a.txt.
        assertEquals(Arrays.asList("sub", "a.txt"), names(rows));
        click(row(rows, "sub"));
        assertEquals(Arrays.asList("b.txt"), names(rows));
        click(row(rows, "b.txt"));
        // Tapping a file leaves the level unchanged.
        assertEquals(Arrays.asList("b.txt"), names(rows));
        // The back press and the toolbar back button each go up one level. Only at the top does a
        // back press finish the screen.
        preview.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(Arrays.asList("sub", "a.txt"), names(rows));
        click(preview.binding.toolbar.backButton);
        assertEquals(Arrays.asList("docs", "docs2", "top.txt"), names(rows));
        assertFalse(preview.isFinishing());
        preview.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(preview.isFinishing());

        // A zip that stores only its files still shows every folder its paths imply.
        File zip = new File(root, "files-only.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String path : new String[]{"top.txt", "docs/a.txt", "docs/sub/b.txt"}) {
                out.putNextEntry(new ZipEntry(path));
                out.write(path.getBytes());
            }
        }
        // The same intent is reused with only the archive path replaced.
        intent.putExtra("archiveFilePath", zip.getAbsolutePath());
        ArchiveFilePreviewActivity files = Robolectric.buildActivity(ArchiveFilePreviewActivity.class, intent).setup().get();
        RecyclerView zipRows = files.binding.archiveItemRecyclerList;
        waitFor("zip root", () -> names(zipRows).size() == 2);
        // Folders implied by file paths appear where their first path occurs, so top.txt comes
        // before docs here and a.txt before sub inside docs.
        assertEquals(Arrays.asList("top.txt", "docs"), names(zipRows));
        click(row(zipRows, "docs"));
        assertEquals(Arrays.asList("a.txt", "sub"), names(zipRows));
        click(row(zipRows, "sub"));
        assertEquals(Arrays.asList("b.txt"), names(zipRows));
        files.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(Arrays.asList("a.txt", "sub"), names(zipRows));
        files.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(Arrays.asList("top.txt", "docs"), names(zipRows));
    }
}
