/*
 * Drives FileManagerActivity through Robolectric on real files in the emulated storage root, then
 * checks rows, dialogs, sheets, toasts and the files on disk. setUp grants all-files access and
 * network through HomeTest and resets the activity's static fields (sort key and order, current
 * action, folder-choosing mode, FileOpener.openFile), because statics outlive a single activity
 * and would leak between tests. Listing, delete, paste and folder creation finish asynchronously,
 * so assertions poll with waitFor. Click helpers idle the main looper so that work posted by a
 * click runs before the next check.
 */
package com.pridanex.zipunzipfiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.pridanex.zipunzipfiles.ArchiveJobsTest.rows;
import static com.pridanex.zipunzipfiles.ArchiveJobsTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pridanex.zipunzipfiles.util.AppPreferences;
import com.pridanex.zipunzipfiles.util.FileOpener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import smartdevelop.ir.eram.showcaseviewlib.GuideView;

/**
 * The file manager screen on real files in the emulated storage root: browsing, the sort sheet,
 * search, new folder, selection, the selected-items sheet, delete, copy/cut + paste and opening.
 */
@RunWith(RobolectricTestRunner.class)
public class FileManagerTest {
    /**
     * The emulated external storage directory. setUp creates it, and every helper path is relative
     * to it.
     */
    File root;
    /**
     * Set by start() or directly by tests that build the activity themselves; the helpers read its
     * bindings.
     */
    FileManagerActivity activity;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        HomeTest.allFilesAccess(app, true);
        HomeTest.network(app, true);
        // Registers an external dir so that the storage root used below resolves to a folder,
        // which mkdirs then creates.
        ShadowEnvironment.addExternalDir("storage");
        root = Environment.getExternalStorageDirectory();
        root.mkdirs();
        FileOpener.openFile = null;
        FileManagerActivity.sortBy = "name";
        FileManagerActivity.sortOrder = "asc";
        FileManagerActivity.currentAction = "";
        FileManagerActivity.isSelectingFolder = false;
    }

    // --- helpers -------------------------------------------------------------------------------

    File file(String path, String text) throws IOException {
        // Creates any missing parent folders, so paths such as "Music/one.mp3" work in one call.
        File f = new File(root, path);
        f.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(f)) {
            w.write(text);
        }
        return f;
    }

    File dir(String path) {
        File d = new File(root, path);
        d.mkdirs();
        return d;
    }

    /** Starts the screen as Home does, with the folder guide already seen. */
    FileManagerActivity start(String... rows) {
        // Marks the folder guide as seen; otherwise the first visit shows the guide, and the list
        // loads only after it is closed.
        new AppPreferences(RuntimeEnvironment.getApplication()).setFolderGuideShown();
        activity = Robolectric.buildActivity(FileManagerActivity.class).setup().get();
        // Waits until the rows match exactly, in order, before handing the activity back.
        assertRows(rows);
        return activity;
    }

    List<String> names() {
        return ArchiveJobsTest.names(activity.binding.fileRecyclerView);
    }

    void assertRows(String... expected) {
        List<String> want = Arrays.asList(expected);
        try {
            // The list counts as loaded only once the progress bar is gone and the names match in
            // the given order.
            waitFor("rows " + want, () -> activity.binding.progressBar.getVisibility() == View.GONE
                    && names().equals(want));
        } catch (AssertionError e) {
            // After a timeout, this repeats the check with assertEquals so the failure shows the
            // expected and actual lists.
            assertEquals(want, names());
        }
    }

    View row(String name) {
        return ArchiveJobsTest.row(activity.binding.fileRecyclerView, name);
    }

    void press(View button) {
        // Unlike click(), this keeps the view pressed during the click; checkboxes and sort radios
        // are tapped through it.
        button.setPressed(true);
        button.performClick();
        button.setPressed(false);
        // Runs whatever the click posted to the main thread before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void check(String name) {
        // A name containing a dot is taken to be a file row with chkFile; any other name is taken
        // to be a folder row with chkFolder.
        press(row(name).findViewById(name.contains(".") ? R.id.chkFile : R.id.chkFolder));
    }

    void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    AlertDialog answer(int which) {
        // Acts on the most recent AlertDialog and fails if it is not showing. which is a
        // DialogInterface button constant.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        click(dialog.getButton(which));
        return dialog;
    }

    String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    void waitForToast(String text) {
        // Polls until the latest toast shows exactly this text.
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()));
    }

    // --- jobs ----------------------------------------------------------------------------------

    @Test
    public void browseListsRootFoldersFirstAndGoesDownAndBackUp() throws IOException {
        file("Music/one.mp3", "1");
        file("Music/two.mp3", "2");
        // .nomedia is hidden, so it is left out of Music's "2 Item" count.
        file("Music/.nomedia", "");
        file("b.txt", "hello");
        file(".hidden", "x");
        // An empty .tmp file. The listing deletes it from disk, not only from view.
        File tmp = file("left.tmp", "");

        // The first visit shows the folder guide; its OK loads the list.
        activity = Robolectric.buildActivity(FileManagerActivity.class).setup().get();
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        click(activity.folderGuideBinding.imgCloseDialog);
        assertFalse(guide.isShowing());

        // Waits for the contents rather than an exact list, then checks separately that the folder
        // sorts ahead of the files.
        waitFor("list", () -> names().containsAll(Arrays.asList("Music", "b.txt")));
        assertEquals("Music", names().get(0));
        assertFalse(names().contains(".hidden"));
        assertFalse(tmp.exists());
        assertFalse(names().contains("left.tmp"));
        assertEquals(root.getAbsolutePath(), activity.binding.textFilePath.getText().toString());
        assertEquals("2 Item", ((TextView) row("Music").findViewById(R.id.textFileCount)).getText().toString());
        View fileRow = row("b.txt");
        // 5 B is the byte length of "hello".
        assertEquals("5 B", ((TextView) fileRow.findViewById(R.id.textFileSize)).getText().toString());
        // The date shows as two digits, two digits and a four-digit year, separated by dashes.
        assertTrue(((TextView) fileRow.findViewById(R.id.textDate)).getText().toString().matches("\\d\\d-\\d\\d-\\d{4}"));

        // Without a selection, tapping a folder row opens that folder.
        click(row("Music"));
        assertRows("one.mp3", "two.mp3");
        assertEquals(new File(root, "Music").getAbsolutePath(), activity.binding.textFilePath.getText().toString());

        click(activity.binding.toolbar.backButton);
        waitFor("back at root", () -> names().contains("b.txt"));
        assertEquals(root.getAbsolutePath(), activity.binding.textFilePath.getText().toString());

        // At the root, back leaves the screen instead of going above it.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sortSheetResortsAndIsRememberedOnTheNextVisit() throws IOException {
        // The sizes are 30, 10 and 20 bytes, so ascending size order is b, c, a, which differs
        // from name order.
        file("a.txt", "123456789012345678901234567890");
        file("b.txt", "1234567890");
        file("c.txt", "12345678901234567890");
        start("a.txt", "b.txt", "c.txt");

        click(activity.binding.sortButton);
        assertTrue(activity.sortSheet.isShowing());
        assertTrue(activity.sortBinding.nameRadio.isChecked());
        // Choosing a key closes the sheet and unchecks the previous key.
        press(activity.sortBinding.sizeRadio);
        assertFalse(activity.sortSheet.isShowing());
        assertFalse(activity.sortBinding.nameRadio.isChecked());
        assertRows("b.txt", "c.txt", "a.txt");

        click(activity.binding.sortButton);
        // Descending reverses the size order to a (30), c (20), b (10).
        press(activity.sortBinding.descendingRadio);
        assertFalse(activity.sortBinding.ascendingRadio.isChecked());
        assertRows("a.txt", "c.txt", "b.txt");

        activity.finish();
        // A new instance starts with size descending already applied, since nothing is reset
        // between the two visits.
        start("a.txt", "c.txt", "b.txt");
        assertTrue(activity.sortBinding.sizeRadio.isChecked());
        assertTrue(activity.sortBinding.descendingRadio.isChecked());
        assertFalse(activity.sortBinding.nameRadio.isChecked());
    }

    @Test
    public void searchFiltersShowsNoResultAndCloseRestores() throws IOException {
        file("alpha.txt", "a");
        file("beta.txt", "b");
        start("alpha.txt", "beta.txt");

        click(activity.binding.toolbar.searchButton);
        assertEquals(View.VISIBLE, activity.binding.searchLayout.getVisibility());
        // "ALP" still finds alpha.txt, so the search ignores case.
        activity.binding.searchEditText.setText("ALP");
        assertRows("alpha.txt");
        // No match leaves the list empty and shows the no-result view.
        activity.binding.searchEditText.setText("zzz");
        assertRows();
        assertEquals(View.VISIBLE, activity.binding.noResultView.getVisibility());

        // Closing search hides the search bar and the no-result view and brings back the full
        // list.
        click(activity.binding.imgCloseSearch);
        assertEquals(View.GONE, activity.binding.searchLayout.getVisibility());
        assertEquals(View.GONE, activity.binding.noResultView.getVisibility());
        assertRows("alpha.txt", "beta.txt");
    }

    @Test
    public void newFolderNeedsANameIsListedAndAnExistingOneIsRemadeAfterAsking() throws IOException {
        file("z.txt", "z");
        start("z.txt");

        click(activity.binding.toolbar.newFolderButton);
        assertTrue(activity.createFolderDialog.isShowing());
        // An empty name is refused with an error on the field, and no folder is created.
        click(activity.createFolderBinding.createButton);
        assertEquals("Enter folder name", activity.createFolderBinding.folderNameEditText.getError().toString());

        activity.createFolderBinding.folderNameEditText.setText("Docs");
        click(activity.createFolderBinding.createButton);
        assertTrue(new File(root, "Docs").isDirectory());
        assertEquals("New folder created", ShadowToast.getTextOfLatestToast());
        assertRows("Docs", "z.txt");

        File inside = file("Docs/old.txt", "old");
        // The expected toast text is the same as the first one, so the old toast is cleared to
        // avoid passing before the new folder is made.
        ShadowToast.reset();
        click(activity.binding.toolbar.newFolderButton);
        activity.createFolderBinding.folderNameEditText.setText("Docs");
        click(activity.createFolderBinding.createButton);
        // An existing name asks before overwriting; Yes removes the old folder's contents, so
        // old.txt is gone afterwards.
        AlertDialog ask = answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Folder already exists. Do you want to overwrite it ?", message(ask));
        // The dialog closes only after the background work ends, so this polls.
        waitFor("folder remade", () -> !activity.createFolderDialog.isShowing());
        assertFalse(inside.exists());
        assertTrue(new File(root, "Docs").isDirectory());
        waitForToast("New folder created");
        assertRows("Docs", "z.txt");
    }

    @Test
    public void selectingShowsTheCountAndTheCompressGuideOnce() throws IOException {
        file("a.txt", "a");
        file("b.txt", "b");
        dir("F");
        start("F", "a.txt", "b.txt");
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();

        check("a.txt");
        assertEquals(View.VISIBLE, activity.binding.selectionBar.getVisibility());
        assertEquals("1", activity.binding.selectedCountText.getText().toString());
        // The first selection adds the compress guide as the top child of the decor view and
        // records it as shown.
        assertTrue(decor.getChildAt(decor.getChildCount() - 1) instanceof GuideView);
        assertFalse(new AppPreferences(activity).showCompressGuide());

        // With a selection, a tap on a row adds it too; the guide does not come back.
        decor.removeViewAt(decor.getChildCount() - 1);
        // While something is selected, tapping a row selects it instead of opening it.
        click(row("b.txt"));
        check("F");
        assertEquals("3", activity.binding.selectedCountText.getText().toString());
        assertFalse(decor.getChildAt(decor.getChildCount() - 1) instanceof GuideView);

        // Tapping b.txt again deselects it; with all three deselected, the selection bar hides.
        click(row("b.txt"));
        check("a.txt");
        check("F");
        assertEquals(View.GONE, activity.binding.selectionBar.getVisibility());
    }

    @Test
    public void selectedSheetRemovesItemsOneByOneAndAllAfterAsking() throws IOException {
        file("a.txt", "a");
        file("b.txt", "b");
        // Marked as shown so the compress guide does not appear on the first selection.
        new AppPreferences(RuntimeEnvironment.getApplication()).setCompressGuideShown();
        start("a.txt", "b.txt");
        check("a.txt");
        check("b.txt");

        click(activity.binding.btnOpenBottomSheet);
        assertTrue(activity.selectedSheet.isShowing());
        RecyclerView list = activity.selectedSheetBinding.selectedItemList;
        assertEquals(2, rows(list).size());
        View remove = rows(list).get(0).findViewById(R.id.imgRemoveFromList);
        assertEquals(View.VISIBLE, remove.getVisibility());
        click(remove);
        assertEquals(1, rows(list).size());
        click(rows(list).get(0).findViewById(R.id.imgRemoveFromList));
        // Removing the last item closes the sheet and ends the selection.
        assertFalse(activity.selectedSheet.isShowing());
        assertEquals(View.GONE, activity.binding.selectionBar.getVisibility());

        check("a.txt");
        check("b.txt");
        click(activity.binding.btnOpenBottomSheet);
        click(activity.selectedSheetBinding.removeAllItems);
        // Yes clears the whole selection: the sheet closes, the bar hides and the adapter's
        // selectedFiles is empty.
        AlertDialog ask = answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Do you really want to remove all the selected items from the list ?", message(ask));
        assertFalse(activity.selectedSheet.isShowing());
        assertEquals(View.GONE, activity.binding.selectionBar.getVisibility());
        assertTrue(FileManagerActivity.getFileAdapter(activity).selectedFiles.isEmpty());
    }

    @Test
    public void deleteAsksWithCountsDeletesAndRelists() throws IOException {
        file("F/in.txt", "x");
        file("a.txt", "a");
        file("b.txt", "b");
        file("keep.txt", "k");
        new AppPreferences(RuntimeEnvironment.getApplication()).setCompressGuideShown();
        start("F", "a.txt", "b.txt", "keep.txt");
        check("F");
        check("a.txt");
        check("b.txt");

        click(activity.binding.deleteButton);
        AlertDialog ask = answer(DialogInterface.BUTTON_POSITIVE);
        // The prompt counts folders and files separately. The double space is part of the text
        // when both counts are present.
        assertEquals("Do you really want to delete 1 folder(s)  and 2 file(s) ?", message(ask));
        waitForToast("Files deleted");
        // F still held in.txt, and it is removed together with its contents.
        assertFalse(new File(root, "F").exists());
        assertFalse(new File(root, "a.txt").exists());
        assertRows("keep.txt");
    }

    @Test
    public void copyThenPasteIntoAnotherFolder() throws IOException {
        File a = file("a.txt", "a");
        dir("Dest");
        new AppPreferences(RuntimeEnvironment.getApplication()).setCompressGuideShown();
        start("Dest", "a.txt");
        check("a.txt");

        // Copy first shows a message; its OK turns the copy button into the paste button.
        click(activity.binding.copyButton);
        assertEquals("Select a folder and press paste button to paste items",
                activity.messageBinding.messageText.getText().toString());
        click(activity.messageBinding.okButton);
        assertEquals(View.VISIBLE, activity.binding.pasteButton.getVisibility());
        assertEquals(View.GONE, activity.binding.copyButton.getVisibility());

        click(row("Dest"));
        // Dest starts empty, so no rows are expected before pasting.
        assertRows();
        click(activity.binding.pasteButton);
        waitForToast("Files copied successfully");
        assertRows("a.txt");
        assertTrue(a.exists());
        // A successful paste resets the shared currentAction to an empty string.
        assertEquals("", FileManagerActivity.currentAction);
    }

    @Test
    public void cutThenPasteMovesTheFile() throws IOException {
        File a = file("a.txt", "a");
        dir("Dest");
        new AppPreferences(RuntimeEnvironment.getApplication()).setCompressGuideShown();
        start("Dest", "a.txt");
        check("a.txt");

        click(activity.binding.cutButton);
        click(activity.messageBinding.okButton);
        click(row("Dest"));
        assertRows();
        click(activity.binding.pasteButton);
        waitForToast("Files moved successfully");
        assertRows("a.txt");
        // Cut differs from copy in that the source file is gone after pasting.
        assertFalse(a.exists());
    }

    @Test
    public void openViewsAFileThroughTheProviderRefusesApkAndPreviewsAnArchive() throws IOException {
        file("doc.txt", "d");
        file("app.apk", "p");
        File zip = file("x.zip", "z");
        start("app.apk", "doc.txt", "x.zip");

        click(row("doc.txt"));
        // Plain files open through an ACTION_VIEW intent with a content URI from the app's
        // provider and a read grant.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content", view.getData().getScheme());
        assertEquals("com.pridanex.zipunzipfiles.provider", view.getData().getAuthority());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        click(row("app.apk"));
        // An .apk is refused with a message dialog, and no activity is started.
        assertTrue(activity.messageDialog.isShowing());
        assertEquals("This file cannot be opened", activity.messageBinding.messageText.getText().toString());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        click(activity.messageBinding.okButton);
        assertFalse(activity.messageDialog.isShowing());

        // The preview opens even though x.zip only holds "z", so its contents are not checked
        // before launching.
        click(row("x.zip"));
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArchiveFilePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(zip.getAbsolutePath(), preview.getStringExtra("archiveFilePath"));
    }

    // --- rules ---------------------------------------------------------------------------------

    @Test
    public void folderChoosingModeListsFoldersOnly() throws IOException {
        File zip = file("x.zip", "z");
        dir("A");
        dir("B");
        file("c.txt", "c");
        // The compressedFilePath extra switches the screen to choosing a destination folder, so
        // c.txt and x.zip are not listed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileManagerActivity.class)
                .putExtra("compressedFilePath", zip.getAbsolutePath());
        activity = Robolectric.buildActivity(FileManagerActivity.class, intent).setup().get();
        assertRows("A", "B");
        assertEquals("Select a folder to save extracted files",
                activity.messageBinding.messageText.getText().toString());
    }

    @Test
    public void sortKeysAndOrders() throws IOException {
        // Sizes and dates run against the names, so each key gives its own order.
        File a = file("a.txt", "123");
        File b = file("b.txt", "12");
        File c = file("c.txt", "1");
        a.setLastModified(3_000_000_000L);
        b.setLastModified(1_000_000_000L);
        c.setLastModified(2_000_000_000L);
        start("a.txt", "b.txt", "c.txt");
        Object[][] cases = {
                {activity.sortBinding.nameRadio, activity.sortBinding.descendingRadio, "c.txt", "b.txt", "a.txt"},
                {activity.sortBinding.nameRadio, activity.sortBinding.ascendingRadio, "a.txt", "b.txt", "c.txt"},
                {activity.sortBinding.sizeRadio, activity.sortBinding.ascendingRadio, "c.txt", "b.txt", "a.txt"},
                {activity.sortBinding.sizeRadio, activity.sortBinding.descendingRadio, "a.txt", "b.txt", "c.txt"},
                {activity.sortBinding.dateRadio, activity.sortBinding.descendingRadio, "a.txt", "c.txt", "b.txt"},
                {activity.sortBinding.dateRadio, activity.sortBinding.ascendingRadio, "b.txt", "c.txt", "a.txt"},
        };
        CompoundButton[] keys = {activity.sortBinding.nameRadio, activity.sortBinding.sizeRadio, activity.sortBinding.dateRadio};
        // Each case reopens the sheet twice, picking the key first and then the order, because
        // every pick closes the sheet.
        for (Object[] c1 : cases) {
            for (int i = 0; i < 2; i++) {
                click(activity.binding.sortButton);
                press((View) c1[i]);
                // Each pick re-sorts in the background, so this waits for the progress bar to go
                // before the next tap.
                waitFor("sorted", () -> activity.binding.progressBar.getVisibility() == View.GONE);
            }
            for (CompoundButton key : keys) {
                // Exactly the chosen key is checked, and the two orders are never both checked.
                assertEquals(key == c1[0], key.isChecked());
            }
            assertFalse(activity.sortBinding.ascendingRadio.isChecked() && activity.sortBinding.descendingRadio.isChecked());
            assertRows((String) c1[2], (String) c1[3], (String) c1[4]);
        }
    }

    @Test
    public void pasteClashAsksAndOnlyYesReplaces() throws IOException {
        file("a.txt", "new");
        File old = file("Dest/a.txt", "old");
        new AppPreferences(RuntimeEnvironment.getApplication()).setCompressGuideShown();
        start("Dest", "a.txt");
        check("a.txt");
        click(activity.binding.copyButton);
        click(activity.messageBinding.okButton);
        click(row("Dest"));
        // Dest already holds its own a.txt, which causes the clash below.
        assertRows("a.txt");

        click(activity.binding.pasteButton);
        // No leaves the old content and keeps currentAction at "COPY", so paste can be tried again
        // right away.
        AlertDialog ask = answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Destination folder already has similar file(s). Do you want to replace it?", message(ask));
        assertEquals("old", read(old));
        assertEquals("COPY", FileManagerActivity.currentAction);

        click(activity.binding.pasteButton);
        answer(DialogInterface.BUTTON_POSITIVE);
        waitForToast("Files copied successfully");
        // Yes overwrites Dest/a.txt with the source content "new".
        assertEquals("new", read(old));
    }

    @Test
    public void deletePromptNamesOnlyWhatIsSelected() throws IOException {
        dir("F");
        dir("G");
        file("a.txt", "a");
        new AppPreferences(RuntimeEnvironment.getApplication()).setCompressGuideShown();
        start("F", "G", "a.txt");

        check("F");
        check("G");
        click(activity.binding.deleteButton);
        // With only folders selected, the prompt names just the folder count. No keeps the
        // selection.
        assertEquals("Do you really want to delete 2 folder(s)  ?", message(answer(DialogInterface.BUTTON_NEGATIVE)));
        // The selection was kept, so these taps deselect F and G, leaving only a.txt selected.
        check("F");
        check("G");
        check("a.txt");
        click(activity.binding.deleteButton);
        assertEquals("Do you really want to delete 1 file(s) ?", message(answer(DialogInterface.BUTTON_NEGATIVE)));
        assertTrue(new File(root, "a.txt").exists());
    }

    @Test
    public void deleteTaskErrorReportsFailureRelistsAndFreesTheScreen() throws IOException {
        File gone = file("gone.txt", "g");
        file("keep.txt", "k");
        new AppPreferences(RuntimeEnvironment.getApplication()).setCompressGuideShown();
        start("gone.txt", "keep.txt");
        check("gone.txt");
        click(activity.binding.deleteButton);
        // The file vanishes before the task reaches it.
        assertTrue(gone.delete());
        answer(DialogInterface.BUTTON_POSITIVE);

        waitForToast("Failed to delete file(s)");
        assertRows("keep.txt");
        // After a failure, the list is reloaded and the selection is cleared.
        assertTrue(FileManagerActivity.getFileAdapter(activity).selectedFiles.isEmpty());
        // The screen is idle again: a new delete is not refused as busy.
        check("keep.txt");
        click(activity.binding.deleteButton);
        // A new prompt appearing shows that the failed task did not leave the screen busy.
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void folderOverwriteErrorIsReportedAndTheDialogCanRetry() {
        File docs = dir("Docs");
        start("Docs");
        click(activity.binding.toolbar.newFolderButton);
        activity.createFolderBinding.folderNameEditText.setText("Docs");
        click(activity.createFolderBinding.createButton);
        // The folder vanishes before the task reaches it.
        assertTrue(docs.delete());
        answer(DialogInterface.BUTTON_POSITIVE);

        waitForToast("Failed to create new folder");
        // On failure the dialog stays open with its buttons back and the progress bar hidden, so
        // the user can try again.
        assertTrue(activity.createFolderDialog.isShowing());
        assertEquals(View.GONE, activity.createFolderBinding.progressBar.getVisibility());
        assertEquals(View.VISIBLE, activity.createFolderBinding.btnLayout.getVisibility());
    }
}
