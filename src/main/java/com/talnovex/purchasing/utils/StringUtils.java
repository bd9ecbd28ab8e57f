/*
 * Extracts the last path segment of a URL, ignoring any query.
 */
package com.talnovex.purchasing.utils;

public class StringUtils {

    /**
     * 下载地址中的文件名，例如 http://host/app/purchasing.apk?v=2 → purchasing.apk
     */
    public static String getUrlFileName(String url) {
        // The query is cut off first so that a '/' inside it can't be taken for a path separator.
        // A URL ending in '/' gives "", and one with no '/' is returned whole.
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
