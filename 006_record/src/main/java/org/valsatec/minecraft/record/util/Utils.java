/*
 * Builds identifiers in the corail_record namespace. Being abstract with a private constructor,
 * the class cannot be instantiated.
 */
package org.valsatec.minecraft.record.util;

import static org.valsatec.minecraft.record.ModRecord.MOD_ID;

import net.minecraft.resources.Identifier;

public abstract class Utils {
    private Utils() {
    }

    public static Identifier modResource(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }
}
