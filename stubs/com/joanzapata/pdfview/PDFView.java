// Stand-in for the PDF library's PDFView (a renderer is not rebuilt here): a View that layouts can
// inflate. load() hands the file and the swipe flags to the view, which keeps them so that one can
// see which file the screen shows. It draws no pages.
package com.joanzapata.pdfview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.io.File;

public class PDFView extends View {

    public File file;
    public boolean swipe, vertical;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public class Configurator {

        private final File file;
        private boolean swipe, vertical;

        Configurator(File file) {
            this.file = file;
        }

        public Configurator enableSwipe(boolean swipe) {
            this.swipe = swipe;
            return this;
        }

        public Configurator swipeVertical(boolean vertical) {
            this.vertical = vertical;
            return this;
        }

        public void load() {
            PDFView.this.file = file;
            PDFView.this.swipe = swipe;
            PDFView.this.vertical = vertical;
            invalidate();
        }
    }
}
