/*
 * Parse-backed form definition for an ad, with a title, field names, message, button styling and a
 * submission counter.
 */
package tw.com.welnenix.android.infrastructure.parseobject;

import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.List;

@ParseClassName("ADForm")
public class ADForm extends ParseObject {
    public static ParseQuery<ADForm> getQuery() {
        return ParseQuery.getQuery(ADForm.class);
    }

    public String getTitle() {
        return getString("title");
    }

    /**
     * Unchecked cast of the stored array; it returns null when the field is absent.
     */
    public List<String> getFields() {
        return (List<String>) get("fields");
    }

    public String getMessage() {
        return getString("message");
    }

    public String getButtonTitle() {
        return getString("buttonTitle");
    }

    public String getButtonColor() {
        return getString("buttonColor");
    }

    public String getButtonTitleColor() {
        return getString("buttonTitleColor");
    }

    public String getSubmittedButtonTitle() {
        return getString("submittedButtonTitle");
    }

    /**
     * getBoolean returns false when the field is unset, so a form without this field allows
     * resubmitting.
     */
    public boolean isNotAllowedToReSubmit() {
        return getBoolean("isNotAllowedToReSubmit");
    }

    public String getNote() {
        return getString("note");
    }

    /**
     * The counter change is applied on the server at the next save.
     */
    public void incrementSubmittedCount() {
        increment("submittedCount");
    }
}
