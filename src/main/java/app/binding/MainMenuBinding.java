/*
 * Gives typed access to the main menu views: three clickable LinearLayout rows and a text view,
 * under a LinearLayout root. The inflate overloads load R.layout.main_menu and pass the root to
 * bind. bind finds the four children in order and builds the binding, or throws naming the first
 * id that is missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.pridanex.zipunzipfiles.R;

public final class MainMenuBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The three button fields are LinearLayout rows rather than Button widgets, so any click
   * handling is set on the rows themselves.
   */
  @NonNull
  public final LinearLayout btnPrivacy;

  @NonNull
  public final LinearLayout btnRate;

  @NonNull
  public final LinearLayout btnShare;

  /**
   * Filled from the view with id textView2.
   */
  @NonNull
  public final TextView infoText;

  private MainMenuBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout btnPrivacy,
      @NonNull LinearLayout btnRate, @NonNull LinearLayout btnShare, @NonNull TextView infoText) {
    this.rootView = rootView;
    this.btnPrivacy = btnPrivacy;
    this.btnRate = btnRate;
    this.btnShare = btnShare;
    this.infoText = infoText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainMenuBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates unattached; only a true flag adds the menu to parent, which must then be non-null.
    View root = inflater.inflate(R.layout.main_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainMenuBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then names it for the error.
    int id;
    // The order of lookups decides which id is named when several are missing; btn_privacy is
    // checked first.
    missingId: {
      id = R.id.btn_privacy;
      LinearLayout btnPrivacy = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (btnPrivacy == null) {
        break missingId;
      }

      id = R.id.btn_rate;
      LinearLayout btnRate = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (btnRate == null) {
        break missingId;
      }

      id = R.id.btn_share;
      LinearLayout btnShare = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView infoText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (infoText == null) {
        break missingId;
      }

      // The root must be a LinearLayout or the cast throws ClassCastException.
      return new MainMenuBinding((LinearLayout) rootView, btnPrivacy, btnRate, btnShare, infoText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
