/**
 * Makes parameters in this package non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package org.valsatec.minecraft.adventurer.client;

import javax.annotation.ParametersAreNonnullByDefault;
