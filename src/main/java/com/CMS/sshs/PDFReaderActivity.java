/*
 * Displays a PDF named by the "pdf" intent extra. The extra is handed, with the view, to PDFWorker
 * to load, and the same string is passed to Util.deleteFiles when the activity is destroyed.
 */
package com.CMS.sshs;

import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.CMS.sshs.audio.Util;
import com.CMS.sshs.pdf.PDFWorker;
import com.github.barteksc.pdfviewer.PDFView;

public class PDFReaderActivity extends AppCompatActivity {
    public PDFView pdfView;
    public ImageView imageView;
    private String pdf;
    private int READ_STORAGE_PERMISSION_REQUEST_CODE = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf);
        // The extra is used as given; if it is absent, null flows into both the worker and the
        // delete call.
        pdf = getIntent().getStringExtra("pdf");
        Log.d("TAG", "onCreate: kwjehfekwjhfjkehwkjfhw "+pdf);

        pdfView = findViewById(R.id.pdfView);
        new PDFWorker(this, pdfView).execute(pdf);
        Log.d("wlkjfewljkfkwe", "onCreate: ");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Deletes using the exact string given to the worker, through the application context
        // rather than this activity.
        Util.deleteFiles(pdf,MyApplication.getAppContext());
    }
}
