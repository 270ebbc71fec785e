/*
 * Opens a file in another app with an ACTION_VIEW intent on a content URI from the app's
 * FileProvider, whose authority is the package name plus ".provider". The static open reads its
 * context from the singleton, so init must run first. init keeps the first context it receives and
 * ignores any later ones.
 */
package com.pridanex.zipunzipfiles.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;

public class FileOpener {

    public static FileOpener openFile;
    private Context context;

    public FileOpener(Context context) {
        this.context = context;
    }

    public static FileOpener init(Context context) {
        if (openFile == null) {
            openFile = new FileOpener(context);
        }
        return openFile;
    }

    public static void open(File file) {

        try {
            String PROVIDER = openFile.context.getPackageName() + ".provider";
            Uri uri = FileProvider.getUriForFile(openFile.context, PROVIDER, file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // extension without the dot; empty when the name has none
            int dot = file.getName().lastIndexOf(".");
            String extension = dot >= 0 ? file.getName().substring(dot + 1) : "";
            String type;
            if (!extension.equals("")) {
                type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            } else {
                type = "*/*";
            }
            intent.setDataAndType(uri, type);
            // Lets the receiving app read the content URI without its own storage access.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            openFile.context.startActivity(intent);

        } catch (ActivityNotFoundException e) {
            Toast.makeText(openFile.context, "No app found to open this file", Toast.LENGTH_SHORT).show();
        }
    }
}
