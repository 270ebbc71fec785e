/*
 * Gives typed access to the compress dialog's views, so callers can read and set archive options
 * without looking up ids themselves. Both inflate overloads load R.layout.dialog_compress and hand
 * the root to bind. bind finds each required child by id in a fixed order and passes them to the
 * private constructor, or throws naming the first id it could not find. The included tool bar view
 * is wrapped in its own ToolBarBinding and exposed as header. Every field is final and set once,
 * so an instance always refers to the view tree it was built from.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.pridanex.zipunzipfiles.R;
import com.google.android.material.textfield.TextInputEditText;

/**
 * Fields are named by their role rather than by view id; the constructor maps each id-named
 * parameter onto its field.
 */
public final class CompressDialogBinding {
  /**
   * bind casts the root to ConstraintLayout, so a layout whose top element is another type fails
   * with ClassCastException rather than with the missing-view error.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Filled from the view with id advanceOptionLayout.
   */
  @NonNull
  public final LinearLayout encryptionLayout;

  @NonNull
  public final Spinner formatSpinner;

  @NonNull
  public final TextInputEditText passwordEditText;

  @NonNull
  public final ImageView btnCompress;

  @NonNull
  public final AppCompatCheckBox deleteAfterCheckBox;

  /**
   * Filled from the view with id chkMoreoptions.
   */
  @NonNull
  public final AppCompatCheckBox encryptCheckBox;

  /**
   * Declared as AppCompatSpinner while the other spinners are plain Spinner; the cast in bind must
   * match the class the layout actually creates.
   */
  @NonNull
  public final AppCompatSpinner levelSpinner;

  @NonNull
  public final Spinner methodSpinner;

  @NonNull
  public final Spinner dictionarySpinner;

  /**
   * Filled from the view with id editTextFolderName.
   */
  @NonNull
  public final TextInputEditText archiveNameEditText;

  @NonNull
  public final AppCompatCheckBox encryptNamesCheckBox;

  @NonNull
  public final Spinner encryptionSpinner;

  @NonNull
  public final ImageView imgSelectFolder;

  @NonNull
  public final LinearLayout selectFolderLayout;

  @NonNull
  public final Spinner solidSpinner;

  /**
   * Filled from the view with id textFolderName.
   */
  @NonNull
  public final TextView folderPathText;

  /**
   * Wraps the included tool bar, so its children are reached through this nested binding rather
   * than through fields of this class.
   */
  @NonNull
  public final ToolBarBinding header;

  /**
   * Filled from the view with id word_size.
   */
  @NonNull
  public final Spinner orderSpinner;

  /**
   * Parameters keep bind's local names and follow the order of the new call there. Swapping two
   * parameters of the same type, such as the many Spinner ones, still compiles but binds the wrong
   * view to a field.
   */
  private CompressDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout advanceOptionLayout, @NonNull Spinner archiveFormat,
      @NonNull TextInputEditText archivePassword, @NonNull ImageView btnCompress,
      @NonNull AppCompatCheckBox chkDeleteAfterCompress, @NonNull AppCompatCheckBox chkMoreOptions,
      @NonNull AppCompatSpinner compressionLevel, @NonNull Spinner compressionMethod,
      @NonNull Spinner dictSize, @NonNull TextInputEditText folderNameEdit,
      @NonNull AppCompatCheckBox encFileNames, @NonNull Spinner encMethod,
      @NonNull ImageView imgSelectFolder, @NonNull LinearLayout selectFolderLayout,
      @NonNull Spinner solidBlockSize, @NonNull TextView textFolderName,
      @NonNull ToolBarBinding toolBar, @NonNull Spinner wordSize) {
    this.rootView = rootView;
    this.encryptionLayout = advanceOptionLayout;
    this.formatSpinner = archiveFormat;
    this.passwordEditText = archivePassword;
    this.btnCompress = btnCompress;
    this.deleteAfterCheckBox = chkDeleteAfterCompress;
    this.encryptCheckBox = chkMoreOptions;
    this.levelSpinner = compressionLevel;
    this.methodSpinner = compressionMethod;
    this.dictionarySpinner = dictSize;
    this.archiveNameEditText = folderNameEdit;
    this.encryptNamesCheckBox = encFileNames;
    this.encryptionSpinner = encMethod;
    this.imgSelectFolder = imgSelectFolder;
    this.selectFolderLayout = selectFolderLayout;
    this.solidSpinner = solidBlockSize;
    this.folderPathText = textFolderName;
    this.header = toolBar;
    this.orderSpinner = wordSize;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no parent layout params and is not attached
   * anywhere; the caller decides where it goes.
   */
  @NonNull
  public static CompressDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CompressDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false so that the returned view is the inflated root
    // itself, with parent supplying only layout params. Attaching happens separately below, so a
    // true flag needs a non-null parent or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.dialog_compress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate paths end here, so they run the same checks as a direct bind call.
    return bind(root);
  }

  @NonNull
  public static CompressDialogBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then names it for the error.
    int id;
    // Each lookup that succeeds falls through to the next one. For example, if compression_method
    // is absent, the first seven lookups succeed, id becomes R.id.compression_method, the null
    // check breaks out, and the exception names that resource.
    missingId: {
      id = R.id.advanceOptionLayout;
      // The casts are not checked against the layout: a view with the right id but a different
      // class throws ClassCastException here instead of taking the missing-view path.
      LinearLayout advanceOptionLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (advanceOptionLayout == null) {
        break missingId;
      }

      id = R.id.archive_format;
      Spinner archiveFormat = (Spinner) ViewBindings.findChildViewById(rootView, id);
      if (archiveFormat == null) {
        break missingId;
      }

      id = R.id.archive_password;
      TextInputEditText archivePassword = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (archivePassword == null) {
        break missingId;
      }

      id = R.id.btnCompress;
      ImageView btnCompress = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (btnCompress == null) {
        break missingId;
      }

      id = R.id.chkDeleteAfterCompress;
      AppCompatCheckBox chkDeleteAfterCompress = (AppCompatCheckBox) ViewBindings.findChildViewById(rootView, id);
      if (chkDeleteAfterCompress == null) {
        break missingId;
      }

      id = R.id.chkMoreoptions;
      AppCompatCheckBox chkMoreOptions = (AppCompatCheckBox) ViewBindings.findChildViewById(rootView, id);
      if (chkMoreOptions == null) {
        break missingId;
      }

      id = R.id.compression_level;
      AppCompatSpinner compressionLevel = (AppCompatSpinner) ViewBindings.findChildViewById(rootView, id);
      if (compressionLevel == null) {
        break missingId;
      }

      id = R.id.compression_method;
      Spinner compressionMethod = (Spinner) ViewBindings.findChildViewById(rootView, id);
      if (compressionMethod == null) {
        break missingId;
      }

      id = R.id.dict_size;
      Spinner dictSize = (Spinner) ViewBindings.findChildViewById(rootView, id);
      if (dictSize == null) {
        break missingId;
      }

      id = R.id.editTextFolderName;
      TextInputEditText folderNameEdit = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (folderNameEdit == null) {
        break missingId;
      }

      id = R.id.enc_file_names;
      AppCompatCheckBox encFileNames = (AppCompatCheckBox) ViewBindings.findChildViewById(rootView, id);
      if (encFileNames == null) {
        break missingId;
      }

      id = R.id.enc_method;
      Spinner encMethod = (Spinner) ViewBindings.findChildViewById(rootView, id);
      if (encMethod == null) {
        break missingId;
      }

      id = R.id.imgSelectFolder;
      ImageView imgSelectFolder = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgSelectFolder == null) {
        break missingId;
      }

      id = R.id.selectFolderLayout;
      LinearLayout selectFolderLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (selectFolderLayout == null) {
        break missingId;
      }

      id = R.id.solid_block_size;
      Spinner solidBlockSize = (Spinner) ViewBindings.findChildViewById(rootView, id);
      if (solidBlockSize == null) {
        break missingId;
      }

      id = R.id.textFolderName;
      TextView textFolderName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textFolderName == null) {
        break missingId;
      }

      id = R.id.toolBar;
      // Fetched as a plain View because the next step wraps it in its own binding.
      View toolBar = ViewBindings.findChildViewById(rootView, id);
      if (toolBar == null) {
        break missingId;
      }
      // The nested bind runs between lookups, so a problem inside the tool bar shows up before
      // word_size is checked.
      ToolBarBinding binding_toolBar = ToolBarBinding.bind(toolBar);

      id = R.id.word_size;
      Spinner wordSize = (Spinner) ViewBindings.findChildViewById(rootView, id);
      if (wordSize == null) {
        break missingId;
      }

      // Reached only when every lookup found its view; the arguments follow the constructor's
      // parameter order.
      return new CompressDialogBinding((ConstraintLayout) rootView, advanceOptionLayout,
          archiveFormat, archivePassword, btnCompress, chkDeleteAfterCompress, chkMoreOptions,
          compressionLevel, compressionMethod, dictSize, folderNameEdit, encFileNames, encMethod,
          imgSelectFolder, selectFolderLayout, solidBlockSize, textFolderName, binding_toolBar,
          wordSize);
    }
    // Turns the numeric id into its resource name for the message; this runs only on the failure
    // path.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
