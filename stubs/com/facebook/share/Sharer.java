// Stand-in for the Facebook SDK's Sharer: only its (empty) share Result type is used.
package com.facebook.share;

public interface Sharer {
    /**
     * Empty here; the SDK's Result carries a post id.
     */
    public static final class Result {
    }
}
