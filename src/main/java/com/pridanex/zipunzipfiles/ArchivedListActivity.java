/*
 * Scans external storage for archive files and lists them sorted by date. The user can search by
 * name, open a file in ArchiveFilePreviewActivity, send it to FileManagerActivity for extraction,
 * delete it after confirming, or share it. onResume checks storage access, rescans on a background
 * thread and fills the adapter on the UI thread. While preferences say the extract guide is due, a
 * two-step GuideView walkthrough then points at the first row. Typing filters zips into
 * filteredFiles, and closing the search puts zips back. Banner and interstitial ads load only when
 * the network is available at creation.
 */
package com.pridanex.zipunzipfiles;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.ActivityArchivedListBinding;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import smartdevelop.ir.eram.showcaseviewlib.GuideView;
import smartdevelop.ir.eram.showcaseviewlib.config.DismissType;
import smartdevelop.ir.eram.showcaseviewlib.config.Gravity;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import ui.files.FileGridAdapter;

import com.pridanex.zipunzipfiles.util.AppPreferences;
import com.pridanex.zipunzipfiles.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Lists the archive files found under FileUtils.EXTERNAL_FILE, with search, open, delete and share
 * actions. zips holds the full list; filteredFiles holds the last search result and is null
 * until the first search and after each rescan.
 */
public class ArchivedListActivity extends AppCompatActivity implements FileGridAdapter.FileActionListener {
    ActivityArchivedListBinding binding;
    /**
     * onResume replaces this with a new list object on each rescan, and the adapter is then given
     * the new list through setFiles.
     */
    ArrayList<File> zips;
    /**
     * Its positions differ from those in zips, so deleteFile looks the deleted file up here while
     * a search result is on screen.
     */
    ArrayList<File> filteredFiles;
    FileGridAdapter adapter;
    Context context = this;
    LinearLayoutManager layoutManager;
    AppPreferences preferences;
    private AdView adView;
    /**
     * Set by the load callback. It is null before loading finishes, after a failed load and after
     * a shown ad is dismissed.
     */
    private InterstitialAd interstitialAd;

    /**
     * The absolute path is passed under the key archiveFilePath, which ArchiveFilePreviewActivity
     * reads in initViews.
     */
    @Override
    public void onOpen(File file) {
        Intent previewIntent = new Intent(context, ArchiveFilePreviewActivity.class);
        previewIntent.putExtra("archiveFilePath", file.getAbsolutePath());
        startActivity(previewIntent);
    }

    /**
     * A null or missing file only shows a toast. If the search bar is open, it is cleared and
     * hidden, the keyboard is closed and filteredFiles is emptied before the extract screen
     * starts.
     */
    @Override
    public void onExtract(File file) {
        if(file != null && file.exists())
        {
            if(binding.searchLayout.getVisibility() == View.VISIBLE)
            {
                binding.searchEditText.setText("");
                binding.searchEditText.clearFocus();
                binding.searchLayout.setVisibility(View.GONE);
                binding.toolbar.getRoot().setVisibility(View.VISIBLE);
                hideSoftKeyboard();
                if (filteredFiles != null) {
                    filteredFiles.clear();
                }
            }
            Intent extractIntent = new Intent(context, FileManagerActivity.class);
            // FileManagerActivity receives the path under the key compressedFilePath.
            extractIntent.putExtra("compressedFilePath", file.getAbsolutePath());
            startActivity(extractIntent);
            overridePendingTransition(R.anim.slide_down, R.anim.slide_up);
        }else{
            Toast.makeText(context, "Invalid file", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityArchivedListBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // The network is checked once here. Both ads are requested only when it is available;
        // otherwise adView and interstitialAd stay null.
        if (FileUtils.isNetworkAvailable(this)) {
            binding.adLayout.setVisibility(View.VISIBLE);
            loadInterstitialAd();
            adView = new AdView(this);
            adView.setAdUnitId(getString(R.string.ads_banner_id));
            binding.adViewContainer.addView(adView);
            loadBannerAd();
        } else {
            binding.adLayout.setVisibility(View.GONE);
        }

        OnBackPressedCallback callback = new OnBackPressedCallback(true /* enabled by default */) {
            @Override
            public void handleOnBackPressed() {
                // Back first closes an open search and restores the full list. Only a back press
                // with no search open shows the interstitial, if one has loaded, and then
                // finishes.
                if (binding.searchLayout.getVisibility() == View.VISIBLE) {
                    hideSoftKeyboard();
                    binding.searchEditText.setText("");
                    binding.searchEditText.clearFocus();
                    binding.searchLayout.setVisibility(View.GONE);
                    binding.toolbar.getRoot().setVisibility(View.VISIBLE);
                    if (!zips.isEmpty()) {
                        adapter.setFiles(zips);
                    }
                }else{
                    showInterstitialAd();
                    finish();
                }
            }
        };
        getOnBackPressedDispatcher().addCallback(this, callback);

        // Runs on every layout pass, so the banner hides while the keyboard is up or the network
        // is gone.
        binding.getRoot().getViewTreeObserver().addOnGlobalLayoutListener(this::updateAdVisibility);

        setupRecycler();
        setupListeners();
    }

    /**
     * Creates the adapter over an empty zips list, which onResume fills later. It also creates the
     * preferences used to decide whether to show the extract guide.
     */
    private void setupRecycler(){
        preferences = new AppPreferences(context);
        binding.toolbar.backButton.setVisibility(View.VISIBLE);

        binding.toolbar.titleText.setText("Compressed Files");
        binding.toolbar.optionsButton.setVisibility(View.GONE);

        binding.toolbar.newFolderButton.setVisibility(View.GONE);
        zips = new ArrayList<>();
        adapter = new FileGridAdapter(context, zips, this);
        layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        binding.zipRecyclerList.setLayoutManager(layoutManager);
        binding.zipRecyclerList.setAdapter(adapter);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(binding.zipRecyclerList.getContext(),
                layoutManager.getOrientation());
        binding.zipRecyclerList.addItemDecoration(dividerItemDecoration);
    }
    /**
     * Keeps the files in zips whose names contain search. The match ignores case because
     * onTextChanged lowercases the query and this lowercases each name, so "rep" keeps Report.zip.
     * Files that no longer exist on disk are dropped. An empty query keeps every existing file,
     * since contains("") is true. Nothing happens while zips is empty.
     */
    private void applyFilter(String search) {
        if (!zips.isEmpty()) {
            filteredFiles = new ArrayList<>();
            for (File archive : zips) {
                if (archive != null && archive.exists() && archive.getName().toLowerCase().contains(search)) {
                    filteredFiles.add(archive);
                }
            }

            adapter.setFiles(filteredFiles);

            if (filteredFiles.isEmpty()) {
                binding.textSearchNoFound.setVisibility(View.VISIBLE);
            } else {
                binding.textSearchNoFound.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Pixel width divided by density gives the width in dp that the adaptive banner size needs.
     */
    private AdSize getAdSize() {
        Display display = this.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Uses the root view's window token, so the whole window's soft keyboard is hidden regardless
     * of which view has focus.
     */
    private void hideSoftKeyboard() {
        final InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(
                Activity.INPUT_METHOD_SERVICE);

        inputMethodManager.hideSoftInputFromWindow(
                binding.getRoot().getWindowToken(),
                0
        );
    }

    /**
     * More than 15% of the root height hidden below the visible frame counts as an open keyboard.
     * Example: 2000 px with bottom 1600 gives 400 > 300, so the ad hides.
     */
    private void updateAdVisibility() {
        Rect r = new Rect();
        binding.getRoot().getWindowVisibleDisplayFrame(r);
        int screenHeight = binding.getRoot().getRootView().getHeight();
        int keypadHeight = screenHeight - r.bottom;

        // Determine the visibility based on the keypad height or network availability
        if (keypadHeight > screenHeight * 0.15 || !FileUtils.isNetworkAvailable(this)) {
            // Hide ad when keypad is visible or network is not available
            binding.adLayout.setVisibility(View.GONE);
        } else {
            // Show ad when keypad is not visible and network is available
            binding.adLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The confirmation cannot be cancelled by back or an outside tap, so the user must pick YES or
     * NO.
     */
    @Override
    public void onDelete(File file) {
        final String fileName = file.getName();

        AlertDialog.Builder materialAlertDialogBuilder = new AlertDialog.Builder(context, R.style.AlertDialogTheme);
        materialAlertDialogBuilder.setMessage("Do you really want to delete " + fileName + " file ?");

        materialAlertDialogBuilder.setCancelable(false);
        materialAlertDialogBuilder.setPositiveButton("YES", (dialog, which) -> deleteFile(file, fileName, dialog, which));
        materialAlertDialogBuilder.setNegativeButton("NO", ArchivedListActivity::dismissDialog);
        materialAlertDialogBuilder.show();
    }


    /**
     * Deletes the file from disk and then updates the lists and the adapter. The position is
     * looked up in zips, or in filteredFiles when the search bar is open and filteredFiles is
     * non-empty; that position drives the adapter notifications. If the delete fails, nothing else
     * changes and an error toast is shown.
     */
    private void deleteFile(File file, String fileName, DialogInterface dialog, int which) {
        dialog.dismiss();
        String message;
        if (file.delete()) {
            int itemPosition = zips.indexOf(file); // Get the position of the deleted item

            if (binding.searchLayout.getVisibility() == View.VISIBLE && filteredFiles != null && !filteredFiles.isEmpty()) {
                Log.d("trace filterlist", filteredFiles.size() + "");
                itemPosition = filteredFiles.indexOf(file); // Get the position in filteredFiles
                filteredFiles.remove(itemPosition); // Remove from filteredFiles as well
            }
            // Removing the item from the list
            if(itemPosition != -1){
                // List.remove uses File.equals, which compares paths, so the same file reached
                // through filteredFiles is found and removed here too.
                zips.remove(file);

                adapter.notifyItemRemoved(itemPosition);
                // Rebinds the rows from the removed position onward so their shown positions
                // refresh.
                adapter.notifyItemRangeChanged(itemPosition, zips.size());
            }

            // Once nothing is left, the search button and list hide and the empty layout shows.
            if (zips.isEmpty()) {
                // If the list is empty, show no files layout
                binding.toolbar.searchButton.setVisibility(View.GONE);
                binding.zipRecyclerList.setVisibility(View.GONE);
                binding.noFileLayout.setVisibility(View.VISIBLE);
            }
            // "Not found" shows only while a search is open and its result has just become empty.
            if (binding.searchLayout.getVisibility() == View.VISIBLE && filteredFiles != null && filteredFiles.isEmpty()) {
                binding.textSearchNoFound.setVisibility(View.VISIBLE);
            } else {
                binding.textSearchNoFound.setVisibility(View.GONE);
            }
            message = fileName + " file deleted";
        } else {
            message = "Failed to delete file";
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Static handler for NO with the (dialog, which) listener shape; it only closes the dialog.
     */
    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void onBackClick(View view) {
        getOnBackPressedDispatcher().onBackPressed();
    }

    /**
     * INVISIBLE rather than GONE keeps the toolbar's space in the layout. SHOW_IMPLICIT asks for
     * the keyboard after the field takes focus.
     */
    private void onSearchClick(View view) {
        binding.toolbar.getRoot().setVisibility(View.INVISIBLE);
        binding.searchLayout.setVisibility(View.VISIBLE);
        binding.searchEditText.requestFocus();
        // Show keyboard
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(binding.searchEditText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Clearing the text fires onTextChanged with an empty query, so applyFilter runs once more
     * before the full zips list is restored here.
     */
    private void onClearSearchClick(View view) {
        binding.searchEditText.setText("");
        binding.searchEditText.clearFocus();
        binding.searchLayout.setVisibility(View.GONE);
        binding.toolbar.getRoot().setVisibility(View.VISIBLE);
        hideSoftKeyboard();
        if (!zips.isEmpty()) {
            adapter.setFiles(zips);
        }
    }
    private void loadBannerAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }
    /**
     * Loading is asynchronous, so a back press before the callback fires finds interstitialAd null
     * and just finishes.
     */
    void loadInterstitialAd(){
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this,
                getString(R.string.ads_interstitial_id),
                adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        interstitialAd = null;
                    }
                    @Override
                    public void onAdLoaded(InterstitialAd ad){
                        interstitialAd = ad;
                    }
                });
    }
    /**
     * Does nothing when no ad has loaded. The dismiss callback clears the field, so the same ad
     * object is not shown again.
     */
    void showInterstitialAd(){
        if (interstitialAd != null) {
            interstitialAd.show(this);
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                           @Override
                                           public void onAdShowedFullScreenContent(){}
                                           @Override
                                           public void onAdFailedToShowFullScreenContent(AdError adError) {}
                                           @Override
                                           public void onAdDismissedFullScreenContent() {
                                               interstitialAd = null;
                                           }
                                       }
            );
        }
    }

    /**
     * Returns right after finish() when storage access is missing, so no scan starts.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                finish();
                return;
            }
        } else {
            if (ContextCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(getApplicationContext(),
                            Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                finish();
                return;
            }
        }

        // The rescan is skipped while the search bar is open, which leaves the current search
        // result on screen after coming back from another screen.
        if(binding.searchLayout.getVisibility() != View.VISIBLE) {
            // Only the progress bar is visible until the scan posts its result.
            binding.progressBar.setVisibility(View.VISIBLE);
            binding.noFileLayout.setVisibility(View.GONE);
            binding.zipRecyclerList.setVisibility(View.GONE);
            binding.toolbar.searchButton.setVisibility(View.GONE);
            ExecutorService scanExecutor = Executors.newSingleThreadExecutor();
            scanExecutor.execute(new Runnable() {
                @Override
                public void run() {

                    // Runs on the executor thread. The result is ordered by FileUtils.sortFiles
                    // with the arguments "date" and "dsc".
                    zips = FileUtils.getArchivedFiles(FileUtils.EXTERNAL_FILE);
                    zips = FileUtils.sortFiles(zips, "date", "dsc");
                    // Views and adapter are updated only back on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.setFiles(zips);
                            // The adapter now shows the new scan, so an earlier search result
                            // no longer matches it.
                            filteredFiles = null;
                            if(zips.isEmpty())
                            {
                                binding.noFileLayout.setVisibility(View.VISIBLE);
                            }else{
                                binding.zipRecyclerList.setVisibility(View.VISIBLE);
                                binding.toolbar.searchButton.setVisibility(View.VISIBLE);
                            }
                            binding.progressBar.setVisibility(View.GONE);
                            // The guide needs at least one row and preferences.showExtractGuide()
                            // to be true. It waits for a layout pass so that the first row's views
                            // exist.
                            if(!zips.isEmpty() && preferences.showExtractGuide()) {
                                binding.zipRecyclerList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                    @Override
                                    public void onGlobalLayout() {
                                        // Targets the extract icon inside the first visible row.
                                        View extractButton = binding.zipRecyclerList.getChildAt(0).findViewById(R.id.imgExtract);
                                        extractButton.setFocusableInTouchMode(true);
                                        GuideView extractGuide =
                                                new GuideView.Builder(binding.getRoot().getContext())
                                                        .setTitle("Extract file")
                                                        .setContentText("Click here to extract file")
                                                        .setTargetView(extractButton).setDismissType(DismissType.anywhere)
                                                        .setGuideListener(view -> {
                                                            // This runs when the first guide is dismissed. It
                                                            // opens a second guide on the first row, and only at
                                                            // that point is setExtractGuideShown called.
                                                            View firstZipRow = binding.zipRecyclerList.getChildAt(0).findViewById(R.id.zipItemLayout);
                                                            firstZipRow.setFocusableInTouchMode(true);
                                                            GuideView viewGuide =
                                                                    new GuideView.Builder(binding.getRoot().getContext())
                                                                            .setTitle("View file")
                                                                            .setContentText("Click here to view file")
                                                                            .setTargetView(firstZipRow).setGravity(Gravity.center)
                                                                            .setDismissType(DismissType.anywhere)
                                                                            .build();

                                                            viewGuide.show();
                                                            firstZipRow.setFocusableInTouchMode(false);
                                                            preferences.setExtractGuideShown();
                                                        }).build();

                                        // Show the guide for the extract button
                                        extractGuide.show();

                                        // Focusability is switched back off straight after the
                                        // guide is shown.
                                        extractButton.setFocusableInTouchMode(false);
                                        // Removing the listener makes the guide run once per scan
                                        // instead of on every layout pass.
                                        binding.zipRecyclerList.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    }
                                });
                            }
                        }
                    });
                }
            });
            // The scan already queued still runs; the thread ends after it.
            scanExecutor.shutdown();
        }
    }

    /**
     * Every text change reruns applyFilter on the lowercased text, so the list filters live while
     * the user types.
     */
    private void setupListeners() {
        binding.toolbar.backButton.setOnClickListener(this::onBackClick);
        binding.toolbar.searchButton.setOnClickListener(this::onSearchClick);
        binding.closeSearchImage.setOnClickListener(this::onClearSearchClick);

        binding.searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String newText = s.toString();
                applyFilter(newText.toLowerCase());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
    /**
     * Shares the file through FileUtils.shareFile; existing files only.
     */
    @Override
    public void onShare(File file) {
        if (file != null && file.exists()) {
            FileUtils.shareFile(context, file);
        }
    }
}
