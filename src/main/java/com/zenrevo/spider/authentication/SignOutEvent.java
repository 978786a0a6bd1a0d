package com.zenrevo.spider.authentication;

/**
 * Posted when the user signs out.
 */
public class SignOutEvent {
}
