package backend;

/** A paid top-up on the recharge page, for tests: adds EG points to an account of the backend replacement. */
public class TopUp {
	public static void add(String uid, long points) {
		synchronized (Backend.class) {
			Backend.byUid.get(uid).points += points;
		}
	}
}
