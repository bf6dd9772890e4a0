/*
 * Lets the user take a photo with the camera or pick an image through the system picker, can pass
 * the image through the Android Image Cropper, and reports the outcome through an
 * ImagePickerCallback. Each flow has one overload for an AppCompatActivity host and one for a
 * Fragment host. The host must forward its permission results to handlePermissionResult and its
 * activity results to handleActivityResult; these send the image either to the cropper or straight
 * to the callback. The camera flow keeps the MediaStore URI it creates in mCameraImageUri between
 * starting the camera and getting its result, and deletes that entry when the capture is cancelled
 * or cannot start. Crop settings live in a CropManager that setCropEnabled creates, so
 * setCropEnabled must be called before any other crop setter.
 */
package com.library.helper.image_picker;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.library.General;
import com.library.R;
import com.library.util.common.RealPathUtil;
import com.library.util.file.FileUtils;
import com.library.util.permission.PermissionDeniedException;
import com.library.util.permission.PermissionUtils;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import timber.log.Timber;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;

public class ImagePickerFragment extends Fragment {

    /**
     * Receives every outcome. removeCallbacks clears it, and many paths check it for null before
     * using it.
     */
    private ImagePickerCallback imagePickerCallback;
    /**
     * Read at each camera or gallery result to decide whether the image goes to the cropper first.
     * newInstance turns it on.
     */
    private boolean isCropImageEnabled;
    /**
     * Created lazily by setCropEnabled. getCropBuilder reads it without a null check, so the crop
     * path relies on setCropEnabled having run.
     */
    private CropManager cropManager;
    /**
     * MediaStore entry that the camera writes into. The camera result handlers pass this field on
     * and ignore the returned intent's data.
     */
    private Uri mCameraImageUri;

    /**
     * All three are requested together for the camera flow. When they are denied, only CAMERA and
     * READ_EXTERNAL_STORAGE are checked again to build the error.
     */
    private static final String[] PERMISSIONS_FOR_CAMERA = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };
    private static final String[] PERMISSIONS_FOR_GALLERY = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Each entry includes the leading dot and is compared with the lower-cased result of
     * FileUtils.getExtension.
     */
    private static final String[] VALID_IMAGE_EXTENSIONS = {".jpg", ".jpeg", ".png"};

    /**
     * Both helpers are fetched from the app-wide component when the fragment is constructed, so
     * General must be set up before any instance is created.
     */
    private final PermissionUtils mPermissionUtils =
            General.getInstance().getAppComponent().providePermissionUtils();
    private final FileUtils mFileUtils =
            General.getInstance().getAppComponent().provideFileUtils();

    /**
     * Stores the callback and turns cropping on, which also creates the CropManager that the crop
     * setters need.
     */
    public static ImagePickerFragment newInstance(ImagePickerCallback imagePickerCallback) {
        ImagePickerFragment frag = new ImagePickerFragment();
        frag.setImagePickerCallback(imagePickerCallback);
        frag.setCropEnabled(true);
        return frag;
    }

    /**
     * Activity-host version. The result code is checked first, then the request code, so a
     * RESULT_OK with a request code not listed here is ignored.
     */
    public void handleActivityResult(int requestCode, int resultCode,
                                     Intent data, AppCompatActivity context) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case REQUEST_CAPTURE_FROM_CAMERA:
                        onCameraActivityResult(mCameraImageUri, context);
                        break;
                    case REQUEST_SELECT_FROM_GALLERY:
                        // The content URI is converted to a file URI through RealPathUtil before
                        // validation, so isImageValid and the cropper receive a file-path URI.
                        Uri selectedUri = data.getData();
                        if (selectedUri != null) {
                            Uri galleryUri = Uri.fromFile(new File(
                                    RealPathUtil.INSTANCE.getRealPath(context, selectedUri)));
                            // isImageValid has already reported any rejection to the callback, so
                            // nothing else happens when it returns false.
                            if (isImageValid(galleryUri)) onGalleryActivityResult(galleryUri, context);
                        }
                        break;
                    case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                        onCropActivityResult(data);
                        break;
                }
                break;
            // There is no break here, so control falls into the RESULT_CANCELED case. The camera
            // entry is deleted there only if requestCode is REQUEST_CAPTURE_FROM_CAMERA.
            case CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE:
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (imagePickerCallback != null) imagePickerCallback.onErrorTakingImage(result.getError());
                // a crop error is also reported as a cancellation
            case RESULT_CANCELED:
                // Removes the empty MediaStore entry that the camera was meant to fill, so a
                // cancelled capture leaves no blank entry behind.
                if (requestCode == REQUEST_CAPTURE_FROM_CAMERA) deleteCameraImage(context);
                if (imagePickerCallback != null) imagePickerCallback.onCancelTakingImage();
                break;
        }
    }

    /**
     * Fragment-host version. Unlike the activity overload, it validates the raw gallery URI
     * without going through RealPathUtil, does not call super.onActivityResult, and reports a crop
     * error without also calling onCancelTakingImage.
     */
    public void handleActivityResult(int requestCode, int resultCode,
                                     Intent data, Fragment fragment) {
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case REQUEST_CAPTURE_FROM_CAMERA:
                        onCameraActivityResult(mCameraImageUri, fragment);
                        break;
                    case REQUEST_SELECT_FROM_GALLERY:
                        Uri galleryUri = data.getData();
                        if (isImageValid(galleryUri)) onGalleryActivityResult(galleryUri, fragment);
                        break;
                    case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                        onCropActivityResult(data);
                        break;
                }
                break;
            case RESULT_CANCELED:
                // Deletes the unused camera entry, as the activity overload does.
                if (requestCode == REQUEST_CAPTURE_FROM_CAMERA) deleteCameraImage(fragment.getContext());
                if (imagePickerCallback != null) imagePickerCallback.onCancelTakingImage();
                break;
            case CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE:
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (imagePickerCallback != null) imagePickerCallback.onErrorTakingImage(result.getError());
                break;
        }
    }

    /**
     * The host forwards permission results here. Request codes other than the two this class uses
     * are ignored.
     */
    public void handlePermissionResult(int requestCode, int[] grantResults, AppCompatActivity context) {
        switch (requestCode) {
            case REQUEST_PERMISSION_CAMERA:
                onCameraPermissionResult(context, grantResults);
                break;
            case REQUEST_PERMISSION_FOR_GALLERY:
                onGalleryPermissionResult(context, grantResults);
                break;
        }
    }

    public void handlePermissionResult(int requestCode, int[] grantResults, Fragment fragment) {
        switch (requestCode) {
            case REQUEST_PERMISSION_CAMERA:
                onCameraPermissionResult(fragment, grantResults);
                break;
            case REQUEST_PERMISSION_FOR_GALLERY:
                onGalleryPermissionResult(fragment, grantResults);
                break;
        }
    }

    /**
     * Starts the camera with output going into a new MediaStore entry. If checkMissingPermission
     * returns false the method stops here; the permission handler calls it again once every grant
     * succeeds.
     */
    public void captureImageFromCamera(AppCompatActivity context) {
        if (!mPermissionUtils.checkMissingPermission(context, REQUEST_PERMISSION_CAMERA, PERMISSIONS_FOR_CAMERA))
            return;

        Intent cameraIntent = getCameraIntent(context);
        if (cameraIntent == null) {
            if (imagePickerCallback != null)
                imagePickerCallback.onErrorTakingImage(new Throwable("Image Name is null"));
            return;
        }
        // getCameraIntent has already inserted a MediaStore entry, so when no camera app can
        // handle the intent the error is reported and that entry is removed.
        if (reportErrorIfIntentNotResolvable(context, cameraIntent)) {
            deleteCameraImage(context);
            return;
        }
        // The result comes back to handleActivityResult with REQUEST_CAPTURE_FROM_CAMERA, and the
        // photo is then read through mCameraImageUri.
        context.startActivityForResult(cameraIntent, REQUEST_CAPTURE_FROM_CAMERA);
    }

    /**
     * Fragment-host version. Starting the activity from the fragment sends the result to that
     * fragment's onActivityResult, which must then call the Fragment overload of
     * handleActivityResult.
     */
    public void captureImageFromCamera(Fragment fragment) {
        if (!mPermissionUtils.checkMissingPermission(fragment, REQUEST_PERMISSION_CAMERA, PERMISSIONS_FOR_CAMERA))
            return;
        Intent cameraIntent = getCameraIntent(fragment.getContext());
        if (reportErrorIfIntentNotResolvable(fragment.getContext(), cameraIntent)) {
            deleteCameraImage(fragment.getContext());
            return;
        }
        fragment.startActivityForResult(cameraIntent, REQUEST_CAPTURE_FROM_CAMERA);
    }


    /**
     * Below API 19 it uses ACTION_GET_CONTENT inside a chooser titled with R.string.choose_pic.
     * From KitKat on it uses ACTION_OPEN_DOCUMENT, limited to openable items. In both cases the
     * result comes back under REQUEST_SELECT_FROM_GALLERY.
     */
    public void selectImageFromGallery(AppCompatActivity context) {
        if (!mPermissionUtils.checkMissingPermission(context, REQUEST_PERMISSION_FOR_GALLERY, PERMISSIONS_FOR_GALLERY))
            return;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            if (reportErrorIfIntentNotResolvable(context, intent)) return;
            context.startActivityForResult(Intent.createChooser(intent,
                    context.getResources().getString(R.string.choose_pic)), REQUEST_SELECT_FROM_GALLERY);
        } else {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            if (reportErrorIfIntentNotResolvable(context, intent)) return;
            context.startActivityForResult(intent, REQUEST_SELECT_FROM_GALLERY);
        }
    }

    /**
     * Fragment-host version, with the same two intent choices, checked by API level.
     */
    public void selectImageFromGallery(Fragment fragment) {
        if (!mPermissionUtils.checkMissingPermission(fragment, REQUEST_PERMISSION_FOR_GALLERY, PERMISSIONS_FOR_GALLERY))
            return;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            if (reportErrorIfIntentNotResolvable(fragment.getContext(), intent)) return;
            fragment.startActivityForResult(Intent.createChooser(intent,
                    fragment.getResources().getString(R.string.choose_pic)), REQUEST_SELECT_FROM_GALLERY);
        } else {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            if (reportErrorIfIntentNotResolvable(fragment.getContext(), intent)) return;
            fragment.startActivityForResult(intent, REQUEST_SELECT_FROM_GALLERY);
        }
    }


    /**
     * Once the callback is cleared, the paths that check it for null drop their results without
     * telling anyone.
     */
    public void removeCallbacks() {
        if (imagePickerCallback != null)
            imagePickerCallback = null;
    }

    /**
     * Also creates the CropManager on the first call, which is why the crop setters below need
     * this to run first. Turning cropping off keeps the existing settings.
     */
    public void setCropEnabled(boolean cropImageEnabled) {
        isCropImageEnabled = cropImageEnabled;
        if (cropManager == null) cropManager = new CropManager();
    }

    /**
     * Like the three setters after it, this throws IllegalStateException while cropping is off,
     * because these settings are used only on the crop path.
     */
    public void setCropAspectRatio(int aspectRatioWidth, int aspectRatioHeight) {
        if (!isCropImageEnabled)
            throw new IllegalStateException("you need to set crop enabled before setting crop ratio.");
        cropManager.setCropperWidth(aspectRatioWidth);
        cropManager.setCropperHeight(aspectRatioHeight);
    }

    public void disableRotationWhileCropping(boolean disableRotation) {
        if (!isCropImageEnabled)
            throw new IllegalStateException("you need to set crop enabled before disabling rotation.");
        cropManager.setRotationDisabled(disableRotation);
    }

    public void disableFlipWhileCropping(boolean disableFlip) {
        if (!isCropImageEnabled)
            throw new IllegalStateException("you need to set crop enabled before disabling flip.");
        cropManager.setFlipDisabled(disableFlip);
    }

    /**
     * Any int is stored. getCropBuilder treats every value other than CROP_TYPE_OVAL as a
     * rectangle.
     */
    public void setCropType(int cropperType) {
        if (!isCropImageEnabled)
            throw new IllegalStateException("you need to set crop enabled before setting crop type.");
        cropManager.setCropType(cropperType);
    }


    private void setImagePickerCallback(ImagePickerCallback imagePickerCallback) {
        this.imagePickerCallback = imagePickerCallback;
    }


    /**
     * When cropping is on, the photo goes to the cropper and the callback receives only the
     * cropped URI. When it is off, the MediaStore URI is delivered with isCropped false.
     */
    private void onCameraActivityResult(Uri imageUri, Fragment fragment) {
        if (isCropImageEnabled)
            startCropping(imageUri, fragment);
        else
            handleResultFromCamera(imageUri);
    }

    private void onCameraActivityResult(Uri imageUri, AppCompatActivity context) {
        if (isCropImageEnabled)
            startCropping(imageUri, context);
        else
            handleResultFromCamera(imageUri);
    }

    /**
     * Same routing as the camera result. On the no-crop path, handleResultFromGallery also rejects
     * a null URI.
     */
    private void onGalleryActivityResult(Uri imageUri, AppCompatActivity context) {
        if (isCropImageEnabled)
            startCropping(imageUri, context);
        else
            handleResultFromGallery(imageUri);
    }

    private void onGalleryActivityResult(Uri imageUri, Fragment fragment) {
        if (isCropImageEnabled)
            startCropping(imageUri, fragment);
        else
            handleResultFromGallery(imageUri);
    }

    /**
     * The URI comes from the crop library's result. isCropped is true only on this cropped path.
     */
    private void onCropActivityResult(Intent data) {
        CropImage.ActivityResult result = CropImage.getActivityResult(data);
        if (imagePickerCallback != null) imagePickerCallback.onCompleteTakingImage(result.getUri(), true);
    }

    /**
     * If isAllPermissionGranted holds, the capture is retried now that the permissions are in
     * place.
     */
    private void onCameraPermissionResult(Fragment fragment, int[] grantResults) {
        boolean isAllPermissionGranted = mPermissionUtils.checkGrantResults(grantResults);
        if (isAllPermissionGranted) {
            captureImageFromCamera(fragment);
        } else {
            // Each permission is checked again on its own, so the list holds only codes that are
            // still missing. For example, camera granted but storage refused gives a list
            // containing only STORAGE.
            List<Integer> deniedPermissions = new ArrayList<>();
            if (!mPermissionUtils.isPermissionGranted(fragment.getActivity(), Manifest.permission.CAMERA))
                deniedPermissions.add(PermissionDeniedException.CAMERA);
            if (!mPermissionUtils.isPermissionGranted(fragment.getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE))
                deniedPermissions.add(PermissionDeniedException.STORAGE);
            imagePickerCallback.onErrorTakingImage(new PermissionDeniedException("User denied permissions for Camera", deniedPermissions));
        }
    }

    private void onCameraPermissionResult(AppCompatActivity context, int[] grantResults) {
        boolean isAllPermissionGranted = mPermissionUtils.checkGrantResults(grantResults);
        if (isAllPermissionGranted) {
            captureImageFromCamera(context);
        } else {
            List<Integer> deniedPermissions = new ArrayList<>();
            if (!mPermissionUtils.isPermissionGranted(context, Manifest.permission.CAMERA))
                deniedPermissions.add(PermissionDeniedException.CAMERA);
            if (!mPermissionUtils.isPermissionGranted(context, Manifest.permission.READ_EXTERNAL_STORAGE))
                deniedPermissions.add(PermissionDeniedException.STORAGE);
            imagePickerCallback.onErrorTakingImage(new PermissionDeniedException("User denied permissions for Camera", deniedPermissions));
        }
    }

    private void onGalleryPermissionResult(Fragment fragment, int[] grantResults) {
        boolean isAllPermissionGranted = mPermissionUtils.checkGrantResults(grantResults);
        if (isAllPermissionGranted) {
            selectImageFromGallery(fragment);
        } else {
            // The same two checks run here, so CAMERA is listed whenever that permission is not
            // currently granted, even though this flow does not request it.
            List<Integer> deniedPermissions = new ArrayList<>();
            if (!mPermissionUtils.isPermissionGranted(fragment.getActivity(), Manifest.permission.CAMERA))
                deniedPermissions.add(PermissionDeniedException.CAMERA);
            if (!mPermissionUtils.isPermissionGranted(fragment.getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE))
                deniedPermissions.add(PermissionDeniedException.STORAGE);
            imagePickerCallback.onErrorTakingImage(new PermissionDeniedException("User denied permissions for Gallery", deniedPermissions));
        }
    }

    private void onGalleryPermissionResult(AppCompatActivity context, int[] grantResults) {
        boolean isAllPermissionGranted = mPermissionUtils.checkGrantResults(grantResults);
        if (isAllPermissionGranted) {
            selectImageFromGallery(context);
        } else {
            List<Integer> deniedPermissions = new ArrayList<>();
            if (!mPermissionUtils.isPermissionGranted(context, Manifest.permission.CAMERA))
                deniedPermissions.add(PermissionDeniedException.CAMERA);
            if (!mPermissionUtils.isPermissionGranted(context, Manifest.permission.READ_EXTERNAL_STORAGE))
                deniedPermissions.add(PermissionDeniedException.STORAGE);
            imagePickerCallback.onErrorTakingImage(new PermissionDeniedException("User denied permissions for Gallery", deniedPermissions));
        }
    }

    /**
     * Inserts an empty entry into external MediaStore images, titled with the current epoch
     * milliseconds plus ".jpg", and points EXTRA_OUTPUT at it so the camera saves the full photo
     * there. Each call overwrites mCameraImageUri, so starting the camera again before a result
     * arrives changes which URI the result handlers read.
     */
    private Intent getCameraIntent(Context context) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, Calendar.getInstance().getTimeInMillis() + ".jpg");
        mCameraImageUri = context.getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraImageUri);
        return cameraIntent;
    }

    /**
     * Removes the empty entry that getCameraIntent inserted, once no photo will be written to it.
     */
    private void deleteCameraImage(Context context) {
        // A null URI, for example when insert returned null, leaves nothing to delete.
        if (mCameraImageUri != null) context.getContentResolver().delete(mCameraImageUri, null, null);
    }

    /**
     * Returns true after reporting an error when no installed activity can handle the intent, and
     * callers then abandon the launch. The PackageManager comes from the application context.
     */
    private boolean reportErrorIfIntentNotResolvable(Context context, Intent intent) {
        PackageManager packageManager = context.getApplicationContext().getPackageManager();
        if (intent.resolveActivity(packageManager) == null) {
            if (imagePickerCallback != null)
                imagePickerCallback.onErrorTakingImage(new Throwable("No activity found to handle this intent"));
            return true;
        }
        return false;
    }

    /**
     * Crop Handling
     */
    private void startCropping(Uri imageUri, Fragment fragment) {
        // A null URI means there is no image to crop, so it is reported as an error and the
        // cropper is not started.
        if (imageUri == null) {
            imagePickerCallback.onErrorTakingImage(
                    new Throwable("startCropping : data returned null on handleActivityResult"));
            return;
        }
        // Starting the cropper from the fragment sends its result to that fragment under
        // CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        getCropBuilder(imageUri).start(fragment.getContext(), fragment);
    }

    private void startCropping(Uri imageUri, AppCompatActivity context) {
        if (imageUri == null) {
            imagePickerCallback.onErrorTakingImage(
                    new Throwable("startCropping : data returned null on handleActivityResult"));
            return;
        }
        getCropBuilder(imageUri).start(context);
    }

    private CropImage.ActivityBuilder getCropBuilder(Uri uri) {

        // Every crop starts with guidelines on, a free aspect ratio and auto-zoom. The shape and
        // the edit permissions then come from the CropManager.
        CropImage.ActivityBuilder builder = CropImage.activity(uri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setFixAspectRatio(false)
                .setAutoZoomEnabled(true);

        switch (cropManager.getCropType()) {
            case CropManager.CROP_TYPE_OVAL:
                builder.setCropShape(CropImageView.CropShape.OVAL);
                break;
            default:
                builder.setCropShape(CropImageView.CropShape.RECTANGLE);
        }

        // One rotation flag controls both rotation directions.
        builder.setAllowRotation(!cropManager.isRotationDisabled());
        builder.setAllowCounterRotation(!cropManager.isRotationDisabled());
        builder.setAllowFlipping(!cropManager.isFlipDisabled());

        return builder;
    }


    /**
     * No-crop camera result. The MediaStore URI is passed on with isCropped false; with no
     * callback, it is only logged.
     */
    private void handleResultFromCamera(Uri imageUri) {
        if (imagePickerCallback == null) {
            Timber.e("handleResultFromCamera : Image picker callback is null");
            return;
        }
        imagePickerCallback.onCompleteTakingImage(imageUri,false);
    }

    private void handleResultFromGallery(Uri imageUri) {

        // The callback is checked before the URI, so when there is no callback a null URI is only
        // logged.
        if (imagePickerCallback == null) {
            Timber.e("handleResultFromGallery : Image picker callback is null");
            return;
        }
        if (imageUri == null) {
            imagePickerCallback.onErrorTakingImage(
                    new Throwable("handleResultFromGallery : data returned null on handleActivityResult"));
            return;
        }
        imagePickerCallback.onCompleteTakingImage(imageUri,false);

    }

    /**
     * A gallery pick is accepted only if its URI resolves to a non-empty path, the file has a
     * positive length, and its lower-cased extension is one of VALID_IMAGE_EXTENSIONS. Each
     * failure is reported as an IllegalAccessException and returns false. For example, an
     * extension of ".PNG" passes after lower-casing, while ".gif" fails.
     */
    private boolean isImageValid(Uri imageUri) {

        String imageFilePath = mFileUtils.getPath(imageUri);
        if (!TextUtils.isEmpty(imageFilePath)) {

            // File.length returns 0 for a missing file as well as an empty one, so both are
            // rejected here.
            long fileSize = new File(imageFilePath).length();
            if (fileSize <= 0) {
                imagePickerCallback.onErrorTakingImage(new IllegalAccessException("size is 0 for selected file "
                        + imageFilePath));
                return false;
            }
            String imageExtension = mFileUtils.getExtension(imageFilePath);
            List<String> validExtensions = Arrays.asList(VALID_IMAGE_EXTENSIONS);
            if (validExtensions.contains(imageExtension.toLowerCase())) {
                return true;
            } else {
                imagePickerCallback.onErrorTakingImage(new IllegalAccessException("selected file "
                        + imageFilePath + " does not have valid extensions"));
                return false;
            }

        } else {
            imagePickerCallback.onErrorTakingImage(new IllegalAccessException("Unable to get file path. Path for uri : "
                    + imageUri + "is null"));
            return false;
        }
    }

    /**
     * Passed to startActivityForResult and matched in handleActivityResult, so they must differ
     * from each other and from the cropper's request code.
     */
    public final static int REQUEST_CAPTURE_FROM_CAMERA = 1001;
    public final static int REQUEST_SELECT_FROM_GALLERY = 10002;

    /**
     * Passed to checkMissingPermission and matched in handlePermissionResult to pick the camera or
     * gallery handler.
     */
    public static final int REQUEST_PERMISSION_CAMERA = 501;
    public static final int REQUEST_PERMISSION_FOR_GALLERY = 502;

}
