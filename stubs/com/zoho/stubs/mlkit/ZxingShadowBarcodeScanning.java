// Stand-in for ML Kit's barcode detector under Robolectric: the scanner that BarcodeScanning.getClient gives runs the
// barcode model in native code (libbarhopper_v3, for Android's ABIs), which doesn't run on the JVM. This shadow of
// BarcodeScanning gives a scanner on ML Kit's own MobileVisionBase and executor (so ML Kit's context must be set up,
// as its provider does on a device) whose task reads the frame's luminance (NV21 or YV12: the Y plane first) and
// decodes the QR code in it (the one format the app asks for) with zxing (com.google.zxing:core): raw and display
// value, corner points. Named by a test in @Config(shadows = ...).
package com.zoho.stubs.mlkit;

import android.graphics.Point;
import android.graphics.Rect;
import com.google.android.gms.common.Feature;
import com.google.android.gms.tasks.Task;
import com.google.android.odml.image.MlImage;
import com.google.mlkit.common.MlKitException;
import com.google.mlkit.common.sdkinternal.ExecutorSelector;
import com.google.mlkit.common.sdkinternal.MLTask;
import com.google.mlkit.common.sdkinternal.MlKitContext;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.barcode.common.internal.BarcodeSource;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.common.internal.MobileVisionBase;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(BarcodeScanning.class)
public class ZxingShadowBarcodeScanning {

    @Implementation
    protected static BarcodeScanner getClient(BarcodeScannerOptions options) {
        // The options are ignored, so only QR codes are read whatever formats they set, where ML
        // Kit's client reads the formats the options ask for.
        return new Scanner();
    }

    static class Scanner extends MobileVisionBase<List<Barcode>> implements BarcodeScanner {
        Scanner() {
            super(new DecodeTask(), MlKitContext.getInstance().get(ExecutorSelector.class).getExecutorToUse(null));
        }

        @Override public Task<List<Barcode>> process(InputImage image) { return processBase(image); }
        @Override public Task<List<Barcode>> process(MlImage image) { return processBase(image); }
        @Override public int getDetectorType() { return TYPE_BARCODE_SCANNING; }
        @Override public Feature[] getOptionalFeatures() { return new Feature[0]; }
    }

    static class DecodeTask extends MLTask<List<Barcode>, InputImage> {
        @Override public void load() { }
        @Override protected void release() { }

        @Override
        public List<Barcode> run(InputImage image) throws MlKitException {
            if (image.getFormat() != InputImage.IMAGE_FORMAT_NV21 && image.getFormat() != InputImage.IMAGE_FORMAT_YV12) {
                throw new MlKitException("Unsupported image format: " + image.getFormat(), MlKitException.INVALID_ARGUMENT);
            }
            ByteBuffer buffer = image.getByteBuffer().duplicate();
            buffer.rewind();
            byte[] yuv = new byte[buffer.remaining()];
            buffer.get(yuv);
            int width = image.getWidth(), height = image.getHeight();
            PlanarYUVLuminanceSource luminance = new PlanarYUVLuminanceSource(yuv, width, height, 0, 0, width, height, false);
            try {
                // At most one code is returned per frame, and the image's rotation is not applied,
                // where ML Kit returns every code it finds in the upright image.
                Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(luminance)),
                        Map.of(DecodeHintType.TRY_HARDER, Boolean.TRUE));
                return Collections.singletonList(new Barcode(new Found(result), image.getCoordinatesMatrix()));
            } catch (ReaderException none) {
                return new ArrayList<>();
            }
        }
    }

    /** One decoded code as ML Kit's Barcode reads it. */
    static class Found implements BarcodeSource {
        private final Result result;

        Found(Result result) { this.result = result; }

        @Override public String getRawValue() { return result.getText(); }
        @Override public String getDisplayValue() { return result.getText(); }
        @Override public byte[] getRawBytes() { return result.getRawBytes(); }
        /**
         * Always TYPE_TEXT, with every typed getter below null, where ML Kit parses URLs, Wi-Fi
         * and other contents into their types.
         */
        @Override public int getValueType() { return Barcode.TYPE_TEXT; }

        @Override public int getFormat() { return Barcode.FORMAT_QR_CODE; }

        @Override
        public Point[] getCornerPoints() {
            // zxing's points for a QR code are its finder pattern centres, so these and the box
            // built from them lie inside the corners that ML Kit gives.
            Point[] points = new Point[result.getResultPoints().length];
            for (int i = 0; i < points.length; i++) {
                points[i] = new Point((int) result.getResultPoints()[i].getX(), (int) result.getResultPoints()[i].getY());
            }
            return points;
        }

        @Override
        public Rect getBoundingBox() {
            Rect box = null;
            for (Point p : getCornerPoints()) {
                if (box == null) box = new Rect(p.x, p.y, p.x, p.y); else box.union(p.x, p.y);
            }
            return box;
        }

        @Override public Barcode.CalendarEvent getCalendarEvent() { return null; }
        @Override public Barcode.ContactInfo getContactInfo() { return null; }
        @Override public Barcode.DriverLicense getDriverLicense() { return null; }
        @Override public Barcode.Email getEmail() { return null; }
        @Override public Barcode.GeoPoint getGeoPoint() { return null; }
        @Override public Barcode.Phone getPhone() { return null; }
        @Override public Barcode.Sms getSms() { return null; }
        @Override public Barcode.UrlBookmark getUrl() { return null; }
        @Override public Barcode.WiFi getWifi() { return null; }
    }
}
