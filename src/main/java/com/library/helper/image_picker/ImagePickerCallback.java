package com.library.helper.image_picker;

import android.net.Uri;

public interface ImagePickerCallback {
    /**
     * isCropped is true only for cropped results.
     */
    void onCompleteTakingImage(Uri imageUri, boolean isCropped);

    void onErrorTakingImage(Throwable e);

    void onCancelTakingImage();
}
