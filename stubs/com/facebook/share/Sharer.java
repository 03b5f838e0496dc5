// Stand-in for the Facebook SDK's com.facebook.share.Sharer: holds the share result type.
package com.facebook.share;

public interface Sharer {
    /**
     * Empty, unlike the SDK's Sharer.Result, which gives the post id through getPostId.
     */
    final class Result {
    }
}
