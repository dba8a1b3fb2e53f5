// Stand-in for the Facebook SDK's ShareLinkContent (not available here).
package com.facebook.share.model;

import android.net.Uri;

public final class ShareLinkContent extends ShareContent {
	public static class Builder {
		public Builder setContentUrl(Uri contentUrl) {
			return this;
		}

		public ShareLinkContent build() {
			return new ShareLinkContent();
		}
	}
}
