/*
 * Reads a photo blob from the contacts provider and decodes it into a Bitmap. The id is appended
 * to the Data table URI, only the Photo.PHOTO column is requested, and only the first row's bytes
 * are used.
 */
package app.golf.ui;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;

public class ContactPhotoLoader {

    public static Bitmap loadContactPhoto(ContentResolver contentResolver, long contactId) {
        Uri contactUri = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, contactId);

        Cursor cursor = contentResolver.query(
                contactUri,
                new String[]{ContactsContract.CommonDataKinds.Photo.PHOTO},
                null,
                null,
                null
        );
        byte[] photoBytes = null;
        try {
            if (cursor != null && cursor.moveToFirst()) {
                photoBytes = cursor.getBlob(0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // The cursor is closed whether the read succeeded or threw, and this happens before
            // any decoding.
            if (cursor != null) {
                cursor.close();
            }
        }
        // Null comes back when there is no cursor, no row, a null blob or a read error, and
        // decodeByteArray itself returns null for bytes it cannot decode.
        if (photoBytes != null) {
            return BitmapFactory.decodeByteArray(photoBytes, 0, photoBytes.length);
        } else {
            return null;
        }
    }
}
