/*
 * Replaces Robolectric's fake Images.Media.getBitmap with the framework's real method, so pictures
 * the tests pick are really opened and decoded. The reflector interface calls the static method
 * past any shadow.
 */
package com.seldatia.passkeyverifier;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

/** Host part: gives back the framework's own getBitmap, which Robolectric fakes, so that images are really read. */
@Implements(MediaStore.Images.Media.class)
public class ShadowImagesMedia {

    @Implementation
    protected static Bitmap getBitmap(ContentResolver cr, Uri url) {
        // @Direct skips this shadow; without it the call would come straight back into this
        // method.
        return reflector(MediaReflector.class).getBitmap(cr, url);
    }

    @ForType(MediaStore.Images.Media.class)
    interface MediaReflector {
        @Static
        @Direct
        Bitmap getBitmap(ContentResolver cr, Uri url);
    }
}
