/*
 * Checked exception with an optional detail message and a fixed serialVersionUID of 1.
 */
package com.cyleren.sdk.pay.gp;

public class Base64DecoderException extends Exception {
    public static final long serialVersionUID = 1L;
    public Base64DecoderException() {
        super();
    }
    public Base64DecoderException(String s) {
        super(s);
    }
}
