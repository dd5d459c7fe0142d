/*
 * Holds three fixed int identifiers as shared constants.
 */
package app.resources.group1;

public final class ResourceIdsOne {
    /**
     * Compile-time constant, so callers embed the value itself.
     */
    public static final int firstResourceId=2131230902;
    public static final int secondResourceId=2131231107;
    public static final int thirdResourceId=2131231227;
}
