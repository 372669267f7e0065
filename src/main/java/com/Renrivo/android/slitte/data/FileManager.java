package com.Renrivo.android.slitte.data;

import android.content.Context;

import java.io.File;

public class FileManager {

    /**
     * Each type of image has a folder of its own under the app's files.
     */
    public enum eImageTypes {
        CameraPicture
    }

    public static String getImagePath(Context _context, eImageTypes _type, String _name) {
        File dir = new File(_context.getFilesDir(), _type.name());
        dir.mkdirs();
        return new File(dir, _name).getAbsolutePath();
    }
}
