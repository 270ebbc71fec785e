/*
 * Binds the archived-list layout. inflate builds the tree and bind collects ten required views
 * into final public fields: the search field and its close icon, the loader, the empty and
 * no-result views, the list, and a nested toolbar binding. Lookups run in a fixed order. The first
 * absent ID aborts with a NullPointerException carrying that ID's resource name, so a partly bound
 * object is never returned.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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
import com.tuyenmonkey.mkloader.MKLoader;

import androidx.viewbinding.ViewBindings;

public final class ActivityArchivedListBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final RelativeLayout adLayout;
    @NonNull
    public final FrameLayout adViewContainer;
    @NonNull
    public final AppCompatEditText searchEditText;
    @NonNull
    public final ImageView closeSearchImage;
    @NonNull
    public final LinearLayout noFileLayout;
    @NonNull
    public final MKLoader progressBar;
    @NonNull
    public final ConstraintLayout searchLayout;
    @NonNull
    public final TextView textSearchNoFound;
    @NonNull
    public final ToolBarBinding toolbar;
    @NonNull
    public final RecyclerView zipRecyclerList;

    private ActivityArchivedListBinding(@NonNull ConstraintLayout rootView, @NonNull RelativeLayout adLayout,
                                        @NonNull FrameLayout adViewContainer, @NonNull AppCompatEditText searchEditText,
                                        @NonNull ImageView closeSearchImage, @NonNull LinearLayout noFileLayout,
                                        @NonNull MKLoader progressBar, @NonNull ConstraintLayout searchLayout,
                                        @NonNull TextView textSearchNoFound, @NonNull ToolBarBinding toolbar,
                                        @NonNull RecyclerView zipRecyclerList) {
        this.rootView = rootView;
        this.adLayout = adLayout;
        this.adViewContainer = adViewContainer;
        this.searchEditText = searchEditText;
        this.closeSearchImage = closeSearchImage;
        this.noFileLayout = noFileLayout;
        this.progressBar = progressBar;
        this.searchLayout = searchLayout;
        this.textSearchNoFound = textSearchNoFound;
        this.toolbar = toolbar;
        this.zipRecyclerList = zipRecyclerList;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ActivityArchivedListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityArchivedListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                      boolean attachToParent) {
        // attachToRoot is passed as false and attaching happens only after inflation, so bind
        // always receives the layout's own root. Passing attachToParent true with a null parent
        // ends in a NullPointerException from addView.
        View root = inflater.inflate(R.layout.activity_archived_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityArchivedListBinding bind(@NonNull View rootView) {
        // Declared outside the labeled block so the code after the block can still read the ID
        // being looked up when a break jumps out.
        int id;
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

            id = R.id.editTextSearch;
            AppCompatEditText searchEditText = (AppCompatEditText) ViewBindings.findChildViewById(rootView, id);
            if (searchEditText == null) {
                break missingId;
            }

            id = R.id.imgCloseSearch;
            ImageView closeSearchImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (closeSearchImage == null) {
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

            id = R.id.textSearchNoFound;
            TextView textSearchNoFound = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textSearchNoFound == null) {
                break missingId;
            }

            id = R.id.toolBar;
            // The toolbar is found as a plain View and handed to ToolBarBinding.bind. This runs
            // before zipRecyclerList is looked up, so a missing list is reported only after the
            // toolbar binding has been built.
            View toolBar = ViewBindings.findChildViewById(rootView, id);
            if (toolBar == null) {
                break missingId;
            }
            ToolBarBinding binding_toolbar = ToolBarBinding.bind(toolBar);

            id = R.id.zipRecyclerList;
            RecyclerView zipRecyclerList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (zipRecyclerList == null) {
                break missingId;
            }

            // Reached only when every lookup found its view; the root must be a ConstraintLayout
            // or this cast throws ClassCastException.
            return new ActivityArchivedListBinding((ConstraintLayout) rootView, adLayout, adViewContainer,
                    searchEditText, closeSearchImage, noFileLayout, progressBar, searchLayout,
                    textSearchNoFound, binding_toolbar, zipRecyclerList);
        }
        // For example, if the layout lacked R.id.searchLayout, the six lookups before it pass and
        // the seventh breaks. This line then resolves the name of that ID for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
