package com.library.helper.image_picker;

import android.net.Uri;

public interface ImagePickerCallback {
    /**
     * isProduct is true only for cropped results.
     */
    void onCompleteTakingImage(Uri imageUri, boolean isProduct);

    void onErrorTakingImage(Throwable e);

    void onCancelTakingImage();
}
