/*
 * Binds the policy layout, which needs only two children: the toolbar, wrapped in a
 * ToolBarBinding, and a WebView. inflate builds the tree, and bind finds both by ID. It raises a
 * NullPointerException with the resource name of whichever child is missing first.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.pridanex.zipunzipfiles.R;

import androidx.viewbinding.ViewBindings;

public final class ActivityPolicyBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ToolBarBinding toolbar;
    /**
     * The WebView is handed over as found; this class sets none of its settings or content.
     */
    @NonNull
    public final WebView webPrivacy;

    private ActivityPolicyBinding(@NonNull ConstraintLayout rootView, @NonNull ToolBarBinding toolbar,
                                  @NonNull WebView webPrivacy) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.webPrivacy = webPrivacy;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ActivityPolicyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityPolicyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                boolean attachToParent) {
        // Inflated with attachToRoot false and attached by hand only when asked; attachToParent
        // true needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_policy, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityPolicyBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // The toolbar is resolved and its nested binding built before the WebView lookup. A
            // layout without R.id.webPrivacy therefore fails only after ToolBarBinding.bind has
            // already run.
            id = R.id.toolBar;
            View toolBar = ViewBindings.findChildViewById(rootView, id);
            if (toolBar == null) {
                break missingId;
            }
            ToolBarBinding binding_toolbar = ToolBarBinding.bind(toolBar);

            id = R.id.webPrivacy;
            WebView webPrivacy = (WebView) ViewBindings.findChildViewById(rootView, id);
            if (webPrivacy == null) {
                break missingId;
            }

            return new ActivityPolicyBinding((ConstraintLayout) rootView, binding_toolbar, webPrivacy);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
