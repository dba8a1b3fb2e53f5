package com.cyleren.sdk.pay.gp;

/**
 * Exception thrown when something goes wrong with In-App Billing.
 */
public class IabException extends Exception {
    public IabResult mResult;

    //构造
	public IabException(int response, String message) {
		this(new IabResult(response, message));
	}
	
	public IabException(IabResult r) {
		this(r, null);
	}
	public IabException(int response, String message, Exception cause) {
		this(new IabResult(response, message), cause);
	}
	/**
	 * Every constructor ends here; the message is taken from the IabResult, which is kept for
	 * getResult.
	 */
	public IabException(IabResult r, Exception cause) {
		super(r.getMessage(), cause);
		mResult = r;
	}

    //返回 IabResult
	public IabResult getResult() { return mResult; }
}
