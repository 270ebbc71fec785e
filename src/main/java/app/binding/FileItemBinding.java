/*
 * Binds one row of the file_item layout: a check box, a thumbnail, a remove button and date, name
 * and size texts under a ConstraintLayout root. Only the parent-taking inflate exists, so every
 * caller passes a parent and an attach flag. bind resolves the six children in declaration order
 * and either builds the binding or throws naming the first id it could not find.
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

public final class FileItemBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Filled from the view with id chkFile.
   */
  @NonNull
  public final AppCompatCheckBox checkBox;

  /**
   * Filled from the view with id imgFile.
   */
  @NonNull
  public final ImageView thumbnail;

  /**
   * Filled from the view with id imgRemoveFromList.
   */
  @NonNull
  public final ImageView removeButton;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView sizeText;

  /**
   * Parameters follow the same order as the lookups in bind.
   */
  private FileItemBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatCheckBox chkFile,
      @NonNull ImageView imgFile, @NonNull ImageView imgRemoveFromList, @NonNull TextView textDate,
      @NonNull TextView textFileName, @NonNull TextView textFileSize) {
    this.rootView = rootView;
    this.checkBox = chkFile;
    this.thumbnail = imgFile;
    this.removeButton = imgRemoveFromList;
    this.dateText = textDate;
    this.nameText = textFileName;
    this.sizeText = textFileSize;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FileItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with false gives the row the parent's layout params without adding it,
    // leaving placement to whoever owns the parent. A true flag requires a non-null parent, since
    // addView is called on it.
    View root = inflater.inflate(R.layout.file_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FileItemBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then names it for the error.
    int id;
    // With textDate absent, chkFile, imgFile and imgRemoveFromList are found, id becomes
    // R.id.textDate and the error names it; textFileName and textFileSize are never searched.
    missingId: {
      id = R.id.chkFile;
      AppCompatCheckBox chkFile = (AppCompatCheckBox) ViewBindings.findChildViewById(rootView, id);
      if (chkFile == null) {
        break missingId;
      }

      id = R.id.imgFile;
      ImageView imgFile = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgFile == null) {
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

      id = R.id.textFileName;
      TextView textFileName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textFileName == null) {
        break missingId;
      }

      id = R.id.textFileSize;
      TextView textFileSize = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textFileSize == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or this cast throws ClassCastException.
      return new FileItemBinding((ConstraintLayout) rootView, chkFile, imgFile, imgRemoveFromList,
          textDate, textFileName, textFileSize);
    }
    // Resolved to a readable resource name only on the failure path.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
