// Stand-in for Facebook Audience Network's AdError (not available here); the stand-in ads never fail.
package com.facebook.ads;

public class AdError {
}
