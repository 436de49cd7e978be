// Stand-in for Android's PDF renderer (android.graphics.pdf.PdfRenderer and its Page) under Robolectric, which has no
// native PDF library: reads the PDFs that ShadowPdfDocument writes (PdfPages: one JPEG image a page) and draws a
// page's image into the bitmap given to render(). A test names it, its ShadowPage and ShadowPdfDocument in
// @Config(shadows = ...).
package com.zoho.stubs.pdf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {
    @RealObject private PdfRenderer realRenderer;
    private List<PdfPages.Page> pages;

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        // The descriptor stays the caller's to close.
        pages = PdfPages.read(new FileInputStream(input.getFileDescriptor()).readAllBytes());
    }

    @Implementation
    protected int getPageCount() {
        return pages.size();
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        if (index < 0 || index >= pages.size()) {
            throw new IllegalArgumentException("Invalid page index");
        }
        // There is no check that another page is still open, where Android's openPage throws while
        // one is.
        return ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
                ClassParameter.from(PdfRenderer.class, realRenderer), ClassParameter.from(int.class, index));
    }

    @Implementation
    protected void close() {}

    @Implements(PdfRenderer.Page.class)
    public static class ShadowPage {
        private PdfPages.Page page;
        private int index;

        @Implementation
        protected void __constructor__(PdfRenderer renderer, int index) {
            this.index = index;
            page = ((ShadowPdfRenderer) Shadow.extract(renderer)).pages.get(index);
        }

        @Implementation
        protected int getIndex() {
            return index;
        }

        @Implementation
        protected int getWidth() {
            return page.width;
        }

        @Implementation
        protected int getHeight() {
            return page.height;
        }

        /** Draws the page (points) into destination through transform, or scaled to fill it. */
        @Implementation
        protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) {
            // renderMode is ignored and the bitmap's config is not checked, where Android's render
            // throws for a bitmap that is not ARGB_8888.
            Bitmap image = BitmapFactory.decodeByteArray(page.jpeg, 0, page.jpeg.length);
            Matrix matrix = new Matrix();
            matrix.setScale((float) page.width / image.getWidth(), (float) page.height / image.getHeight());
            if (transform != null) {
                matrix.postConcat(transform);
            } else {
                matrix.postScale((float) destination.getWidth() / page.width, (float) destination.getHeight() / page.height);
            }
            Canvas canvas = new Canvas(destination);
            if (destClip != null) {
                canvas.clipRect(destClip);
            }
            canvas.drawBitmap(image, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
            image.recycle();
        }

        @Implementation
        protected void close() {}
    }
}
