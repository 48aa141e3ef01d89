/**
 * Treats every parameter in the package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package org.valsatec.minecraft.adventurer.item;

import javax.annotation.ParametersAreNonnullByDefault;
