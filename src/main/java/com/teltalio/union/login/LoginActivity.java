package com.teltalio.union.login;

/**
 * The login screen under the name the other screens open: the SMS login.
 */
public class LoginActivity extends LoginShortMessageActivity {
}
