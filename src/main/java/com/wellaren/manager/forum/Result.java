package com.wellaren.manager.forum;

/**
 * A forum call's answer: whether it succeeded, the forum's message and the data.
 */
public class Result<T> {
	public boolean success;
	public String message;
	public T data;
}
