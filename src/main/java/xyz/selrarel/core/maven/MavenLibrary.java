/*
 * A repeatable annotation, kept at runtime, that names a Maven artifact for a class. MavenLoader
 * reads it and builds the download path from group, artifact, version and repository; the
 * repository defaults to Maven Central.
 */
package xyz.selrarel.core.maven;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Repeatable(MavenLibraries.class)
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface MavenLibrary {
    String group();
    String artifact();
    String version();
    String repository() default "https://repo.maven.apache.org/maven2/";
}
