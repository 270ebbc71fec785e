/*
 * An immutable value for one archive entry. All five fields are final and set once in the
 * constructor with no validation. A null path or name, or a negative size, therefore passes
 * through unchanged to whoever reads it.
 */
package model;

/**
 * One entry of an archive as the preview lists it; date is in milliseconds.
 */
public class ArchiveFileEntry {
    private final String path;
    private final String name;
    private final long date;
    private final long size;
    private final boolean directory;

    public ArchiveFileEntry(String path, String name, long date, long size, boolean directory) {
        this.path = path;
        this.name = name;
        this.date = date;
        this.size = size;
        this.directory = directory;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public long getDate() {
        return date;
    }

    public long getSize() {
        return size;
    }

    public boolean isDirectory() {
        return directory;
    }
}
