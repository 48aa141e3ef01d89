/**
 * Treats types in the registry package as non-null unless they are annotated as nullable.
 */
@NullMarked
package org.valsatec.minecraft.record.registry;

import org.jspecify.annotations.NullMarked;
