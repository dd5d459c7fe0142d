/*
 * Holds four fixed int identifiers as shared constants.
 */
package app.resources.group2;

public final class ResourceIdsTwo {
    /**
     * Copied into using classes when they compile, not read at run time.
     */
    public static final int firstResourceId=2131231071;
    public static final int secondResourceId=2131231072;
    public static final int thirdResourceId=2131231174;
    public static final int fourthResourceId=2131231175;
}
