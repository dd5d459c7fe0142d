/*
 * Holds three fixed int identifiers as shared constants.
 */
package app.resources.group3;

public final class ResourceIdsThree {
    /**
     * Using classes must recompile to pick up a changed value.
     */
    public static final int firstResourceId=2131427430;
    public static final int secondResourceId=2131427431;
    public static final int thirdResourceId=2131427432;
}
