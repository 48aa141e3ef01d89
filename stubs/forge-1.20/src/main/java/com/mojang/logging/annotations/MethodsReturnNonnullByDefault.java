// Stand-in for Mojang's logging annotation: methods of a package return non-null by default.
package com.mojang.logging.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.PACKAGE)
public @interface MethodsReturnNonnullByDefault {
}
