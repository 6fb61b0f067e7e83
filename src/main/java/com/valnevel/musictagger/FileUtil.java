package com.valnevel.musictagger;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.provider.DocumentFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * File operations on internal storage and, through the storage access framework (the tree URI
 * kept by PreferenceUtil), on removable SD cards.
 */
public class FileUtil {

    /** Creates the app folders; synchronous, so callers can use them straight away. */
    public static void createDirs() {
        new makeDir(null).doInBackground();
    }

    /** Roots of the removable volumes (not the primary one). */
    public static String[] getExtSdCardPaths(Context context) {
        ArrayList<String> paths = new ArrayList<String>();
        File[] dirs = context.getExternalFilesDirs("external");
        for (int i = 1; i < dirs.length; i++) {
            File dir = dirs[i];
            if (dir == null) {
                continue;
            }
            String path = dir.getAbsolutePath();
            int index = path.lastIndexOf("/Android/data");
            if (index > 0) {
                path = path.substring(0, index);
                try {
                    path = new File(path).getCanonicalPath();
                } catch (IOException e) {
                    // keep the path as it is
                }
                paths.add(path);
            }
        }
        return paths.toArray(new String[0]);
    }

    /** True if the folder can be written, directly or through the persisted tree URI. */
    public static boolean isWritableNormalOrSaf(File folder) {
        if (folder == null || !folder.isDirectory()) {
            return false;
        }
        File probe = new File(folder, ".probe" + java.lang.System.nanoTime());
        try {
            if (probe.createNewFile()) {
                probe.delete();
                return true;
            }
        } catch (IOException e) {
            // not writable directly
        }
        DocumentFile document = getDocumentFile(folder, true, false);
        return document != null && document.canWrite();
    }

    /** True if dir is a directory afterwards, also when it already existed. */
    public static boolean mkdir(Context context, File dir) {
        if (dir.isDirectory() || dir.mkdirs()) {
            return true;
        }
        return getDocumentFile(dir, true, true) != null && dir.isDirectory();
    }

    /** Renames source to target; false rather than overwrite an existing target. */
    public static boolean renameFolder(Context context, File source, File target) {
        if (source.getAbsolutePath().equals(target.getAbsolutePath())) {
            return true;
        }
        if (target.exists()) {
            return false;
        }
        if (source.renameTo(target)) {
            return true;
        }
        DocumentFile document = getDocumentFile(source, source.isDirectory(), false);
        return document != null && document.renameTo(target.getName());
    }

    /** Moves source to target (rename, else copy and delete). True only if target is complete and source gone. */
    public static boolean moveFile(Context context, File source, File target) {
        if (source.getAbsolutePath().equals(target.getAbsolutePath())) {
            return true;
        }
        if (source.renameTo(target)) {
            return true;
        }
        if (!copyFile(context, source, target)) {
            return false;
        }
        return deleteFile(context, source);
    }

    /** Deletes a file, or a folder only if it is empty. True if it is gone. */
    public static boolean deleteFile(Context context, File file) {
        if (!file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            String[] children = file.list();
            if (children != null && children.length > 0) {
                return false;
            }
        }
        if (file.delete()) {
            return true;
        }
        DocumentFile document = getDocumentFile(file, file.isDirectory(), false);
        return document != null && document.delete() && !file.exists();
    }

    private static boolean copyFile(Context context, File source, File target) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(source);
            File parent = target.getParentFile();
            if (parent != null && (parent.isDirectory() || parent.mkdirs())) {
                try {
                    out = new java.io.FileOutputStream(target);
                } catch (IOException e) {
                    out = null;
                }
            }
            if (out == null) {
                DocumentFile folder = getDocumentFile(parent, true, true);
                if (folder == null) {
                    return false;
                }
                DocumentFile existing = folder.findFile(target.getName());
                if (existing != null) {
                    existing.delete();
                }
                DocumentFile document = folder.createFile("application/octet-stream", target.getName());
                if (document == null) {
                    return false;
                }
                out = context.getContentResolver().openOutputStream(document.getUri());
            }
            byte[] buffer = new byte[16384];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.close();
            out = null;
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The DocumentFile of a file under the persisted tree URI, or null when the file is not on
     * that tree. With create, missing folders (and the file as a folder when isDirectory) are made.
     */
    private static DocumentFile getDocumentFile(File file, boolean isDirectory, boolean create) {
        Context context = Application.getAppContext();
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return null;
        }
        Uri treeUri = PreferenceUtil.getPersistedUri(context);
        if (treeUri == null) {
            return null;
        }
        String path;
        try {
            path = file.getCanonicalPath();
        } catch (IOException e) {
            return null;
        }
        String relative = null;
        for (String root : getExtSdCardPaths(context)) {
            if (path.equals(root)) {
                relative = "";
            } else if (path.startsWith(root + "/")) {
                relative = path.substring(root.length() + 1);
            }
        }
        if (relative == null) {
            return null;
        }
        DocumentFile document = DocumentFile.fromTreeUri(context, treeUri);
        if (relative.isEmpty()) {
            return document;
        }
        String[] parts = relative.split("/");
        for (int i = 0; i < parts.length && document != null; i++) {
            DocumentFile next = document.findFile(parts[i]);
            if (next == null && create) {
                next = (i < parts.length - 1 || isDirectory) ? document.createDirectory(parts[i]) : null;
            }
            document = next;
        }
        return document;
    }
}
