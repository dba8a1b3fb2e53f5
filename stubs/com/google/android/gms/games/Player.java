// Stand-in for Google Play Games' Player (not available here).
package com.google.android.gms.games;

public interface Player {
}
