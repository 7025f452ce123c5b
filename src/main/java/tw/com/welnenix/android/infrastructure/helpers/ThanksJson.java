/*
 * Serializable Gson model for one credited open-source project, holding its author, repository
 * URL, licence and project name with plain getters and setters.
 */
package tw.com.welnenix.android.infrastructure.helpers;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ThanksJson implements Serializable {

    @SerializedName("authorName")
    private String authorName;

    @SerializedName("gitUrl")
    private String gitUrl;

    @SerializedName("licence")
    private String licence;

    @SerializedName("projectName")
    private String projectName;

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

    public void setAuthorName(String author) {
        authorName = author;
    }

    public void setGitUrl(String url) {
        this.gitUrl = url;
    }

    public void setLicence(String license) {
        this.licence = license;
    }

    public void setProjectName(String name) {
        this.projectName = name;
    }
}
