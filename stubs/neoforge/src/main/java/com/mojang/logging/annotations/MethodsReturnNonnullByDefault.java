// Stand-in for Mojang's logging annotation MethodsReturnNonnullByDefault: a package-level nullness marker.
package com.mojang.logging.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.PACKAGE)
public @interface MethodsReturnNonnullByDefault {
}
