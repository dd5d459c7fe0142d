// Plain stand-in for the ad SDK, an ad service that is not served here: placeholders, no ads.
package com.bytedance.sdk.openadsdk;

/**
 * The prompt about personalised ads; the stand-in never has one.
 */
public final class PersonalizationPrompt {
    private PersonalizationPrompt() {
    }
}
