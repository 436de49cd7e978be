// Stand-in for com.zoho.scanner.edgev2.crop.CanvasListener of the maker's scanner SDK (served nowhere): told once
// CropImageView has drawn the image a highlight was added over.
package com.zoho.scanner.edgev2.crop;

public interface CanvasListener {
    void clearCanvasCallback();
}
