// Stand-in for Play Core's ReviewInfo: a review the store offers (never, here).
package com.google.android.play.core.review;

public class ReviewInfo {
}
