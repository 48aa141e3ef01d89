/*
 * Read-only x/y integer coordinates, with a factory for fixed anonymous instances.
 */
package org.valsatec.minecraft.backpack.gui;

public interface Positionable {
  int getX();
  int getY();

  /**
   * Each call returns a new instance whose coordinates never change.
   */
  static Positionable of(int x, int y) {
    return new Positionable() {
      @Override public int getX() {
        return x;
      }

      @Override public int getY() {
        return y;
      }
    };
  }
}
