/*
 * Binds one row of the folder_item layout: a check box, a folder image, a remove button, and date,
 * count and name texts under a ConstraintLayout root. As with file rows, only the parent-taking
 * inflate exists. bind resolves the six children in a fixed order and builds the binding, or
 * throws naming the first missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.pridanex.zipunzipfiles.R;

public final class FolderItemBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Filled from the view with id chkFolder.
   */
  @NonNull
  public final AppCompatCheckBox checkBox;

  @NonNull
  public final ImageView imgFolder;

  /**
   * Filled from imgRemoveFromList, an id name also read by FileItemBinding; each lookup searches
   * only under its own root.
   */
  @NonNull
  public final ImageView removeButton;

  @NonNull
  public final TextView dateText;

  /**
   * Filled from the view with id textFileCount.
   */
  @NonNull
  public final TextView itemCountText;

  /**
   * Filled from the view with id textFolderName.
   */
  @NonNull
  public final TextView nameText;

  private FolderItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatCheckBox chkFolder, @NonNull ImageView imgFolder,
      @NonNull ImageView imgRemoveFromList, @NonNull TextView textDate,
      @NonNull TextView textFileCount, @NonNull TextView textFolderName) {
    this.rootView = rootView;
    this.checkBox = chkFolder;
    this.imgFolder = imgFolder;
    this.removeButton = imgRemoveFromList;
    this.dateText = textDate;
    this.itemCountText = textFileCount;
    this.nameText = textFolderName;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FolderItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and adds the row manually only when attachToParent is true; in that case
    // parent must not be null.
    View root = inflater.inflate(R.layout.folder_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FolderItemBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then names it for the error.
    int id;
    // The lookups run in declaration order, so if chkFolder is missing the error names it even
    // when other ids are also absent.
    missingId: {
      id = R.id.chkFolder;
      AppCompatCheckBox chkFolder = (AppCompatCheckBox) ViewBindings.findChildViewById(rootView, id);
      if (chkFolder == null) {
        break missingId;
      }

      id = R.id.imgFolder;
      ImageView imgFolder = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgFolder == null) {
        break missingId;
      }

      id = R.id.imgRemoveFromList;
      ImageView imgRemoveFromList = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgRemoveFromList == null) {
        break missingId;
      }

      id = R.id.textDate;
      TextView textDate = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textDate == null) {
        break missingId;
      }

      id = R.id.textFileCount;
      TextView textFileCount = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textFileCount == null) {
        break missingId;
      }

      id = R.id.textFolderName;
      TextView textFolderName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textFolderName == null) {
        break missingId;
      }

      // Built only when all six views were found; the root cast throws ClassCastException if the
      // top element is not a ConstraintLayout.
      return new FolderItemBinding((ConstraintLayout) rootView, chkFolder, imgFolder,
          imgRemoveFromList, textDate, textFileCount, textFolderName);
    }
    // Turns the failing id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
