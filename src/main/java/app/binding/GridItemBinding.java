/*
 * Gives typed access to one inflated grid_item row: a thumbnail, three text views and three action
 * icons, so callers can fill and wire a row without repeated view lookups. inflate always inflates
 * the row unattached and adds it to parent itself when asked, then passes the row to bind. bind
 * looks up every child in a fixed order and builds the binding only when all seven are found;
 * otherwise it throws a NullPointerException that names the first missing resource.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.pridanex.zipunzipfiles.R;

/**
 * Row views for R.layout.grid_item, one archive of the archive list: extract, share and delete.
 */
public final class GridItemBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView thumbnail;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView sizeText;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final ImageView extractButton;

  @NonNull
  public final ImageView shareButton;

  @NonNull
  public final ImageView removeButton;

  private GridItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView thumbnail,
      @NonNull TextView nameText, @NonNull TextView sizeText, @NonNull TextView dateText,
      @NonNull ImageView extractButton, @NonNull ImageView shareButton,
      @NonNull ImageView removeButton) {
    this.rootView = rootView;
    this.thumbnail = thumbnail;
    this.nameText = nameText;
    this.sizeText = sizeText;
    this.dateText = dateText;
    this.extractButton = extractButton;
    this.shareButton = shareButton;
    this.removeButton = removeButton;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GridItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the row itself rather than parent, which bind needs
    // because it casts that root to ConstraintLayout; parent still supplies the layout params.
    View root = inflater.inflate(R.layout.grid_item, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent, which then receives the row once, after
      // inflation.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GridItemBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then names it for the error.
    int id;
    missingId: {
      id = R.id.imgFile;
      // The search runs below rootView, not on rootView itself; a view found under this id but of
      // another class fails the cast with ClassCastException instead of reaching the missing-id
      // path.
      ImageView thumbnail = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      id = R.id.textFileName;
      TextView nameText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.textFileSize;
      TextView sizeText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (sizeText == null) {
        break missingId;
      }

      id = R.id.textDate;
      TextView dateText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = R.id.imgExtract;
      ImageView extractButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (extractButton == null) {
        break missingId;
      }

      id = R.id.imgShare;
      ImageView shareButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (shareButton == null) {
        break missingId;
      }

      id = R.id.imgDelete;
      ImageView removeButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (removeButton == null) {
        break missingId;
      }

      // rootView itself must be a ConstraintLayout: any other root fails this cast even when every
      // child was found.
      return new GridItemBinding((ConstraintLayout) rootView, thumbnail, nameText, sizeText,
          dateText, extractButton, shareButton, removeButton);
    }
    // getResourceName gives the full package:id/entry form of the last id tried, so a row without
    // textDate reports an id ending in id/textDate.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
