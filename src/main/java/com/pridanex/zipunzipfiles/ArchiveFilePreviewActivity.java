/*
 * Shows the entries of one archive as a folder-by-folder list, with a banner ad while the network
 * is available. initViews reads the archive path from the archiveFilePath intent extra and lists
 * the archive into itemsList on a background thread through Archive.listArchive. When listing
 * finishes, the list is redrawn on the UI thread. displayItemsForLevel filters itemsList by
 * currentLevel and currentPath; onItemClicked descends into a folder, and the back callback climbs
 * one level and finishes the activity when the level drops below zero. onResume closes the screen
 * when storage access is missing.
 */
package com.pridanex.zipunzipfiles;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pridanex.zipunzipfiles.data.ArchiveItemsList;
import com.pridanex.zipunzipfiles.util.Archive;
import com.pridanex.zipunzipfiles.util.FileUtils;

import model.ArchiveFileEntry;
import app.binding.ActivityArchiveFilePreviewBinding;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import org.apache.commons.lang3.StringUtils;
import ui.files.RecentFilesAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ArchiveFilePreviewActivity extends AppCompatActivity implements RecentFilesAdapter.OnItemClickListener {

    ActivityArchiveFilePreviewBinding binding;
    private AdView adView;
    Context context = this;
    Archive archive;
    ArchiveItemsList itemsList;
    String archivePath;
    LinearLayoutManager layoutManager;
    /**
     * Depth on screen: the number of '/' characters an entry path must contain to be listed. 0 is
     * the archive root, and -1 means leave the screen.
     */
    int currentLevel = 0;
    RecentFilesAdapter adapter;
    /**
     * Replaced with a new list on each redraw, which is then handed to the adapter through
     * setItems.
     */
    ArrayList<ArchiveFileEntry> displayedItems;
    /**
     * It stays null until a folder is opened, and it is consulted only when the level is above 0.
     */
    String currentPath = null;  // Keep track of the current folder path

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityArchiveFilePreviewBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // The AdView is created only when the network is available at creation; otherwise adView
        // stays null and the ad layout starts hidden.
        if (FileUtils.isNetworkAvailable(context)) {
            binding.adLayout.setVisibility(View.VISIBLE);
            adView = new AdView(this);
            adView.setAdUnitId(getString(R.string.ads_banner_id));
            binding.adViewContainer.addView(adView);
            loadAd();
        } else {
            binding.adLayout.setVisibility(View.GONE);
        }

        OnBackPressedCallback callback = new OnBackPressedCallback(true /* enabled by default */) {
            @Override
            public void handleOnBackPressed() {
                // Example: at level 2 with currentPath "a/b", back gives level 1 and currentPath
                // "a", so the children of a are shown. From level 0 the level becomes -1 and the
                // activity finishes.
                currentLevel--;
                if (currentLevel == -1) {
                    finish();
                } else {
                    // Go back one level but remain within the current folder context
                    int lastSlashIndex = currentPath.lastIndexOf("/");
                    if (lastSlashIndex != -1) {
                        currentPath = currentPath.substring(0, lastSlashIndex);
                    }
                    displayItemsForLevel(currentLevel);
                }
            }
        };
        getOnBackPressedDispatcher().addCallback(this, callback);

        // Runs on every global layout pass, so the ad's visibility follows the keyboard and the
        // network state.
        binding.getRoot().getViewTreeObserver().addOnGlobalLayoutListener(this::updateAdVisibility);

        initViews();
        setupListeners();
    }

    private void initViews() {
        archivePath = getIntent().getStringExtra("archiveFilePath");
        if (archivePath != null) {
            if (archivePath.isEmpty()) {
                finish();
            }
        }
        // Show only the back button and the archive name in the toolbar
        binding.toolbar.backButton.setVisibility(View.VISIBLE);


        binding.toolbar.titleText.setText(new File(archivePath).getName());
        binding.toolbar.searchButton.setVisibility(View.GONE);
        binding.toolbar.optionsButton.setVisibility(View.GONE);

        binding.toolbar.newFolderButton.setVisibility(View.GONE);

        // The adapter gets this list at construction. Later redraws build new lists and pass them
        // through setItems.
        displayedItems = new ArrayList<>();
        adapter = new RecentFilesAdapter(context, displayedItems, this);
        layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        binding.archiveItemRecyclerList.setLayoutManager(layoutManager);
        binding.archiveItemRecyclerList.setAdapter(adapter);

        archive = new Archive();
        itemsList = new ArchiveItemsList();
        // Listing runs off the UI thread; loadArchive posts the redraw back with runOnUiThread
        // once itemsList is filled.
        ExecutorService loadExecutor = Executors.newSingleThreadExecutor();
        loadExecutor.execute(this::loadArchive);
        // The listing already queued still runs; the thread ends after it.
        loadExecutor.shutdown();
    }

    /**
     * Converts the screen width from pixels to density-independent units for the adaptive banner.
     * For example, 1080 px at density 2.75 gives 392.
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
     * Redraws whatever level is current at the moment the listing completes.
     */
    private void reloadCurrentLevel() {
        displayItemsForLevel(currentLevel);
    }

    /**
     * Runs on the executor thread. It must hop to the UI thread before redrawing, because
     * displayItemsForLevel changes views.
     */
    private void loadArchive() {
        archive.listArchive(archivePath, itemsList);
        runOnUiThread(this::reloadCurrentLevel);
    }

    /**
     * keypadHeight is the part of the root view lying below the visible frame, and more than 15%
     * of the root height counts as an open keyboard. Example: a 2000 px root with visible bottom
     * 1200 gives 800 > 300, so the ad hides.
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
     * Routes the toolbar button through the dispatcher, so it takes the same path as a system back
     * press.
     */
    private void onBackButtonClick(View view) {
        getOnBackPressedDispatcher().onBackPressed();
    }

    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }


    /**
     * Builds a new list of entries whose path has exactly level '/' characters and, below the
     * root, starts with currentPath plus '/'. Example: at level 1 with currentPath docs,
     * docs/a.txt is listed. docs/x/b.txt has two slashes and other/c.txt has the wrong prefix, so
     * neither is listed.
     */
    private void displayItemsForLevel(int level) {
        displayedItems = new ArrayList<>();
        for (ArchiveItemsList.ArchiveItem item : itemsList.getItems()) {
            boolean shouldAdd = true;

            // Only filter by currentPath if we are not on the root level
            if (level > 0 && currentPath != null && !currentPath.isEmpty()) {
                // The appended slash keeps a sibling such as docs2/a from matching currentPath
                // docs.
                shouldAdd = StringUtils.startsWith(item.getItemPath(), currentPath + "/");
            }

            // Check the level to ensure only immediate children are added
            if (shouldAdd && StringUtils.countMatches(item.getItemPath(), "/") == level) {
                // The name is the last path segment, and the entry's date string is turned into
                // milliseconds by FileUtils.getTimeInMillis.
                ArchiveFileEntry entry = new ArchiveFileEntry(
                        item.getItemPath(),
                        new File(item.getItemPath()).getName(),
                        FileUtils.getTimeInMillis(item.getItemDateTime()),
                        item.getItemUnPackedSize(),
                        item.isFolder()
                );

                displayedItems.add(entry);
            }
        }

        // An empty result switches to the no-file layout instead of showing an empty list.
        if (displayedItems.isEmpty()) {
            binding.noFileLayout.setVisibility(View.VISIBLE);
            binding.archiveItemRecyclerList.setVisibility(View.GONE);
        } else {
            binding.noFileLayout.setVisibility(View.GONE);
            binding.archiveItemRecyclerList.setVisibility(View.VISIBLE);
        }

        adapter.setItems(displayedItems);
    }

    private void setupListeners() {
        binding.toolbar.backButton.setOnClickListener(this::onBackButtonClick);
    }

    @Override
    public void onItemClicked(ArchiveFileEntry entry) {
        // Only folders descend, and clicks on files do nothing here. The folder's full path
        // becomes the prefix for the next level down.
        if (entry.isDirectory()) {
            currentPath = entry.getPath();  // Store the path of the selected folder
            currentLevel++;
            displayItemsForLevel(currentLevel);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
            // On API 30 and above the activity needs all-files access; below that it needs both
            // storage permissions. Otherwise it closes each time it resumes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (!Environment.isExternalStorageManager()) {
                    finish();
                }
            } else {
                if (ContextCompat.checkSelfPermission(getApplicationContext(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(getApplicationContext(),
                                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    finish();
                }
            }
    }
}
