package app.util.base;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

// RetentionPolicy.RUNTIME: Annotation is available to reflection at runtime
@Retention(RetentionPolicy.RUNTIME)
public @interface RuntimeAnnotation {
}
