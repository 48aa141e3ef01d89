/**
 * Parameters in this package are treated as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package org.valsatec.minecraft.adventurer.registry;

import javax.annotation.ParametersAreNonnullByDefault;
