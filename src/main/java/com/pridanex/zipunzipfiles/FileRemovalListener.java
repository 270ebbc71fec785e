/*
 * Reacts to a file being removed from the selected-files sheet. Only removeFile has a body. It
 * takes the file out of the file adapter's selectedFiles list, updates selectedAdapter, and
 * dismisses selectedSheet once the list is empty. The other listener callbacks do nothing.
 */
package com.pridanex.zipunzipfiles;

import java.io.File;
import java.util.ArrayList;

import listeners.FileOperationListener;

class FileRemovalListener implements FileOperationListener {
    final FileManagerActivity fileManager;

    FileRemovalListener(FileManagerActivity activity) {
        this.fileManager = activity;
    }

    @Override
    public void onSelectionChanged(ArrayList arrayList) {
    }

    @Override
    public void openFile(File file) {
    }

    @Override
    public void openArchive(File file) {
    }

    @Override
    public void removeFile(File file) {
        // The index is looked up before removal so that selectedAdapter can be told which position
        // disappeared.
        int indexOf = FileManagerActivity.getFileAdapter(this.fileManager).selectedFiles.indexOf(file);
        if (indexOf != -1) {
            FileManagerActivity.getFileAdapter(this.fileManager).selectedFiles.remove(file);
            this.fileManager.selectedAdapter.notifyItemRemoved(indexOf);
            FileManagerActivity activity = this.fileManager;
            // The range count is the new list size. For example, with 5 selected, removing index 2
            // leaves 4, and items from position 2 are rebound.
            activity.selectedAdapter.notifyItemRangeChanged(indexOf, FileManagerActivity.getFileAdapter(activity).selectedFiles.size());
        }
        // This runs even if the file was not in the list, so an empty selection always closes the
        // sheet.
        if (FileManagerActivity.getFileAdapter(this.fileManager).selectedFiles.isEmpty()) {
            this.fileManager.selectedSheet.dismiss();
        }
    }
}
