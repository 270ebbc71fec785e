/*
 * Shows File entries as grid cards with thumbnail, name, size and date, and forwards taps on the
 * card and on its extract, share and remove buttons to a FileActionListener. There is one view
 * type, so onCreateViewHolder always builds a GridItemHolder and onBindViewHolder casts to it
 * before bindItem fills it.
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

import app.binding.GridItemBinding;

public class FileGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Elements are cast to File in bindItem, so the list must hold only File objects.
     */
    ArrayList files;
    public ArrayList selectedFiles;

    Context context;
    FileActionListener listener;

    /**
     * Each callback receives the File of the card that was tapped.
     */
    public interface FileActionListener {
        void onOpen(File file);

        void onExtract(File file);

        void onDelete(File file);

        void onShare(File file);

    }

    /**
     * The caller's list is stored by reference.
     */
    public FileGridAdapter(Context context, ArrayList files, FileActionListener listener) {
        this.context = context;
        this.files = files;
        this.listener = listener;
        selectedFiles = new ArrayList();
    }

    /**
     * Replaces the list and redraws every card.
     */
    public void setFiles(ArrayList files) {
        this.files = files;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    public static class GridItemHolder extends RecyclerView.ViewHolder {

        GridItemBinding binding;

        public GridItemHolder(GridItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    /**
     * Position must be inside files; the lambdas capture that position's File, and rebinding
     * replaces them.
     */
    public void bindItem(GridItemHolder holder, int position) {

        File file = (File) files.get(position);

        FileUtils.setThumbAsPerFile(context, holder.binding.thumbnail, file);

        holder.binding.nameText.setText(file.getName());
        holder.binding.sizeText.setText(Formatter.formatFileSize(context, file.length()));
        holder.binding.dateText.setText(DateFormat.format("dd-MM-yyyy", file.lastModified()));

        // Button-to-callback mapping is fixed here and in the handlers below. A tap on the item
        // calls onOpen.
        holder.binding.getRoot().setOnClickListener(view -> onOpenClick(file, view));
        holder.binding.extractButton.setOnClickListener(view -> onExtractClick(file, view));
        holder.binding.shareButton.setOnClickListener(view -> onShareClick(file, view));
        holder.binding.removeButton.setOnClickListener(view -> onRemoveClick(file, view));
    }

    @Override
    public GridItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GridItemHolder(GridItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates GridItemHolder instances.
        bindItem((GridItemHolder) holder, position);
    }

    private void onOpenClick(File file, View view) {
        listener.onOpen(file);
    }

    private void onExtractClick(File file, View view) {
        listener.onExtract(file);
    }

    private void onShareClick(File file, View view) {
        listener.onShare(file);
    }

    /**
     * The remove button reports through onDelete.
     */
    private void onRemoveClick(File file, View view) {
        listener.onDelete(file);
    }

}
