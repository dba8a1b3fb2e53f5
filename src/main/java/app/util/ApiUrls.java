/*
 * Builds every backend address once, when the class loads, by appending a fixed path to host. The
 * other fields are computed from host in their own initializers, so assigning host later leaves
 * all of them pointing at the old value. The fields are public and not final, so any code can
 * reassign them at run time.
 */
package app.util;

/** Backend addresses. The host comes from the setting egsdk.host (default: the local backend). */
public class ApiUrls {
	/**
	 * System.getProperty is read only in this initializer, so the egsdk.host property must be set
	 * before anything first touches ApiUrls; once the class has loaded, changing the property has
	 * no effect.
	 */
	public static String host = System.getProperty("egsdk.host", "http://127.0.0.1:8787");
	/**
	 * Copies the string value of host at load time, so reassigning either field later leaves the
	 * other as it was.
	 */
	public static String webHost = host;
	public static String websiteUrl = host + "/web";
	public static String htmlUrl = host + "/web/terms.html";
	public static String userUrl = host + "/user";
	public static String rechargeUrl = host + "/recharge";

	/**
	 * Every /sdk address has the form host plus "/sdk" plus a path. For example, with host "h",
	 * egLoginUrl is "h/sdk/login" and deviceLoginUrl is "h/sdk/login/device".
	 */
	public static String paramConfirmUrl = host + "/sdk/config";
	public static String googleKeyUrl = host + "/sdk/google_key";
	public static String eventInsertUrl = host + "/sdk/event";
	public static String idGeneUrl = host + "/sdk/device_id";
	public static String deviceLoginUrl = host + "/sdk/login/device";
	public static String egLoginUrl = host + "/sdk/login";
	public static String registUrl = host + "/sdk/register";
	public static String fbLoginUrl = host + "/sdk/login/facebook";
	public static String thirdLoginUrl = host + "/sdk/login/third";
	public static String bindInfoUrl = host + "/sdk/bind/info";
	public static String bindThirdUrl = host + "/sdk/bind/third";
	public static String bindRemoveUrl = host + "/sdk/bind/remove";
	public static String registBindUrl = host + "/sdk/bind/register";
	public static String emailBindUrl = host + "/sdk/email/bind";
	public static String emailGetUrl = host + "/sdk/email/get";
	public static String resetPasswordUrl = host + "/sdk/password/reset";
	public static String createOrderUrl = host + "/sdk/order";
	public static String googlePayUrl = host + "/sdk/pay/google";
	public static String prePayUrl = host + "/sdk/pay/pre";
	public static String egPreDataUrl = host + "/sdk/egpoint/pre";
	public static String egPayUrl = host + "/sdk/egpoint/pay";
	public static String adConfigUrl = host + "/sdk/ad/config";
	public static String adGetUrl = host + "/sdk/ad/list";
	public static String activityGeneUrl = host + "/sdk/activity";
	public static String cpUidLoginUrl = host + "/sdk/fb/cp_uid";

	/**
	 * A fixed literal that is not derived from host or from any build setting.
	 */
	public static String sdkVersion = "2.5.0";
	// Merchant id (cpId) and MD5 key of the pay gateway sign.
	public static String platformId = "10001";
	public static String environment = "4dac2a11b43266411a5ff33316a9c8ba";
	// Base64 PKCS#8 RSA private key of the request sign (RsaSigner).
	public static String SIGN_KEY = "MIICeAIBADANBgkqhkiG9w0BAQEFAASCAmIwggJeAgHJJnHKSNQB9DdlJwt+XdTI7Fsf5ow6/6uIqapWEPO7FGQTo2duwIOyBDvT7cs+UppwA9oY65/4ssUoQHzg6r41E2tKQ3DQK04tcXniLB37VsemgUa0P+IVjWMuLQB+aa7cmlBFL3evJATgz6fRsLFkpp0ZdDavXDdX4/VoJl+0SwVjQQJuWvFPERRRhSReDwUZtG/y6/FWn+56B+Qe5lVekatdQvO5G68GHN3vdnLEWX6+TMPBQkyxKY4tRoMEL0XQSR7Hswsn+aRBGvcgzWZqJ1hK9l7MdAgyLDz+JExCBXYWaK/vUlqxfnOl7nT9d4CXqRucaxtmb4bBwVqsyum2/rpPUayQ/rDDKvrX7SKEXPXGtOEvExrlOtqbd+BDjy+MxnnDjnUxtqG2p6I+ysvw3t31CLC+I7VQbY7fJ5r8mfSVgzs8RQE+ZmoGQGnTLsLAHCYMG3enJz6hzbpRHGtzX3cBEqUeaKN3AjG1a7Af0p2rJyLR1X0iH55qZ4unULoT5mqdY7aWCUOErf9KE+/iaUXdWrGKzkNpkn/MYPfUPcu3SkJKxCerDx84BHv7gUhqbwLG6k3+wxxdLeLqu8ESBiskZkkhJs4dGTTS/8KrmzKf9HvYCFLRGFHD16fgE8C095Tok/ePGnQJhQn0ME9H4pUhnmGLcv0ii/OyR6zQ31/4OP2W1bxaxYGScWlYGX2Tp7vtUZEff14GAAFHl+4UOnLki7+YuwgdsAauzknllrEF1wxZGv2vehc8vi9e/ocNRK1zAwDhf2nUm7YN4D7BPfCKZWdmIX5Bd6bt";
}
