/*
 * Gives typed access to the toolbar's four icon buttons and its title text. No inflate is offered:
 * callers pass an already inflated bar to bind, which checks each child in a fixed order and
 * throws a NullPointerException naming the first id it cannot find.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.pridanex.zipunzipfiles.R;

/**
 * Views of R.layout.tool_bar, the bar that each screen includes under the id toolBar.
 */
public final class ToolBarBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ImageView newFolderButton;

  @NonNull
  public final ImageView optionsButton;

  @NonNull
  public final ImageView searchButton;

  @NonNull
  public final TextView titleText;

  private ToolBarBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView backButton,
      @NonNull ImageView newFolderButton, @NonNull ImageView optionsButton,
      @NonNull ImageView searchButton, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.newFolderButton = newFolderButton;
    this.optionsButton = optionsButton;
    this.searchButton = searchButton;
    this.titleText = titleText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolBarBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then names it for the error.
    int id;
    missingId: {
      // The order of these lookups decides the message: with both btnBack and txtTitle absent, the
      // error names btnBack.
      id = R.id.btnBack;
      ImageView backButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.btnNewFolder;
      ImageView newFolderButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (newFolderButton == null) {
        break missingId;
      }

      id = R.id.btnOptions;
      ImageView optionsButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (optionsButton == null) {
        break missingId;
      }

      id = R.id.btnSearch;
      ImageView searchButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (searchButton == null) {
        break missingId;
      }

      id = R.id.txtTitle;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The passed bar's root must be a ConstraintLayout; another root type throws
      // ClassCastException here, after all five children were found.
      return new ToolBarBinding((ConstraintLayout) rootView, backButton, newFolderButton,
          optionsButton, searchButton, titleText);
    }
    // id still holds the lookup that failed, so the message carries that view's full resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
