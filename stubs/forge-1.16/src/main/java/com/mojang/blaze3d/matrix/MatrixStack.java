// Stand-in for blaze3d's MatrixStack (nothing is drawn).
package com.mojang.blaze3d.matrix;

/**
 * Empty here, unlike blaze3d's, which holds a stack of matrices.
 */
public class MatrixStack {
}
