package com.zenrevo.spider.authentication;

/**
 * Posted when the platform token was refreshed.
 */
public class AuthErrorEvent {
}
