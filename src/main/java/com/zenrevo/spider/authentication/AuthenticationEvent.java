package com.zenrevo.spider.authentication;

/**
 * Posted when the sign-in screen closes.
 */
public class AuthenticationEvent {
}
