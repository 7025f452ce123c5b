/*
 * Wraps a single ParseObject so it can be put into a Parcel: it is written with writeValue and
 * read back through CREATOR with this class's loader. An absent object travels as null and comes
 * back as a proxy with no object set.
 */
package tw.com.welnenix.android.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.parse.ParseObject;

public class ParseObjectProxy implements Parcelable {
	private ParseObject parseObject;

	public ParseObject getParseObject() {
		return parseObject;
	}

	public void setParseObject(ParseObject parseObject) {
		this.parseObject = parseObject;
	}
	
	/**
	 * Returns 0 because the parcel holds no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel out, int flags) {
		// When no object is set, a null value is written. createFromParcel then reads it back as
		// null.
		if(parseObject != null) {
			out.writeValue(parseObject);
		} else {
			out.writeValue(null);
		}
	}
	
	public static final Parcelable.Creator<ParseObjectProxy> CREATOR = new Parcelable.Creator<ParseObjectProxy>() {
        public ParseObjectProxy createFromParcel(Parcel in) {
        	ParseObjectProxy parseObject = new ParseObjectProxy();
            // A null parcel yields an empty proxy rather than an exception.
            if(in != null) {
            	ParseObject po = (ParseObject) in.readValue(ParseObjectProxy.class.getClassLoader());
            	if(po != null) {
            		parseObject.setParseObject(po);
            	}
            }
            return parseObject;
        }

        public ParseObjectProxy[] newArray(int size) {
            return new ParseObjectProxy[size];
        }
    };
}
