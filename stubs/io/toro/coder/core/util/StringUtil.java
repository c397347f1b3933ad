// Stand-in for the host IDE's string helpers: only the one the plug-in calls.
package io.toro.coder.core.util;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public final class StringUtil {

    private StringUtil() {
    }

    /**
     * ACCEPT_COMMANDS becomes "Accept Commands".
     */
    public static String prettifyEnum(Enum<?> value) {
        return Arrays.stream(value.name().split("_"))
                .map(word -> StringUtils.capitalize(word.toLowerCase()))
                .collect(Collectors.joining(" "));
    }
}
