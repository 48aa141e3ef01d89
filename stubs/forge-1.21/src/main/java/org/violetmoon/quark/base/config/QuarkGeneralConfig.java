// Stand-in for Quark's general config: the list of screens that get its inventory buttons.
package org.violetmoon.quark.base.config;

import java.util.ArrayList;
import java.util.List;

public class QuarkGeneralConfig {
    public static final QuarkGeneralConfig INSTANCE = new QuarkGeneralConfig();

    public final List<String> allowedScreens = new ArrayList<>();
}
