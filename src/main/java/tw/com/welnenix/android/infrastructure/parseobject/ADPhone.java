/*
 * Parse-backed phone action with a title, number and message. It keeps separate counters for
 * clicks and for calls, each raised on the next save.
 */
package tw.com.welnenix.android.infrastructure.parseobject;

import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseQuery;

@ParseClassName("ADPhone")
public class ADPhone extends ParseObject {
    public static ParseQuery<ADPhone> getQuery() {
        return ParseQuery.getQuery(ADPhone.class);
    }

    public String getTitle() {
        return getString("title");
    }

    public String getPhoneNumber() {
        return getString("phoneNumber");
    }

    public String getMessage() {
        return getString("message");
    }

    public void incrementClickCount() {
        increment("clickCount");
    }

    public void incrementCalledCount() {
        increment("calledCount");
    }
}
