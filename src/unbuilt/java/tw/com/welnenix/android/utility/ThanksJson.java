/*
 * Holds one acknowledgement entry read from JSON by Gson, which maps each key named in
 * @SerializedName onto its field, and exposes the fields through plain getters and setters.
 */
package tw.com.welnenix.android.utility;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ThanksJson implements Serializable {
    @SerializedName("authorName")
    private String authorName;

    @SerializedName("gitUrl")
    private String gitUrl;

    /**
     * The key must be spelled exactly licence; input using any other spelling leaves this field
     * null.
     */
    @SerializedName("licence")
    private String licence;

    @SerializedName("projectName")
    private String projectName;

    /**
     * Each getter returns null when its key was absent from the parsed JSON.
     */
    public String getAuthorName() {
        return authorName;
    }

    public String getGitUrl() {
        return gitUrl;
    }

    public String getLicence() {
        return licence;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public void setGitUrl(String gitUrl) {
        this.gitUrl = gitUrl;
    }

    public void setLicence(String licence) {
        this.licence = licence;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }
}
