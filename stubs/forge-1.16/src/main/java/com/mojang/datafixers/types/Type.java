// Stand-in for DataFixerUpper's Type (the recycler passes none).
package com.mojang.datafixers.types;

/**
 * Empty here, unlike DataFixerUpper's Type.
 */
public abstract class Type<A> {
}
