/*
 * Annotation kept at runtime and inherited by subclasses that declares a type's command id, host,
 * path and which channels it supports; only path has no default.
 */
package app.message.route;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
@Inherited
public @interface PushCommand {
    int cmdID() default -1;
    String host() default "";
    String path();
    boolean shortChannelSupport() default true;
    boolean longChannelSupport() default false;
}
