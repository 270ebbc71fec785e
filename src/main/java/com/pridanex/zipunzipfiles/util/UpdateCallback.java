/*
 * Callback contract of eleven hooks that return long and take counts, byte sizes, names, flags or
 * a result code, plus addErrorMessage for error text; implementers decide what each returned value
 * means.
 */
package com.pridanex.zipunzipfiles.util;

public interface UpdateCallback {


    long setCompleted(long completed);

    long setTotal(long total);

    long setRatioInfo(long inSize, long outSize);

    long getStream(String name, boolean isDir);

    long openCheckBreak();

    long scanProgress(long folders, long files, String path);

    long openSetCompleted(long files, long bytes);

    long setOperationResult(long opRes);

    long setNumFiles(long numFiles);

    long checkBreak();

    long startArchive(String name, boolean updating);

    void addErrorMessage(String message);
}
