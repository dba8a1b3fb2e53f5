// Stand-in for Firebase App Indexing's Action (not available here).
package com.google.firebase.appindexing;

public interface Action {
}
