package app.dto;

/**
 * URLs for a course's flyover image and its two green images.
 */
public interface CourseImages extends BaseModel {

  public String getFlyoverImageUrl();

  public String getGreenImageFileBUrl();

  public String getGreenImageFileUrl();
}
