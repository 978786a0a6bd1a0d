package com.zenrevo.spider.authentication;

/**
 * Posted when a user has signed in.
 */
public class AuthStateHolder {
}
