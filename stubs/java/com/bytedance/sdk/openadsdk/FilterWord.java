// Plain stand-in for the ad SDK, an ad service that is not served here: placeholders, no ads.
package com.bytedance.sdk.openadsdk;

import java.util.Arrays;
import java.util.List;

/**
 * A reason for disliking an ad, possibly with finer reasons under it.
 */
public final class FilterWord {
    private final String name;
    private final List<FilterWord> options;

    FilterWord(String name, FilterWord... options) {
        this.name = name;
        this.options = Arrays.asList(options);
    }

    public String getName() {
        return name;
    }

    public boolean hasSecondOptions() {
        return !options.isEmpty();
    }

    public List<FilterWord> getOptions() {
        return options;
    }
}
