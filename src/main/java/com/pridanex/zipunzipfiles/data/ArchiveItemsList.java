/*
 * Collects archive entries in insertion order as immutable ArchiveItem values. addItem is the only
 * way in, and getItems returns the list field itself, so a caller that changes the returned list
 * changes this one.
 */
package com.pridanex.zipunzipfiles.data;

import java.util.ArrayList;

/**
 * The entries of an archive as Archive.listArchive reads them: paths with "/", dates as
 * "yyyy-MM-dd HH:mm:ss".
 */
public class ArchiveItemsList {
    private final ArrayList<ArchiveItem> items = new ArrayList<>();

    public ArrayList<ArchiveItem> getItems() {
        return items;
    }

    /**
     * Nothing is checked here, neither duplicates nor nulls; listArchive itself takes care to add
     * each implied folder only once.
     */
    public void addItem(String path, String dateTime, long unPackedSize, boolean folder) {
        items.add(new ArchiveItem(path, dateTime, unPackedSize, folder));
    }

    public static class ArchiveItem {
        private final String itemPath;
        private final String itemDateTime;
        /**
         * Uncompressed size in bytes; listArchive stores 0 for the folders it adds and for entries
         * without a size.
         */
        private final long itemUnPackedSize;
        private final boolean folder;

        ArchiveItem(String itemPath, String itemDateTime, long itemUnPackedSize, boolean folder) {
            this.itemPath = itemPath;
            this.itemDateTime = itemDateTime;
            this.itemUnPackedSize = itemUnPackedSize;
            this.folder = folder;
        }

        public String getItemPath() {
            return itemPath;
        }

        public String getItemDateTime() {
            return itemDateTime;
        }

        public long getItemUnPackedSize() {
            return itemUnPackedSize;
        }

        public boolean isFolder() {
            return folder;
        }
    }
}
