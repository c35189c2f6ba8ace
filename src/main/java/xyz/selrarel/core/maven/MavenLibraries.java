/*
 * Container that lets MavenLibrary repeat on one class; runtime retention keeps the annotations
 * readable by reflection.
 */
package xyz.selrarel.core.maven;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Holds the MavenLibrary annotations when a plugin class carries more than one.
 */
@Documented
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface MavenLibraries {
    MavenLibrary[] value();
}
