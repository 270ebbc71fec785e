/*
 * Binds the file manager layout: a file list, a scrolling path header with a path label, a search
 * bar, a card-style bar with a count label, ten ImageView icons, and empty, no-result and loading
 * views. inflate builds the tree from the layout resource. bind looks up twenty-four required
 * views in a fixed order and wraps the toolbar in a ToolBarBinding. The first ID not found stops
 * the lookups and raises a NullPointerException naming it. Many public field names differ from the
 * IDs they come from, and the constructor is where each ID-named parameter is mapped to its field.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.pridanex.zipunzipfiles.R;
import com.google.android.material.card.MaterialCardView;
import com.tuyenmonkey.mkloader.MKLoader;

import androidx.viewbinding.ViewBindings;

public final class ActivityFileManagerBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final RelativeLayout adLayout;
    @NonNull
    public final FrameLayout adViewContainer;
    @NonNull
    public final MaterialCardView selectionBar;
    @NonNull
    public final LinearLayout btnOpenBottomSheet;
    @NonNull
    public final AppCompatEditText searchEditText;
    @NonNull
    public final RecyclerView fileRecyclerView;
    @NonNull
    public final HorizontalScrollView fileHeaderLayout;
    @NonNull
    public final ImageView cancelPasteButton;
    @NonNull
    public final ImageView imgCloseSearch;
    @NonNull
    public final ImageView compressButton;
    @NonNull
    public final ImageView selectFolderButton;
    @NonNull
    public final ImageView cancelFolderButton;
    @NonNull
    public final ImageView copyButton;
    @NonNull
    public final ImageView cutButton;
    @NonNull
    public final ImageView deleteButton;
    @NonNull
    public final ImageView pasteButton;
    @NonNull
    public final ImageView sortButton;
    @NonNull
    public final LinearLayout emptyView;
    @NonNull
    public final MKLoader progressBar;
    @NonNull
    public final ConstraintLayout searchLayout;
    @NonNull
    public final TextView textFilePath;
    /**
     * noResultView comes from R.id.textSearchNoFound, and selectedCountText below from
     * R.id.textSelectedItem.
     */
    @NonNull
    public final TextView noResultView;
    @NonNull
    public final TextView selectedCountText;
    @NonNull
    public final ToolBarBinding toolbar;

    /**
     * Parameters are named after layout IDs and fields after other names. Each assignment below is
     * the one place that ties an ID to a public field. Every ImageView parameter has the same
     * type, so a swapped argument in bind's return statement would still compile. Reordering
     * parameters therefore needs that call updated in step.
     */
    private ActivityFileManagerBinding(@NonNull ConstraintLayout rootView, @NonNull RelativeLayout adLayout,
                                       @NonNull FrameLayout adViewContainer, @NonNull MaterialCardView bottomLayout,
                                       @NonNull LinearLayout btnOpenBottomSheet, @NonNull AppCompatEditText searchEditText,
                                       @NonNull RecyclerView fileFolderRecyclerList, @NonNull HorizontalScrollView fullPathView,
                                       @NonNull ImageView imgCancel, @NonNull ImageView imgCloseSearch,
                                       @NonNull ImageView imgCompress, @NonNull ImageView imgCompressHere,
                                       @NonNull ImageView imgCompressHereCancel, @NonNull ImageView imgCopy,
                                       @NonNull ImageView imgCut, @NonNull ImageView imgDelete, @NonNull ImageView imgPaste,
                                       @NonNull ImageView imgSort, @NonNull LinearLayout noFileLayout,
                                       @NonNull MKLoader progressBar, @NonNull ConstraintLayout searchLayout,
                                       @NonNull TextView textFilePath, @NonNull TextView textSearchNoFound,
                                       @NonNull TextView textSelectedItem, @NonNull ToolBarBinding toolbar) {
        this.rootView = rootView;
        this.adLayout = adLayout;
        this.adViewContainer = adViewContainer;
        // For example, bind passes the MaterialCardView found under R.id.bottomLayout as the
        // fourth argument, and it lands here as selectionBar.
        this.selectionBar = bottomLayout;
        this.btnOpenBottomSheet = btnOpenBottomSheet;
        this.searchEditText = searchEditText;
        this.fileRecyclerView = fileFolderRecyclerList;
        this.fileHeaderLayout = fullPathView;
        this.cancelPasteButton = imgCancel;
        this.imgCloseSearch = imgCloseSearch;
        this.compressButton = imgCompress;
        this.selectFolderButton = imgCompressHere;
        this.cancelFolderButton = imgCompressHereCancel;
        this.copyButton = imgCopy;
        this.cutButton = imgCut;
        this.deleteButton = imgDelete;
        this.pasteButton = imgPaste;
        this.sortButton = imgSort;
        this.emptyView = noFileLayout;
        this.progressBar = progressBar;
        this.searchLayout = searchLayout;
        this.textFilePath = textFilePath;
        this.noResultView = textSearchNoFound;
        this.selectedCountText = textSelectedItem;
        this.toolbar = toolbar;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ActivityFileManagerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityFileManagerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                     boolean attachToParent) {
        // The layout is inflated with attachToRoot false and added afterward only when asked, so
        // bind always receives the layout's own root. A true attachToParent needs a non-null
        // parent.
        View root = inflater.inflate(R.layout.activity_file_manager, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityFileManagerBinding bind(@NonNull View rootView) {
        int id;
        // Twenty-four lookups follow, each setting id first so that a break exits with id naming
        // the failed view. No found view is stored until the constructor runs, so a failure leaves
        // no partial binding.
        missingId: {
            id = R.id.adLayout;
            RelativeLayout adLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (adLayout == null) {
                break missingId;
            }

            id = R.id.ad_view_container;
            FrameLayout adViewContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (adViewContainer == null) {
                break missingId;
            }

            id = R.id.bottomLayout;
            MaterialCardView bottomLayout = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
            if (bottomLayout == null) {
                break missingId;
            }

            id = R.id.btnOpenBottomSheet;
            LinearLayout btnOpenBottomSheet = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (btnOpenBottomSheet == null) {
                break missingId;
            }

            id = R.id.editTextSearch;
            AppCompatEditText searchEditText = (AppCompatEditText) ViewBindings.findChildViewById(rootView, id);
            if (searchEditText == null) {
                break missingId;
            }

            id = R.id.fileFolderRecyclerList;
            RecyclerView fileFolderRecyclerList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (fileFolderRecyclerList == null) {
                break missingId;
            }

            // Cast to HorizontalScrollView. If the element under this ID is another kind of view,
            // bind fails with ClassCastException rather than the missing-view
            // NullPointerException.
            id = R.id.fullPathView;
            HorizontalScrollView fullPathView = (HorizontalScrollView) ViewBindings.findChildViewById(rootView, id);
            if (fullPathView == null) {
                break missingId;
            }

            id = R.id.imgCancel;
            ImageView imgCancel = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (imgCancel == null) {
                break missingId;
            }

            id = R.id.imgCloseSearch;
            ImageView imgCloseSearch = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (imgCloseSearch == null) {
                break missingId;
            }

            id = R.id.imgCompress;
            ImageView imgCompress = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (imgCompress == null) {
                break missingId;
            }

            // R.id.imgCompressHere and R.id.imgCompressHereCancel are looked up as two separate
            // views and stored as selectFolderButton and cancelFolderButton.
            id = R.id.imgCompressHere;
            ImageView imgCompressHere = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (imgCompressHere == null) {
                break missingId;
            }

            id = R.id.imgCompressHereCancel;
            ImageView imgCompressHereCancel = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (imgCompressHereCancel == null) {
                break missingId;
            }

            id = R.id.imgCopy;
            ImageView imgCopy = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (imgCopy == null) {
                break missingId;
            }

            id = R.id.imgCut;
            ImageView imgCut = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (imgCut == null) {
                break missingId;
            }

            id = R.id.imgDelete;
            ImageView imgDelete = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (imgDelete == null) {
                break missingId;
            }

            id = R.id.imgPaste;
            ImageView imgPaste = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (imgPaste == null) {
                break missingId;
            }

            id = R.id.imgSort;
            ImageView imgSort = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (imgSort == null) {
                break missingId;
            }

            id = R.id.noFileLayout;
            LinearLayout noFileLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (noFileLayout == null) {
                break missingId;
            }

            id = R.id.progressBar;
            MKLoader progressBar = (MKLoader) ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.searchLayout;
            ConstraintLayout searchLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (searchLayout == null) {
                break missingId;
            }

            id = R.id.textFilePath;
            TextView textFilePath = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textFilePath == null) {
                break missingId;
            }

            id = R.id.textSearchNoFound;
            TextView textSearchNoFound = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textSearchNoFound == null) {
                break missingId;
            }

            id = R.id.textSelectedItem;
            TextView textSelectedItem = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textSelectedItem == null) {
                break missingId;
            }

            // The toolbar is the last lookup. It is found as a plain View, and the binding keeps
            // only the result of ToolBarBinding.bind, not the view itself.
            id = R.id.toolBar;
            View toolBar = ViewBindings.findChildViewById(rootView, id);
            if (toolBar == null) {
                break missingId;
            }
            ToolBarBinding binding_toolbar = ToolBarBinding.bind(toolBar);

            // Argument order must match the constructor's parameters one for one; for instance,
            // imgCompressHere is the twelfth argument and becomes selectFolderButton.
            return new ActivityFileManagerBinding((ConstraintLayout) rootView, adLayout, adViewContainer,
                    bottomLayout, btnOpenBottomSheet, searchEditText, fileFolderRecyclerList, fullPathView,
                    imgCancel, imgCloseSearch, imgCompress, imgCompressHere, imgCompressHereCancel, imgCopy,
                    imgCut, imgDelete, imgPaste, imgSort, noFileLayout, progressBar, searchLayout,
                    textFilePath, textSearchNoFound, textSelectedItem, binding_toolbar);
        }
        // For example, a layout missing R.id.imgSort passes sixteen lookups and breaks on the
        // seventeenth. This line then turns that ID into its full resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
