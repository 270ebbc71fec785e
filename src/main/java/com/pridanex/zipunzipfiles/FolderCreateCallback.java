/*
 * Creates a folder when its task completes and reports the outcome. onComplete posts the restoring
 * of the create dialog's buttons, then calls mkdirs. On success it dismisses the dialog and posts
 * a toast plus a reload of currentPath through loadFolderStatic. On failure it posts only a toast.
 * onError posts the failure toast and the button restore.
 */
package com.pridanex.zipunzipfiles;

import android.view.View;
import android.widget.Toast;

import task.FileTask;

import java.io.File;

/**
 * This callback creates the folder in onComplete. Its view changes are posted with runOnUiThread.
 */
class FolderCreateCallback implements FileTask.Callback {
    final FileManagerActivity fileManager;

    /**
     * Target directory, fixed at construction. mkdirs also creates any missing parent folders.
     */
    final File folder;

    FolderCreateCallback(FileManagerActivity activity, File file) {
        this.fileManager = activity;
        this.folder = file;
    }

    private void hideCreateProgressOnFailure() {
        // Hides the spinner and shows the dialog's button row again so the user can retry.
        this.fileManager.createFolderBinding.progressBar.setVisibility(View.GONE);
        this.fileManager.createFolderBinding.btnLayout.setVisibility(View.VISIBLE);
    }

    private void hideCreateProgress() {
        this.fileManager.createFolderBinding.progressBar.setVisibility(View.GONE);
        this.fileManager.createFolderBinding.btnLayout.setVisibility(View.VISIBLE);
    }

    private void onFolderCreated() {
        Toast.makeText(this.fileManager.context, "New folder created", Toast.LENGTH_SHORT).show();
        // The list and the empty view are hidden and the progress bar is shown while
        // loadFolderStatic reloads the current folder.
        this.fileManager.binding.fileRecyclerView.setVisibility(View.GONE);
        this.fileManager.binding.emptyView.setVisibility(View.GONE);
        this.fileManager.binding.progressBar.setVisibility(View.VISIBLE);
        FileManagerActivity activity = this.fileManager;
        FileManagerActivity.loadFolderStatic(activity, (String) activity.currentPath.getValue());
    }

    private void onFolderCreateFailed() {
        Toast.makeText(this.fileManager.context, "Failed to create new folder", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onComplete() {
        this.fileManager.runOnUiThread(() -> hideCreateProgress());
        // mkdirs returns false when the folder already exists, so an existing name takes the
        // failure toast path.
        if (this.folder.mkdirs()) {
            this.fileManager.createFolderDialog.dismiss();
            this.fileManager.runOnUiThread(() -> onFolderCreated());
            return;
        }
        this.fileManager.runOnUiThread(() -> onFolderCreateFailed());
    }

    @Override
    public void onProgress(int i, File file) {
    }

    @Override
    public void onError(String str) {
        this.fileManager.runOnUiThread(() -> onFolderCreateFailed());
        this.fileManager.runOnUiThread(() -> hideCreateProgressOnFailure());
    }
}
