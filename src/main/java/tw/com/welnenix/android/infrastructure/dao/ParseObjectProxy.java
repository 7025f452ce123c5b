/*
 * Parcelable wrapper that carries a single ParseObject, which may be null, through a Parcel with
 * writeValue and readValue. Writing and reading must stay symmetric at exactly one value per
 * proxy.
 */
package tw.com.welnenix.android.infrastructure.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.parse.ParseObject;

public class ParseObjectProxy implements Parcelable {

    public static final Parcelable.Creator<ParseObjectProxy> CREATOR = new Parcelable.Creator<ParseObjectProxy>() {

        @Override
        public ParseObjectProxy createFromParcel(Parcel parcel) {

            // A null parcel yields an empty proxy rather than an exception.
            ParseObjectProxy proxy = new ParseObjectProxy();

            if (parcel != null) {
                // If a null was written, the proxy is returned with a null ParseObject.
                ParseObject parseObject = (ParseObject) parcel.readValue(ParseObjectProxy.class.getClassLoader());

                if (parseObject != null) {
                    proxy.setParseObject(parseObject);
                }
            }
            return proxy;
        }

        @Override
        public ParseObjectProxy[] newArray(int i) {
            return new ParseObjectProxy[i];
        }
    };
    private ParseObject parseObject;

    public ParseObject getParseObject() {
        return parseObject;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Accepts any Object and casts it, so an argument that is not a ParseObject throws
     * ClassCastException, while null passes the cast. A call with a ParseObject-typed argument
     * binds to the overload below instead.
     */
    public void setParseObject(Object object) {
        parseObject = (ParseObject) object;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {

        // A null object is written as a null value, so the reader always finds an entry.
        if (parseObject != null) {
            parcel.writeValue(parseObject);
        } else {
            parcel.writeValue(null);
        }

    }

    public void setParseObject(ParseObject parseObject) {
        this.parseObject = parseObject;
    }
}
