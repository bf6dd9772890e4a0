/*
 * Holds the crop settings that the image picker fragment stores and reads: a shape code, a width
 * and height pair, and flags that turn off rotation and flipping in the cropper. The accessors are
 * package-private, so only classes in this package can read or change these settings. The two
 * public constants are the shape codes that the CropperType annotation accepts.
 */
package com.library.helper.image_picker;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CropManager {


    /**
     * Defaults to rectangle. The fragment's crop builder also treats any code other than
     * CROP_TYPE_OVAL as a rectangle.
     */
    private int mCropType= CROP_TYPE_RECTANGLE;
    private int mCropperWidth = 1;
    private int mCropperHeight = 1;
    private boolean mRotationDisabled;
    private boolean mFlipDisabled;

    int getCropType() {
        return mCropType;
    }

    void setCropType(int mCropType) {
        this.mCropType = mCropType;
    }

    int getCropperWidth() {
        return mCropperWidth;
    }

    void setCropperWidth(int mCropperWidth) {
        this.mCropperWidth = mCropperWidth;
    }

    int getCropperHeight() {
        return mCropperHeight;
    }

    void setCropperHeight(int mCropperHeight) {
        this.mCropperHeight = mCropperHeight;
    }

    boolean isRotationDisabled() {
        return mRotationDisabled;
    }

    void setRotationDisabled(boolean mRotationDisabled) {
        this.mRotationDisabled = mRotationDisabled;
    }

    boolean isFlipDisabled() {
        return mFlipDisabled;
    }

    void setFlipDisabled(boolean mFlipDisabled) {
        this.mFlipDisabled = mFlipDisabled;
    }

    /**
     * This constraint is checked by lint only. With SOURCE retention it does not exist at runtime.
     */
    @IntDef({CROP_TYPE_OVAL,CROP_TYPE_RECTANGLE})
    @Retention(RetentionPolicy.SOURCE)
    @interface CropperType {

    }
    public static final int CROP_TYPE_OVAL = 100;
    public static final int CROP_TYPE_RECTANGLE = 101;
}
