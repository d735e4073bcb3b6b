/*
 * Maps a URL to files in the app cache directory, using the last path segment of the URL as the
 * file name, under the audio, temp_audio or temp_pdf subfolders. The getters create the folder and
 * an empty file when absent, so existence alone does not mean content; the isFileDownloaded checks
 * therefore test for a non-zero length. deleteFiles and deleteFilesPDF remove the same paths the
 * getters build, and copy moves a finished temp file into place. Two URLs ending in the same
 * segment map to the same file.
 */
package com.CMS.sshs.audio;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Util {

    public static void deleteFiles(String url,Context context) {
        String cacheDir = context.getCacheDir().getAbsolutePath();
        Log.d("Constraints", "deleteFiles: eqweqweqe  "+url);
        // String.split drops trailing empty strings, so a URL ending in a slash names the file
        // after the segment before it; a/b/song.mp3 gives song.mp3.
        String[] parts = url.split("/");
        String fileNameURL = parts[parts.length - 1];
        Log.d("Constraints", "getTempFilePath_delete_: utils"+fileNameURL+"___"+url);

        File tempFile = new File(cacheDir + "/temp_audio/" + fileNameURL);
        File fullFile = new File(cacheDir+"/audio/"+fileNameURL);

        // Deletes whichever of the two files exists, so it works both mid-download and after the
        // full file was copied; the folders are left in place.
        if (tempFile.exists()) {
            Log.d("Constraints", "deleteFiles: ");
            tempFile.delete();

        }
        if (fullFile.exists()){
            Log.d("Constraints", "deleteFiles:2 ");
            fullFile.delete();
        }



        Log.d("Constraints", "deleteFiles333333 : "+tempFile.getAbsolutePath()+" ____ "+fullFile.getAbsolutePath());
    }
    public static File getTempFilePath(String url,Context context){
        String cacheDir = context.getCacheDir().getAbsolutePath();
        File folder = new File(cacheDir + "/temp_audio");
        // mkdir creates only this single folder level under the cache directory.
        if(!folder.exists()){
            folder.mkdir();
        }
        String[] parts = url.split("/");
        String fileNameURL = parts[parts.length - 1];
        Log.d("Constraints", "getTempFilePath_temp_: utils"+fileNameURL+"___"+url);
        File tempFile = new File(cacheDir+"/temp_audio/" + fileNameURL);
        Log.d("Constraints", "getTempFilePath: "+tempFile.getPath());
        // An existing file is returned with its contents kept; the download task's
        // FileOutputStream then truncates it before writing.
        if(!tempFile.exists()){
            try {
                tempFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return tempFile;
    }
    public static File getFilePath(String url,Context context){
        String cacheDir = context.getCacheDir().getAbsolutePath();
        File folder = new File(cacheDir + "/audio");
        if(!folder.exists()){
            folder.mkdir();
        }
        String[] parts = url.split("/");
        String fileNameURL = parts[parts.length - 1];
        Log.d("Constraints", "getTempFilePath_full_: utils"+fileNameURL+"___"+url);
        File fullFile = new File(cacheDir+"/audio/"+fileNameURL);
        // A failed createNewFile is only logged, and the File is still returned.
        if(!fullFile.exists()){
            try {
                fullFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return fullFile;
    }

    /**
     * Only a non-empty file counts. Unlike getFilePath, this creates neither the folder nor the file.
     */
    public static boolean isFileDownloaded(String url,Context context){
        String cacheDir = context.getCacheDir().getAbsolutePath();
        String[] parts = url.split("/");
        String fileNameURL = parts[parts.length - 1];
        Log.d("Constraints", "getTempFilePath_downloaded_: utils"+fileNameURL+"___"+url);
        return new File(cacheDir+"/audio/"+fileNameURL).length() > 0;
    }

    public static boolean isFileDownloadedPDF(String url,Context context){
        String cacheDir = context.getCacheDir().getAbsolutePath();
        String[] parts = url.split("/");
        String fileNameURL = parts[parts.length - 1];
        Log.d("Constraints", "getTempFilePath: utils"+fileNameURL+"___"+url);
        // Same length test as isFileDownloaded, but on the temp_pdf file, since PDFs have no
        // separate finished folder.
        return new File(cacheDir+"/temp_pdf/"+fileNameURL).length() > 0;
    }


    /**
     * Overwrites dst from the start, since FileOutputStream truncates; both streams close even
     * when a read or write throws, and the exception reaches the caller.
     */
    public static void copy(File src, File dst) throws java.io.IOException {
        try (InputStream in = new FileInputStream(src)) {
            try (OutputStream out = new FileOutputStream(dst)) {
                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            }
        }
    }

    /**
     * Same steps as getTempFilePath but under temp_pdf; this one path serves both for writing and
     * for the length test in isFileDownloadedPDF.
     */
    public static File getPDFFilePath(String url,Context context){
        String cacheDir = context.getCacheDir().getAbsolutePath();
        File folder = new File(cacheDir + "/temp_pdf");
        if(!folder.exists()){
            folder.mkdir();
        }
        String[] parts = url.split("/");
        String fileNameURL = parts[parts.length - 1];
        Log.d("Constraints", "getTempFilePath: utils"+fileNameURL+"___"+url);
        File tempFile = new File(cacheDir+"/temp_pdf/" + fileNameURL);
        Log.d("Constraints", "getTempFilePath: "+tempFile.getPath());
        if(!tempFile.exists()){
            try {
                tempFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return tempFile;
    }

    /**
     * Only the temp_pdf file is removed, since PDFs use no second folder.
     */
    public static void deleteFilesPDF(String url,Context context) {
        String cacheDir = context.getCacheDir().getAbsolutePath();
        String[] parts = url.split("/");
        String fileNameURL = parts[parts.length - 1];
        Log.d("Constraints", "getTempFilePath: utils"+fileNameURL+"___"+url);

        File tempFile = new File(cacheDir + "/temp_pdf/" + fileNameURL);
        if (tempFile.exists()) {
            Log.d("Constraints", "deleteFiles: ");
            tempFile.delete();

        }
        Log.d("Constraints", "deleteFiles333333 : "+tempFile.getAbsolutePath());
    }

}
