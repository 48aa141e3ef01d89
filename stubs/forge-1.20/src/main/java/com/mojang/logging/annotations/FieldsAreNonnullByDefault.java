// Stand-in for Mojang's logging annotation: fields of a package are non-null by default.
package com.mojang.logging.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.PACKAGE)
public @interface FieldsAreNonnullByDefault {
}
