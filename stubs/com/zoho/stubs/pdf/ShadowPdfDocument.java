// Stand-in for Android's PDF writer (android.graphics.pdf.PdfDocument) under Robolectric, which has no native PDF
// library: each page is drawn on a bitmap of the page's size (one pixel a point) and written as a JPEG image that
// fills the page, in a plain PDF 1.4 file (PdfPages.write); ShadowPdfRenderer reads such files back. A test that writes
// or shows PDFs names both in @Config(shadows = ...).
package com.zoho.stubs.pdf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Implements(PdfDocument.class)
public class ShadowPdfDocument {
    @RealObject private PdfDocument realDocument;
    private final List<PdfDocument.PageInfo> pageInfos = new ArrayList<>();
    private final List<byte[]> pageImages = new ArrayList<>();
    private PdfDocument.Page currentPage;
    private Bitmap currentBitmap;
    private boolean closed;

    @Implementation
    protected PdfDocument.Page startPage(PdfDocument.PageInfo pageInfo) {
        if (closed) {
            throw new IllegalStateException("document is closed!");
        }
        if (currentPage != null) {
            throw new IllegalStateException("Previous page not finished!");
        }
        // The page's content rect is ignored and drawing covers the whole page, where Android's
        // PdfDocument limits the canvas to that rect.
        currentBitmap = Bitmap.createBitmap(pageInfo.getPageWidth(), pageInfo.getPageHeight(), Bitmap.Config.ARGB_8888);
        currentPage = ReflectionHelpers.callConstructor(PdfDocument.Page.class,
                ClassParameter.from(Canvas.class, new Canvas(currentBitmap)), ClassParameter.from(PdfDocument.PageInfo.class, pageInfo));
        return currentPage;
    }

    @Implementation
    protected void finishPage(PdfDocument.Page page) {
        if (page == null || page != currentPage) {
            throw new IllegalStateException("invalid page");
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // Each page is kept only as a JPEG at one pixel a point, so text and vector shapes come
        // back as pixels, unlike Android's PdfDocument, which writes them as PDF content.
        currentBitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        currentBitmap.recycle();
        pageInfos.add(page.getInfo());
        pageImages.add(jpeg.toByteArray());
        currentPage = null;
    }

    @Implementation
    protected void writeTo(OutputStream out) throws IOException {
        if (closed) {
            throw new IllegalStateException("document is closed!");
        }
        List<int[]> sizes = new ArrayList<>();
        for (PdfDocument.PageInfo info : pageInfos) {
            sizes.add(new int[] {info.getPageWidth(), info.getPageHeight()});
        }
        PdfPages.write(out, sizes, pageImages);
    }

    @Implementation
    protected List<PdfDocument.PageInfo> getPages() {
        return Collections.unmodifiableList(pageInfos);
    }

    @Implementation
    protected void close() {
        if (currentPage != null) {
            throw new IllegalStateException("Current page not finished!");
        }
        if (!closed) {
            closed = true;
            ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(realDocument, "mCloseGuard"), "close");
        }
    }
}
