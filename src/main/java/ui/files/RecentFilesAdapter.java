/*
 * Lists ArchiveFileEntry items in a RecyclerView using the same folder and file row layouts as the
 * file browser, but without selection or removal. Holders hide the checkbox and remove button, and
 * for folders the item count, once when created, so binding only fills the name and date, plus the
 * thumbnail and size for files. Every row tap goes to the single OnItemClickListener callback with
 * the tapped entry, whether it is a folder or a file.
 */
package ui.files;

import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.pridanex.zipunzipfiles.util.FileUtils;

import java.io.File;
import java.util.ArrayList;

import app.binding.FileItemBinding;
import app.binding.FolderItemBinding;
import model.ArchiveFileEntry;

public class RecentFilesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    /**
     * Every element is cast to ArchiveFileEntry, both for the view type and when binding.
     */
    ArrayList items;

    OnItemClickListener listener;

    public RecentFilesAdapter(Context context, ArrayList items, OnItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    /**
     * Replaces the list and redraws every row.
     */
    public void setItems(ArrayList items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // 0: folder row, 1: file row
    @Override
    public int getItemViewType(int position) {
        // The entry's own directory flag picks the layout: 0 for folders and 1 for files, matching
        // onCreateViewHolder.
        ArchiveFileEntry file = (ArchiveFileEntry) items.get(position);
        if (file.isDirectory()) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ArchiveFileEntry file = (ArchiveFileEntry) items.get(position);

        if (holder.getItemViewType() == 0) {
            RecentFolderHolder folderHolder = (RecentFolderHolder) holder;
            folderHolder.binding.nameText.setText(file.getName());
            folderHolder.binding.dateText.setText(DateFormat.format("dd-MM-yyyy", file.getDate()));
            folderHolder.binding.getRoot().setOnClickListener(view -> onFolderClick(file, view));
        } else {
            RecentFileHolder fileHolder = (RecentFileHolder) holder;
            // Only the thumbnail uses a File built from the entry's path; the size and date come
            // from the entry's getters, not from the file on disk.
            FileUtils.setThumbAsPerFile(context, fileHolder.binding.thumbnail, new File(file.getPath()));
            fileHolder.binding.nameText.setText(file.getName());
            fileHolder.binding.sizeText.setText(Formatter.formatFileSize(context, file.getSize()));
            fileHolder.binding.dateText.setText(DateFormat.format("dd-MM-yyyy", file.getDate()));
            fileHolder.binding.getRoot().setOnClickListener(view -> onFileClick(file, view));
        }
    }

    class RecentFolderHolder extends RecyclerView.ViewHolder {

        FolderItemBinding binding;

        public RecentFolderHolder(FolderItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            // These views are hidden once at creation; binding never shows them again, so recycled
            // holders keep them hidden.
            binding.itemCountText.setVisibility(View.GONE);
            binding.removeButton.setVisibility(View.GONE);
            binding.checkBox.setVisibility(View.GONE);
        }


    }

    class RecentFileHolder extends RecyclerView.ViewHolder {

        FileItemBinding binding;

        public RecentFileHolder(FileItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            // File rows have no item count, so only the remove button and checkbox are hidden.
            binding.removeButton.setVisibility(View.GONE);
            binding.checkBox.setVisibility(View.GONE);
        }


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Type 0 inflates the folder layout, and every other value inflates the file layout.
        if (viewType == 0) {
            return new RecentFolderHolder(FolderItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        } else {
            return new RecentFileHolder(FileItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        }
    }

    /**
     * Folder and file taps call the same callback, so the listener tells them apart through the
     * entry itself.
     */
    private void onFolderClick(ArchiveFileEntry folder, View view) {
        listener.onItemClicked(folder);
    }

    private void onFileClick(ArchiveFileEntry file, View view) {
        listener.onItemClicked(file);
    }

    /**
     * The parameter is called directory, but the callback also receives file entries.
     */
    public interface OnItemClickListener {
        void onItemClicked(ArchiveFileEntry directory);
    }
}
