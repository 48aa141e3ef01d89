// Stand-in for DataFixerUpper's Applicative: the marker that Products.apply takes.
package com.mojang.datafixers.kinds;

/**
 * Unlike DataFixerUpper's Applicative, this stub declares no point or ap methods.
 */
public interface Applicative<F extends K1, Mu extends Applicative.Mu> {
    interface Mu {
    }
}
