/*
 * Refreshes the file manager after a delete task ends, whether it succeeds or fails. onComplete
 * and onError each re-read the current folder from currentPath using the activity's static sort
 * settings, clear the adapter's selection, and then post the view changes through runOnUiThread.
 * Only the success path also resets the search bar and hides the keyboard. Both paths call
 * setTaskIdle with true. onProgress ignores progress reports.
 */
package com.pridanex.zipunzipfiles;

import android.view.View;
import android.widget.Toast;

import task.FileTask;

import com.pridanex.zipunzipfiles.util.FileUtils;

import java.io.File;

class FileDeleteCallback implements FileTask.Callback {
    /**
     * Activity whose package-visible fields (files, binding, currentPath, context) are read and
     * written directly by this callback.
     */
    final FileManagerActivity fileManager;

    FileDeleteCallback(FileManagerActivity activity) {
        this.fileManager = activity;
    }

    private void onDeleteFailed() {
        Toast.makeText(this.fileManager.context, "Failed to delete file(s)", Toast.LENGTH_SHORT).show();
        // The adapter gets the listing that prepareDeleteFailure just read from disk, so files
        // that were removed before the error no longer appear.
        FileManagerActivity.getFileAdapter(this.fileManager).setFiles(this.fileManager.files);
        // An empty list shows the empty layout and hides the search and sort buttons. Otherwise the
        // content is shown.
        if (this.fileManager.files.isEmpty()) {
            this.fileManager.binding.emptyView.setVisibility(View.VISIBLE);
            this.fileManager.binding.toolbar.searchButton.setVisibility(View.GONE);
            this.fileManager.binding.sortButton.setVisibility(View.GONE);
        } else {
            this.fileManager.binding.fileRecyclerView.setVisibility(View.VISIBLE);
            this.fileManager.binding.toolbar.searchButton.setVisibility(View.VISIBLE);
            this.fileManager.binding.sortButton.setVisibility(View.VISIBLE);
        }
        // The progress bar is hidden on both outcomes, so the screen never stays in its loading
        // state.
        this.fileManager.binding.progressBar.setVisibility(View.GONE);
    }

    private  void prepareDeleteFailure() {
        // The folder is listed again from disk instead of removing entries from the old list, so
        // the result reflects the files that are actually left.
        this.fileManager.files = FileUtils.getFile(new File((String) this.fileManager.currentPath.getValue()), FileManagerActivity.sortBy, FileManagerActivity.sortOrder);
        // Clearing the selection here means a failed delete can't be retried on the same selection
        // without selecting again.
        FileManagerActivity.getFileAdapter(this.fileManager).selectedFiles.clear();
        this.fileManager.runOnUiThread(() -> onDeleteFailed());
    }

    private void onFilesDeleted() {
        Toast.makeText(this.fileManager.context, "Files deleted", Toast.LENGTH_SHORT).show();
        FileManagerActivity.getFileAdapter(this.fileManager).setFiles(this.fileManager.files);
        if (this.fileManager.files.isEmpty()) {
            this.fileManager.binding.emptyView.setVisibility(View.VISIBLE);
            this.fileManager.binding.toolbar.searchButton.setVisibility(View.GONE);
            this.fileManager.binding.sortButton.setVisibility(View.GONE);
        } else {
            this.fileManager.binding.fileRecyclerView.setVisibility(View.VISIBLE);
            this.fileManager.binding.toolbar.searchButton.setVisibility(View.VISIBLE);
            this.fileManager.binding.sortButton.setVisibility(View.VISIBLE);
        }
        this.fileManager.binding.progressBar.setVisibility(View.GONE);
        // After a successful delete the search text is emptied, the field loses focus and the
        // search bar is hidden, so the full new listing is shown.
        this.fileManager.binding.searchEditText.setText("");
        this.fileManager.binding.searchEditText.clearFocus();
        this.fileManager.binding.searchLayout.setVisibility(View.GONE);
        // 8 and 0 are View.GONE and View.VISIBLE, which repeats the choice made by the if/else
        // above.
        this.fileManager.binding.sortButton.setVisibility(this.fileManager.files.isEmpty() ? 8 : 0);
        this.fileManager.binding.toolbar.getRoot().setVisibility(View.VISIBLE);
        FileManagerActivity.hideKeyboardStatic(this.fileManager);
    }

    @Override
    public void onComplete() {
        // Same listing step as prepareDeleteFailure: the current folder is read with the shared
        // static sort key and order.
        this.fileManager.files = FileUtils.getFile(new File((String) this.fileManager.currentPath.getValue()), FileManagerActivity.sortBy, FileManagerActivity.sortOrder);
        FileManagerActivity.getFileAdapter(this.fileManager).selectedFiles.clear();
        this.fileManager.runOnUiThread(() -> onFilesDeleted());
        // setTaskIdle runs on this thread right after posting, so the task can be marked idle
        // before onFilesDeleted has updated the views.
        FileManagerActivity.setTaskIdle(this.fileManager, true);
    }

    @Override
    public void onProgress(int i, File file) {
    }

    @Override
    public void onError(String str) {
        // Unlike onComplete, the task is marked idle before the folder is listed again.
        FileManagerActivity.setTaskIdle(this.fileManager, true);
        // Like onComplete, the folder is listed on the task's thread and only shown on the UI
        // thread.
        prepareDeleteFailure();
    }
}
