package com.zenrevo.spider.authentication;

/**
 * Account screen for back ends older than API 1.0; they take the same web sign-in, sign-out and
 * account pages.
 */
public class AuthenticationActivity extends AuthenticationWebViewActivity {
}
