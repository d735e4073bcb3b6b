/*
 * Downloads a PDF on a background thread and hands the stream to a PDFView, showing a
 * non-cancelable progress dialog meanwhile. onPreExecute shows the dialog on the UI thread.
 * doInBackground opens the first execute argument as a URL and returns a buffered stream only on
 * HTTP 200. onPostExecute loads the result into the viewer and dismisses the dialog. A null
 * result, whether from another status or an IOException, also shows a toast.
 */
package com.CMS.sshs.pdf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.CMS.sshs.MyApplication;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class PDFWorker extends AsyncTask<String, Void, InputStream> {

    private ProgressDialog progressDialog;
    private PDFView pdfViewer;
    public PDFWorker(Activity activity, PDFView pdfViewer) {
        progressDialog = new ProgressDialog(activity);
        this.pdfViewer = pdfViewer;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog.setTitle("Please wait");
        progressDialog.setMessage("Fetching PDF from server...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    @Override
    protected InputStream doInBackground(String... strings) {
        InputStream pdfStream;
        try {
            // Needs at least one argument; only the first is read as the URL.
            URL pdfFiles = new URL(strings[0]);
            // Check status
            HttpURLConnection urlConnection = (HttpURLConnection) pdfFiles.openConnection();
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                pdfStream = new BufferedInputStream(urlConnection.getInputStream());
            } else {
                pdfStream = null;
                // No stream is passed on for a non-200 status, so the connection is closed here.
                urlConnection.disconnect();
            }
            return pdfStream;
        } catch (IOException ioe) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(InputStream inputStream) {
        if (inputStream == null) {
            Toast.makeText(MyApplication.getAppContext(), "Unable to fetch PDF from server", Toast.LENGTH_SHORT).show();
        }
        pdfViewer
                .fromStream(inputStream)
                .defaultPage(0)
                .enableAnnotationRendering(true)
                .scrollHandle(new DefaultScrollHandle(MyApplication.getAppContext()))
                .spacing(10)
                .enableAntialiasing(true)
                .load();
        // Dismissed only after load is called, so the dialog stays up until the viewer has been
        // handed the stream.
        progressDialog.dismiss();
    }
}
