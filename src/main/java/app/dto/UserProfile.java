package app.dto;

/**
 * User profile with a picture URL and real name.
 */
public interface UserProfile extends BaseModel {

   public String getProfilePictureUrl();

   public String getRealName();
}
