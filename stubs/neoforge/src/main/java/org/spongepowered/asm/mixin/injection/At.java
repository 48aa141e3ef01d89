// Stand-in for Mixin's @At: where an injector applies.
package org.spongepowered.asm.mixin.injection;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface At {
    String value();

    String target() default "";

    int ordinal() default -1;

    Shift shift() default Shift.NONE;

    enum Shift {
        NONE, BEFORE, AFTER, BY
    }
}
