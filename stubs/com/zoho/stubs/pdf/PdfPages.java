// Part of the stand-in for Android's PDF library under Robolectric (ShadowPdfDocument, ShadowPdfRenderer): the file
// format, a plain PDF 1.4 whose pages each show one JPEG image (DCTDecode) over the whole page. Reads back only such
// files.
package com.zoho.stubs.pdf;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class PdfPages {
    /** A page: its size in points and its image (JPEG). */
    static final class Page {
        final int width, height;
        final byte[] jpeg;

        Page(int width, int height, byte[] jpeg) {
            this.width = width;
            this.height = height;
            this.jpeg = jpeg;
        }
    }

    private PdfPages() {}

    static void write(OutputStream out, List<int[]> sizes, List<byte[]> images) throws IOException {
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        List<Integer> offsets = new ArrayList<>();
        ascii(pdf, "%PDF-1.4\n");
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < sizes.size(); i++) {
            kids.append(3 + 3 * i).append(" 0 R ");
        }
        offsets.add(pdf.size());
        ascii(pdf, "1 0 obj\n<< /Type /Catalog /Pages 2 0 R >>\nendobj\n");
        offsets.add(pdf.size());
        ascii(pdf, "2 0 obj\n<< /Type /Pages /Kids [" + kids + "] /Count " + sizes.size() + " >>\nendobj\n");
        for (int i = 0; i < sizes.size(); i++) {
            int width = sizes.get(i)[0], height = sizes.get(i)[1], page = 3 + 3 * i;
            offsets.add(pdf.size());
            ascii(pdf, page + " 0 obj\n<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + width + " " + height + "] /Resources << /XObject << /Im0 "
                    + (page + 2) + " 0 R >> >> /Contents " + (page + 1) + " 0 R >>\nendobj\n");
            String content = "q " + width + " 0 0 " + height + " 0 0 cm /Im0 Do Q";
            offsets.add(pdf.size());
            ascii(pdf, (page + 1) + " 0 obj\n<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream\nendobj\n");
            byte[] jpeg = images.get(i);
            offsets.add(pdf.size());
            ascii(pdf, (page + 2) + " 0 obj\n<< /Type /XObject /Subtype /Image /Width " + width + " /Height " + height
                    + " /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /DCTDecode /Length " + jpeg.length + " >>\nstream\n");
            pdf.write(jpeg);
            ascii(pdf, "\nendstream\nendobj\n");
        }
        int xref = pdf.size();
        ascii(pdf, "xref\n0 " + (offsets.size() + 1) + "\n0000000000 65535 f \n");
        for (int offset : offsets) {
            ascii(pdf, String.format("%010d 00000 n \n", offset));
        }
        ascii(pdf, "trailer\n<< /Size " + (offsets.size() + 1) + " /Root 1 0 R >>\nstartxref\n" + xref + "\n%%EOF\n");
        pdf.writeTo(out);
    }

    static List<Page> read(byte[] pdf) throws IOException {
        String text = new String(pdf, StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF-")) {
            throw new IOException("file not in PDF format or corrupted");
        }
        List<Page> pages = new ArrayList<>();
        // Only image objects whose dictionary text matches what write produces are found, and the
        // page size comes from the image's /Width and /Height, not its MediaBox. Any other PDF,
        // which Android's PdfRenderer opens, ends in the IOException below.
        Matcher image = Pattern.compile("/Subtype /Image /Width (\\d+) /Height (\\d+) .*?/Length (\\d+) >>\nstream\n").matcher(text);
        while (image.find()) {
            int length = Integer.parseInt(image.group(3));
            byte[] jpeg = new byte[length];
            System.arraycopy(pdf, image.end(), jpeg, 0, length);
            pages.add(new Page(Integer.parseInt(image.group(1)), Integer.parseInt(image.group(2)), jpeg));
        }
        if (pages.isEmpty()) {
            throw new IOException("file not in PDF format or corrupted");
        }
        return pages;
    }

    private static void ascii(ByteArrayOutputStream out, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.ISO_8859_1);
        out.write(bytes, 0, bytes.length);
    }
}
