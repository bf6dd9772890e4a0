// Stand-in for com.theartofdev.edmodo.cropper.CropImageView (Android-Image-Cropper, a crop UI
// that cannot be had here): only the option values the app passes to CropImage.ActivityBuilder.
package com.theartofdev.edmodo.cropper;

public final class CropImageView {
    private CropImageView() {
    }

    public enum Guidelines {
        ON
    }

    public enum CropShape {
        RECTANGLE, OVAL
    }
}
