// Stand-in for Facebook Audience Network's Ad (not available here).
package com.facebook.ads;

public interface Ad {
}
