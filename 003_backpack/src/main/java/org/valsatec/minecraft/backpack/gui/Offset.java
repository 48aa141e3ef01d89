/*
 * Bundles two integer values with a Button predicate, all fixed at construction; of is shorthand
 * for the constructor.
 */
package org.valsatec.minecraft.backpack.gui;

import java.util.function.Predicate;

public class Offset {

	final Predicate<Button> predicate;
	final int fx;
	final int fy;

	public Offset(int fx, int fy, Predicate<Button> predicate) {
		this.fx = fx;
		this.fy = fy;
		this.predicate = predicate;
	}

	/**
	 * Visible only within this package, unlike the public constructor.
	 */
	static Offset of(int fx, int fy, Predicate<Button> predicate) {
		return new Offset(fx, fy, predicate);
	}

}
