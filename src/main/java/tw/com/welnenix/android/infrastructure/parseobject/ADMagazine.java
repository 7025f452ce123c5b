/*
 * Parse-backed magazine holding a title, cover image URL and an ordered list of ADMagazineArticle
 * records, with a view counter applied on save.
 */
package tw.com.welnenix.android.infrastructure.parseobject;

import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.List;

@ParseClassName("ADMagazine")
public class ADMagazine extends ParseObject {
    public static final String MAGAZINE_ARTICLES_KEY = "magazineArticles";

    public static ParseQuery<ADMagazine> getQuery() {
        return ParseQuery.getQuery(ADMagazine.class);
    }

    public String getTitle() {
        return getString("title");
    }

    public String getCoverImageURL() {
        return getString("coverImageURL");
    }

    /**
     * Unchecked cast of the stored array; it returns null when the field is absent, and articles
     * may need fetching before their fields are read.
     */
    public List<ADMagazineArticle> getMagazineArticles() {
        return (List<ADMagazineArticle>) get(MAGAZINE_ARTICLES_KEY);
    }

    public String getNote() {
        return getString("note");
    }

    public void incrementViewCount() {
        increment("viewCount");
    }
}
