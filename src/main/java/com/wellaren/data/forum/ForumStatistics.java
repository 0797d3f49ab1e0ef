package com.wellaren.data.forum;

/**
 * A forum's statistics; a figure the forum does not send stays null.
 */
public class ForumStatistics {
	public Long totalThreads;
	public Long totalPosts;
	public Long totalMembers;
	public Long activeMembers;
	public Long totalOnline;
	public Long guestOnline;
}
