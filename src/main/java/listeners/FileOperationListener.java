/*
 * A callback interface with no state: the adapter only reports the action and the implementer
 * decides what it does. onSelectionChanged takes a raw ArrayList, so the compiler does not check
 * its element type.
 */
package listeners;

import java.io.File;
import java.util.ArrayList;

/**
 * What a row of FileBrowserAdapter reports: a tap on a file or folder, a tap on an archive, the
 * row's remove button, and a change of the selection.
 */
public interface FileOperationListener {
    void openFile(File file);

    void openArchive(File file);

    void removeFile(File file);

    void onSelectionChanged(ArrayList files);
}
