/*
 * Holds typed references to the sort sheet's root LinearLayout and its five radio buttons. An
 * instance can only be made through inflate or bind. inflate expands the layout and hands the tree
 * to bind. bind looks up each button by id in a fixed order and fails with NullPointerException
 * naming the first id not found. All fields are final, so a binding always refers to the views of
 * the one tree it was built from.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.pridanex.zipunzipfiles.R;

/**
 * Views of R.layout.sort_sheet: the sort keys (name, size, date) and the two orders.
 */
public final class SortSheetBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioButton nameRadio;

  @NonNull
  public final RadioButton sizeRadio;

  @NonNull
  public final RadioButton dateRadio;

  @NonNull
  public final RadioButton ascendingRadio;

  @NonNull
  public final RadioButton descendingRadio;

  private SortSheetBinding(@NonNull LinearLayout rootView, @NonNull RadioButton nameRadio,
      @NonNull RadioButton sizeRadio, @NonNull RadioButton dateRadio,
      @NonNull RadioButton ascendingRadio, @NonNull RadioButton descendingRadio) {
    this.rootView = rootView;
    this.nameRadio = nameRadio;
    this.sizeRadio = sizeRadio;
    this.dateRadio = dateRadio;
    this.ascendingRadio = ascendingRadio;
    this.descendingRadio = descendingRadio;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SortSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SortSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attachToRoot false so that the returned view is the inflated
    // root rather than the parent, while the parent's layout params still apply. The explicit
    // addView below does the attaching.
    View root = inflater.inflate(R.layout.sort_sheet, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent must not be null or addView throws NullPointerException.
      // The one-argument inflate always passes null and false.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SortSheetBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then names it for the error.
    int id;
    // The labeled block lets any failed lookup jump past the constructor to the error code below.
    // On success the block returns, so the code after it runs only for a missing view.
    missingId: {
      id = R.id.radioName;
      // Each cast assumes the id belongs to a RadioButton. A view of another type under that id
      // throws ClassCastException instead of reaching the missing-view error.
      RadioButton nameRadio = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (nameRadio == null) {
        break missingId;
      }

      id = R.id.radioSize;
      RadioButton sizeRadio = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (sizeRadio == null) {
        break missingId;
      }

      id = R.id.radioDate;
      RadioButton dateRadio = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (dateRadio == null) {
        break missingId;
      }

      id = R.id.radioAscending;
      RadioButton ascendingRadio = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (ascendingRadio == null) {
        break missingId;
      }

      id = R.id.radioDescending;
      RadioButton descendingRadio = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (descendingRadio == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new SortSheetBinding((LinearLayout) rootView, nameRadio, sizeRadio, dateRadio,
          ascendingRadio, descendingRadio);
    }
    // getResourceName gives the package-qualified name, for example
    // com.pridanex.zipunzipfiles:id/radioSize when only the size button is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
