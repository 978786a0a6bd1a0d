package com.zenrevo.spider.authentication;

/**
 * Posted when the session expired and the user must sign in again.
 */
public class LoginEvent {
}
