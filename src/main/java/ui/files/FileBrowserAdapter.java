/*
 * Shows a directory's File entries in a RecyclerView, with folders and files in two row layouts
 * chosen by getItemViewType and built by onCreateViewHolder. Binding reads the activity's static
 * currentAction to decide whether checkboxes or remove buttons appear, and ticks rows whose File
 * is in selectedFiles. Taps, checkbox changes and remove clicks go to private handlers that edit
 * selectedFiles and report to the FileOperationListener. After each selection change that listener
 * is called with the whole files list.
 */
package ui.files;

import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.pridanex.zipunzipfiles.FileManagerActivity;
import com.pridanex.zipunzipfiles.util.FileUtils;

import java.io.File;
import java.util.ArrayList;

import app.binding.FileItemBinding;
import app.binding.FolderItemBinding;
import listeners.FileOperationListener;

public class FileBrowserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Raw list whose elements are cast to File on bind, so any other element type throws
     * ClassCastException there.
     */
    ArrayList files;
    /**
     * Public so callers can read or clear the selection; membership uses File.equals, and the
     * contains checks in the handlers keep it free of duplicates.
     */
    public ArrayList selectedFiles;
    Context context;
    FileOperationListener listener;

    /**
     * The caller's list is stored by reference and the selection starts empty.
     */
    public FileBrowserAdapter(Context context, ArrayList files, FileOperationListener listener) {
        this.context = context;
        this.files = files;
        this.listener = listener;
        selectedFiles = new ArrayList();
    }

    /**
     * Swaps the list and redraws every row; selectedFiles is left as it was, so entries from the
     * old list stay selected.
     */
    public void setFiles(ArrayList files) {
        this.files = files;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    // 0: folder row, 1: file row
    @Override
    public int getItemViewType(int position) {
        // A path that does not exist or cannot be read reports isDirectory false and so gets the
        // file row.
        File file = (File) files.get(position);
        if (file.isDirectory()) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        File file = (File) files.get(position);

        // The type values match onCreateViewHolder, so the cast below fits the holder created for
        // that type.
        if (holder.getItemViewType() == 0) {
            FolderHolder folderHolder = (FolderHolder) holder;

            // In these five modes the checkbox is hidden, and only SHOW_LIST also shows the remove
            // button; any other action shows the checkbox and hides the remove button.
            if (FileManagerActivity.currentAction.equals("COPY") ||
                    FileManagerActivity.currentAction.equals("CUT") ||
                    FileManagerActivity.currentAction.equals("COMPRESS") ||
                    FileManagerActivity.currentAction.equals("EXTRACT") ||
                    FileManagerActivity.currentAction.equals("SHOW_LIST")) {
                folderHolder.binding.checkBox.setVisibility(View.GONE);
                if (FileManagerActivity.currentAction.equals("SHOW_LIST"))
                    folderHolder.binding.removeButton.setVisibility(View.VISIBLE);
            } else {
                folderHolder.binding.checkBox.setVisibility(View.VISIBLE);
                folderHolder.binding.removeButton.setVisibility(View.GONE);
            }

            // setChecked runs before the new listener is attached, so a recycled row's old
            // listener may fire here; the isPressed guard in the handlers makes that call do
            // nothing.
            if (selectedFiles != null && (!selectedFiles.isEmpty()) && selectedFiles.contains(file)) {
                folderHolder.binding.checkBox.setChecked(true);
            } else
                folderHolder.binding.checkBox.setChecked(false);

            folderHolder.binding.nameText.setText(file.getName());
            folderHolder.binding.dateText.setText(DateFormat.format("dd-MM-yyyy", file.lastModified()));
            // countItems lists the folder on every bind, for example three visible entries plus
            // one hidden one shows "3 Item".
            folderHolder.binding.itemCountText.setText(String.format("%d Item", countItems(file)));
            // Each lambda captures this position's File, and rebinding the holder replaces all
            // three listeners.
            folderHolder.binding.getRoot().setOnClickListener(view -> onFolderClick(file, view));
            folderHolder.binding.checkBox.setOnCheckedChangeListener((compoundButton, b) -> onFolderCheckChanged(file, compoundButton, b));
            folderHolder.binding.removeButton.setOnClickListener(view -> onFolderRemoveClick(file, view));
        } else if (holder.getItemViewType() == 1) {
            FileHolder fileHolder = (FileHolder) holder;

            if (FileManagerActivity.currentAction.equals("COPY") ||
                    FileManagerActivity.currentAction.equals("CUT") ||
                    FileManagerActivity.currentAction.equals("COMPRESS") ||
                    FileManagerActivity.currentAction.equals("EXTRACT") ||
                    FileManagerActivity.currentAction.equals("SHOW_LIST")) {
                fileHolder.binding.checkBox.setVisibility(View.GONE);
                if (FileManagerActivity.currentAction.equals("SHOW_LIST"))
                    fileHolder.binding.removeButton.setVisibility(View.VISIBLE);
            } else {
                fileHolder.binding.checkBox.setVisibility(View.VISIBLE);
                fileHolder.binding.removeButton.setVisibility(View.GONE);
            }

            // Same rule as folder rows: the tick shows whether this File is in selectedFiles.
            if (selectedFiles != null && (!selectedFiles.isEmpty()) && selectedFiles.contains(file)) {
                fileHolder.binding.checkBox.setChecked(true);
            } else
                fileHolder.binding.checkBox.setChecked(false);

            FileUtils.setThumbAsPerFile(context, fileHolder.binding.thumbnail, file);
            fileHolder.binding.nameText.setText(file.getName());
            fileHolder.binding.sizeText.setText(Formatter.formatFileSize(context, file.length()));
            fileHolder.binding.dateText.setText(DateFormat.format("dd-MM-yyyy", file.lastModified()));
            // The holder is passed so onFileClick can update this row's checkbox itself.
            fileHolder.binding.getRoot().setOnClickListener(view -> onFileClick(file, fileHolder, view));
            fileHolder.binding.checkBox.setOnCheckedChangeListener((compoundButton, b) -> onFileCheckChanged(file, compoundButton, b));
            fileHolder.binding.removeButton.setOnClickListener(view -> onFileRemoveClick(file, view));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 inflates the folder layout; every other value inflates the file layout.
        if (viewType == 0) {
            return new FolderHolder(FolderItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        } else {
            return new FileHolder(FileItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        }
    }

    class FolderHolder extends RecyclerView.ViewHolder {

        FolderItemBinding binding;

        public FolderHolder(FolderItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    class FileHolder extends RecyclerView.ViewHolder {

        FileItemBinding binding;

        public FileHolder(FileItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    /**
     * A folder tap always opens it, even during a selection, so the checkbox is the only way to
     * select a folder.
     */
    private void onFolderClick(File file, View view) {
        listener.openFile(file);
    }

    private void onFolderCheckChanged(File file, CompoundButton compoundButton, boolean selected) {

        // Only a user press counts; setChecked calls from binding or from onFileClick leave the
        // selection unchanged.
        if (!compoundButton.isPressed())
            return;

        if (selected) {
            if (!selectedFiles.contains(file)) {
                selectedFiles.add(file);
            }
        } else {
            if (selectedFiles.contains(file))
                selectedFiles.remove(file);
        }
        // The listener receives the full files list, not selectedFiles.
        listener.onSelectionChanged(files);
    }

    private void onFolderRemoveClick(File file, View view) {
        listener.removeFile(file);
    }

    // Without a selection archives open directly; with a selection, non-archive files toggle their selection.
    private void onFileClick(File file, FileHolder holder, View view) {
        // The name is lowercased before each check, so "Backup.TAR.GZ" ends with ".gz" and counts
        // as an archive.
        boolean isArchive = file.getName().toLowerCase().endsWith(".zip") ||
                file.getName().toLowerCase().endsWith(".7z") ||
                file.getName().toLowerCase().endsWith(".tar") ||
                file.getName().toLowerCase().endsWith(".bz2") ||
                file.getName().toLowerCase().endsWith(".gz") ||
                file.getName().toLowerCase().endsWith(".wim") ||
                file.getName().toLowerCase().endsWith(".rar") ||
                file.getName().toLowerCase().endsWith(".xz");

        // With nothing selected a tap opens the file; once anything is selected, a tap toggles the
        // row's selection instead.
        if (selectedFiles.isEmpty()) {
            if (isArchive) {
                listener.openArchive(file);
            } else {
                listener.openFile(file);
            }
        } else {
            // During a selection, taps on archive rows do nothing, though their checkbox can still
            // select them.
            if (isArchive)
                return;
            if (selectedFiles.contains(file)) {
                selectedFiles.remove(file);
                // This setChecked fires onFileCheckChanged, but isPressed is false there, so the
                // selection is not toggled a second time.
                holder.binding.checkBox.setChecked(false);
            } else {
                selectedFiles.add(file);
                holder.binding.checkBox.setChecked(true);
            }
            listener.onSelectionChanged(files);
        }
    }

    private void onFileCheckChanged(File file, CompoundButton compoundButton, boolean selected) {

        // The same press guard as for folders, so programmatic ticks do not change selectedFiles.
        if (!compoundButton.isPressed())
            return;

        if (selected) {
            if (!selectedFiles.contains((file))) {
                selectedFiles.add(file);
            }
        } else {
            if (selectedFiles.contains(file))
                selectedFiles.remove(file);
        }
        listener.onSelectionChanged(files);
    }

    private void onFileRemoveClick(File file, View view) {
        listener.removeFile(file);
    }

    /**
     * Counts non-hidden direct children only; listFiles returns null when dir is not a directory
     * or cannot be read, and the count is then 0.
     */
    int countItems(File dir) {
        int count = 0;

        File[] files = dir.listFiles();

        if (files != null) {
            for (File file : files) {
                if (!file.isHidden()) {
                    count++;
                }
            }
        }

        return count;
    }

}
