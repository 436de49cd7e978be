// Stand-in for com.zoho.scanner.edgev2.crop.ZImageCropProgressListener of the maker's scanner SDK (served
// nowhere): the crop and filter callbacks ZCropper reports to.
package com.zoho.scanner.edgev2.crop;

import android.graphics.Bitmap;

public interface ZImageCropProgressListener {
    interface ImageCroppedListener {
        void imageCroppedSuccess(CroppedImageInfo croppedImageInfo);
        void imageCroppedFailed();
    }

    interface ImageFilterListener {
        void imageFilterSuccess();
        void imageFilterFailed();
    }

    interface ImageLoadedListener {
        void imageLoadedSuccess();
        void imageLoadedFailed(String message);
    }

    interface ImageCurrentCroppingPart {
        void imageCroppedPartSuccess(Bitmap bitmap);
        void imageCroppedPartFailed();
    }
}
