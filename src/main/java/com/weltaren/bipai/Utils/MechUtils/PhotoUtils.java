/*
 * Runs a three-step photo flow across activity results. takePicture or selectPicture starts the
 * camera or gallery, onActivityResult sends the chosen image to the system crop action, and the
 * crop result reaches the listener as the Uri of a fixed file. Captured and cropped images use
 * fixed names in the external cache directory, or the internal one when that is missing, so each
 * new photo overwrites the last. A non-OK result at any step, or a gallery result without data,
 * ends in onPhotoCancel.
 */
package com.weltaren.bipai.Utils.MechUtils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * 拍照或从相册选图，然后裁剪成正方形；结果（裁剪后图片文件的 Uri）交给 OnPhotoResultListener。
 * 调用者在 onActivityResult 里把请求码 2（拍照）、3（相册）、4（裁剪）转交给 onActivityResult。
 */
public class PhotoUtils {

    /** 拍照 */
    public static final int INTENT_TAKE = 2;
    /** 相册 */
    public static final int INTENT_SELECT = 3;
    /** 裁剪 */
    public static final int INTENT_CROP = 4;

    /**
     * onActivityResult rebuilds these paths by name for the crop step and the final result,
     * instead of reading them from the result intent.
     */
    private static final String TAKE_FILE_NAME = "photo_take.jpg";
    private static final String CROP_FILE_NAME = "photo_crop.jpg";

    private final OnPhotoResultListener onPhotoResultListener;

    public PhotoUtils(OnPhotoResultListener onPhotoResultListener) {
        this.onPhotoResultListener = onPhotoResultListener;
    }

    /** 打开相机拍照，照片存到缓存目录 */
    public void takePicture(Activity activity) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getFile(activity, TAKE_FILE_NAME)));
        activity.startActivityForResult(intent, INTENT_TAKE);
    }

    /** 打开相册选图 */
    public void selectPicture(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, INTENT_SELECT);
    }

    /** 拍照、相册、裁剪的返回 */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Checked before requestCode, so a cancelled result with any request code, including codes
        // this class never started, reports onPhotoCancel.
        if (resultCode != Activity.RESULT_OK) {
            onPhotoResultListener.onPhotoCancel();
            return;
        }
        // A RESULT_OK result with a request code other than 2, 3 or 4 falls through the switch and
        // notifies nothing.
        switch (requestCode) {
            case INTENT_TAKE:
                // Crops the file the camera wrote, found again by its fixed name.
                cropPicture(activity, Uri.fromFile(getFile(activity, TAKE_FILE_NAME)));
                break;
            case INTENT_SELECT:
                if (data != null && data.getData() != null) {
                    cropPicture(activity, data.getData());
                } else {
                    onPhotoResultListener.onPhotoCancel();
                }
                break;
            case INTENT_CROP:
                // Reports the crop output file, not anything in data, because "return-data" is
                // false and the image is expected only in that file.
                onPhotoResultListener.onPhotoResult(Uri.fromFile(getFile(activity, CROP_FILE_NAME)));
                break;
        }
    }

    /** 裁剪成 1:1，结果写入缓存目录的文件 */
    private void cropPicture(Activity activity, Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // A 1:1 aspect with 400 × 400 output asks for a square image 400 pixels on each side.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 400);
        intent.putExtra("outputY", 400);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getFile(activity, CROP_FILE_NAME)));
        intent.putExtra("outputFormat", "JPEG");
        activity.startActivityForResult(intent, INTENT_CROP);
    }

    private File getFile(Activity activity, String name) {
        // getExternalCacheDir is null when external storage is unavailable, so the internal cache
        // is used. takePicture and onActivityResult both come here and get the same file as long
        // as storage state does not change between the two calls.
        File dir = activity.getExternalCacheDir();
        if (dir == null) {
            dir = activity.getCacheDir();
        }
        return new File(dir, name);
    }

    /** 选图结果 */
    public interface OnPhotoResultListener {
        void onPhotoResult(Uri uri);

        void onPhotoCancel();
    }
}
