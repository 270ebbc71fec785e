/*
 * Gives typed access to the permission dialog's two icons, a grant button and a close icon, under
 * a MaterialCardView root. The inflate overloads load R.layout.dialog_permission and pass the root
 * to bind. bind finds both children in order and builds the binding, or throws naming the first
 * missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.pridanex.zipunzipfiles.R;
import com.google.android.material.card.MaterialCardView;

public final class PermissionDialogBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Both controls are ImageView, so click listeners are attached to the images directly.
   */
  @NonNull
  public final ImageView btnGrantPermission;

  @NonNull
  public final ImageView imgCloseDialog;

  private PermissionDialogBinding(@NonNull MaterialCardView rootView,
      @NonNull ImageView btnGrantPermission, @NonNull ImageView imgCloseDialog) {
    this.rootView = rootView;
    this.btnGrantPermission = btnGrantPermission;
    this.imgCloseDialog = imgCloseDialog;
  }

  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static PermissionDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PermissionDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; the view is added to parent only when asked, and parent must then be
    // non-null.
    View root = inflater.inflate(R.layout.dialog_permission, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PermissionDialogBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then names it for the error.
    int id;
    // btnGrantPermission is checked first, so it is the id reported when both views are absent.
    missingId: {
      id = R.id.btnGrantPermission;
      ImageView btnGrantPermission = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (btnGrantPermission == null) {
        break missingId;
      }

      id = R.id.imgCloseDialog;
      ImageView imgCloseDialog = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgCloseDialog == null) {
        break missingId;
      }

      // The root must be a MaterialCardView or this cast throws ClassCastException.
      return new PermissionDialogBinding((MaterialCardView) rootView, btnGrantPermission,
          imgCloseDialog);
    }
    // The resource name is looked up only after a failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
