/*
 * Gives typed access to the item-list dialog: a remove-all icon, a RecyclerView of selected items
 * and a top bar, all under a ConstraintLayout root. The inflate overloads load
 * R.layout.dialog_item_list and pass the root to bind. bind finds the three children in order and
 * either builds the binding or throws naming the first missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.pridanex.zipunzipfiles.R;

public final class ItemListDialogBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView removeAllItems;

  /**
   * The binding only exposes this RecyclerView; it sets no adapter or layout manager.
   */
  @NonNull
  public final RecyclerView selectedItemList;

  /**
   * A ConstraintLayout nested inside the root, held separately from rootView.
   */
  @NonNull
  public final ConstraintLayout topBar;

  private ItemListDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView removeAllItems, @NonNull RecyclerView selectedItemList,
      @NonNull ConstraintLayout topBar) {
    this.rootView = rootView;
    this.removeAllItems = removeAllItems;
    this.selectedItemList = selectedItemList;
    this.topBar = topBar;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemListDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemListDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached; a true attach flag adds the view to parent, which then must not be
    // null.
    View root = inflater.inflate(R.layout.dialog_item_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemListDialogBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then names it for the error.
    int id;
    // If removeAllItems is missing, the error names it and the later two ids are never searched.
    missingId: {
      id = R.id.removeAllItems;
      ImageView removeAllItems = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (removeAllItems == null) {
        break missingId;
      }

      id = R.id.selectedItemList;
      RecyclerView selectedItemList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (selectedItemList == null) {
        break missingId;
      }

      id = R.id.topBar;
      ConstraintLayout topBar = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      // The root cast requires a ConstraintLayout at the top of the layout.
      return new ItemListDialogBinding((ConstraintLayout) rootView, removeAllItems,
          selectedItemList, topBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
