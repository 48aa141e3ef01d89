// Stand-in for Mixin's @ModifyVariable: replaces a local variable or argument.
package org.spongepowered.asm.mixin.injection;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Mixin's own annotation also has slice, require and remap.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface ModifyVariable {
    String[] method() default {};

    At at();

    boolean argsOnly() default false;

    String[] name() default {};

    int ordinal() default -1;

    int index() default -1;
}
