// Stand-in for the Facebook SDK's ShareContent (not available here): common type of the share contents.
package com.facebook.share.model;

public abstract class ShareContent {
}
