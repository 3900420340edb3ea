package com.evrorio.searchEVO.host;

import android.graphics.ImageDecoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Robolectric's legacy ImageDecoder shadow lacks the SDK 31+ file-descriptor entry point that
 * ImageView.setImageURI(file) reaches; this reads the descriptor through the shadow's stream decoder.
 */
@Implements(value = ImageDecoder.class, isInAndroidSdk = false)
public class FileImageDecoderShadow extends ShadowImageDecoder {
    @Implementation(minSdk = 31)
    protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation,
                                          ImageDecoder.Source src) throws IOException {
        return nCreate(new FileInputStream(fd), new byte[16 * 1024], preferAnimation, src);
    }
}
