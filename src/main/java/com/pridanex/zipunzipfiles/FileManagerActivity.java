/*
 * Runs a storage browser for deleting, copying, moving, compressing or extracting selected files.
 * Folder listings load on executor threads and are shown on the UI thread. currentPath holds the
 * shown folder, and the static currentAction, isSelectingFolder and sort fields, together with
 * isIdle, decide which buttons are visible and what back does. In the compress dialog, format
 * drives levels, level drives methods, and method drives dictionaries and orders, which in turn
 * drive solid block sizes. CompressTask and ExtractTask call Archive in the background and report
 * into a shared progress dialog. onCreate runs init() before setupListeners(), whose listeners
 * need the bindings that init creates.
 */
package com.pridanex.zipunzipfiles;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pridanex.zipunzipfiles.util.AppPreferences;
import com.pridanex.zipunzipfiles.util.Archive;
import com.pridanex.zipunzipfiles.util.ArchiveConfig;
import com.pridanex.zipunzipfiles.util.FileOpener;
import com.pridanex.zipunzipfiles.util.FileUtils;
import com.pridanex.zipunzipfiles.util.UpdateCallback;
import com.pridanex.zipunzipfiles.util.compression.CompressOptions;
import com.pridanex.zipunzipfiles.util.compression.FormatInfo;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.sidesheet.SideSheetDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import ui.files.FileBrowserAdapter;
import ui.files.LegacyArrayAdapter;
import ui.files.LegacyArrayAdapterAlt;
import callbacks.ProgressCallback;
import app.binding.ActivityFileManagerBinding;
import app.binding.CompressDialogBinding;
import app.binding.CreateFolderDialogBinding;
import app.binding.ItemListDialogBinding;
import app.binding.MessageDialogBinding;
import app.binding.ProgressDialogBinding;
import app.binding.SelectFolderGuideBinding;
import databinding.SortSheetBinding;
import listeners.FileOperationListener;
import models.FormatItem;
import models.SpinnerItem;
import task.FileTask;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import smartdevelop.ir.eram.showcaseviewlib.GuideView;
import smartdevelop.ir.eram.showcaseviewlib.config.DismissType;

public class FileManagerActivity extends AppCompatActivity implements FileOperationListener, UpdateCallback {

    /**
     * The activity itself, kept as a field so lambdas and the inner task classes can pass it to
     * dialogs, toasts and FileUtils calls.
     */
    Context context = this;
    ActivityFileManagerBinding binding;
    AppPreferences preferences;

    SideSheetDialog sortSheet;
    SortSheetBinding sortBinding;

    /**
     * Absolute path of the folder being shown. It is stored untyped and cast to String on every
     * read, and every setValue also updates the path label through the observer registered in
     * setupListeners.
     */
    MutableLiveData currentPath = new MutableLiveData();

    /**
     * Listing of the current folder as File objects. Background loads and sorts replace the whole
     * list and then post a UI-thread step that hands it to fileAdapter, so readers elsewhere see
     * the last load or sort that completed.
     */
    ArrayList files;
    LinearLayoutManager layoutManager;

    Dialog createFolderDialog;
    CreateFolderDialogBinding createFolderBinding;

    Dialog compressDialog;
    CompressDialogBinding compressBinding;

    /**
     * Adapter for the selection bottom sheet. It is built over fileAdapter.selectedFiles itself,
     * so removals made through the sheet change the main selection as well.
     */
    FileBrowserAdapter selectedAdapter;

    BottomSheetDialog selectedSheet;
    ItemListDialogBinding selectedSheetBinding;

    RecyclerView.LayoutManager selectedLayoutManager;

    /**
     * Files of the current listing whose names contain the search text. filterFiles rebuilds it on
     * each keystroke, and it stays null until the first search.
     */
    ArrayList searchResults;

    /**
     * Last compress task started. A new instance is created for each run, because an AsyncTask
     * executes only once, and its cancelFlag is what the cancel dialog sets.
     */
    CompressTask compressTask = null;

    /**
     * Formats reported by Archive. A FormatItem's value is an index into this list, and
     * formatIndices holds, in spinner order, the indices that passed the filter in
     * setupCompressDialog.
     */
    List formats;
    ArrayList formatIndices;

    /**
     * When false, formats whose KeepName flag is set are left out of the format spinner. With
     * true, only the "swfc" format and formats without UpdateEnabled are dropped.
     */
    boolean includeKeepNameFormats = true;

    /**
     * One options object reused across compress runs. startCompress overwrites its fields from the
     * dialog before each run, and the overwrite path reads ArchiveName from it.
     */
    CompressOptions compressOptions;

    /**
     * Backing lists for the compress dialog spinners. Each update method clears a list and its
     * adapter, then refills it from the current format, level and method.
     */
    ArrayList formatItems;
    ArrayList levelItems;
    ArrayList methodItems;

    ArrayList encryptionItems;
    ArrayList dictionaryItems;

    ArrayList orderItems;
    ArrayList solidItems;

    LegacyArrayAdapter formatAdapter;
    LegacyArrayAdapterAlt levelAdapter;
    LegacyArrayAdapterAlt methodAdapter;
    LegacyArrayAdapterAlt encryptionAdapter;
    LegacyArrayAdapterAlt dictionaryAdapter;
    LegacyArrayAdapterAlt orderAdapter;
    LegacyArrayAdapterAlt solidAdapter;

    /**
     * Running extract task, if any. Its cancelFlag is set by the cancel dialog and is passed into
     * ProgressCallback.
     */
    ExtractTask extractTask = null;

    /**
     * Archive chosen for extraction, taken from the launching intent. startExtractTask passes its
     * path together with the chosen destination folder.
     */
    File archiveToExtract;

    Dialog progressDialog;
    ProgressDialogBinding progressBinding;

    Dialog messageDialog;
    MessageDialogBinding messageBinding;

    /**
     * Kept so that a finishing task can dismiss the cancel prompt if it is still on screen when
     * the task ends.
     */
    AlertDialog cancelDialog = null;
    /**
     * Archive path from the "compressedFilePath" intent extra. While it is non-null, onResume
     * skips the permission check and the folder refresh. It is cleared by task cancellation, by
     * the end of extraction and by the final back press.
     */
    File compressedFile = null;

    Dialog folderGuideDialog;
    SelectFolderGuideBinding folderGuideBinding;

    private FileBrowserAdapter fileAdapter;
    /**
     * False while a delete, paste, compress or extract is running. New tasks check it first, and
     * the final back press refuses to close the activity while it is false. pasteFiles resets it
     * from its worker thread.
     */
    private boolean isIdle = true;
    /**
     * Text shown when extraction returns no result. onExtractProgress sets it for the
     * encrypted-data error, and it is cleared after being shown.
     */
    private String extractErrorMessage;
    private InterstitialAd interstitialAd;
    private AdView adView;

    /**
     * Sort key ("name", "size" or "date") and order ("asc" or "dsc"), passed to FileUtils. Because
     * they are static, they outlive this activity instance, and onResume sets the sort radios from
     * them.
     */
    public static String sortBy = "name";
    public static String sortOrder = "asc";
    public static String currentAction = ""; // Current action: COPY, CUT, COMPRESS, EXTRACT or SHOW_LIST
    /**
     * True while the user picks a destination folder for compress or extract. The back handler
     * keeps it in step with whether the Select button is visible.
     */
    public static boolean isSelectingFolder = false;

    /**
     * These static accessors let other classes in the package reach this activity's private
     * adapter, idle flag, keyboard hiding and folder loading, given an instance.
     */
    static FileBrowserAdapter getFileAdapter(FileManagerActivity activity) {
        return activity.fileAdapter;
    }

    static void setTaskIdle(FileManagerActivity activity, boolean idle) {
        activity.isIdle = idle;
    }

    static void hideKeyboardStatic(FileManagerActivity activity) {
        activity.hideKeyboard();
    }

    static void loadFolderStatic(FileManagerActivity activity, String path) {
        activity.loadFilesAsync(path);
    }

    /**
     * Sets up the storage root, preferences, the file list and every dialog. If the activity was
     * opened with an archive path, it then goes straight into extract mode. The dialogs must be
     * built before the intent check, because the extract branch uses the shared message dialog.
     */
    private void init() {
        binding.toolbar.optionsButton.setVisibility(View.GONE);
        // EXTERNAL_FILE is static in FileUtils and marks the root: the back handler never goes
        // above it, and refreshFiles falls back to it when the path is empty.
        FileUtils.EXTERNAL_FILE = Environment.getExternalStorageDirectory();
        currentPath.setValue(FileUtils.EXTERNAL_FILE.getAbsolutePath());

        FileOpener.init(context);
        preferences = new AppPreferences(context);

        // show file header
        binding.fileHeaderLayout.setVisibility(View.VISIBLE);
        // show sort button
        binding.sortButton.setVisibility(View.VISIBLE);

        layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        files = new ArrayList();
        fileAdapter = new FileBrowserAdapter(context, files, FileManagerActivity.this);
        binding.fileRecyclerView.setLayoutManager(layoutManager);
        binding.fileRecyclerView.setAdapter(fileAdapter);
        // Item animations are off because the list is replaced wholesale through setFiles on every
        // load, sort and search.
        binding.fileRecyclerView.setItemAnimator(null);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(binding.fileRecyclerView.getContext(), layoutManager.getOrientation());
        binding.fileRecyclerView.addItemDecoration(dividerItemDecoration);

        setupFolderGuideDialog();
        setupMessageDialog();
        setupSortSheet();
        setupCompressDialog();
        setupCreateFolderDialog();
        setupSelectedSheet();
        setupProgressDialog();

        // Extract mode: the user browses to a destination and confirms with the Select button.
        // onExtractGuideOk reveals that button once the message is acknowledged.
        if (getIntent().hasExtra("compressedFilePath")) {
            compressedFile = new File(getIntent().getStringExtra("compressedFilePath"));
            // Init extract action.
            currentAction = "EXTRACT";
            // Show toolbar.
            binding.toolbar.getRoot().setVisibility(View.VISIBLE);

            archiveToExtract = compressedFile;
            isSelectingFolder = true;

            // Loads the storage root, where the user starts choosing the extraction destination.
            refreshFiles();
            // Show folder chooser guidance.
            messageBinding.messageText.setText("Select a folder to save extracted files");
            messageDialog.show();
            // The message dialog has one OK button shared by all its uses, so each caller sets its
            // own click handler right after showing it.
            messageBinding.okButton.setOnClickListener(this::onExtractGuideOk);
        }
    }

    private void setupListeners() {
        folderGuideBinding.imgCloseDialog.setOnClickListener(this::onFolderGuideOk);
        // Runs on every layout pass to detect the soft keyboard, hiding the folder buttons and the
        // ad area while the keyboard is open.
        binding.getRoot().getViewTreeObserver().addOnGlobalLayoutListener(this::onGlobalLayoutChanged);
        progressBinding.btnCancelTask.setOnClickListener(this::onCancelTaskClick);
        // The path label follows every change of currentPath, including changes made inside task
        // completion callbacks.
        currentPath.observe(this, path -> showCurrentPath((String) path));
        binding.toolbar.backButton.setOnClickListener(this::onBackClick);
        binding.toolbar.newFolderButton.setOnClickListener(this::onNewFolderClick);
        binding.toolbar.searchButton.setOnClickListener(this::onSearchClick);
        binding.imgCloseSearch.setOnClickListener(this::onCloseSearchClick);
        binding.searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String query = s.toString();
                // filterFiles also lower-cases the file names, so matching ignores case. Every
                // keystroke refilters the full current listing.
                filterFiles(query.toLowerCase());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });

        binding.sortButton.setOnClickListener(this::onSortClick);
        sortBinding.nameRadio.setOnCheckedChangeListener(this::onSortNameChanged);
        sortBinding.sizeRadio.setOnCheckedChangeListener(this::onSortSizeChanged);
        sortBinding.dateRadio.setOnCheckedChangeListener(this::onSortDateChanged);
        sortBinding.ascendingRadio.setOnCheckedChangeListener(this::onSortAscChanged);
        sortBinding.descendingRadio.setOnCheckedChangeListener(this::onSortDescChanged);
        binding.btnOpenBottomSheet.setOnClickListener(this::onShowSelectedClick);
        createFolderBinding.btnClose.setOnClickListener(this::onCancelCreateFolderClick);
        createFolderBinding.createButton.setOnClickListener(this::onCreateFolderClick);
        selectedSheet.setOnDismissListener(this::onSelectedSheetDismissed);
        selectedSheetBinding.removeAllItems.setOnClickListener(this::onClearSelectionClick);
        binding.compressButton.setOnClickListener(this::onCompressClick);
        binding.deleteButton.setOnClickListener(this::onDeleteClick);
        binding.copyButton.setOnClickListener(this::onCopyClick);
        binding.cutButton.setOnClickListener(this::onCutClick);
        binding.cancelPasteButton.setOnClickListener(this::onCancelPasteClick);
        binding.pasteButton.setOnClickListener(this::onPasteClick);
        compressBinding.header.backButton.setOnClickListener(this::onCompressDialogClose);
        compressBinding.imgSelectFolder.setOnClickListener(this::onChooseFolderClick);
        compressBinding.encryptCheckBox.setOnCheckedChangeListener(this::onEncryptCheckedChanged);
        compressBinding.encryptNamesCheckBox.setOnCheckedChangeListener(this::onEncryptNamesCheckedChanged);
        binding.cancelFolderButton.setOnClickListener(this::onCancelFolderClick);
        binding.selectFolderButton.setOnClickListener(this::onSelectFolderClick);
        compressBinding.btnCompress.setOnClickListener(this::onStartCompressClick);
    }

    /**
     * The sheet's adapter shares selectedFiles, so after the sheet closes the main list is
     * redrawn, and the bar either hides or shows the new count. Clearing currentAction ends the
     * SHOW_LIST mode that was set when the sheet opened.
     */
    private void onSelectedSheetDismissed(DialogInterface dialogInterface) {
        currentAction = "";
        fileAdapter.notifyDataSetChanged();
        if (fileAdapter.selectedFiles.isEmpty()) {
            binding.selectionBar.setVisibility(View.GONE);
        } else {
            binding.selectedCountText.setText("" + fileAdapter.selectedFiles.size());
        }
    }

    /**
     * Switches the selection bar into paste mode, leaving only Cancel and Paste. The selection
     * itself stays in fileAdapter.selectedFiles until the paste runs.
     */
    private void showPasteActions() {
        binding.compressButton.setVisibility(View.GONE);
        binding.deleteButton.setVisibility(View.GONE);
        binding.copyButton.setVisibility(View.GONE);
        binding.cutButton.setVisibility(View.GONE);
        binding.cancelPasteButton.setVisibility(View.VISIBLE);
        binding.pasteButton.setVisibility(View.VISIBLE);
    }

    /**
     * Dismisses both the prompt and the sheet, then empties the selection before reloading, so the
     * list draws no checked items.
     */
    private void onClearSelectionConfirmed(DialogInterface dialog, int which) {
        currentAction = "";
        dialog.dismiss();
        selectedSheet.dismiss();
        binding.selectionBar.setVisibility(View.GONE);
        fileAdapter.selectedFiles.clear();
        refreshFiles();
    }

    private static void onClearSelectionCancelled(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Asks before emptying the whole selection; only YES reaches onClearSelectionConfirmed.
     */
    private void onClearSelectionClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogTheme);
        builder.setMessage("Do you really want to remove all the selected items from the list ?");
        builder.setCancelable(false);
        builder.setPositiveButton("YES", this::onClearSelectionConfirmed);
        builder.setNegativeButton("NO", FileManagerActivity::onClearSelectionCancelled);
        builder.show();
    }

    /**
     * Uses the root view's window token, so it works whichever field has focus.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(binding.getRoot().getWindowToken(), 0);
    }

    /**
     * Runs only when the dialog is not already showing. It clears the previous entries, defaults
     * the destination to the folder being viewed, and first shows an interstitial if one is
     * loaded. A new interstitial is requested when the dialog is dismissed.
     */
    private void onCompressClick(View view) {
        if (compressDialog != null && !compressDialog.isShowing()) {
            resetCompressDialog();
            compressBinding.folderPathText.setText("" + currentPath.getValue());
            showInterstitialAd();
            compressDialog.show();
            compressBinding.archiveNameEditText.requestFocus();
        }
    }

    /**
     * Restores the normal selection buttons and hides the bar. Callers show the bar again when a
     * selection remains.
     */
    private void showSelectionActions() {
        binding.cancelPasteButton.setVisibility(View.GONE);
        binding.pasteButton.setVisibility(View.GONE);
        binding.compressButton.setVisibility(View.VISIBLE);
        binding.deleteButton.setVisibility(View.VISIBLE);
        binding.copyButton.setVisibility(View.VISIBLE);
        binding.cutButton.setVisibility(View.VISIBLE);
        binding.selectionBar.setVisibility(View.GONE);
    }

    /**
     * Marks the activity busy and hides the list before the background delete starts. FileTask
     * receives the live selection list, and FileDeleteCallback receives this activity.
     */
    private void onDeleteConfirmed(DialogInterface dialog, int which) {
        isIdle = false;
        binding.progressBar.setVisibility(View.VISIBLE);
        binding.sortButton.setVisibility(View.GONE);
        binding.fileRecyclerView.setVisibility(View.GONE);
        binding.emptyView.setVisibility(View.GONE);
        binding.selectionBar.setVisibility(View.GONE);
        new FileTask(context, fileAdapter.selectedFiles, new FileDeleteCallback(this)).start();
    }

    /**
     * Builds the full-screen compress dialog and its spinner cascade. Each spinner's listener
     * refills only the lists that depend on it. Format refreshes levels (and through them
     * methods), solid blocks, option switches and encryption. Level refreshes methods and solid
     * blocks. Method refreshes dictionaries, orders and solid blocks. Dictionary and order refresh
     * solid blocks.
     */
    private void setupCompressDialog() {
        compressBinding = CompressDialogBinding.inflate(getLayoutInflater());
        compressDialog = new Dialog(context, R.style.CustomDialog);
        compressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        compressDialog.setContentView(compressBinding.getRoot());
        compressDialog.getWindow().setDimAmount(0.98f);
        compressDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        compressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        compressDialog.getWindow().getAttributes().windowAnimations = R.style.animation2;
        compressDialog.setOnDismissListener(this::onCompressDialogDismissed);

        compressBinding.header.backButton.setVisibility(View.VISIBLE);
        compressBinding.header.titleText.setText("File Name & Parameters");
        compressBinding.header.searchButton.setVisibility(View.GONE);
        compressBinding.header.optionsButton.setVisibility(View.GONE);
        compressBinding.header.newFolderButton.setVisibility(View.GONE);
        compressBinding.folderPathText.setText("" + FileUtils.EXTERNAL_FILE.getAbsolutePath());

        // updateLevels indexes this array by level value, so the resource must hold one label for
        // each level up to kUltra.
        ArchiveConfig.g_Levels = getResources().getStringArray(R.array.compression_level_arr);

        formatItems = new ArrayList();
        formatIndices = new ArrayList();
        levelItems = new ArrayList();
        methodItems = new ArrayList();

        encryptionItems = new ArrayList();
        dictionaryItems = new ArrayList();

        orderItems = new ArrayList();
        solidItems = new ArrayList();

        formats = new Archive().getSupportedFormats();

        // Keeps formats that can create or update archives, except "swfc". Each kept entry records
        // its index into formats, so getFormatIndex can map a spinner position back to a format.
        for (int i = 0; i < formats.size(); i++) {
            Archive.ArchiveFormat format = (Archive.ArchiveFormat) formats.get(i);
            if (!format.name.equalsIgnoreCase("swfc") && format.UpdateEnabled) {
                if (includeKeepNameFormats || !format.KeepName) {
                    formatIndices.add(i);
                    FormatItem item = new FormatItem(format.toString(), i);
                    formatItems.add(item);
                }
            }
        }

        compressOptions = new CompressOptions();
        // Assumes at least one format passed the filter; with none, get(0) throws.
        compressOptions.FormatIndex = (Integer) formatIndices.get(0);

        // Format spinner.
        formatAdapter = new LegacyArrayAdapter(context, android.R.layout.simple_spinner_item, formatItems);
        formatAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        formatAdapter.setNotifyOnChange(true);
        compressBinding.formatSpinner.setAdapter(formatAdapter);
        // A format change rebuilds every dependent list in order: levels (which also rebuild
        // methods, dictionaries and orders), then solid blocks, which read the new dictionary
        // selection.
        compressBinding.formatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                updateLevels();
                updateSolidBlocks();
                updateFormatOptions();
                updateEncryptionMethods();
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        compressBinding.formatSpinner.setSelection(0);

        // Level spinner.
        levelAdapter = new LegacyArrayAdapterAlt(context, android.R.layout.simple_spinner_item, levelItems);
        levelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        levelAdapter.setNotifyOnChange(true);
        compressBinding.levelSpinner.setAdapter(levelAdapter);

        compressBinding.levelSpinner.setSelection(0);

        // A new level can change the method list and, through it, the dictionary and order
        // defaults, so methods are rebuilt before solid blocks.
        compressBinding.levelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                refreshMethods();
                updateSolidBlocks();
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Method spinner.
        methodAdapter = new LegacyArrayAdapterAlt(context, android.R.layout.simple_spinner_item, methodItems);
        methodAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        methodAdapter.setNotifyOnChange(true);
        compressBinding.methodSpinner.setAdapter(methodAdapter);
        compressBinding.methodSpinner.setSelection(0);
        // Dictionaries and orders depend on the method, and the solid block default depends on the
        // dictionary, so they are updated in this order.
        compressBinding.methodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                updateDictionaries();
                updateOrders();
                updateSolidBlocks();
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        // Encryption spinner.
        encryptionAdapter = new LegacyArrayAdapterAlt(context, android.R.layout.simple_spinner_item, encryptionItems);
        encryptionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        encryptionAdapter.setNotifyOnChange(true);
        compressBinding.encryptionSpinner.setAdapter(encryptionAdapter);

        // Dictionary spinner.
        dictionaryAdapter = new LegacyArrayAdapterAlt(context, android.R.layout.simple_spinner_item, dictionaryItems);
        dictionaryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dictionaryAdapter.setNotifyOnChange(true);
        compressBinding.dictionarySpinner.setAdapter(dictionaryAdapter);
        compressBinding.dictionarySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                updateSolidBlocks();
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Order spinner.
        orderAdapter = new LegacyArrayAdapterAlt(context, android.R.layout.simple_spinner_item, orderItems);
        orderAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        orderAdapter.setNotifyOnChange(true);
        compressBinding.orderSpinner.setAdapter(orderAdapter);
        compressBinding.orderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                updateSolidBlocks();
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Solid block spinner.
        solidAdapter = new LegacyArrayAdapterAlt(context, android.R.layout.simple_spinner_item, solidItems);
        solidAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        solidAdapter.setNotifyOnChange(true);
        compressBinding.solidSpinner.setAdapter(solidAdapter);

        // Fills the cascade once directly, because the spinners' own selection callbacks arrive
        // only after the dialog has been laid out.
        updateLevels();
        updateSolidBlocks();
        updateEncryptionMethods();
    }

    private static void onDeleteCancelled(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Uses fixed 50-pixel side margins. The dialog is not cancelable, so only its close and create
     * buttons end it.
     */
    private void setupCreateFolderDialog() {
        createFolderBinding = CreateFolderDialogBinding.inflate(getLayoutInflater());
        createFolderDialog = new Dialog(context);
        createFolderDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(50, 0, 50, 0);
        createFolderDialog.setContentView(createFolderBinding.getRoot(), lp);
        createFolderDialog.setCancelable(false);
        createFolderDialog.getWindow().setDimAmount(0.98f);
        createFolderDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        createFolderDialog.getWindow().getAttributes().windowAnimations = R.style.animation2;
        createFolderDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Builds the prompt text from counts of folders and files. Example: 2 folders and 3 files give
     * "delete 2 folder(s)  and 3 file(s) ?", with a doubled space, while 3 files alone give
     * "delete 3 file(s) ?".
     */
    private void onDeleteClick(View view) {
        if (!isIdle) {
            Toast.makeText(context, "One task is in process already", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!fileAdapter.selectedFiles.isEmpty()) {
            int folderCount = 0;
            int fileCount = 0;
            // isDirectory is read now, when the prompt is built, not when the delete runs.
            for (File file : (ArrayList<File>) fileAdapter.selectedFiles) {
                if (file.isDirectory()) {
                    folderCount++;
                    continue;
                }
                fileCount++;
            }
            String itemsText;
            if (folderCount > 0) {
                itemsText = folderCount + " folder(s) ";
            } else {
                itemsText = "";
            }
            if (fileCount > 0) {
                if (folderCount > 0) {
                    itemsText = itemsText + " and ";
                }
                itemsText = itemsText + fileCount + " file(s)";
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogTheme);
            builder.setMessage("Do you really want to delete " + itemsText + " ?");
            builder.setCancelable(false);
            builder.setPositiveButton("YES", this::onDeleteConfirmed);
            builder.setNegativeButton("NO", FileManagerActivity::onDeleteCancelled);
            builder.show();
        } else {
            // An empty selection only shows a toast, redraws the list and hides the bar.
            Toast.makeText(context, "No file selected to delete", Toast.LENGTH_SHORT).show();
            fileAdapter.notifyDataSetChanged();
            binding.selectionBar.setVisibility(View.GONE);
        }
    }

    /**
     * Full-screen, transparent guide shown on the first run. It is not cancelable, so only its
     * close image (onFolderGuideOk) dismisses it, which also triggers the first load.
     */
    private void setupFolderGuideDialog() {
        folderGuideBinding = SelectFolderGuideBinding.inflate(getLayoutInflater());
        folderGuideDialog = new Dialog(context);
        folderGuideDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        folderGuideDialog.setContentView(folderGuideBinding.getRoot());
        folderGuideDialog.getWindow().setDimAmount(0.98f);
        folderGuideDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        folderGuideDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        folderGuideDialog.setCancelable(false);
    }

    private static void onCancelTaskDeclined(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void setupSelectedSheet() {
        selectedSheet = new BottomSheetDialog(context, R.style.AppBottomSheetDialogTheme);
        selectedSheetBinding = ItemListDialogBinding.inflate(getLayoutInflater());
        selectedSheet.setContentView(selectedSheetBinding.getRoot());
    }

    /**
     * Enters COPY mode. The user then navigates to the target folder, and pasteFiles reads the
     * same selection list when Paste is pressed.
     */
    private void onCopyConfirmed(View view) {
        messageDialog.dismiss();
        currentAction = "COPY";
        fileAdapter.notifyDataSetChanged();
        showPasteActions();
    }

    /**
     * One message dialog serves every notice. It cannot be cancelled, so it closes only through
     * whatever OK handler the caller has set.
     */
    private void setupMessageDialog() {
        messageBinding = MessageDialogBinding.inflate(getLayoutInflater());
        messageDialog = new Dialog(context);
        messageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(50, 0, 50, 0);
        messageDialog.setContentView(messageBinding.getRoot(), lp);
        messageDialog.setCancelable(false);
        messageDialog.getWindow().setDimAmount(0.98f);
        messageDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        messageDialog.getWindow().getAttributes().windowAnimations = R.style.animation2;
        messageDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    private void onCopyClick(View view) {
        messageBinding.messageText.setText("Select a folder and press paste button to paste items");
        messageDialog.show();
        messageBinding.okButton.setOnClickListener(this::onCopyConfirmed);
    }

    /**
     * Not cancelable: a running task is stopped only through btnCancelTask and the confirmation in
     * onCancelTaskClick.
     */
    private void setupProgressDialog() {
        progressBinding = ProgressDialogBinding.inflate(getLayoutInflater());
        progressDialog = new Dialog(context);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(50, 0, 50, 0);
        progressDialog.setContentView(progressBinding.getRoot(), lp);
        progressDialog.getWindow().setDimAmount(0.98f);
        progressDialog.setCancelable(false);
        progressDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Same as onCopyConfirmed but sets CUT, so pasteFiles moves the files instead of copying them.
     */
    private void onCutConfirmed(View view) {
        messageDialog.dismiss();
        currentAction = "CUT";
        fileAdapter.notifyDataSetChanged();
        showPasteActions();
    }

    /**
     * setCancelable(false) makes back ignore the sheet, while a touch outside it still closes the
     * sheet.
     */
    private void setupSortSheet() {
        sortSheet = new SideSheetDialog(context);
        sortBinding = SortSheetBinding.inflate(getLayoutInflater());
        sortSheet.setCancelable(false);
        sortSheet.setCanceledOnTouchOutside(true);
        sortSheet.setContentView(sortBinding.getRoot());
    }

    private void onCutClick(View view) {
        messageBinding.messageText.setText("Select a folder and press paste button to paste items");
        messageDialog.show();
        messageBinding.okButton.setOnClickListener(this::onCutConfirmed);
    }

    /**
     * Leaves paste mode without moving anything: the selection is dropped and the current folder
     * is reloaded.
     */
    private void onCancelPasteClick(View view) {
        currentAction = "";
        showSelectionActions();
        binding.fileRecyclerView.setVisibility(View.GONE);
        binding.emptyView.setVisibility(View.GONE);
        binding.progressBar.setVisibility(View.VISIBLE);
        fileAdapter.selectedFiles.clear();
        loadFilesAsync((String) currentPath.getValue());
    }

    /**
     * YES in the replace prompt pastes over the existing names. NO only closes the prompt, so
     * paste mode stays active and another folder can be chosen.
     */
    private void onReplaceConfirmed(DialogInterface dialog, int which) {
        dialog.dismiss();
        startPaste();
    }

    private void onExtractGuideOk(View view) {
        messageDialog.dismiss();
        binding.selectFolderButton.setVisibility(View.VISIBLE);
        binding.cancelFolderButton.setVisibility(View.VISIBLE);
    }

    private static void onReplaceDeclined(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void onCompressDialogDismissed(DialogInterface dialogInterface) {
        loadInterstitialAd();
    }

    /**
     * Compares names, ignoring case, against the destination folder before pasting. Example:
     * selecting Report.PDF while the folder holds report.pdf brings up the replace prompt. With no
     * clash, the paste starts at once.
     */
    private void onPasteClick(View view) {
        File[] folderFiles = new File((String) currentPath.getValue()).listFiles();
        boolean hasDuplicate = false;
        for (File file : folderFiles) {
            for (File selectedFile : (ArrayList<File>) fileAdapter.selectedFiles) {
                if (file.getName().equalsIgnoreCase(selectedFile.getName())) {
                    hasDuplicate = true;
                    break;
                }
            }
            if (hasDuplicate) {
                break;
            }
        }
        if (hasDuplicate) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogTheme);
            builder.setMessage("Destination folder already has similar file(s). Do you want to replace it?");
            builder.setPositiveButton("YES", this::onReplaceConfirmed);
            builder.setNegativeButton("NO", FileManagerActivity::onReplaceDeclined);
            builder.setCancelable(false);
            builder.show();
        } else {
            startPaste();
        }
    }

    /**
     * UI-thread half of loadFiles. It gives the new listing to the adapter and shows either the
     * list or the empty view, hiding search and sort when there is nothing to search or sort.
     */
    private void showLoadedFiles() {
        fileAdapter.setFiles(files);

        if (files.isEmpty()) {
            binding.emptyView.setVisibility(View.VISIBLE);
            binding.toolbar.searchButton.setVisibility(View.GONE);
            binding.sortButton.setVisibility(View.GONE);
        } else {
            binding.noResultView.setVisibility(View.GONE);
            binding.emptyView.setVisibility(View.GONE);
            binding.fileRecyclerView.setVisibility(View.VISIBLE);
            binding.toolbar.searchButton.setVisibility(View.VISIBLE);
            binding.sortButton.setVisibility(View.VISIBLE);
        }

        binding.progressBar.setVisibility(View.GONE);
    }

    private void onCompressDialogClose(View view) {
        compressDialog.dismiss();
    }

    /**
     * Runs on an executor thread. It reads and sorts the folder with the current static sort
     * settings, then posts showLoadedFiles.
     */
    private void loadFiles(String folderPath) {
        files = FileUtils.getFile(new File(folderPath), sortBy, sortOrder);
        runOnUiThread(this::showLoadedFiles);
    }

    /**
     * Reveals the Select and Cancel buttons only after the user acknowledges the instruction.
     */
    private void onCompressGuideOk(View view) {
        messageDialog.dismiss();
        binding.selectFolderButton.setVisibility(View.VISIBLE);
        binding.cancelFolderButton.setVisibility(View.VISIBLE);
    }

    /**
     * Same as startCompressTask. It is reached through the overwrite confirmation, after the old
     * archive has been deleted.
     */
    private void startOverwriteCompressTask() {
        compressTask = new CompressTask();
        compressTask.execute(new CompressOptions[]{compressOptions});
    }

    /**
     * The dialog is kept in cancelDialog so that a task which ends first can close it.
     */
    private void onCancelTaskClick(View view) {
        cancelDialog = new AlertDialog.Builder(context, R.style.AlertDialogTheme).create();
        cancelDialog.setMessage("Do you really want to cancel this task ?");
        cancelDialog.setCancelable(false);
        cancelDialog.setButton(DialogInterface.BUTTON_POSITIVE, "YES", this::onCancelTaskConfirmed);
        cancelDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "NO", FileManagerActivity::onCancelTaskDeclined);
        cancelDialog.show();
    }

    /**
     * showConfirm passes this listener to both buttons, so which tells YES from NO. YES deletes
     * the existing archive first, so the new one is written from scratch, then follows the same
     * start sequence as startCompress.
     */
    private void onOverwriteArchiveChoice(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                // delete old archive file
                new File(compressOptions.ArchiveName).delete();

                // run compress task in background
                if (null != compressTask && compressTask.getStatus() == AsyncTask.Status.RUNNING)
                    compressTask.cancelFlag.set(true);
                isIdle = false;
                compressDialog.dismiss();
                binding.selectionBar.setVisibility(View.GONE);
                if (!progressDialog.isShowing()) {
                    progressBinding.titleText.setText("Compressing files...");
                    progressBinding.progressBar.setProgress(0);
                    progressBinding.percentText.setText("0%");
                    progressBinding.currentFileText.setText("");
                    progressDialog.show();
                }

                // The one-second delay lets the progress dialog appear before the task begins.
                new Handler().postDelayed(this::startOverwriteCompressTask, 1000);

                break;

            case DialogInterface.BUTTON_NEGATIVE:
                //No button clicked
                break;
        } //switch
    }

    /**
     * hide(), not dismiss(), keeps the compress dialog's entries and avoids its dismiss listener,
     * which would request a new ad. onSelectFolderClick shows the dialog again with the chosen
     * folder.
     */
    private void onChooseFolderClick(View view) {
        binding.selectionBar.setVisibility(View.GONE);
        compressDialog.hide();
        currentAction = "COMPRESS";
        binding.fileRecyclerView.setVisibility(View.GONE);
        binding.emptyView.setVisibility(View.GONE);
        binding.progressBar.setVisibility(View.VISIBLE);
        isSelectingFolder = true;
        loadFilesAsync((String) currentPath.getValue());
        messageBinding.messageText.setText("Select a folder to save compressed file");
        messageDialog.show();
        messageBinding.okButton.setOnClickListener(this::onCompressGuideOk);
    }

    /**
     * Posted with a delay from startCompress. It creates a fresh CompressTask each time, since an
     * AsyncTask runs only once.
     */
    private void startCompressTask() {
        compressTask = new CompressTask();
        compressTask.execute(new CompressOptions[]{compressOptions});
    }

    /**
     * Reacts only to touches, so programmatic setChecked calls, such as the one in
     * resetCompressDialog, do not toggle the layout.
     */
    private void onEncryptCheckedChanged(CompoundButton view, boolean isChecked) {
        if (view.isPressed()) {
            compressBinding.encryptionLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * An empty result from FileUtils.copyFile counts as success; any other text is reported as an
     * existing file. showMoveResult treats moveFile's result the same way.
     */
    private void showCopyResult(String result) {
        if (result.equals("")) {
            Toast.makeText(context, "Files copied successfully", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, "File already exists", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Unchecks the box at once if the user turns it on while a password is typed.
     * onStartCompressClick repeats this check on submit.
     */
    private void onEncryptNamesCheckedChanged(CompoundButton view, boolean isChecked) {
        if (view.isPressed() && isChecked && !compressBinding.passwordEditText.getText().toString().trim().isEmpty()) {
            view.setChecked(false);
            Toast.makeText(context, "Can not enable encrypt file names when password is set", Toast.LENGTH_SHORT).show();
        }
    }

    private void showMoveResult(String result) {
        if (result.equals("")) {
            Toast.makeText(context, "Files moved successfully", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, "File already exists", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Leaves folder picking. For compress, the selection bar returns. For extract, the activity
     * ends, since it was opened only to extract. The COMPRESS branch clears currentAction first,
     * so the EXTRACT check cannot also fire.
     */
    private void onCancelFolderClick(View view) {
        binding.selectFolderButton.setVisibility(View.GONE);
        binding.cancelFolderButton.setVisibility(View.GONE);
        isSelectingFolder = false;
        binding.fileRecyclerView.setVisibility(View.GONE);
        binding.emptyView.setVisibility(View.GONE);
        binding.progressBar.setVisibility(View.VISIBLE);
        if (currentAction.equals("COMPRESS")) {
            currentAction = "";
            binding.selectionBar.setVisibility(View.VISIBLE);
        }
        if (currentAction.equals("EXTRACT")) {
            currentAction = "";
            finish();
            return;
        }
        loadFilesAsync((String) currentPath.getValue());
    }

    /**
     * UI-thread end of a paste: shows the reloaded folder, or the empty view if the folder has no
     * entries.
     */
    private void showPastedFiles() {
        fileAdapter.setFiles(files);
        if (files.isEmpty()) {
            binding.emptyView.setVisibility(View.VISIBLE);
            binding.toolbar.searchButton.setVisibility(View.GONE);
            binding.sortButton.setVisibility(View.GONE);
        } else {
            binding.fileRecyclerView.setVisibility(View.VISIBLE);
            binding.toolbar.searchButton.setVisibility(View.VISIBLE);
            binding.sortButton.setVisibility(View.VISIBLE);
        }

        binding.progressBar.setVisibility(View.GONE);
    }

    /**
     * extractArchive needs both strings: the archive path first, then the destination folder.
     */
    private void startExtractTask() {
        extractTask = new ExtractTask();
        extractTask.execute(new String[]{archiveToExtract.getAbsolutePath(), (String) currentPath.getValue()});
    }

    private void showPasteFailed() {
        Toast.makeText(context, "Failed to paste files", Toast.LENGTH_SHORT).show();
    }

    /**
     * Confirms the folder being shown. For compress, it returns to the hidden dialog with that
     * folder as the destination. For extract, it starts the task only when no task is running.
     */
    private void onSelectFolderClick(View view) {
        if (currentAction.equals("COMPRESS")) {
            compressBinding.folderPathText.setText("" + currentPath.getValue());
            compressDialog.show();
            binding.selectionBar.setVisibility(View.VISIBLE);
            binding.selectFolderButton.setVisibility(View.GONE);
            binding.cancelFolderButton.setVisibility(View.GONE);
            isSelectingFolder = false;
            currentAction = "";
            binding.fileRecyclerView.setVisibility(View.GONE);
            binding.emptyView.setVisibility(View.GONE);
            binding.progressBar.setVisibility(View.VISIBLE);
            loadFilesAsync((String) currentPath.getValue());
        } else if (currentAction.equals("EXTRACT")) {
            if (!isIdle) {
                Toast.makeText(context, "One task is in process already", Toast.LENGTH_SHORT).show();
                return;
            }
            // If the archive is gone or the path is empty, nothing happens and folder picking
            // continues.
            if (archiveToExtract != null && archiveToExtract.exists() && !((String) currentPath.getValue()).equals("")) {
                isIdle = false;
                binding.selectFolderButton.setVisibility(View.GONE);
                binding.searchLayout.setVisibility(View.GONE);
                binding.toolbar.getRoot().setVisibility(View.VISIBLE);
                binding.cancelFolderButton.setVisibility(View.GONE);
                isSelectingFolder = false;
                if (!progressDialog.isShowing()) {
                    progressBinding.titleText.setText("Extracting files...");
                    progressBinding.progressBar.setProgress(0);
                    progressBinding.percentText.setText("0%");
                    progressBinding.currentFileText.setText("");
                    progressDialog.show();
                }
                // Delay extract task to make overlay loading dialog.
                new Handler().postDelayed(this::startExtractTask, 1000);
            }
        }
    }

    /**
     * Runs on an executor thread. COPY and CUT hand the whole selection to FileUtils, with the
     * shown folder as the target, and post a result toast. Any other mode reports failure. In
     * every case, isIdle becomes true at the end.
     */
    private void pasteFiles() {
        String result;
        int status = 0;

        if (currentAction.equals("COPY")) {
            result = FileUtils.copyFile(context, fileAdapter.selectedFiles, (String) currentPath.getValue());
            runOnUiThread(() -> showCopyResult(result));
            status = 1;
        } else if (currentAction.equals("CUT")) {
            result = FileUtils.moveFile(context, fileAdapter.selectedFiles, (String) currentPath.getValue());
            runOnUiThread(() -> showMoveResult(result));
            status = 1;
        }

        if (status != 0) {
            currentAction = "";
            // The destination is relisted here, off the UI thread, so showPastedFiles only has to
            // display it.
            files = FileUtils.getFile(new File((String) currentPath.getValue()), sortBy, sortOrder);
            // The selection is the adapter's, so it is cleared on the UI thread, before the list
            // is shown.
            runOnUiThread(fileAdapter.selectedFiles::clear);
            runOnUiThread(this::showPastedFiles);
        } else {
            runOnUiThread(this::showPasteFailed);
        }

        isIdle = true;
    }

    /**
     * Requires a non-blank archive name and refuses encrypted names combined with a password,
     * unchecking the box, before startCompress validates the rest.
     */
    private void onStartCompressClick(View view) {
        if (compressBinding.archiveNameEditText.getText().toString().trim().length() > 0) {
            String password = compressBinding.passwordEditText.getText().toString().trim();
            Boolean encryptNames = compressBinding.encryptNamesCheckBox.isChecked();
            if (!password.isEmpty() && encryptNames) {
                Toast.makeText(context, "Can not enable encrypt file names if password is set", Toast.LENGTH_SHORT).show();
                compressBinding.encryptNamesCheckBox.setChecked(false);
                return;
            }
            startCompress();
        } else {
            compressBinding.archiveNameEditText.setError("Enter name here");
        }
    }

    /**
     * Closing the first-run guide performs the load that onResume skipped while the guide was
     * shown.
     */
    private void onFolderGuideOk(View view) {
        folderGuideDialog.dismiss();
        refreshFiles();
    }

    private void showCurrentPath(String path) {
        binding.textFilePath.setText("" + path);
    }

    /**
     * The toolbar becomes INVISIBLE rather than GONE, so the layout keeps its space.
     */
    private void onSearchClick(View view) {
        binding.toolbar.getRoot().setVisibility(View.INVISIBLE);
        binding.sortButton.setVisibility(View.GONE);
        binding.searchLayout.setVisibility(View.VISIBLE);
        binding.searchEditText.requestFocus();

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(binding.searchEditText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Sends the toolbar back button through the dispatcher, so it follows the same steps as a
     * system back press.
     */
    private void onBackClick(View view) {
        getOnBackPressedDispatcher().onBackPressed();
    }

    /**
     * Emptying the text fires the watcher, which refilters with an empty query that matches every
     * file. The full listing is then set directly.
     */
    private void onCloseSearchClick(View view) {
        binding.searchEditText.setText("");
        binding.searchEditText.clearFocus();
        binding.searchLayout.setVisibility(View.GONE);
        binding.sortButton.setVisibility(View.VISIBLE);
        binding.toolbar.getRoot().setVisibility(View.VISIBLE);

        hideKeyboard();

        if (!files.isEmpty())
            fileAdapter.setFiles(files);
    }

    private void showFolderNameKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(createFolderBinding.folderNameEditText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Accepts only characters from 0x20 to 0x7F inclusive, so a control character other than DEL,
     * or a non-ASCII character, fails. An empty string returns true.
     */
    static boolean isAscii(String str) {
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c < 0x20 || c > 0x7F)
                return false;
        }

        return true;
    }

    private void onSortClick(View view) {
        if (!sortSheet.isShowing())
            sortSheet.show();
    }

    /**
     * The keyboard is requested 200 ms later, once the dialog's window is up. The field, error and
     * button state are reset on every opening.
     */
    private void onNewFolderClick(View view) {
        if (!createFolderDialog.isShowing()) {
            createFolderDialog.show();
            createFolderBinding.folderNameEditText.setText("");
            createFolderBinding.folderNameEditText.setError(null);
            createFolderBinding.createButton.setVisibility(View.VISIBLE);
            createFolderBinding.progressBar.setVisibility(View.GONE);
            createFolderBinding.folderNameEditText.requestFocus();
            new Handler().postDelayed(this::showFolderNameKeyboard, 200);
        }
    }

    private void showSortedByName() {
        fileAdapter.setFiles(files);

        binding.progressBar.setVisibility(View.GONE);
    }

    private void onMessageOkClick(View view) {
        messageDialog.dismiss();
    }

    /**
     * Reorders the list already loaded instead of rereading the folder, then posts the UI step.
     * sortBySize, sortByDate, sortAscending and sortDescending work the same way.
     */
    private void sortByName() {
        files = FileUtils.sortFiles(files, sortBy, sortOrder);
        runOnUiThread(this::showSortedByName);
    }

    /**
     * AlertDialog buttons close their dialog themselves, so the OK button needs no further action.
     */
    private static void onMessageOk(DialogInterface dialog, int which) {
    }

    /**
     * Responds only to user touches, so the setChecked calls in onResume and in these listeners do
     * not start sorts. The three key radios are kept exclusive by hand. A background sort runs
     * only when there is something to sort, and the sheet closes either way.
     */
    private void onSortNameChanged(CompoundButton view, boolean isChecked) {
        if (view.isPressed()) {
            if (isChecked) {
                sortBinding.dateRadio.setChecked(false);
                sortBinding.sizeRadio.setChecked(false);
            } else {
                // The radios are kept mutually exclusive by hand; this keeps one sort key set.
                sortBinding.nameRadio.setChecked(true);
            }

            sortBy = "name";
            if (!files.isEmpty()) {
                binding.progressBar.setVisibility(View.VISIBLE);
                Executors.newSingleThreadExecutor().execute(this::sortByName);
            }

            sortSheet.dismiss();
        }
    }

    /**
     * Sizes the banner to the screen width before loading it.
     */
    private void loadBannerAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }

    private void showSortedBySize() {
        fileAdapter.setFiles(files);

        binding.progressBar.setVisibility(View.GONE);
    }

    /**
     * Each call creates its own single-thread executor, so loads started in quick succession run
     * side by side, and the last one to finish sets files.
     */
    private void loadFilesAsync(String path) {
        Executors.newSingleThreadExecutor().execute(() -> loadFiles(path));
    }

    private void sortBySize() {
        files = FileUtils.sortFiles(files, sortBy, sortOrder);
        runOnUiThread(this::showSortedBySize);
    }

    private void onSortSizeChanged(CompoundButton view, boolean isChecked) {
        if (view.isPressed()) {
            if (isChecked) {
                sortBinding.nameRadio.setChecked(false);
                sortBinding.dateRadio.setChecked(false);
            } else {
                sortBinding.sizeRadio.setChecked(true);
            }

            sortBy = "size";
            if (!files.isEmpty()) {
                binding.progressBar.setVisibility(View.VISIBLE);
                Executors.newSingleThreadExecutor().execute(this::sortBySize);
            }

            sortSheet.dismiss();
        }
    }

    /**
     * Restores the toolbar and reloads the current folder. While search is open with a query, or
     * with earlier results, it redisplays searchResults instead and skips the reload. An empty
     * path falls back to the storage root.
     */
    private void refreshFiles() {
        binding.toolbar.getRoot().setVisibility(View.VISIBLE);
        binding.progressBar.setVisibility(View.VISIBLE);
        binding.fileHeaderLayout.setVisibility(View.VISIBLE);
        binding.sortButton.setVisibility(View.VISIBLE);

        if (binding.searchLayout.getVisibility() == View.VISIBLE) {
            String query = binding.searchEditText.getText().toString();

            if (query.length() > 0) {
                binding.fileRecyclerView.setVisibility(View.VISIBLE);
                fileAdapter.setFiles(searchResults);
                binding.progressBar.setVisibility(View.GONE);
                return;
            }

            // With an empty query, earlier non-empty results are still shown.
            if (searchResults != null && !searchResults.isEmpty()) {
                binding.fileRecyclerView.setVisibility(View.VISIBLE);
                fileAdapter.setFiles(searchResults);
                binding.progressBar.setVisibility(View.GONE);
                return;
            }
        }

        String path = (String) currentPath.getValue();
        if (path.isEmpty()) {
            currentPath.setValue(FileUtils.EXTERNAL_FILE.getAbsolutePath());
        }

        binding.fileRecyclerView.setVisibility(View.GONE);
        binding.emptyView.setVisibility(View.GONE);
        loadFilesAsync((String) currentPath.getValue());
    }

    private void showSortedByDate() {
        fileAdapter.setFiles(files);

        binding.progressBar.setVisibility(View.GONE);
    }

    /**
     * Marks the activity busy, shows the spinner and swaps the bar back to the normal buttons,
     * then pastes on a new executor thread.
     */
    private void startPaste() {
        binding.progressBar.setVisibility(View.VISIBLE);
        binding.fileRecyclerView.setVisibility(View.GONE);
        binding.emptyView.setVisibility(View.GONE);
        showSelectionActions();
        isIdle = false;
        Executors.newSingleThreadExecutor().execute(this::pasteFiles);
    }

    /**
     * Builds searchResults from the current listing, skipping null or deleted entries, and shows
     * it. Example: the query "pdf" keeps "Report.PDF", because names are lower-cased. During
     * folder picking, the Select and Cancel buttons hide when nothing matches. With an empty
     * listing, nothing changes.
     */
    private void filterFiles(String query) {
        if (!files.isEmpty()) {
            searchResults = new ArrayList();
            for (File file : (ArrayList<File>) files) {
                if (!(file == null || !file.exists())) {
                    if (file.getName().toLowerCase().contains(query))
                        searchResults.add(file);
                }
            }

            fileAdapter.setFiles(searchResults);
            if (searchResults.isEmpty()) {
                binding.noResultView.setVisibility(View.VISIBLE);
                if (currentAction.equals("EXTRACT") || currentAction.equals("COMPRESS")) {
                    binding.selectFolderButton.setVisibility(View.GONE);
                    binding.cancelFolderButton.setVisibility(View.GONE);
                }
            } else {
                binding.noResultView.setVisibility(View.GONE);
                if (currentAction.equals("EXTRACT") || currentAction.equals("COMPRESS")) {
                    binding.selectFolderButton.setVisibility(View.VISIBLE);
                    binding.cancelFolderButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Infers keyboard visibility from how much of the root view the visible frame leaves uncovered
     * at the bottom.
     */
    private void onGlobalLayoutChanged() {
        Rect r = new Rect();
        binding.getRoot().getWindowVisibleDisplayFrame(r);
        int screenHeight = binding.getRoot().getRootView().getHeight();

        // r.bottom is the position above soft keypad or device button.
        // if keypad is shown, the r.bottom is smaller than that before.
        int keypadHeight = screenHeight - r.bottom;

        // More than 15% of the root height counts as the keyboard. Example: a 2000 px root with
        // the visible bottom at 1200 px leaves 800 px, above the 300 px threshold, so the keyboard
        // is taken as open.
        boolean isKeyboardShown = keypadHeight > screenHeight * 0.15;

        if (isKeyboardShown) {
            // keyboard is opened
            binding.selectFolderButton.setVisibility(View.GONE);
            binding.cancelFolderButton.setVisibility(View.GONE);
            binding.adLayout.setVisibility(View.GONE);
        } else {
            // keyboard is closed.
            if (currentAction.equals("COMPRESS") || currentAction.equals("EXTRACT")) {
                binding.selectFolderButton.setVisibility(View.VISIBLE);
                binding.cancelFolderButton.setVisibility(View.VISIBLE);
                // The ad area shows only while a network connection is available, matching the
                // check in onCreate.
                if (FileUtils.isNetworkAvailable(FileManagerActivity.this)) {
                    binding.adLayout.setVisibility(View.VISIBLE);
                } else {
                    binding.adLayout.setVisibility(View.GONE);
                }
            } else {
                if (FileUtils.isNetworkAvailable(FileManagerActivity.this)) {
                    binding.adLayout.setVisibility(View.VISIBLE);
                } else {
                    binding.adLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Clears only the text fields and checkboxes. The spinners keep their choices, and the
     * destination path is set by the caller.
     */
    private void resetCompressDialog() {
        compressBinding.archiveNameEditText.setText("");
        compressBinding.archiveNameEditText.setError(null);
        compressBinding.passwordEditText.setText("");

        compressBinding.deleteAfterCheckBox.setChecked(false);
        compressBinding.encryptCheckBox.setChecked(false);

        compressBinding.encryptionLayout.setVisibility(View.GONE);
        compressBinding.encryptNamesCheckBox.setChecked(false);
    }

    /**
     * Converts the screen width to dp for the adaptive banner. Example: 1080 px at density 2.75
     * gives 392 dp after truncation.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void sortByDate() {
        files = FileUtils.sortFiles(files, sortBy, sortOrder);
        runOnUiThread(this::showSortedByDate);
    }

    private void onSortDateChanged(CompoundButton view, boolean isChecked) {
        if (view.isPressed()) {
            if (isChecked) {
                sortBinding.nameRadio.setChecked(false);
                sortBinding.sizeRadio.setChecked(false);
            } else {
                sortBinding.dateRadio.setChecked(true);
            }

            sortBy = "date";
            if (!files.isEmpty()) {
                binding.progressBar.setVisibility(View.VISIBLE);
                Executors.newSingleThreadExecutor().execute(this::sortByDate);
            }

            sortSheet.dismiss();
        }
    }

    private void showSortedAscending() {
        fileAdapter.setFiles(files);

        binding.progressBar.setVisibility(View.GONE);
    }

    private void sortAscending() {
        files = FileUtils.sortFiles(files, sortBy, sortOrder);
        runOnUiThread(this::showSortedAscending);
    }

    private void setupListenersForMessage() {
    }

    private void onSortAscChanged(CompoundButton view, boolean isChecked) {
        if (view.isPressed()) {
            if (isChecked)
                sortBinding.descendingRadio.setChecked(false);
            else
                sortBinding.ascendingRadio.setChecked(true);

            sortOrder = "asc";
            if (!files.isEmpty()) {
                binding.progressBar.setVisibility(View.VISIBLE);
                Executors.newSingleThreadExecutor().execute(this::sortAscending);
            }

            sortSheet.dismiss();
        }
    }

    /**
     * Rebinds the shared OK button to a plain dismiss, replacing any guide or paste handler left
     * over from an earlier use.
     */
    private void setMessageDismissListener() {
        messageBinding.okButton.setOnClickListener(this::onMessageOkClick);
    }

    private void showSortedDescending() {
        fileAdapter.setFiles(files);

        binding.progressBar.setVisibility(View.GONE);
    }

    private void sortDescending() {
        files = FileUtils.sortFiles(files, sortBy, sortOrder);
        runOnUiThread(this::showSortedDescending);
    }

    /**
     * Uses the app's heap class, given in MB, as the memory budget for dictionary choices.
     * Example: a class of 256 gives 268435456 bytes.
     */
    private long getMemoryLimit() {
        Archive.getRamSize();
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        int memoryClass = activityManager.getMemoryClass();

        return memoryClass * 1024 * 1024;
    }

    /**
     * Same pattern as onSortAscChanged, but stores "dsc", the value FileUtils receives for
     * descending order.
     */
    private void onSortDescChanged(CompoundButton view, boolean isChecked) {
        if (view.isPressed()) {

            if (isChecked)
                sortBinding.ascendingRadio.setChecked(false);
            else
                sortBinding.descendingRadio.setChecked(true);


            sortOrder = "dsc";
            if (!files.isEmpty()) {
                binding.progressBar.setVisibility(View.VISIBLE);
                Executors.newSingleThreadExecutor().execute(this::sortDescending);
            }

            sortSheet.dismiss();
        }
    }

    /**
     * Builds a new adapter over the live selection each time, and FileRemovalListener receives
     * this activity. currentAction stays SHOW_LIST until the sheet is dismissed.
     */
    private void onShowSelectedClick(View view) {
        if (!fileAdapter.selectedFiles.isEmpty()) {
            currentAction = "SHOW_LIST";

            selectedLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
            selectedAdapter = new FileBrowserAdapter(context, fileAdapter.selectedFiles, new FileRemovalListener(this));
            selectedSheetBinding.selectedItemList.setLayoutManager(selectedLayoutManager);
            selectedSheetBinding.selectedItemList.setAdapter(selectedAdapter);

            selectedSheet.show();
        }
    }

    private void onCancelCreateFolderClick(View view) {
        createFolderDialog.dismiss();
        hideKeyboard();
    }

    /**
     * Sets both tasks' cancel flags: CompressTask reports its flag through checkBreak and
     * openCheckBreak, and ExtractTask passes its flag to ProgressCallback. The folder is relisted
     * here on the UI thread, and the selection and compress form are cleared.
     */
    private void onCancelTaskConfirmed(DialogInterface dialog, int id) {
        dialog.dismiss();
        Toast.makeText(context, "Task cancelled", Toast.LENGTH_SHORT).show();
        isIdle = true;
        if (compressTask != null)
            compressTask.cancelFlag.set(true);
        if (extractTask != null)
            extractTask.cancelFlag.set(true);

        compressedFile = null;
        progressDialog.dismiss();
        currentAction = "";
        files = FileUtils.getFile(new File((String) currentPath.getValue()), sortBy, sortOrder);
        fileAdapter.selectedFiles.clear();
        fileAdapter.setFiles(files);
        resetCompressDialog();
    }

    /**
     * Called for both buttons of the folder-overwrite prompt. YES swaps the create button for a
     * spinner and runs FileTask on the existing folder, with FolderCreateCallback holding this
     * activity and that folder.
     */
    private void onOverwriteFolderChoice(File file, DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                createFolderBinding.createButton.setVisibility(View.GONE);
                createFolderBinding.progressBar.setVisibility(View.VISIBLE);
                ArrayList<File> folders = new ArrayList<>();
                folders.add(file);
                // Delete the existing folder, then create it again.
                new FileTask(context, folders, new FolderCreateCallback(this, file)).start();

                break;

            case DialogInterface.BUTTON_NEGATIVE:
                //No button clicked
                break;
        } //switch
    }

    /**
     * The trimmed name is appended to the current path, so a name such as a/b creates both levels
     * through mkdirs. An existing folder leads to the overwrite prompt, while an existing plain
     * file with that name makes mkdirs fail, which shows the failure toast.
     */
    private void onCreateFolderClick(View view) {
        hideKeyboard();
        String folderName = createFolderBinding.folderNameEditText.getText().toString().trim();

        if (folderName.isEmpty()) {
            createFolderBinding.folderNameEditText.setError("Enter folder name");
        } else {
            String filePath = (String) currentPath.getValue() + "/" + folderName;
            File file = new File(filePath);
            if (file.exists() && file.isDirectory()) {
                showConfirm("Folder already exists. Do you want to overwrite it ?",
                        getString(R.string.warning),
                        getString(R.string.yes),
                        true, (dialog, which) -> onOverwriteFolderChoice(file, dialog, which));
            } else {
                if (file.mkdirs()) {
                    createFolderDialog.dismiss();
                    Toast.makeText(context, "New folder created", Toast.LENGTH_SHORT).show();
                    binding.fileRecyclerView.setVisibility(View.GONE);
                    binding.emptyView.setVisibility(View.GONE);
                    binding.progressBar.setVisibility(View.VISIBLE);
                    loadFilesAsync((String) currentPath.getValue());
                } else {
                    Toast.makeText(context, "Failed to create new folder", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Returns -1 only when the spinner is empty, unlike getOrder, which also returns -1 for a
     * single entry.
     */
    int getSelectedOrder() {
        if (0 >= compressBinding.orderSpinner.getCount())
            return -1;
        int index = compressBinding.orderSpinner.getSelectedItemPosition();
        return ((SpinnerItem) orderItems.get(index)).value;
    }

    boolean getOrderMode() {
        // Order mode is on only for PPMd.
        return getMethod() == ArchiveConfig.Method.kPPMd.ordinal();
    }

    /**
     * Returns -1 when the list has one entry or none, as happens for methods without orders.
     * Otherwise it returns the value of the selected entry.
     */
    int getOrder() {
        if (1 >= orderItems.size())
            return -1;
        int index = compressBinding.orderSpinner.getSelectedItemPosition();
        return ((SpinnerItem) orderAdapter.getItem(index)).value;
    }

    /**
     * Reads the adapter's selection, not the argument, to set the bar and the count. The
     * compress-button guide appears on the first selection change while the preference allows it,
     * and is then marked as shown.
     */
    @Override
    public void onSelectionChanged(ArrayList files) {
        if (fileAdapter.selectedFiles.isEmpty()) {
            if (binding.selectionBar.getVisibility() == View.VISIBLE)
                binding.selectionBar.setVisibility(View.GONE);
            binding.selectedCountText.setText("0");
        } else {
            if (binding.selectionBar.getVisibility() == View.GONE)
                binding.selectionBar.setVisibility(View.VISIBLE);
            binding.selectedCountText.setText("" + fileAdapter.selectedFiles.size());
        }

        if (preferences.showCompressGuide()) {
            new GuideView.Builder(context)
                    .setTitle("Compress File")
                    .setContentText("Click here to compress files")
                    .setTargetView(binding.compressButton)
                    .setDismissType(DismissType.anywhere)
                    .build()
                    .show();

            preferences.setCompressGuideShown();
        }
    }

    /**
     * Matches the selected Archive format to the ArchiveConfig.g_Formats entry with the same name,
     * ignoring case. With no match, entry 0 is used, so its capabilities apply.
     */
    int getFormatInfoIndex() {
        int formatIndex = getFormatIndex();
        Archive.ArchiveFormat format = (Archive.ArchiveFormat) formats.get(formatIndex);
        for (int i = 0; i < ArchiveConfig.g_Formats.length; i++) {
            if (format.name.equalsIgnoreCase(ArchiveConfig.g_Formats[i].Name))
                return i;
        }
        return 0;
    }

    public boolean isSfxMethod(ArchiveConfig.Method method) {
        for (int i = 0; i < ArchiveConfig.g_7zSfxMethods.length; i++) {
            if (method == ArchiveConfig.g_7zSfxMethods[i])
                return true;
        }
        return false;
    }

    /**
     * Always false, so updateMethods lists every method of the format and startCompress sets
     * SFXMode to false.
     */
    public boolean isSfxMode() {
        return false;
    }

    /**
     * Opens the preview activity with the archive's absolute path under the "archiveFilePath"
     * extra.
     */
    @Override
    public void openArchive(File file) {
        Intent intent = new Intent(context, ArchiveFilePreviewActivity.class);
        intent.putExtra("archiveFilePath", file.getAbsolutePath());
        startActivity(intent);
    }

    @Override
    public void addErrorMessage(String message) {
    }

    /**
     * The activity's own UpdateCallback methods return 0 and keep no state; compression progress
     * goes to CompressTask instead.
     */
    @Override
    public long checkBreak() {
        return 0;
    }

    /**
     * Returns an empty string unless the spinner has two or more entries and an entry past the
     * first is chosen; it then strips hyphens. Example: zip with AES-256 selected gives "AES256",
     * while ZipCrypto, or 7z with only AES-256 listed, gives an empty string.
     */
    String getEncryptionMethod() {
        if (1 >= compressBinding.encryptionSpinner.getCount())
            return new String();

        int index = compressBinding.encryptionSpinner.getSelectedItemPosition();
        if (0 >= index)
            return new String();

        return compressBinding.encryptionSpinner.getSelectedItem().toString().replace("-", "");
    }

    boolean isZipFormat() {
        int index = getFormatIndex();
        Archive.ArchiveFormat af = (Archive.ArchiveFormat) formats.get(index);
        String formatName = af.name;
        return formatName.equalsIgnoreCase("zip");
    }

    /**
     * Picks the label unit from the low bits. Example: 3145728 has its low 20 bits zero and shows
     * as "3 MB"; 65536 has its low 10 bits zero but not its low 20 and shows as "64 KB"; 0 is
     * shown in bytes.
     */
    int addDictionary(int dictionarySize) {
        boolean showInKB = false;
        boolean showInMB = false;
        if (dictionarySize > 0) {
            if ((dictionarySize & 0xFFFFF) == 0)
                showInMB = true;
            else if ((dictionarySize & 0x3FF) == 0)
                showInKB = true;
        }

        return addDictionaryItem(dictionarySize, showInKB, showInMB);
    }

    @Override
    public long getStream(String inName, boolean isFolder) {
        return 0;
    }

    /**
     * Appends the labelled size and returns its position, which equals the list size before the
     * item was added.
     */
    int addDictionaryItem(int dictionarySize, boolean showInKB, boolean showInMB) {
        String sizeStr = "" + (showInKB ? dictionarySize >> 10 : (showInMB ? dictionarySize >> 20 : dictionarySize));
        String str = sizeStr + (showInKB ? " K" : (showInMB ? " M" : " ")) + "B";
        int pos = dictionaryItems.size();
        SpinnerItem spinnerItem = new SpinnerItem(str, dictionarySize);
        dictionaryItems.add(spinnerItem);
        dictionaryAdapter.notifyDataSetChanged();

        return pos;
    }

    /**
     * Appends an order labelled with its number and returns its position.
     */
    int addOrder(int order) {
        String name = "" + order;
        SpinnerItem spinnerItem = new SpinnerItem(name, order);
        orderItems.add(spinnerItem);
        orderAdapter.notifyDataSetChanged();
        return orderItems.size() - 1;
    }

    /**
     * Loads one interstitial into interstitialAd. A failed load leaves it null, so
     * showInterstitialAd then does nothing.
     */
    void loadInterstitialAd() {
        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Load an ad.
        InterstitialAd.load(this, getString(R.string.ads_interstitial_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        // The ad reference will be null until
                        // an ad is loaded.
                        interstitialAd = ad;
                    }
                });
    }

    /**
     * Copies the selected format's capability flags from ArchiveConfig into compressOptions and
     * enables or disables the matching controls. A format without Solid also has its solid spinner
     * disabled, and updateSolidBlocks leaves that spinner empty.
     */
    void updateFormatOptions() {
        FormatInfo fi = ArchiveConfig.g_Formats[getFormatInfoIndex()];
        boolean solidIsAllowed = fi.Solid;
        compressOptions.SolidIsSpecified = solidIsAllowed;
        compressOptions.MultiThreadIsAllowed = fi.MultiThread;
        compressOptions.EncryptHeadersIsAllowed = fi.EncryptFileNames;

        compressBinding.solidSpinner.setEnabled(solidIsAllowed);
        compressBinding.encryptionSpinner.setEnabled(fi.Encrypt);
        compressBinding.passwordEditText.setEnabled(fi.Encrypt);
        compressBinding.encryptNamesCheckBox.setEnabled(fi.EncryptFileNames);
    }

    /**
     * Validates in order: no task running, something selected, a destination path of at least two
     * characters, every selected file readable, and for zip an ASCII password of at most 99
     * characters when AES is chosen. The first failure shows a message and stops. It then copies
     * the dialog's choices into compressOptions and either asks before overwriting an existing
     * archive or starts the task after a one-second delay.
     */
    public void startCompress() {
        if (!isIdle) {
            Toast.makeText(context, "One task is in process already", Toast.LENGTH_SHORT).show();
            return;
        }

        ArrayList<String> filePaths = new ArrayList<>();
        for (File selectedFile : (ArrayList<File>) fileAdapter.selectedFiles) {
            String selectedFilePath = selectedFile.getAbsolutePath();
            filePaths.add(selectedFilePath);
        }

        if (filePaths.isEmpty()) {
            showMessage(context.getString(R.string.no_file_selected), null);

        } else if (currentPath.getValue() == null || ((String) currentPath.getValue()).length() < 2) {
            showMessage(getString(R.string.no_path_selected), null);

        } else {
            // A single unreadable file stops the whole run, and the message names that path.
            for (String path : filePaths) {
                File file = new File(path);
                if (!file.canRead()) {
                    showMessage(getString(R.string.file_not_accessible) + ":\n" + path, getString(R.string.error));

                    return;
                }
            }

            compressOptions.Password = compressBinding.passwordEditText.getText().toString();
            if (isZipFormat()) {
                if (!isAscii(compressOptions.Password)) {
                    showMessage(getString(R.string.pass_not_ascii), getString(R.string.error));

                    return;
                }
                // The length limit applies only when the chosen encryption name contains AES.
                if (getEncryptionMethod().toUpperCase(Locale.US).contains("AES")) {
                    if (compressOptions.Password.length() > 99) {
                        showMessage(getString(R.string.pass_too_long), getString(R.string.error));

                        return;
                    }
                }
            }

            String archiveName = compressBinding.archiveNameEditText.getText().toString().trim();

            // The archive name is used exactly as typed; no extension is added.
            compressOptions.ArchiveName = compressBinding.folderPathText.getText().toString().trim() + "/" + archiveName;

            compressOptions.UpdateMode = ArchiveConfig.UpdateMode.kAdd;
            compressOptions.Level = getSelectedLevel();
            compressOptions.Dictionary = getDictionary();
            compressOptions.Order = getOrder();

            compressOptions.OrderMode = getOrderMode();
            compressOptions.NumThreads = getThreadCount();

            // getSolidBits gives -1 when there is no list, 0 for Non Solid, 20 to 36 for sizes and
            // 64 for fully solid. Example: 26 becomes 1 << 26 = 67108864 bytes and 64 becomes
            // Long.MAX_VALUE, while 0 and -1 leave the size at 0.
            int solidBits = getSolidBits();
            compressOptions.SolidBlockSize = 0;
            if (solidBits > 0 && solidBits != -1)
                compressOptions.SolidBlockSize = (solidBits >=
                                    64) ? Long.MAX_VALUE :
                                    1L << solidBits;

            compressOptions.Method = getMethodName();
            compressOptions.EncryptionMethod = getEncryptionMethod();

            compressOptions.FormatIndex = getFormatIndex();

            compressOptions.SFXMode = isSfxMode();
            compressOptions.OpenShareForWrite = false;

            compressOptions.EncryptHeaders = compressBinding.encryptNamesCheckBox.isChecked();

            File archiveFile = new File(compressOptions.ArchiveName);
            if (archiveFile.exists()) {
                showConfirm(getString(R.string.overright_alarm),
                        getString(R.string.warning),
                        getString(R.string.yes),
                        true, this::onOverwriteArchiveChoice);
            } else {
                // run compress task in background
                if (null != compressTask && compressTask.getStatus() == AsyncTask.Status.RUNNING)
                    compressTask.cancelFlag.set(true);
                isIdle = false;
                compressDialog.dismiss();
                binding.selectionBar.setVisibility(View.GONE);
                if (!progressDialog.isShowing()) {
                    progressBinding.titleText.setText("Compressing files...");
                    progressBinding.progressBar.setProgress(0);
                    progressBinding.percentText.setText("0%");
                    progressBinding.currentFileText.setText("");
                    progressDialog.show();
                }

                // Delay compress task to make overlay loading dialog.
                new Handler().postDelayed(this::startCompressTask, 1000);
            }
        }
    }

    // Fills the dictionary sizes for the selected method and preselects one that fits the level and memory.
    public void updateDictionaries() {
        // With no method listed, for example at level 0 where updateMethods lists none, the list
        // stays empty.
        dictionaryAdapter.clear();
        Archive.ArchiveFormat format = (Archive.ArchiveFormat) formats.get(getFormatIndex());
        int method = getMethod();
        int level = getLevel();
        if (method < 0) {
            return;
        }
        long memoryLimit = getMemoryLimit();
        // maxDictionary is the level cap used for the preselection, and bits is the first power of
        // two used in the last case.
        int maxDictionary = 16777216;
        int bits = 20;
        switch (method) {
            case 1:
            // Level caps for these two ordinals: 64 MiB at level 9 and up, 32 MiB at 7 and 8, the
            // 16 MiB default at 5 and 6, 1 MiB at 3 and 4, and 64 KiB below 3.
            case 2: {
                if (level >= 9) {
                    maxDictionary = 67108864;
                } else if (level >= 7) {
                    maxDictionary = 33554432;
                } else if (level < 5) {
                    if (level >= 3) {
                        maxDictionary = 1048576;
                    } else {
                        maxDictionary = 65536;
                    }
                }
                addDictionary(65536);
                compressBinding.dictionarySpinner.setSelection(0);
                // Lists 64 KiB and 1 MiB, then 2, 3, 4, 6, 8, 12, 16, 24, 32, 48 and 64 MiB;
                // larger sizes are skipped. Because the loop ascends, the last size within both
                // the level cap and the memory limit stays selected, and 64 KiB remains selected
                // if none fits.
                for (int shift = 20; shift <= 30; shift++) {
                    for (int half = 0; half < 2; half++) {
                        if (shift != 20 || half <= 0) {
                            // Adds a half step between powers of two. Example: shift 21 with half
                            // 1 gives 2 MiB + 1 MiB = 3 MiB.
                            int size = (1 << shift) + (half << shift - 1);
                            if (size <= 67108864) {
                                addDictionary(size);
                                long memory = getMemoryUsage(size, new SizeHolder());
                                if (size <= maxDictionary && memory <= memoryLimit) {
                                    compressBinding.dictionarySpinner.setSelection(dictionaryItems.size() - 1);
                                }
                            }
                        }
                    }
                }
                break;
            }
            case 3:
                // Level caps here: 192 MiB at level 9 and up, 64 MiB at 7 and 8, 16 MiB at 5 and
                // 6, and 4 MiB below 5. The list runs from 1 MiB to 512 MiB.
                if (level >= 9) {
                    maxDictionary = 201326592;
                } else if (level >= 7) {
                    maxDictionary = 67108864;
                } else if (level < 5) {
                    maxDictionary = 4194304;
                }
                for (int shift = 20; shift < 31; shift++) {
                    for (int half = 0; half < 2; half++) {
                        if (shift != 20 || half <= 0) {
                            int size = (1 << shift) + (half << shift - 1);
                            if (size <= 536870912) {
                                addDictionary(size);
                                long memory = getMemoryUsage(size, new SizeHolder());
                                if (size <= maxDictionary && memory <= memoryLimit || dictionaryItems.size() == 0) {
                                    compressBinding.dictionarySpinner.setSelection(dictionaryItems.size() - 1);
                                }
                            }
                        }
                    }
                }
                // Overrides the memory-based choice with the largest listed size that is not above
                // the level cap.
                selectMaxValue(compressBinding.dictionarySpinner, maxDictionary);
                break;
            case 4: {
                // Sizes go in 100 KiB steps from 100 to 900 KiB. The cap is 900 KiB at level 5 and
                // up, 500 KiB at 3 and 4, and 100 KiB below. Example: level 3 ends on 500 KiB
                // (512000).
                int maxBlock = level >= 5 ? 921600 : level >= 3 ? 512000 : 102400;
                for (int step = 1; step <= 9; step++) {
                    int size = step * 100 << 10;
                    addDictionary(size);
                    if (size <= maxBlock || compressBinding.dictionarySpinner.getCount() == 0) {
                        compressBinding.dictionarySpinner.setSelection(compressBinding.dictionarySpinner.getCount() - 1);
                    }
                }
                break;
            }
            case 5: {
                // Fixed single sizes: 32 KiB here and 64 KiB in the next case. A one-entry list
                // makes getDictionary return -1.
                addDictionary(32768);
                compressBinding.dictionarySpinner.setSelection(0);
                break;
            }
            case 6: {
                addDictionary(65536);
                compressBinding.dictionarySpinner.setSelection(0);
                break;
            }
            case 7: {
                // The default is 1 << (level + 19), with the level capped at 8. Example: level 5
                // gives 1 << 24 = 16 MiB, and level 9 gives 128 MiB. Sizes run from 1 MiB to 256
                // MiB, and selectMaxValue then picks the default.
                if (level > 8) {
                    level = 8;
                }
                level += 19;
                int defaultSize = 1 << level;
                for (; bits <= 28; bits++) {
                    int size = 1 << bits;
                    addDictionary(size);
                    long memory = getMemoryUsage(size, new SizeHolder());
                    if (size <= defaultSize && memory <= memoryLimit || compressBinding.dictionarySpinner.getCount() == 0) {
                        compressBinding.dictionarySpinner.setSelection(compressBinding.dictionarySpinner.getCount() - 1);
                    }
                }
                selectMaxValue(compressBinding.dictionarySpinner, defaultSize);
                break;
            }
            default:
                break;
        }
        dictionaryAdapter.notifyDataSetChanged();
    }

    /**
     * Returns -1 when the list has one entry or none; otherwise it returns the selected entry's
     * bit count.
     */
    int getSolidBits() {
        if (1 >= solidItems.size())
            return -1;
        int index = compressBinding.solidSpinner.getSelectedItemPosition();
        return ((SpinnerItem) solidAdapter.getItem(index)).value;
    }

    /**
     * 7z offers only AES-256, zip offers ZipCrypto and then AES-256, and any other format gets an
     * empty list. Since getEncryptionMethod ignores the first entry, only choosing AES-256 for zip
     * yields a method name.
     */
    void updateEncryptionMethods() {
        encryptionItems.clear();
        encryptionAdapter.clear();
        int index = getFormatIndex();
        Archive.ArchiveFormat af = (Archive.ArchiveFormat) formats.get(index);
        if (af.name.equalsIgnoreCase("7z")) {
            SpinnerItem spinnerItemAES256 = new SpinnerItem("AES-256", 0);
            encryptionItems.add(spinnerItemAES256);
            compressBinding.encryptionSpinner.setSelection(0);

        } else if (af.name.equalsIgnoreCase("zip")) {
            SpinnerItem spinnerItemZipCrypto = new SpinnerItem("ZipCrypto", 0);
            encryptionItems.add(spinnerItemZipCrypto);
            SpinnerItem spinnerItemAES256 = new SpinnerItem("AES-256", 1);
            encryptionItems.add(spinnerItemAES256);
            compressBinding.encryptionSpinner.setSelection(0);
        }

        encryptionAdapter.notifyDataSetChanged();
    }

    /**
     * Keeps the screen on while this activity is shown, and sets up ads only when a network is
     * available. It then registers the back handler and runs init and setupListeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityFileManagerBinding.inflate(getLayoutInflater());
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(binding.getRoot());

        if (FileUtils.isNetworkAvailable(this)) {
            loadInterstitialAd();
            binding.adLayout.setVisibility(View.VISIBLE);
            adView = new AdView(this);
            adView.setAdUnitId(getString(R.string.ads_banner_id));
            binding.adViewContainer.addView(adView);
            loadBannerAd();
        } else {
            binding.adLayout.setVisibility(View.GONE);
        }

        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // The parent is computed before the checks, as the path up to its last slash.
                // Example: with the root at /storage/emulated/0, /storage/emulated/0/Music gives
                // the root, which passes the length test; at the root itself the parent is
                // shorter, so later branches run. Priority order: close search, close the compress
                // dialog, go up, leave folder picking, drop the selection, refuse while busy,
                // finish.
                String parentPath = ((String) currentPath.getValue())
                        .substring(0, ((String) currentPath.getValue()).lastIndexOf("/"));
                if (binding.searchLayout.getVisibility() == View.VISIBLE) {
                    hideKeyboard();
                    binding.searchEditText.setText("");
                    binding.searchEditText.clearFocus();
                    binding.searchLayout.setVisibility(View.GONE);
                    binding.sortButton.setVisibility(View.VISIBLE);
                    binding.toolbar.getRoot().setVisibility(View.VISIBLE);
                    if (!files.isEmpty()) {
                        fileAdapter.setFiles(files);
                    }
                } else if (compressDialog.isShowing()) {
                    compressDialog.dismiss();
                } else if (parentPath.length() >= FileUtils.EXTERNAL_FILE.getAbsolutePath().length()) {
                    currentPath.setValue(parentPath);
                    binding.fileRecyclerView.setVisibility(View.GONE);
                    binding.emptyView.setVisibility(View.GONE);
                    binding.progressBar.setVisibility(View.VISIBLE);
                    // Keeps isSelectingFolder in step with whether the picker buttons are showing
                    // while moving up.
                    if (binding.selectFolderButton.getVisibility() == View.VISIBLE) {
                        isSelectingFolder = true;
                    } else {
                        isSelectingFolder = false;
                    }
                    loadFilesAsync(parentPath);
                } else if (binding.selectFolderButton.getVisibility() == View.VISIBLE) {
                    binding.selectFolderButton.setVisibility(View.GONE);
                    binding.cancelFolderButton.setVisibility(View.GONE);
                    isSelectingFolder = false;
                    if (currentAction.equals("COMPRESS")) {
                        binding.selectionBar.setVisibility(View.VISIBLE);
                    } else {
                        binding.selectionBar.setVisibility(View.GONE);
                    }
                    currentAction = "";
                    loadFilesAsync((String) currentPath.getValue());
                } else if (!fileAdapter.selectedFiles.isEmpty()) {
                    binding.selectFolderButton.setVisibility(View.GONE);
                    binding.cancelFolderButton.setVisibility(View.GONE);
                    isSelectingFolder = false;
                    currentAction = "";
                    fileAdapter.selectedFiles.clear();
                    loadFilesAsync((String) currentPath.getValue());
                    binding.selectionBar.setVisibility(View.GONE);
                    showSelectionActions();
                } else if (!isIdle) {
                    Toast.makeText(context, "One process is running...", Toast.LENGTH_SHORT).show();
                } else {
                    compressedFile = null;
                    currentAction = "";
                    finish();
                }
            }
        });

        init();
        setupListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // currentAction is static and would otherwise carry over into the next instance; the
        // adapter's selection is emptied as well.
        currentAction = "";
        fileAdapter.selectedFiles.clear();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped while a task's progress dialog is showing, so returning to the activity does not
        // reload while a task is running.
        if (!progressDialog.isShowing()) {
            if (compressedFile != null) {
                binding.toolbar.getRoot().setVisibility(View.VISIBLE);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // From API level R on, all-files access is required, and without it the activity
                // closes. Older versions need both storage permissions.
                if (!Environment.isExternalStorageManager()) {
                    finish();
                    return;
                }
                // On the first run, the guide is shown instead of loading, and closing the guide
                // loads the folder.
                if (!preferences.showFolderGuide()) {
                    refreshFiles();
                } else {
                    folderGuideDialog.show();
                    preferences.setFolderGuideShown();
                }
            } else {
                if (ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.WRITE_EXTERNAL_STORAGE")
                        != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getApplicationContext(),
                        "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                    finish();
                    return;
                }
                if (!preferences.showFolderGuide()) {
                    refreshFiles();
                } else {
                    folderGuideDialog.show();
                    preferences.setFolderGuideShown();
                }
            }

            // Syncs the sort radios with the static sort settings. These programmatic checks are
            // not presses, so the sort listeners ignore them.
            if (sortBy.equals("name")) {
                sortBinding.nameRadio.setChecked(true);
            } else if (sortBy.equals("date")) {
                sortBinding.dateRadio.setChecked(true);
            } else if (sortBy.equals("size")) {
                sortBinding.sizeRadio.setChecked(true);
            }
            (sortOrder.equals("asc") ? sortBinding.ascendingRadio : sortBinding.descendingRadio).setChecked(true);
        }
    }

    @Override
    public long openCheckBreak() {
        return 0;
    }

    @Override
    public long openSetCompleted(long files, long bytes) {
        return 0;
    }

    /**
     * Returns -1 when at most one size is listed; updateSolidBlocks then treats that as 1.
     */
    int getDictionary() {
        if (1 >= dictionaryItems.size())
            return -1;
        int index = compressBinding.dictionarySpinner.getSelectedItemPosition();
        return ((SpinnerItem) dictionaryAdapter.getItem(index)).value;
    }

    /**
     * Lists each level whose bit is set in the format's LevelsMask, labelled from g_Levels.
     * Example: a mask of 0x2AB has bits 0, 1, 3, 5, 7 and 9 set and gives six entries. The highest
     * level not above kNormal is selected, and then methods are rebuilt.
     */
    public void updateLevels() {
        levelItems.clear();
        levelAdapter.clear();
        FormatInfo fi = ArchiveConfig.g_Formats[getFormatInfoIndex()];
        int defaultLevel = ArchiveConfig.Level.kNormal.value;
        for (int i = 0; i <= ArchiveConfig.Level.kUltra.value; i++) {
            if ((fi.LevelsMask & (1 << i)) != 0) {
                String labelName = ArchiveConfig.g_Levels[i];
                SpinnerItem item = new SpinnerItem(labelName, i);
                levelItems.add(item);
            }
        }

        levelAdapter.notifyDataSetChanged();
        selectMaxValue(compressBinding.levelSpinner, defaultLevel);
        refreshMethods();
    }

    /**
     * Translates the spinner position into an index into formats through the FormatItem's stored
     * value.
     */
    public int getFormatIndex() {
        FormatItem item = (FormatItem) formatAdapter.getItem(compressBinding.formatSpinner.getSelectedItemPosition());
        return item.value;
    }

    /**
     * Returns -1 only for an empty list. getSelectedLevel, which is used for the options, also
     * returns -1 for a single entry.
     */
    public int getLevelValue() {
        if (0 >= compressBinding.levelSpinner.getCount())
            return -1;
        int index = compressBinding.levelSpinner.getSelectedItemPosition();
        return ((SpinnerItem) levelAdapter.getItem(index)).value;
    }

    int getLevel() {
        int level = getLevelValue();
        // With no levels listed, kNormal is assumed for the memory and default calculations.
        return level == -1 ? ArchiveConfig.Level.kNormal.value : level;
    }

    /**
     * -1 matches no method ordinal, so updateMethods falls back to its default selection rule.
     */
    void refreshMethods() {
        updateMethods(-1);
    }

    @Override
    public long scanProgress(long folders, long files, String path) {
        return 0;
    }

    @Override
    public long setCompleted(long completed) {
        return 0;
    }

    @Override
    public long setNumFiles(long numFiles) {
        return 0;
    }

    @Override
    public long setOperationResult(long opRes) {
        return 0;
    }

    @Override
    public long setRatioInfo(long inSize, long outSize) {
        return 0;
    }

    @Override
    public long setTotal(long total) {
        return 0;
    }

    @Override
    public long startArchive(String name, boolean updating) {
        return 0;
    }

    /**
     * Closes search first. A folder is opened by updating currentPath and loading it in the
     * background. A file is handled only when nothing is selected, so taps on files during a
     * selection do nothing here.
     */
    @Override
    public void openFile(File file) {
        if (binding.searchLayout.getVisibility() == View.VISIBLE) {
            hideKeyboard();
            binding.searchEditText.setText("");
            binding.searchEditText.clearFocus();
            binding.searchLayout.setVisibility(View.GONE);
            binding.sortButton.setVisibility(View.VISIBLE);
            binding.toolbar.getRoot().setVisibility(View.VISIBLE);

            if (!files.isEmpty())
                fileAdapter.setFiles(files);
        }

        if (file.isDirectory()) {
            currentPath.setValue(file.getAbsolutePath());
            binding.fileRecyclerView.setVisibility(View.GONE);
            binding.emptyView.setVisibility(View.GONE);
            binding.progressBar.setVisibility(View.VISIBLE);
            loadFilesAsync(file.getAbsolutePath());
        } else if (fileAdapter.selectedFiles.isEmpty()) {
            String filePath = file.getAbsolutePath();
            // The extension is taken after the last dot of the full path; for example, /x/a.tar.gz
            // gives ".gz". APK files, and any file FileOpener throws on, get the "cannot be
            // opened" message.
            int dotIndex = filePath.lastIndexOf(".");
            String fileExtension = dotIndex >= 0 ? filePath.substring(dotIndex) : "";
            if (!fileExtension.equalsIgnoreCase(".apk")) {
                // Open file by default available App.
                try {
                    FileOpener.open(file);
                    return;
                } catch (Exception e) {
                }
            }
            messageBinding.messageText.setText("This file cannot be opened");
            setMessageDismissListener();
            messageDialog.show();
        }
    }

    int getSelectedLevel() {
        if (1 >= levelItems.size())
            return -1;

        int index = compressBinding.levelSpinner.getSelectedItemPosition();
        return ((SpinnerItem) levelAdapter.getItem(index)).value;
    }

    /**
     * At level 0 no methods are listed, and the dictionary and order updates then empty their
     * lists. Otherwise every method of the format is listed. The method matching selectMethodId is
     * selected; without a match, the selection is the last listed method that is either first or
     * has an empty name. refreshMethods passes -1, so dictionaries and orders are then always
     * rebuilt.
     */
    public void updateMethods(int selectMethodId) {
        methodItems.clear();
        methodAdapter.clear();
        int level = getLevelValue();
        if (level == 0) {
            updateDictionaries();
            updateOrders();
            return;
        }
        FormatInfo fi = ArchiveConfig.g_Formats[getFormatInfoIndex()];
        boolean isSfx = isSfxMode();
        boolean selectedById = false;
        for (int i = 0; i < fi.NumMethods; i++) {
            ArchiveConfig.Method m = fi.MethodIDs[i];
            if (!isSfx || isSfxMethod(m)) {
                String methodName = ArchiveConfig.kMethodsNames[m.ordinal()];
                SpinnerItem spinnerItem = new SpinnerItem(methodName, m.ordinal());
                methodItems.add(spinnerItem);
                if (selectMethodId == m.ordinal()) {
                    compressBinding.methodSpinner.setSelection(methodItems.size() - 1);
                    selectedById = true;
                } else {
                    if (("".equalsIgnoreCase(methodName)) || (i == 0)) {
                        if (!selectedById)
                            compressBinding.methodSpinner.setSelection(methodItems.size() - 1);
                    }
                }
            }
        }

        methodAdapter.notifyDataSetChanged();

        if (!selectedById) {
            updateDictionaries();
            updateOrders();
        }
    }

    void selectMaxValue(Spinner spinner, int maxValue) {
        LegacyArrayAdapterAlt adapter = (LegacyArrayAdapterAlt) spinner.getAdapter();
        // Scans from the last item and picks the first value not above maxValue, so values must be
        // in ascending order. Example: orders …24, 28, 32 with a limit of 30 pick 28. If no value
        // qualifies, the first item is selected.
        for (int index = spinner.getCount() - 1; index >= 0; index--) {
            SpinnerItem item = (SpinnerItem) adapter.getItem(index);
            if (item.value <= maxValue) {
                spinner.setSelection(index);
                return;
            }
        }

        if (0 < spinner.getCount()) {
            spinner.setSelection(0);
        }
    }

    // Estimates the memory needed to compress; the memory needed to decompress goes into the holder.
    long getMemoryUsage(int dictionary, SizeHolder decompressMemory) {
        decompressMemory.size = Long.MAX_VALUE;

        int level = getLevel();
        // At level 0, both estimates are a flat 1 MiB.
        if (level == 0) {
            decompressMemory.size = 1048576L;
            return 1048576L;
        }

        long size;
        // Formats with Filter add 29 MiB (30408704) at level 9 and up, counted before the method's
        // own cost.
        if (ArchiveConfig.g_Formats[getFormatInfoIndex()].Filter && level >= 9) {
            size = 30408704L;
        } else {
            size = 0L;
        }

        // getThreadCount returns -1, so this is 1, and the zip thread term below adds nothing.
        int numThreads = getNumThreads();

        if (isZipFormat()) {
            // For zip, kLZMA at level 5 or higher takes two threads per stream. With more than one
            // stream, each adds 32 MiB (1 << 25); for example, 4 streams add 128 MiB.
            int numZipThreads = numThreads / (getMethod() == ArchiveConfig.Method.kLZMA.ordinal() && numThreads > 1 && level >= 5
                    ? 2 : 1);
            if (numZipThreads > 1) {
                size += (long) numZipThreads << 25;
            }
        }

        int method = getMethod();
        switch (method) {
            case 1:
            case 2: {
                // Derives a hash table size from the dictionary by spreading its top set bit
                // downward, halving, and keeping at least 0xFFFF. Example: 16 MiB gives 0xFFFFFF,
                // then 0x7FFFFF.
                int hashSize = dictionary - 1;
                hashSize = hashSize | hashSize >> 1;
                hashSize = hashSize | hashSize >> 2;
                hashSize = hashSize | hashSize >> 4;
                hashSize = (hashSize | hashSize >> 8) >> 1 | 0xffff;
                long dict = dictionary;
                long dict4 = 4L * dict;
                // Continuing with 16 MiB at level 5 or above on one thread: lzSize = 8388608 * 4 +
                // 64 MiB = 96 MiB. encoderSize adds another 64 MiB plus 2 MiB, giving 162 MiB. The
                // total adds 24 MiB for dict * 3 / 2, giving 186 MiB (195035136).
                long lzSize = ((hashSize > 16777216 ? hashSize >> 1 : hashSize) + 1) * 4L + dict4;
                long encoderSize = (level >= 5 ? lzSize + dict4 : lzSize) + 2097152L;
                int threadsPerEncoder;
                if (numThreads > 1 && level >= 5) {
                    encoderSize += 6291456L;
                    threadsPerEncoder = 2;
                } else {
                    threadsPerEncoder = 1;
                }
                int numEncoders = numThreads / threadsPerEncoder;
                // The first formula applies only for a method other than kLZMA with more than one
                // encoder. Either per-encoder sum is multiplied by numEncoders.
                long total = size + (method != ArchiveConfig.Method.kLZMA.ordinal() && numEncoders != 1
                        ? encoderSize + Math.max(Math.min(Math.max(dict << 2, 1048576L), 268435456L), dict) * 2L
                        : encoderSize + dict * 3L / 2L) * numEncoders;
                // Decompression needs the dictionary plus 2 MiB.
                decompressMemory.size = dictionary + 2097152;
                return total;
            }
            case 3:
                // The decompression figure, the dictionary plus 2 MiB, is also the compression
                // cost here.
                return size + (decompressMemory.size = dictionary + 2097152);
            case 4:
                // Fixed 7 MiB to decompress and 10 MiB per thread to compress.
                decompressMemory.size = 7340032L;
                return size + numThreads * 10485760L;
            case 5:
            case 6: {
                getSelectedOrder();
                // A 3 MiB base, plus 1 MiB at level 7 and up; decompression needs 2 MiB.
                long total = (level >= 7 ? size + 1048576L : size) + 3145728L;
                decompressMemory.size = 2097152L;
                return total;
            }
            case 7:
                // The dictionary plus 2 MiB, per thread.
                return size + (decompressMemory.size = dictionary + 2097152) * numThreads;
            default:
                // An unlisted method costs Long.MAX_VALUE, which never fits within the memory
                // limit.
                return Long.MAX_VALUE;
        }
    }

    /**
     * Fills the order spinner for the selected method and preselects a level-based default through
     * selectMaxValue.
     */
    public void updateOrders() {
        orderItems.clear();
        orderAdapter.clear();
        Archive.ArchiveFormat format = (Archive.ArchiveFormat) formats.get(getFormatIndex());
        int method = getMethod();
        int level = getLevel();
        if (method < 0) {
            return;
        }
        int defaultOrder = 64;
        int bits = 3;
        int start = 2;
        int maxOrder;
        // Every method other than kLZMA and kLZMA2 is handled in this branch; those two take the
        // else branch.
        if (method != ArchiveConfig.Method.kLZMA.ordinal() && method != ArchiveConfig.Method.kLZMA2.ordinal()) {
            int ppmdOrder = 16;
            // kPPMd defaults: 32 at level 9 and up, 16 at 7 and 8, 6 at 5 and 6, and 4 below 5.
            if (method == ArchiveConfig.Method.kPPMd.ordinal()) {
                if (level >= 9) {
                    ppmdOrder = 32;
                } else if (level < 7) {
                    ppmdOrder = level >= 5 ? 6 : 4;
                }
                // Lists 2 and 3, then 4 to 7, 8 to 14 in steps of 2, 16 to 28 in steps of 4, and
                // finally 32. Values of 32 and above from the loop are skipped, so 32 appears only
                // once.
                addOrder(2);
                addOrder(3);
                for (; start < 8; start++) {
                    for (int step = 0; step < 4; step++) {
                        int order = (1 << start) + (step << start - 2);
                        if (order < 32) {
                            addOrder(order);
                        }
                    }
                }
                addOrder(32);
                selectMaxValue(compressBinding.orderSpinner, ppmdOrder);
                return;
            }
            // Any other method without orders returns with the order list empty, so getOrder gives -1.
            if (method != ArchiveConfig.Method.kDeflate.ordinal() && method != ArchiveConfig.Method.kDeflate64.ordinal()) {
                if (method != ArchiveConfig.Method.kPPMdZip.ordinal()) {
                    return;
                }
                // kPPMdZip lists orders 2 to 16 and defaults to level + 3. Example: level 5
                // selects 8.
                int passOrder = level + 3;
                for (; start <= 16; start++) {
                    addOrder(start);
                }
                selectMaxValue(compressBinding.orderSpinner, passOrder);
                return;
            }
            // kDeflate and kDeflate64 default to 128 at level 9 and up, 64 at 7 and 8, and 32
            // below 7.
            if (level >= 9) {
                defaultOrder = 128;
            } else if (level < 7) {
                defaultOrder = 32;
            }
            // Lists 8, 12, 16, 24, 32, 48, 64, 96, 128, 192 and 256; the 384 step exceeds 256 and
            // is skipped.
            for (; bits <= 8; bits++) {
                for (int half = 0; half < 2; half++) {
                    int order = (1 << bits) + (half << bits - 1);
                    if (order <= 256) {
                        addOrder(order);
                    }
                }
            }
            // The final entry is 257 for kDeflate64 and 258 for kDeflate.
            maxOrder = method == ArchiveConfig.Method.kDeflate64.ordinal() ? 257 : 258;
        } else {
            // kLZMA and kLZMA2 default to 64, or to 32 below level 7, over the same list ending in
            // 273.
            if (level < 7) {
                defaultOrder = 32;
            }
            for (; bits <= 8; bits++) {
                for (int half = 0; half < 2; half++) {
                    int order = (1 << bits) + (half << bits - 1);
                    if (order <= 256) {
                        addOrder(order);
                    }
                }
            }
            maxOrder = 273;
        }
        addOrder(maxOrder);
        selectMaxValue(compressBinding.orderSpinner, defaultOrder);
    }

    /**
     * Returns the selected method's ordinal, or -1 when none is listed; the dictionary, order and
     * memory code all branch on this value.
     */
    int getMethod() {
        if (0 >= methodAdapter.getCount())
            return -1;

        int index = compressBinding.methodSpinner.getSelectedItemPosition();
        return ((SpinnerItem) methodAdapter.getItem(index)).value;
    }

    /**
     * Leaves the list empty for formats without Solid, or at level 0. Otherwise it lists Non Solid
     * (0), sizes from 1 MB to 64 GB whose value is log2 of the byte count (20 to 36), and Solid
     * (64). It then preselects a size of about 128 times the dictionary, capped at 4 GB.
     */
    void updateSolidBlocks() {
        solidItems.clear();
        solidAdapter.clear();
        if (!ArchiveConfig.g_Formats[getFormatInfoIndex()].Solid)
            return;
        if (getLevel() == 0)
            return;

        // Must run after updateDictionaries, since it reads the dictionary spinner's selection. A
        // result of -1 becomes 1, which no size qualifies for, so the default falls back to Solid.
        int dict = getDictionary();
        if (dict == -1)
            dict = 1;

        Archive.ArchiveFormat af = (Archive.ArchiveFormat) formats.get(getFormatIndex());
        SpinnerItem spinnerItem = new SpinnerItem("Non Solid", 0);
        solidItems.add(spinnerItem);
        solidAdapter.notifyDataSetChanged();
        compressBinding.solidSpinner.setSelection(0);

        int solidBits = -1;
        for (int i = 20; i <= 36; i++) {
            // Keeps the largest i up to 32 for which dict >= 2^(i-7). Example: a 16 MiB dictionary
            // (2^24) qualifies up to i = 31, so the 2 GB entry is selected.
            if (dict >= (1L << (i - 7)) && i <= 32)
                solidBits = i;
            // The label number repeats every ten values: i = 20 gives 1 MB, 29 gives 512 MB, 30
            // gives 1 GB and 36 gives 64 GB.
            String sizeText = "" + (1 << (i % 10));
            String str = sizeText + ((i < 30) ? " M" : " G") + "B";
            spinnerItem = new SpinnerItem(str, i);
            solidItems.add(spinnerItem);
            solidAdapter.notifyDataSetChanged();
        }

        spinnerItem = new SpinnerItem("Solid", 64);
        solidItems.add(spinnerItem);
        solidAdapter.notifyDataSetChanged();

        if (solidBits == -1)
            solidBits = 64;
        if (solidBits != 0) {
            selectMaxValue(compressBinding.solidSpinner, solidBits);
        }
    }

    /**
     * Returns an empty string when at most one method is listed, so a format with a single method
     * passes an empty name. Otherwise it returns the name from kMethodsNames.
     */
    String getMethodName() {
        if (1 >= compressBinding.methodSpinner.getCount())
            return new String();
        return ArchiveConfig.kMethodsNames[getMethod()];
    }

    /**
     * OK does nothing beyond the dialog's own dismissal, and the title appears only when one is
     * given.
     */
    void showMessage(String alertMsg, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogTheme);
        builder.setMessage(alertMsg)
                .setPositiveButton("OK", FileManagerActivity::onMessageOk)
                .create();
        if (title != null)
            builder.setTitle(title);
        builder.show();
    }

    int getNumThreads() {
        int numThreads = getThreadCount();
        return numThreads == -1 ? 1 : numThreads;
    }

    /**
     * The same listener receives both buttons, so callers switch on which. NO is added only when
     * isShowCancelBtn is true.
     */
    void showConfirm(String alertMsg, String title, String btnOkLabel,
            boolean isShowCancelBtn, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogTheme);
        builder.setMessage(alertMsg)
                .setPositiveButton(btnOkLabel, listener)
                .create();
        if (title != null)
            builder.setTitle(title);
        if (isShowCancelBtn)
            builder.setNegativeButton("NO", listener);
        builder.show();
    }

    @Override
    public void removeFile(File file) {
    }

    /**
     * Always -1. getNumThreads turns this into one thread for the memory estimates, while
     * startCompress stores -1 in NumThreads.
     */
    int getThreadCount() {
        return -1;
    }

    /**
     * Shows a loaded ad once. The reference is cleared when the ad closes, and the next ad is
     * requested when the compress dialog is dismissed.
     */
    void showInterstitialAd() {
        if (interstitialAd != null) {
            interstitialAd.show(FileManagerActivity.this);
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdShowedFullScreenContent() {
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    // Set the ad reference to null so the ad is not shown a second time.
                    interstitialAd = null;
                }
            });
        }
    }

    /**
     * Runs Archive.createArchive on the AsyncTask worker, with itself as the UpdateCallback. Its
     * callbacks store counters in the fields below and publish string arrays: one element for a
     * file name, "-P" for progress, "-R" for ratio and "-E" for errors. onCompressProgress turns
     * these into UI updates. onCompressDone resets state and then relists the destination folder
     * in the background.
     */
    class CompressTask extends AsyncTask implements UpdateCallback {

        long completedBytes;
        long totalBytes;
        long numFiles;
        long operationResult;
        long inSize;
        long outSize;

        /**
         * Set by the cancel dialog, or before a newer run starts; checkBreak and openCheckBreak
         * report it as an abort.
         */
        private final AtomicBoolean cancelFlag = new AtomicBoolean(false);

        /**
         * UI-thread end of a run: reports the result, closes search if it is open, and shows the
         * relisted destination folder.
         */
        private void showCompressResult(String result) {
            if (result.equals("SUCCESS")) {
                messageBinding.messageText.setText("Compression done successfully");
                setMessageDismissListener();
                messageDialog.show();
            } else {
                Toast.makeText(context, "Failed to compress file(s)", Toast.LENGTH_SHORT).show();
            }

            if (binding.searchLayout.getVisibility() == View.VISIBLE) {
                binding.searchEditText.setText("");
                binding.searchEditText.clearFocus();
                binding.searchLayout.setVisibility(View.GONE);
                binding.toolbar.getRoot().setVisibility(View.VISIBLE);
                hideKeyboard();
                if (searchResults != null)
                    searchResults.clear();
            }

            fileAdapter.setFiles(files);

            if (files.isEmpty()) {
                binding.emptyView.setVisibility(View.VISIBLE);
                binding.sortButton.setVisibility(View.GONE);
                binding.toolbar.searchButton.setVisibility(View.GONE);
            } else {
                binding.fileRecyclerView.setVisibility(View.VISIBLE);
                binding.sortButton.setVisibility(View.VISIBLE);
                binding.toolbar.searchButton.setVisibility(View.VISIBLE);
            }

            binding.progressBar.setVisibility(View.GONE);
        }

        /**
         * Runs on an executor thread and lists the destination folder, which onCompressDone has
         * already made the current path.
         */
        private void refreshAfterCompress(String lastResult) {
            files = FileUtils.getFile(new File(compressBinding.folderPathText.getText().toString().trim()), sortBy, sortOrder);
            runOnUiThread(() -> showCompressResult(lastResult));
        }

        @Override
        public void addErrorMessage(String message) {
            Log.d("trace errmsg", "" + message);
            publishProgress(new String[]{"-E", message});
        }

        @Override
        public long checkBreak() {
            return cancelFlag.get() ? -2147467260L : 0; // E_ABORT
        }

        /**
         * Passes the absolute paths of the selection and every options field to Archive; only a
         * result of 0 counts as success.
         */
        protected String createArchive(CompressOptions... options) {
            CompressOptions co = options[0];

            Archive archive = new Archive();

            ArrayList<String> paths = new ArrayList<String>();

            for (File rootFile : (ArrayList<File>) fileAdapter.selectedFiles) {
                paths.add(rootFile.getAbsolutePath());
            }

            int createArchiveResult = archive.createArchive(co.ArchiveName, paths.toArray(new String[0]), paths.size(),
                    co.Level,
                    co.Dictionary,
                    co.Order,
                    co.OrderMode,
                    co.SolidIsSpecified,
                    co.SolidBlockSize,
                    co.Method,
                    co.EncryptionMethod,
                    co.FormatIndex,
                    co.EncryptHeaders,
                    co.EncryptHeadersIsAllowed,
                    co.Password,
                    co.MultiThreadIsAllowed,
                    this); // UpdateCallback

            if (createArchiveResult == 0)
                return "SUCCESS";
            return "ERROR";
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return createArchive((CompressOptions[]) objects);
        }

        /**
         * Runs on the UI thread. It clears the busy flag, closes a pending cancel prompt and, if
         * requested, deletes the sources. It then resets the progress dialog, the selection and
         * the form, and switches to the destination folder. These steps run after success, failure
         * and cancellation alike.
         */
        protected void onCompressDone(String result) {
            super.onPostExecute(result);
            isIdle = true;

            if (cancelDialog != null && cancelDialog.isShowing()) {
                cancelDialog.dismiss();
            }

            // Only after an archive was written. Must run before selectedFiles.clear() below,
            // because the delete list is the selection. Delete errors are only logged, so the
            // remaining files are still tried.
            if ("SUCCESS".equals(result) && compressBinding.deleteAfterCheckBox.isChecked()) {
                for (File file : (ArrayList<File>) fileAdapter.selectedFiles) {
                    try {
                        FileUtils.deleteDirectory(file);
                    } catch (IOException e) {
                        String msg = "" + e.getMessage();
                        Log.d("trace deleterr", msg);
                    }
                }
            }

            progressBinding.progressBar.setProgress(0);
            progressBinding.percentText.setText("0%");
            progressDialog.dismiss();
            currentAction = "";
            fileAdapter.selectedFiles.clear();
            // The destination becomes the shown folder, and refreshAfterCompress lists the same
            // path.
            currentPath.setValue(compressBinding.folderPathText.getText().toString().trim());
            binding.fileRecyclerView.setVisibility(View.GONE);
            binding.emptyView.setVisibility(View.GONE);
            binding.progressBar.setVisibility(View.VISIBLE);
            resetCompressDialog();

            Executors.newSingleThreadExecutor().execute(() -> refreshAfterCompress(result));
        }

        @Override
        public long getStream(String name, boolean isDir) {
            publishProgress(new String[]{name});
            return 0;
        }

        /**
         * Example: 50 of 200 bytes done gives 25%. A total of 0 is replaced by 1 before dividing.
         */
        protected void onCompressProgress(String... progress) {
            super.onProgressUpdate(progress);
            if (progress != null) {
                if (progress.length == 1) {
                    progressBinding.currentFileText.setText("File : " + progress[0]);
                } else if (progress.length == 2) {
                    if (progress[0].equalsIgnoreCase("-P")) {
                        if (0 == totalBytes)
                            totalBytes = 1;
                        int percent = (int) (completedBytes * 100L / totalBytes);
                        if (percent == Integer.MAX_VALUE)
                            return;
                        progressBinding.progressBar.setProgress(percent);
                        progressBinding.percentText.setText("" + percent + "%");
                    }
                }
            }
        }

        @Override
        protected void onPostExecute(Object o) {
            onCompressDone((String) o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            onCompressProgress((String[]) values);
        }

        @Override
        public long openCheckBreak() {
            return cancelFlag.get() ? -2147467260L : 0; // E_ABORT
        }

        @Override
        public long openSetCompleted(long files, long bytes) {
            return 0;
        }

        @Override
        public long scanProgress(long folders, long files, String path) {
            numFiles = files;
            return 0;
        }

        /**
         * Stores the byte count and publishes "-P"; the percentage is computed on the UI thread
         * from completedBytes and totalBytes.
         */
        @Override
        public long setCompleted(long completed) {
            completedBytes = completed;
            publishProgress(new String[]{"-P", ""});
            return 0;
        }

        @Override
        public long setNumFiles(long numFiles) {
            this.numFiles = numFiles;
            return 0;
        }

        @Override
        public long setOperationResult(long opRes) {
            this.operationResult = opRes;
            return 0;
        }

        @Override
        public long setRatioInfo(long inSize, long outSize) {
            this.inSize = inSize;
            this.outSize = outSize;
            publishProgress(new String[]{"-R", ""});
            return 0;
        }

        /**
         * A new total restarts the completed count at 0.
         */
        @Override
        public long setTotal(long total) {
            totalBytes = total;
            completedBytes = 0;
            return 0;
        }

        @Override
        public long startArchive(String name, boolean updating) {
            return 0;
        }

    }

    /**
     * Runs Archive.extractArchive on the worker with a ProgressCallback that forwards updates to
     * onExtractUpdate and carries cancelFlag. Updates become published string arrays in the same
     * format as CompressTask's and are handled by onExtractProgress. onExtractDone reports the
     * result and reloads the folder.
     */
    private class ExtractTask extends AsyncTask {

        private long completedBytes;
        private long totalBytes;
        private long inSize;
        private long outSize;
        private boolean extractFailed = false;
        private AtomicBoolean cancelFlag = new AtomicBoolean(false);

        private void setProgressPercent(int percent) {
            progressBinding.progressBar.setProgress(percent);
            progressBinding.percentText.setText(percent + "%");
        }

        /**
         * Maps each update type to a published array: an error becomes "-E" with its message, a
         * file becomes its path, a ratio becomes "-R", and progress becomes "-P" after the byte
         * counts are stored. Returns null to fit the Void-returning callback.
         */
        private Void onExtractUpdate(ProgressCallback.ProgressUpdate progressUpdate) {
            switch (progressUpdate.updateType) {
                case UPDATE_TYPE_ERROR:
                    publishProgress(new String[]{"-E", progressUpdate.errorMsg});
                    break;
                case UPDATE_TYPE_CURRENT_FILE:
                    publishProgress(new String[]{progressUpdate.currentFilePath});
                    break;
                case UPDATE_TYPE_COMPRESSION_RATIO:
                    inSize = progressUpdate.inSize;
                    outSize = progressUpdate.outSize;
                    publishProgress(new String[]{"-R", ""});
                    break;
                case UPDATE_TYPE_PROGRESS_PERCENTAGE:
                    completedBytes = progressUpdate.curBytes;
                    totalBytes = progressUpdate.totalBytes;
                    publishProgress(new String[]{"-P", ""});
                    break;

                default:
                    break;
            }

            return null;
        }

        /**
         * Needs two paths, the archive and the destination; with fewer, it returns null without
         * extracting. A result of 0 returns the destination. Any other code is published as an
         * error, and null is returned.
         */
        protected String extractArchive(String... paths) {
            Archive archive = new Archive();
            if (paths != null && paths.length > 1) {
                String archiveFilePath = paths[0];
                String destPath = paths[1];

                int extractArchiveResult = archive.extractArchive(archiveFilePath, destPath, new ProgressCallback(FileManagerActivity.this,
                        progressUpdate -> onExtractUpdate(
                                progressUpdate), cancelFlag));
                if (extractArchiveResult == 0) {
                    extractFailed = false;
                    return destPath; // Successful extraction
                } else {
                    publishProgress(new String[]{"-E", "Extract Archive Error:" + extractArchiveResult});
                    extractFailed = true;
                }
            }

            return null;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return extractArchive((String[]) objects);
        }

        /**
         * A null result means failure or cancellation. The stored error text is shown, or
         * "Extraction cancelled" when there is none, and the method returns before the reset
         * below, so currentAction and archiveToExtract keep their values. Otherwise, the
         * destination becomes the shown folder and extract mode ends.
         */
        protected void onExtractDone(String result) {
            super.onPostExecute(result);
            isIdle = true;
            compressedFile = null;

            if (cancelDialog != null && cancelDialog.isShowing()) {
                cancelDialog.dismiss();
            }

            progressBinding.progressBar.setProgress(0);
            progressBinding.percentText.setText("0%");
            progressDialog.dismiss();

            if (result == null) {
                if (extractErrorMessage != null && !extractErrorMessage.equals("")) {
                    Toast.makeText(context, extractErrorMessage, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "Extraction cancelled", Toast.LENGTH_SHORT).show();
                }

                extractErrorMessage = "";
                return;
            }

            currentPath.setValue(result);

            if (!extractFailed) {
                messageBinding.messageText.setText("Extraction done successfully !");
                setMessageDismissListener();
                messageDialog.show();
            } else {
                Toast.makeText(context, "Failed to extract files", Toast.LENGTH_SHORT).show();
            }

            currentAction = "";
            archiveToExtract = null;
            binding.selectFolderButton.setVisibility(View.GONE);
            binding.cancelFolderButton.setVisibility(View.GONE);
            binding.fileRecyclerView.setVisibility(View.GONE);
            binding.emptyView.setVisibility(View.GONE);
            binding.progressBar.setVisibility(View.VISIBLE);
            isSelectingFolder = false;
            loadFilesAsync((String) currentPath.getValue());

        }

        /**
         * Only the encrypted-data error code sets a message; other errors leave
         * extractErrorMessage unchanged. Progress uses the same percentage formula as compression.
         */
        protected void onExtractProgress(String... progress) {
            super.onProgressUpdate(progress);
            if (progress != null) {
                if (progress.length == 1) {
                    progressBinding.currentFileText.setText("File : " + progress[0]);
                } else if (progress.length == 2) {
                    if (progress[0].equalsIgnoreCase("-E")) {
                        if (progress[1].equals("MESSAGE_DATA_ERROR_ENCRYPTED")) {
                            extractErrorMessage = "Password is incorrect. ";
                        }
                    } else if (progress[0].equalsIgnoreCase("-P")) {
                        if (0 == totalBytes)
                            totalBytes = 1;
                        int percent = (int) (completedBytes * 100L / totalBytes);
                        if (percent == Integer.MAX_VALUE)
                            return;
                        runOnUiThread(() -> setProgressPercent(percent));
                    }
                }
            }
        }

        @Override
        protected void onPostExecute(Object o) {
            onExtractDone((String) o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            onExtractProgress((String[]) values);
        }
    }

    /**
     * Out-parameter for getMemoryUsage's decompression estimate. updateDictionaries passes a fresh
     * one each time and reads only the return value.
     */
    class SizeHolder {
        long size;
    }
}
