package tw.com.welnenix.android.feature.team.members

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract.CommonDataKinds.Phone
import org.robolectric.Robolectric

/**
 * Test helper: the phone's contacts provider (Robolectric has none), holding the given contacts'
 * phone rows, one contact id each, as the add-member and contact search screens read them.
 */
class PhoneContacts : ContentProvider() {

    override fun onCreate() = true

    /**
     * Uri, selection and args are ignored. Every query returns every installed row, so any
     * filtering on screen is the app's own.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor {
        // When no projection is given, the phone columns the screens read are used.
        val columns = projection ?: arrayOf(Phone.DISPLAY_NAME, Phone.NUMBER, Phone.CONTACT_ID, Phone.TYPE, Phone.PHOTO_ID)
        val cursor = MatrixCursor(columns)
        // Contact ids start at 1 and follow the sorted order. For example, the second contact by
        // name gets id "2".
        contacts.forEachIndexed { index, (name, number) ->
            val row = mapOf(Phone.DISPLAY_NAME to name, Phone.NUMBER to number, Phone.CONTACT_ID to "${index + 1}",
                Phone.TYPE to Phone.TYPE_MOBILE, Phone.PHOTO_ID to null)
            // Requested columns outside this row's map come out as null.
            cursor.addRow(columns.map { row[it] })
        }
        return cursor
    }

    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0

    companion object {
        /**
         * This is static because Robolectric creates the provider instance itself. It must be set
         * before the provider is registered.
         */
        private var contacts: List<Pair<String, String>> = emptyList()

        /** Puts the contacts (name to number, sorted by name) in the phone. */
        fun install(vararg nameAndNumber: Pair<String, String>) {
            contacts = nameAndNumber.sortedBy { it.first }
            // "com.android.contacts" is the contacts authority, so ContactsContract queries reach
            // this provider.
            Robolectric.setupContentProvider(PhoneContacts::class.java, "com.android.contacts")
        }
    }
}
