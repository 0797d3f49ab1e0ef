package com.wellaren.data.forum;

/**
 * What the app knows of one forum module: the forum's config and the signed-in user. Flags are
 * "1" for on, as the forum sends them.
 */
public class ForumState {
	public final long moduleId;
	public ForumConfig forumConfig;
	public User user;

	public ForumState(long moduleId) {
		this.moduleId = moduleId;
	}

	public boolean isSignedIn() {
		return user != null;
	}

	public boolean isGuestSearchAllowed() {
		return forumConfig != null && "1".equals(forumConfig.guestSearchEnabled);
	}

	public boolean isRestricted() {
		return forumConfig != null && "1".equals(forumConfig.restricted);
	}

	public boolean isMessageEnabled() {
		return forumConfig != null && "1".equals(forumConfig.messageEnabled);
	}

	public boolean isConversationEnabled() {
		return forumConfig != null && "1".equals(forumConfig.conversationEnabled);
	}

	public static class ForumConfig {
		public String peopleEnabled;
		public String signUpEnabled;
		public String guestSearchEnabled;
		public String restricted;
		public String messageEnabled;
		public String conversationEnabled;
	}

	public static class User {
		public String userName;
		public String userId;
		public String avatarUrl;
	}
}
