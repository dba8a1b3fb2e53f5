// Stand-in for the Facebook SDK's GameRequestContent (not available here).
package com.facebook.share.model;

public final class GameRequestContent {
	public enum ActionType {
		SEND, ASKFOR, TURN
	}

	private final String to;

	private GameRequestContent(String to) {
		this.to = to;
	}

	/** Recipient ids, comma separated; null when none was set. */
	public String getTo() {
		return to;
	}

	public static class Builder {
		private String to;

		public Builder setTo(String to) {
			this.to = to;
			return this;
		}

		public Builder setActionType(ActionType actionType) {
			return this;
		}

		public Builder setObjectId(String objectId) {
			return this;
		}

		public Builder setMessage(String message) {
			return this;
		}

		public GameRequestContent build() {
			return new GameRequestContent(to);
		}
	}
}
