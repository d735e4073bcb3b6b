// Stand-in for the PDF viewer (a renderer on native pdfium, not rebuilt here): a View that takes
// the viewer's settings and, on load(), reads the whole document stream off the main thread and
// keeps its bytes, opening on the default page (counted from 0). It draws nothing.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PDFView extends View {
    private byte[] document;
    private int currentPage;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromStream(InputStream stream) {
        return new Configurator(stream);
    }

    /** The bytes of the loaded document, or null before a document has loaded. */
    public byte[] getDocumentBytes() {
        return document;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public class Configurator {
        private final InputStream stream;
        private int defaultPage;

        private Configurator(InputStream stream) {
            this.stream = stream;
        }

        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        public Configurator enableAnnotationRendering(boolean enable) {
            return this;
        }

        public Configurator scrollHandle(DefaultScrollHandle scrollHandle) {
            return this;
        }

        public Configurator spacing(int spacing) {
            return this;
        }

        public Configurator enableAntialiasing(boolean enable) {
            return this;
        }

        public void load() {
            if (stream == null) {
                Log.e("PDFView", "No document to load");
                return;
            }
            new Thread(() -> {
                try (InputStream in = stream) {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        bytes.write(buffer, 0, count);
                    }
                    new Handler(Looper.getMainLooper()).post(() -> {
                        document = bytes.toByteArray();
                        currentPage = defaultPage;
                        invalidate();
                    });
                } catch (IOException e) {
                    Log.e("PDFView", "Cannot load the document", e);
                }
            }).start();
        }
    }
}
