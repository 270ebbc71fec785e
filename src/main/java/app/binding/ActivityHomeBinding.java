/*
 * Binds the home screen layout. inflate builds the tree, and bind finds ten required views: five
 * ImageViews, three LinearLayouts, a FrameLayout and a ScrollView. It then builds the binding with
 * the root cast to ConstraintLayout. No nested binding is used here. A missing ID ends in a
 * NullPointerException that names it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.pridanex.zipunzipfiles.R;

import androidx.viewbinding.ViewBindings;

public final class ActivityHomeBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Looked up under R.id.adlayout, all lowercase, and typed LinearLayout. A layout that uses
     * another ID spelling or view class for this element fails in bind.
     */
    @NonNull
    public final LinearLayout adLayout;
    @NonNull
    public final ImageView btnGoToCompress;
    @NonNull
    public final ImageView btnGoToExtract;
    @NonNull
    public final LinearLayout buttonLayout;
    /**
     * Bound from R.id.fl_adplaceholder; the underscored ID becomes a camel-case field name.
     */
    @NonNull
    public final FrameLayout flAdPlaceholder;
    @NonNull
    public final ImageView imgMenu;
    @NonNull
    public final ImageView mainIcon;
    @NonNull
    public final ScrollView mainScrollView;
    /**
     * Typed ImageView, so the element under R.id.mainTitle must be an ImageView for the cast in
     * bind to pass.
     */
    @NonNull
    public final ImageView mainTitle;
    /**
     * Holds the element under R.id.tv_nativeexit, which is cast to LinearLayout, not to a
     * TextView.
     */
    @NonNull
    public final LinearLayout tvNativeExit;

    private ActivityHomeBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout adLayout,
                                @NonNull ImageView btnGoToCompress, @NonNull ImageView btnGoToExtract,
                                @NonNull LinearLayout buttonLayout, @NonNull FrameLayout flAdPlaceholder,
                                @NonNull ImageView imgMenu, @NonNull ImageView mainIcon,
                                @NonNull ScrollView mainScrollView, @NonNull ImageView mainTitle,
                                @NonNull LinearLayout tvNativeExit) {
        this.rootView = rootView;
        this.adLayout = adLayout;
        this.btnGoToCompress = btnGoToCompress;
        this.btnGoToExtract = btnGoToExtract;
        this.buttonLayout = buttonLayout;
        this.flAdPlaceholder = flAdPlaceholder;
        this.imgMenu = imgMenu;
        this.mainIcon = mainIcon;
        this.mainScrollView = mainScrollView;
        this.mainTitle = mainTitle;
        this.tvNativeExit = tvNativeExit;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                              boolean attachToParent) {
        // attachToRoot is false, so inflation returns the layout's root; the optional addView then
        // attaches it. A null parent with attachToParent true makes addView throw.
        View root = inflater.inflate(R.layout.activity_home, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityHomeBinding bind(@NonNull View rootView) {
        int id;
        // Each failed lookup breaks out of this labeled block to the error code below, with id set
        // to the ID that failed. The block itself can only end in a return.
        missingId: {
            id = R.id.adlayout;
            LinearLayout adLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (adLayout == null) {
                break missingId;
            }

            id = R.id.btnGoToCompress;
            ImageView btnGoToCompress = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (btnGoToCompress == null) {
                break missingId;
            }

            id = R.id.btnGoToExtract;
            ImageView btnGoToExtract = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (btnGoToExtract == null) {
                break missingId;
            }

            id = R.id.buttonLayout;
            LinearLayout buttonLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (buttonLayout == null) {
                break missingId;
            }

            id = R.id.fl_adplaceholder;
            FrameLayout flAdPlaceholder = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (flAdPlaceholder == null) {
                break missingId;
            }

            id = R.id.imgMenu;
            ImageView imgMenu = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (imgMenu == null) {
                break missingId;
            }

            id = R.id.mainIcon;
            ImageView mainIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (mainIcon == null) {
                break missingId;
            }

            id = R.id.mainScrollView;
            ScrollView mainScrollView = (ScrollView) ViewBindings.findChildViewById(rootView, id);
            if (mainScrollView == null) {
                break missingId;
            }

            id = R.id.mainTitle;
            ImageView mainTitle = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (mainTitle == null) {
                break missingId;
            }

            id = R.id.tv_nativeexit;
            LinearLayout tvNativeExit = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (tvNativeExit == null) {
                break missingId;
            }

            // The ten found views go to the constructor in its parameter order. The root cast
            // requires the layout's top element to be a ConstraintLayout.
            return new ActivityHomeBinding((ConstraintLayout) rootView, adLayout, btnGoToCompress,
                    btnGoToExtract, buttonLayout, flAdPlaceholder, imgMenu, mainIcon, mainScrollView,
                    mainTitle, tvNativeExit);
        }
        // For example, if only R.id.mainScrollView were absent, the seven lookups before it
        // succeed and the eighth breaks. This line then resolves the name used in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
