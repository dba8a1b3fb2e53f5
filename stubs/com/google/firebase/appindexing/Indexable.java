// Stand-in for Firebase App Indexing's Indexable (not available here).
package com.google.firebase.appindexing;

public interface Indexable {
	class Builder {
		public Builder setName(String name) {
			return this;
		}

		public Builder setUrl(String url) {
			return this;
		}

		public Indexable build() {
			return new Indexable() {
			};
		}
	}
}
