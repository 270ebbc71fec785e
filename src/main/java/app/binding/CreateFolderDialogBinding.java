/*
 * Gives typed access to the create-folder dialog's views under a MaterialCardView root. Both
 * inflate overloads pass the inflated root to bind. bind finds the close and create buttons, the
 * button row, the name field and the progress bar in that order, then either builds the binding or
 * throws naming the first id that is missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.pridanex.zipunzipfiles.R;
import com.google.android.material.card.MaterialCardView;

public final class CreateFolderDialogBinding {
  /**
   * bind casts the root to MaterialCardView, so a different top element throws ClassCastException.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageView btnClose;

  /**
   * Filled from the view with id btnCreateFolder.
   */
  @NonNull
  public final ImageView createButton;

  @NonNull
  public final LinearLayout btnLayout;

  /**
   * Filled from editTextFolderName, the same id name CompressDialogBinding reads. Each lookup
   * searches only under the root it is given, so the two layouts do not interfere.
   */
  @NonNull
  public final EditText folderNameEditText;

  @NonNull
  public final ProgressBar progressBar;

  private CreateFolderDialogBinding(@NonNull MaterialCardView rootView, @NonNull ImageView btnClose,
      @NonNull ImageView btnCreateFolder, @NonNull LinearLayout btnLayout,
      @NonNull EditText folderNameEdit, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.createButton = btnCreateFolder;
    this.btnLayout = btnLayout;
    this.folderNameEditText = folderNameEdit;
    this.progressBar = progressBar;
  }

  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CreateFolderDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root is neither given parent layout params nor attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CreateFolderDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and adds the view manually only when asked; a true flag with a null
    // parent throws NullPointerException.
    View root = inflater.inflate(R.layout.dialog_create_folder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreateFolderDialogBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then names it for the error.
    int id;
    // The lookup order decides which id is reported: if both btnLayout and progressBar are
    // missing, only btnLayout is named.
    missingId: {
      id = R.id.btnClose;
      ImageView btnClose = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnCreateFolder;
      ImageView btnCreateFolder = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (btnCreateFolder == null) {
        break missingId;
      }

      id = R.id.btnLayout;
      LinearLayout btnLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (btnLayout == null) {
        break missingId;
      }

      id = R.id.editTextFolderName;
      EditText folderNameEdit = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (folderNameEdit == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // Built only after all five lookups succeed.
      return new CreateFolderDialogBinding((MaterialCardView) rootView, btnClose, btnCreateFolder,
          btnLayout, folderNameEdit, progressBar);
    }
    // The resource name is resolved only when a lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
