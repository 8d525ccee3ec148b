/*
 * Wrapper for the signUp reply; only its parent member is read.
 */
package net.welrora.api;

public class SignUpResponse {

    public AuthenticationInfo parent;

}
