/*
 * Writes files, folders and content URIs into a ZIP archive, either a new file or a
 * ZipOutputStream the caller supplies. zipToFile opens the archive and fills it first through
 * zipPathsTo, which walks folders recursively via addFileToZip, then through zipUris. Both paths
 * end in copyStreamToZip, which opens an entry with addEntry and copies bytes in 2048-byte chunks.
 * If anything fails, zipToFile deletes the partly written archive file.
 */
package com.melvovan.client.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtil {

    /**
     * Reports failure as false instead of throwing. A duplicate entry name in the same stream
     * raises a ZipException, which is an IOException and is caught here, so a second file with the
     * same name is skipped instead of failing the archive.
     */
    private static boolean addEntry(final ZipOutputStream zos, final String fileName) {
        try {
            zos.putNextEntry(new ZipEntry(fileName));
        } catch (IOException e) {
            Log.e("FileZip", "ZipException addNextEntry" + e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Entry names are built by adding each child's name to path, so a folder logs holding a.txt
     * becomes logs/a.txt. An empty folder, or one whose listing fails, is still recorded as an
     * entry ending in /.
     */
    private static void addFileToZip(final File file, final String path, final ZipOutputStream zos) throws IOException {
        if (file.isDirectory()) {

            File[] files = file.listFiles();
            if (files == null || files.length == 0) {
                addEntry(zos, path + "/");
            }
            if (files != null) {
                for (File f : files) {
                    addFileToZip(f, path + "/" + f.getName(), zos);
                }
            }
            return;
        }

        copyStreamToZip(new FileInputStream(file), path, zos);
    }


    /**
     * Each non-null URI becomes one entry named by UriUtils.getPath, with its content read through
     * the ContentResolver. A null context, stream or URI array only logs and returns, which lets
     * zipToFile call this every time.
     */
    public static void zipUris(final Context context, final Uri[] fileUris, final ZipOutputStream outputStream) throws IOException {
        if (context == null) {
            Log.e("FileZip", "zipFiles context is null");
            return;
        }

        if (outputStream == null) {
            Log.e("FileZip", "zipFiles outputStream is null");
            return;
        }

        if (fileUris == null || fileUris.length == 0) {
            Log.e("FileZip", "fileUris is null");
            return;
        }

        try {
            for (Uri uri : fileUris) {
                if (uri == null) {
                    continue;
                }

                String entryName = UriUtils.getPath(context, uri);
                InputStream is = context.getContentResolver().openInputStream(uri);
                copyStreamToZip(is, entryName, outputStream);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("FileZip", "ZipException zipFiles IOException" + e.getMessage());
            // Rethrown after logging so zipToFile can delete the incomplete archive.
            throw e;
        }
    }

    /**
     * 把文件以及文件夹压缩到指定文件中
     *
     * @param context
     * @param filePaths 需要压缩的文件或文件夹路径列表
     * @param fileUris  需要压缩的提供者URI
     * @param zipFile   指定的压缩文件
     */
    public static void zipToFile(final Context context, final String[] filePaths, final Uri[] fileUris, final String zipFile) {
        if (TextUtils.isEmpty(zipFile)) {
            Log.e("FileZip", "zipFile is null!");
            return;
        }
        if ((filePaths == null || filePaths.length == 0) && (fileUris == null || fileUris.length == 0)) {
            Log.e("FileZip", "zipFiles filePaths or fileUris is null.");
            return;
        }

        ZipOutputStream zos = null;
        try {
            //创建zip
            new File(zipFile).createNewFile();
            // The target file is created first, and then paths are written before URIs into the
            // same stream. zipPaths passes a null context and null URIs, and zipUris simply
            // returns for those.
            zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile)));

            //压缩文件路径
            zipPathsTo(filePaths, zos);

            //压缩文件Uri
            zipUris(context, fileUris, zos);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("FileZip", "ZipException zipFiles" + e.getMessage());
            // On any failure the partial archive is removed, and the stream is still closed
            // afterwards in finally.
            File file = new File(zipFile);
            if (file.exists()) {
                file.delete();
            }
        } finally {
            if (zos != null) {
                try {
                    zos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 把文件以及文件夹压缩到指定文件中
     *
     * @param filePaths 需要压缩的文件或文件夹路径列表
     * @param zipFile   指定的压缩文件
     */
    public static void zipPaths(final String[] filePaths, final String zipFile) {
        zipToFile(null, filePaths, null, zipFile);
    }

    /**
     * 把文件以及文件夹压缩到指定的ZIP流
     *
     * @param filePaths 需要压缩的文件或文件夹路径列表
     * @param outputStream 指定的压缩文件流
     */
    public static void zipPathsTo(final String[] filePaths, final ZipOutputStream outputStream) throws IOException {
        if (outputStream == null) {
            Log.e("FileZip", "zipFiles outputStream is null.");
            return;
        }

        if (filePaths == null || filePaths.length == 0) {
            Log.e("FileZip", "zipFiles filePaths is null.");
            return;
        }

        try {
            for (String filePath : filePaths) {
                File file = new File(filePath);
                // Missing or unreadable inputs are skipped without error, so the archive can hold
                // fewer items than were requested.
                if (!file.exists() || !file.canRead()) {
                    continue;
                }

                // Only the item's own name is kept at the top level, so /a/b/logs becomes logs and
                // its parent folders are not recreated in the archive.
                String path = file.getName();
                addFileToZip(file, path, outputStream);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("FileZip", "ZipException zipFiles IOException" + e.getMessage());
            throw e;
        }
    }

    /**
     * If the entry cannot be opened, nothing is copied but both streams are still closed. The
     * entry itself is finished by the next putNextEntry or when the ZIP stream is closed.
     */
    private static void copyStreamToZip(InputStream inputStream, String entryName, final ZipOutputStream outputStream) throws IOException {
        int BUFFER_SIZE = 2048;
        byte[] data = new byte[BUFFER_SIZE];
        int count;

        BufferedInputStream origin = new BufferedInputStream(inputStream, BUFFER_SIZE);

        if (addEntry(outputStream, entryName)) {
            while ((count = origin.read(data, 0, BUFFER_SIZE)) != -1) {
                outputStream.write(data, 0, count);
            }
        }
        origin.close();
        inputStream.close();
    }

}
