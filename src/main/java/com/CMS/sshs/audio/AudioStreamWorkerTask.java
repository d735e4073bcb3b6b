/*
 * Downloads an audio URL on a background thread into a temp file in the app cache, reporting
 * percent progress, and hands the result to a DownloadCallback. doInBackground returns 3 when a
 * non-empty copy is already in the audio folder, -1 on a non-200 response, an exception or no
 * network, null when cancelled mid-read, and 0 after a full read. onPostExecute then turns 0 into
 * a copy of the temp file into the audio folder followed by onFinished, and -1 into onFailed.
 * setOnDownloadCallback must be called before execute, because the cached branch calls the
 * callback without a null check.
 */
package com.CMS.sshs.audio;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AudioStreamWorkerTask extends AsyncTask<String, Integer, Integer> {
    private static final String TAG = "DownloadAndPlayAsync";
    /**
     * Set by createFiles only after a 200 response; onProgressUpdate reads its path, which has
     * been set by then because progress is only published after that point.
     */
    File tempFile;
    File fullFile;
    private Context context;
    DownloadCallback downloadCallback;

    /**
     * AsyncTask calls onProgressUpdate, onFinished and onFailed on the main thread, while
     * onAudioExist is called straight from doInBackground on the worker thread.
     */
    public interface DownloadCallback{
        void onProgressUpdate(int progress,String path);
        void onAudioExist(String path);
        void onFinished(String path);
        void onFailed();
    }

    /**
     * Both Util calls create their folder and an empty file if absent, so after this the full file
     * exists but stays empty until onPostExecute copies into it.
     */
    private void createFiles(String url){
        tempFile = Util.getTempFilePath(url,context);
        fullFile = Util.getFilePath(url,context);
    }

    public void setOnDownloadCallback(DownloadCallback callback){
        downloadCallback = callback;
    }

    public AudioStreamWorkerTask(Context c){

        context = c;
    }

    @Override
    protected Integer doInBackground(String... strings) {

        Log.d(TAG, "doInBackground: 329180938203918");

        // Only a non-empty file in the audio folder counts as cached. An empty one, left by a
        // download that did not finish, is downloaded again.
        if (Util.isFileDownloaded(strings[0],context)){
            Log.d(TAG, "doInBackground: FileDownloaded");
            // Runs on the worker thread; the result 3 makes onPostExecute do nothing further.
            downloadCallback.onAudioExist(Util.getFilePath(strings[0],context).getPath());
            return 3;
        }else{


            if(isNetworkConnected()){

                int count;
                int lengthOfFile;

                URL url;
                HttpURLConnection connection = null;
                InputStream input = null;
                OutputStream output = null;

                try {
                    url = new URL(strings[0]);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.connect();

                    // expect HTTP 200 OK, so we don't mistakenly save error report
                    // instead of the file
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        Log.d(TAG, "Server returned HTTP " + connection.getResponseCode()
                                + " " + connection.getResponseMessage());
                        return -1;
                    }

                    // this will be useful to display download percentage
                    // might be -1: server did not report the length
                    lengthOfFile = connection.getContentLength();


                    // Files are made only after the 200 check, so an error response creates no
                    // temp or full file.
                    createFiles(strings[0]);
                    // download the file
                    input = connection.getInputStream();
                    output = new FileOutputStream(tempFile);

                    byte data[] = new byte[4096];
                    long total = 0;

                    while ((count = input.read(data)) != -1) {


                        // Cancellation is checked once per chunk. Returning null makes AsyncTask
                        // call onCancelled instead of onPostExecute, so the partial temp file is
                        // neither copied nor reported.
                        if (isCancelled()) {
                            input.close();

                            return null;
                        }
                        total += count;
                        // publishing the progress....
                        if (lengthOfFile > 0) { // only if total length is known
                            // With a reported length of 1,000,000 bytes, after 50 reads of 4096
                            // bytes total is 204,800 and the published value is
                            // 204,800*100/1,000,000 = 20. total is a long, so multiplying by 100
                            // cannot overflow for large files.
                            publishProgress((int) (total * 100 / lengthOfFile));
                        }
                        output.write(data, 0, count);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return -1;
                } finally {
                    // Runs on every exit path, including the early returns for a bad status and
                    // for cancellation.
                    try {
                        if (output != null)
                            output.close();
                        if (input != null)
                            input.close();
                    } catch (IOException ignored) {
                    }

                    if (connection != null)
                        connection.disconnect();
                }

            }else{
                // doInBackground runs off the main thread, so the toast is posted to the main
                // looper.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "No internet connection!", Toast.LENGTH_SHORT).show();
                    }
                });
                return -1;
            }
        }
        return 0;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected void onPostExecute(Integer i) {
        super.onPostExecute(i);

        // The temp file is complete only when the result is 0. It is copied and then deleted, so
        // the full file gets content only after the whole download. If the copy fails, the temp
        // file stays and onFailed fires.
        if(i == 0) {
            try {
                Util.copy(tempFile, fullFile);
                tempFile.delete();

                if(downloadCallback!=null){
                    downloadCallback.onFinished(fullFile.getAbsolutePath());
                }

            } catch (IOException e) {
                e.printStackTrace();
                if(downloadCallback!=null){
                    downloadCallback.onFailed();
                }
            }


        }else if(i==1){
            if(downloadCallback!=null){
                downloadCallback.onFinished(fullFile.getAbsolutePath());
            }
        }else if(i==3){

        }else{
            if(downloadCallback!=null){
                downloadCallback.onFailed();
            }

        }

    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);


        // Skips updates once cancelled, so a task replaced by a newer setAudio call no longer
        // drives the player.
        if(downloadCallback!=null && !isCancelled()){
            downloadCallback.onProgressUpdate(values[0],tempFile.getAbsolutePath());
        }
    }

    @Override
    protected void onCancelled(Integer integer) {
        super.onCancelled(integer);
    }
    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // getActiveNetworkInfo returns null when no network is active; a connected network says
        // nothing about whether the server answers.
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }
}
