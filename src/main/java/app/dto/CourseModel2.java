package app.dto;

import java.util.List;

/**
 * Course with its image, name and an untyped list of zones.
 */
public interface CourseModel2 extends BaseModel {

   /** @return the courseImageUrl */
   public String getCourseImageUrl();

   /** @return the courseName */
   public String getCourseName();

   /** @return the zones */
   public List getCourseZones();
}
