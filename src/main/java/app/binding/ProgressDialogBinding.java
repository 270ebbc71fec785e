/*
 * Gives typed access to the progress dialog: a cancel icon, a NumberProgressBar and title, detail
 * and percentage texts under a ConstraintLayout root. The inflate overloads load
 * R.layout.dialog_progress and pass the root to bind. bind resolves the five children in a fixed
 * order and either builds the binding or throws naming the first missing id.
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
import com.daimajia.numberprogressbar.NumberProgressBar;

public final class ProgressDialogBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnCancelTask;

  /**
   * Filled from the view with id progressView; the lookup casts it to NumberProgressBar, so the
   * layout must declare that class.
   */
  @NonNull
  public final NumberProgressBar progressBar;

  /**
   * Filled from the view with id textDetails.
   */
  @NonNull
  public final TextView currentFileText;

  /**
   * Filled from the view with id textProgress.
   */
  @NonNull
  public final TextView percentText;

  /**
   * Filled from the view with id textTitle.
   */
  @NonNull
  public final TextView titleText;

  private ProgressDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnCancelTask, @NonNull NumberProgressBar progressView,
      @NonNull TextView textDetails, @NonNull TextView textProgress, @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.btnCancelTask = btnCancelTask;
    this.progressBar = progressView;
    this.currentFileText = textDetails;
    this.percentText = textProgress;
    this.titleText = textTitle;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgressDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProgressDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached; a true flag adds the view to parent, which must then be non-null.
    View root = inflater.inflate(R.layout.dialog_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgressDialogBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then names it for the error.
    int id;
    // If textDetails is missing, btnCancelTask and progressView are found first, id becomes
    // R.id.textDetails and the error names it; textProgress and textTitle are never searched.
    missingId: {
      id = R.id.btnCancelTask;
      ImageView btnCancelTask = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (btnCancelTask == null) {
        break missingId;
      }

      id = R.id.progressView;
      NumberProgressBar progressView = (NumberProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      id = R.id.textDetails;
      TextView textDetails = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textDetails == null) {
        break missingId;
      }

      id = R.id.textProgress;
      TextView textProgress = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textProgress == null) {
        break missingId;
      }

      id = R.id.textTitle;
      TextView textTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // The root cast requires a ConstraintLayout at the top of dialog_progress.
      return new ProgressDialogBinding((ConstraintLayout) rootView, btnCancelTask, progressView,
          textDetails, textProgress, textTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
