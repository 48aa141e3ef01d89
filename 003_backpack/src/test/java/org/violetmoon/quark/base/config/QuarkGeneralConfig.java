package org.violetmoon.quark.base.config;

import java.util.ArrayList;
import java.util.List;

/** Test double: the Quark config field the backpack reads by reflection, so that Quark counts as present. */
public class QuarkGeneralConfig {
    /**
     * The reflective lookup in the table mod reads this exact public static field by name.
     */
    public static final QuarkGeneralConfig INSTANCE = new QuarkGeneralConfig();
    /**
     * Left mutable so integration code can add and remove screen class names.
     */
    public final List<String> allowedScreens = new ArrayList<>();
}
