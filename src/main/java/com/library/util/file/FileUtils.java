package com.library.util.file;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.library.util.common.RealPathUtil;

import java.io.File;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Turns picked or captured image URIs into files on the device.
 */
@Singleton
public class FileUtils {

    private final Context mContext;

    @Inject
    FileUtils(Context context) {
        mContext = context;
    }

    /**
     * @return the file system path of a file, document or media URI; null for a null URI and
     * empty when it cannot be resolved
     */
    public String getPath(Uri uri) {
        if (uri == null) return null;
        return RealPathUtil.INSTANCE.getRealPath(mContext, uri);
    }

    /**
     * @return the extension with its leading dot, e.g. ".jpg", or "" when the name has none
     */
    public String getExtension(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot);
    }

    /**
     * @return the file behind the URI, or null for a null or unresolvable URI
     */
    public File getFile(Uri uri) {
        String path = getPath(uri);
        return TextUtils.isEmpty(path) ? null : new File(path);
    }
}
