/*
 * Gives typed access to the select-folder guide, whose only bound child is a close icon under a
 * LinearLayout root. The inflate overloads load R.layout.dialog_select_folder_guide and pass the
 * root to bind. bind either finds imgCloseDialog and builds the binding or throws naming that id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.pridanex.zipunzipfiles.R;

public final class SelectFolderGuideBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The only child this binding exposes; anything else in the layout is reached through getRoot.
   */
  @NonNull
  public final ImageView imgCloseDialog;

  private SelectFolderGuideBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imgCloseDialog) {
    this.rootView = rootView;
    this.imgCloseDialog = imgCloseDialog;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectFolderGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectFolderGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; a true flag adds it to parent, which must then be non-null.
    View root = inflater.inflate(R.layout.dialog_select_folder_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectFolderGuideBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then names it for the error.
    int id;
    // With a single lookup, a failure always names imgCloseDialog.
    missingId: {
      id = R.id.imgCloseDialog;
      ImageView imgCloseDialog = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgCloseDialog == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws ClassCastException.
      return new SelectFolderGuideBinding((LinearLayout) rootView, imgCloseDialog);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
