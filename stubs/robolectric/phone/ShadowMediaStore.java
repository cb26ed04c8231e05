/*
 * Stand-in for the phone's media scanner, the part of the system media provider that
 * MediaStore.scanFile calls. On SDK 30 and up, for an app that targets below 30, the platform hands
 * a camera's file:// EXTRA_OUTPUT to it before the camera starts; Robolectric has no media provider,
 * so the call would answer null. There is no media database here to index the file in: the file's
 * own Uri is given back and the camera writes the file itself. Named in robolectric.properties.
 */
package phone;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.MediaStore;
import java.io.File;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MediaStore.class)
public class ShadowMediaStore {
    @Implementation
    protected static Uri scanFile(ContentResolver resolver, File file) {
        return Uri.fromFile(file);
    }
}
