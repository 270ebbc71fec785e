/*
 * Static helpers for a file manager screen. They copy or move files, list folders, pick icons or
 * thumbnails, share a file and check connectivity. copyFile and moveFile use Apache Commons IO and
 * report the first failure as a message string, or an empty string on success. getFile reads the
 * shared static flag FileManagerActivity.isSelectingFolder and passes its result through sortFiles
 * when both sort arguments are given. getAllFilesFromFolder hands each visible subfolder to
 * getArchivedFiles, which recurses through the tree.
 */
package com.pridanex.zipunzipfiles.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.pridanex.zipunzipfiles.FileManagerActivity;
import com.pridanex.zipunzipfiles.R;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;

public class FileUtils {

    public static File EXTERNAL_FILE;
    /**
     * Returns "" when the list is null or empty, or when every item is copied. The first
     * IOException stops the loop and its message is returned; items copied before it stay in the
     * destination. A directory lands as a subfolder of destPath, so copying [a.txt, photos] to /x
     * gives /x/a.txt and /x/photos/... The third argument of copyFileToDirectory keeps the file's
     * modification date.
     */
    public static String copyFile(Context context, ArrayList<File> arrayList, String destPath) {
        if (arrayList != null && arrayList.size() > 0) {
            Iterator<File> it = arrayList.iterator();
            while (it.hasNext()) {
                File file = it.next();
                if (file.isDirectory()) {
                    try {
                        org.apache.commons.io.FileUtils.copyDirectoryToDirectory(file, new File(destPath));
                    } catch (IOException e) {
                        return e.getMessage();
                    }
                } else {
                    try {
                        org.apache.commons.io.FileUtils.copyFileToDirectory(file, new File(destPath), true);
                    } catch (IOException e) {
                        return e.getMessage();
                    }
                }
            }
        }
        return "";
    }

    /**
     * Returns false only when the path does not exist. A directory is removed with all its
     * contents, and a failure there surfaces as the thrown IOException. For a plain file, true is
     * returned whatever delete() reports.
     */
    public static boolean deleteDirectory(File file) throws IOException {
        if (!file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            org.apache.commons.io.FileUtils.deleteDirectory(file);
            return true;
        }
        file.delete();
        return true;
    }

    /**
     * The top level keeps every plain file and every hidden entry, hidden directories included,
     * without descending into them. Visible subdirectories contribute only their archives.
     * Example: a folder holding notes.txt and sub/ with a.zip and b.txt gives [notes.txt,
     * sub/a.zip].
     */
    public static ArrayList<File> getAllFilesFromFolder(File file) {
        ArrayList<File> arrayList = new ArrayList<>();
        File[] listFiles = file.listFiles();
        if (listFiles != null) {
            for (File child : listFiles) {
                if (!child.isDirectory() || child.isHidden()) {
                    arrayList.add(child);
                } else {
                    arrayList.addAll(getArchivedFiles(child));
                }
            }
        }
        return arrayList;
    }

    /**
     * Walks the whole tree depth-first and collects visible plain files whose lowercased name ends
     * in an archive suffix. "Backup.ZIP" matches, and so does "x.tar.gz" through ".gz". Hidden
     * entries, hidden folders and their contents, and non-archive files are dropped.
     */
    public static ArrayList<File> getArchivedFiles(File file) {
        ArrayList<File> arrayList = new ArrayList<>();
        File[] listFiles = file.listFiles();
        if (listFiles != null) {
            for (File child : listFiles) {
                if (!child.isDirectory() || child.isHidden()) {
                    // The directory and hidden tests are repeated because the outer branch also
                    // admits hidden entries, which must not be collected here.
                    if (!child.isDirectory() && !child.isHidden() && (child.getName().toLowerCase().endsWith(".7z") || child.getName().toLowerCase().endsWith(".bz2") || child.getName().toLowerCase().endsWith(".gz") || child.getName().toLowerCase().endsWith(".tar") || child.getName().toLowerCase().endsWith(".wim") || child.getName().toLowerCase().endsWith(".xz") || child.getName().toLowerCase().endsWith(".rar") || child.getName().toLowerCase().endsWith(".zip"))) {
                        arrayList.add(child);
                    }
                } else {
                    arrayList.addAll(getArchivedFiles(child));
                }
            }
        }
        return arrayList;
    }

    /**
     * Lists one level of the folder, skipping hidden entries. While a folder is being chosen, only
     * visible directories are returned. Otherwise every visible entry is returned, except ".tmp" entries,
     * which are deleted. A null from listFiles() gives an empty list.
     */
    public static ArrayList<File> getFile(File file, String sortBy, String sortOrder) {
        ArrayList<File> arrayList = new ArrayList<>();
        File[] listFiles = file.listFiles();
        if (listFiles != null) {
            // The flag is static state owned by the activity, so its value at call time decides
            // which of the two filters runs.
            if (FileManagerActivity.isSelectingFolder) {
                for (File directory : listFiles) {
                    if (!directory.isHidden() && directory.isDirectory()) {
                        arrayList.add(directory);
                    }
                }
            } else {
                for (File child : listFiles) {
                    if (!child.isHidden()) {
                        // Leftover temporary files are removed while listing
                        if (child.getName().toLowerCase().endsWith(".tmp")) {
                            try {
                                // A ".tmp" directory is removed with its contents. A failure is
                                // only logged, and the entry is still left out of the result by
                                // the continue below.
                                deleteDirectory(child);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            continue;
                        }
                        arrayList.add(child);
                    }
                }
            }
        }
        // Sorting runs only when both arguments are non-null and non-empty. Otherwise the list
        // keeps the order listFiles() gave, which File does not guarantee.
        if (!(sortBy == null || sortBy.equals("") || sortOrder == null || sortOrder.equals(""))) {
            sortFiles(arrayList, sortBy, sortOrder);
        }
        return arrayList;
    }

    /**
     * Parses with the pattern "yyyy-MM-dd HH:mm:ss" in the default time zone. Text that does not
     * match is logged and replaced by the current time, so callers cannot tell a parse failure
     * from a real value. The Calendar round trip returns the same millis as date.getTime().
     */
    public static long getTimeInMillis(String str) {
        Calendar instance = Calendar.getInstance();
        Date date;
        try {
            date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
            date = new Date();
        }
        instance.setTime(date);
        return instance.getTimeInMillis();
    }

    /**
     * Returns true as soon as any reported network whose type name is WIFI or MOBILE, compared
     * case-insensitively, is connected. Networks with other type names never count.
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean available;
        NetworkInfo[] allNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo();
        boolean wifiConnected = false;
        boolean mobileConnected = false;
        for (NetworkInfo networkInfo : allNetworkInfo) {
            if (networkInfo.getTypeName().equalsIgnoreCase("WIFI") && networkInfo.isConnected()) {
                wifiConnected = true;
            } else if (networkInfo.getTypeName().equalsIgnoreCase("MOBILE") && networkInfo.isConnected()) {
                mobileConnected = true;
            }
        }
        if (wifiConnected || mobileConnected) {
            available = true;
        } else {
            available = false;
        }
        return available;
    }

    /**
     * Each item is copied into destPath and then its source is deleted. A null or empty list
     * returns "". The first IOException returns its message, and items handled before it stay
     * moved. If a directory copies but its deletion throws, both copies remain. For a plain file
     * the result of delete() is not checked.
     */
    public static String moveFile(Context context, ArrayList<File> arrayList, String destPath) {
        if (arrayList != null) {
            Iterator<File> it = arrayList.iterator();
            while (it.hasNext()) {
                File file = it.next();
                if (file.isDirectory()) {
                    try {
                        org.apache.commons.io.FileUtils.copyDirectoryToDirectory(file, new File(destPath));
                        org.apache.commons.io.FileUtils.deleteDirectory(file);
                    } catch (IOException e) {
                        return e.getMessage();
                    }
                } else {
                    try {
                        org.apache.commons.io.FileUtils.copyFileToDirectory(file, new File(destPath), true);
                        file.delete();
                    } catch (IOException e) {
                        return e.getMessage();
                    }
                }
            }
        }
        return "";
    }

    /**
     * Suffixes are tested in order and the first match wins. Video and .jpeg, .jpg or .png files
     * get a Glide thumbnail, decoded from the path with center crop and 18-pixel rounded corners,
     * bypassing the memory cache at low priority. Every other matched type gets a fixed drawable.
     */
    public static void setThumbAsPerFile(Context context, ImageView imageView, File file) {
        int i;
        String lowerCase = file.getName().toLowerCase();
        if (lowerCase.endsWith(".doc")) {
            i = R.drawable.doc_icon;
        } else if (lowerCase.endsWith(".docx")) {
            i = R.drawable.docx_icon;
        } else if (lowerCase.endsWith(".xls")) {
            i = R.drawable.xls_icon;
        } else if (lowerCase.endsWith(".xlsx")) {
            i = R.drawable.xlsx_icon;
        } else if (lowerCase.endsWith(".txt")) {
            i = R.drawable.txt_icon;
        } else if (lowerCase.endsWith("ppt")) {
            i = R.drawable.ppt_icon;
        } else if (lowerCase.endsWith(".pptx")) {
            i = R.drawable.pptx_icon;
        } else if (lowerCase.endsWith(".pdf")) {
            i = R.drawable.pdf_icon;
        } else if (lowerCase.endsWith(".mp4") || lowerCase.endsWith(".3gp") || lowerCase.endsWith(".mkv") || lowerCase.endsWith(".webm") || lowerCase.endsWith(".mov") || lowerCase.endsWith(".wmv") || lowerCase.endsWith(".avi") || lowerCase.endsWith(".avchd") || lowerCase.endsWith(".mpeg") || lowerCase.endsWith(".flv") || lowerCase.endsWith(".vob") || lowerCase.endsWith(".gif") || lowerCase.endsWith(".gifv") || lowerCase.endsWith(".yuv") || lowerCase.endsWith(".nsv")) {
            Glide.with(context).load(file.getPath()).apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(18)).skipMemoryCache(true).priority(Priority.LOW).placeholder(R.drawable.vid_icon).error(R.drawable.vid_icon).format(DecodeFormat.PREFER_ARGB_8888)).placeholder(R.drawable.vid_icon).into(imageView);
            return;
        } else if (lowerCase.endsWith(".mp3") || lowerCase.endsWith(".wav") || lowerCase.endsWith(".amr") || lowerCase.endsWith(".flac") || lowerCase.endsWith(".ogg") || lowerCase.endsWith(".wma") || lowerCase.endsWith(".aac") || lowerCase.endsWith(".m4a") || lowerCase.endsWith(".aiff") || lowerCase.endsWith(".alac") || lowerCase.endsWith(".ogg")) {
            i = R.drawable.aud_icon;
        } else if (lowerCase.endsWith(".jpeg") || lowerCase.endsWith(".jpg") || lowerCase.endsWith(".png")) {
            // Unlike the video branch, no error drawable is set here; only the unknow_file
            // placeholder is shown while loading.
            Glide.with(context).load(file.getPath()).apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(18)).skipMemoryCache(true).priority(Priority.LOW).format(DecodeFormat.PREFER_ARGB_8888)).placeholder(R.drawable.unknow_file).into(imageView);
            return;
        } else if (lowerCase.endsWith(".apk")) {
            i = R.drawable.apk_icon;
        } else if (lowerCase.endsWith(".zip")) {
            i = R.drawable.zip_icon;
        } else if (lowerCase.endsWith(".tar")) {
            i = R.drawable.tar_icon;
        } else if (lowerCase.endsWith(".rar")) {
            i = R.drawable.rar_icon;
        } else if (lowerCase.endsWith(".7z")) {
            i = R.drawable.sevenz_icon;
        } else if (lowerCase.endsWith(".bz2")) {
            i = R.drawable.bz2_icon;
        } else if (lowerCase.endsWith(".wim")) {
            i = R.drawable.wim_icon;
        } else if (lowerCase.endsWith(".gz")) {
            i = R.drawable.gz_icon;
        } else if (lowerCase.endsWith(".xz")) {
            i = R.drawable.xz_icon;
        } else {
            // Any name matching none of the suffixes above, including names without an extension,
            // gets the generic icon.
            imageView.setImageResource(R.drawable.unknow_file);
            return;
        }
        imageView.setImageResource(i);
    }

    public static void shareFile(Context context, File file) {
        try {
            // The authority packageName + ".provider" must match a FileProvider declared for the
            // app. Otherwise getUriForFile throws, and that exception is not caught by this
            // method.
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
            Intent intent = new Intent("android.intent.action.SEND");
            String absolutePath = file.getAbsolutePath();
            int dotIndex = absolutePath.lastIndexOf(".");
            // The extension is everything after the last dot of the absolute path. For example,
            // "/sdcard/a.pdf" gives "pdf", which MimeTypeMap maps to "application/pdf".
            String extension = dotIndex >= 0 ? absolutePath.substring(dotIndex + 1) : "";
            if (!extension.equals("")) {
                intent.setDataAndType(uri, MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension));
            } else {
                // A path without any dot is shared with the wildcard type, so any receiver may be
                // offered.
                intent.setDataAndType(uri, "*/*");
            }
            intent.putExtra("android.intent.extra.TEXT", String.format("Hey I compressed this file using " + context.getString(R.string.app_name) + " application. Click on the link to download now http://play.google.com/store/apps/details?id=%s", context.getPackageName()));
            intent.putExtra("android.intent.extra.STREAM", uri);
            // Wrapping in a chooser shows the app picker each time. If no activity can take the
            // intent, the catch shows a short toast.
            context.startActivity(Intent.createChooser(intent, "Share file using"));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No App Found", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Sorts the given list in place and returns it. sortBy "name" compares lowercased names,
     * "date" compares lastModified(), and any other value compares length(). sortOrder "asc" gives
     * ascending order and any other value descending. Both strings must be non-null, since equals
     * is called on them.
     */
    public static ArrayList<File> sortFiles(ArrayList<File> arrayList, final String sortBy, final String sortOrder) {
        Collections.sort(arrayList, new Comparator<File>() {
            public int compare(File file, File file2) {
                if (sortBy.equals("name")) {
                    if (sortOrder.equals("asc")) {
                        return file.getName().toLowerCase().compareTo(file2.getName().toLowerCase());
                    }
                    return file2.getName().toLowerCase().compareTo(file.getName().toLowerCase());
                } else if (sortBy.equals("date")) {
                    if (sortOrder.equals("asc")) {
                        return new Long(file.lastModified()).compareTo(new Long(file2.lastModified()));
                    }
                    return new Long(file2.lastModified()).compareTo(new Long(file.lastModified()));
                } else if (sortOrder.equals("asc")) {
                    return new Long(file.length()).compareTo(new Long(file2.length()));
                } else {
                    return new Long(file2.length()).compareTo(new Long(file.length()));
                }
            }
        });
        // Directories are listed before regular files
        ArrayList<File> directories = new ArrayList<>();
        ArrayList<File> regularFiles = new ArrayList<>();
        for (File file : arrayList) {
            if (file.isDirectory()) {
                directories.add(file);
            } else {
                regularFiles.add(file);
            }
        }
        // The caller's own list is refilled rather than replaced, so getFile, which ignores the
        // return value, still receives the directories-first order.
        arrayList.clear();
        arrayList.addAll(directories);
        arrayList.addAll(regularFiles);
        return arrayList;
    }
}
