/*
 * Binds the views of the archive file preview layout into one object of typed, final references.
 * inflate builds the view tree from the layout resource and hands the root to bind. bind looks up
 * each required child by ID and wraps the toolbar child in its own ToolBarBinding. It throws a
 * NullPointerException naming the first ID it cannot find. Callers keep the returned object and
 * reach views through its public fields, or the root through getRoot.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.pridanex.zipunzipfiles.R;

import androidx.viewbinding.ViewBindings;

public final class ActivityArchiveFilePreviewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final RelativeLayout adLayout;
    @NonNull
    public final FrameLayout adViewContainer;
    @NonNull
    public final RecyclerView archiveItemRecyclerList;
    @NonNull
    public final LinearLayout noFileLayout;
    @NonNull
    public final ToolBarBinding toolbar;

    private ActivityArchiveFilePreviewBinding(@NonNull ConstraintLayout rootView,
                                              @NonNull RelativeLayout adLayout, @NonNull FrameLayout adViewContainer,
                                              @NonNull RecyclerView archiveItemRecyclerList,
                                              @NonNull LinearLayout noFileLayout, @NonNull ToolBarBinding toolbar) {
        this.rootView = rootView;
        this.adLayout = adLayout;
        this.adViewContainer = adViewContainer;
        this.archiveItemRecyclerList = archiveItemRecyclerList;
        this.noFileLayout = noFileLayout;
        this.toolbar = toolbar;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ActivityArchiveFilePreviewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityArchiveFilePreviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                            boolean attachToParent) {
        // The inflater gets the parent so the root receives layout parameters that suit it, but
        // attachToRoot is always false, so the call returns the layout's own root view. Attaching
        // is done by hand below. When attachToParent is true, parent must not be null or addView
        // throws.
        View root = inflater.inflate(R.layout.activity_archive_file_preview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityArchiveFilePreviewBinding bind(@NonNull View rootView) {
        int id;
        // Each step stores the ID in id before its lookup, so a break leaves id holding the first
        // missing view. Later IDs are never checked.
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

            id = R.id.archiveItemRecyclerList;
            RecyclerView archiveItemRecyclerList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (archiveItemRecyclerList == null) {
                break missingId;
            }

            id = R.id.noFileLayout;
            LinearLayout noFileLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (noFileLayout == null) {
                break missingId;
            }

            id = R.id.toolBar;
            View toolBar = ViewBindings.findChildViewById(rootView, id);
            if (toolBar == null) {
                break missingId;
            }
            ToolBarBinding binding_toolbar = ToolBarBinding.bind(toolBar);

            // A root that is not a ConstraintLayout fails here with ClassCastException, as does
            // any found child of another type at the casts above.
            return new ActivityArchiveFilePreviewBinding((ConstraintLayout) rootView, adLayout,
                    adViewContainer, archiveItemRecyclerList, noFileLayout, binding_toolbar);
        }
        // getResourceName gives the full name, for example
        // "com.pridanex.zipunzipfiles:id/adLayout", which makes the failing view easy to
        // find.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
