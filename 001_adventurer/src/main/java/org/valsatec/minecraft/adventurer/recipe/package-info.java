/**
 * Parameters in this package are treated as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package org.valsatec.minecraft.adventurer.recipe;

import javax.annotation.ParametersAreNonnullByDefault;
