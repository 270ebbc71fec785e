/*
 * Gives typed access to the message dialog: an OK icon and a message text under a MaterialCardView
 * root. The inflate overloads load R.layout.dialog_message and hand the root to bind. bind finds
 * both children and builds the binding, or throws naming the first missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.pridanex.zipunzipfiles.R;
import com.google.android.material.card.MaterialCardView;

public final class MessageDialogBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Filled from the view with id btnOk.
   */
  @NonNull
  public final ImageView okButton;

  /**
   * Filled from the view with id textMessage.
   */
  @NonNull
  public final TextView messageText;

  private MessageDialogBinding(@NonNull MaterialCardView rootView, @NonNull ImageView btnOk,
      @NonNull TextView textMessage) {
    this.rootView = rootView;
    this.okButton = btnOk;
    this.messageText = textMessage;
  }

  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; a true flag adds it to parent, so parent must then be non-null.
    View root = inflater.inflate(R.layout.dialog_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageDialogBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then names it for the error.
    int id;
    // btnOk is checked before textMessage, so if both are missing the error names btnOk.
    missingId: {
      id = R.id.btnOk;
      ImageView btnOk = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.textMessage;
      TextView textMessage = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textMessage == null) {
        break missingId;
      }

      // Cast to MaterialCardView; a layout with a different root type throws ClassCastException.
      return new MessageDialogBinding((MaterialCardView) rootView, btnOk, textMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
