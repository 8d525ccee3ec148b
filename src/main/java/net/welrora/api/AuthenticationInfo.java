/*
 * Id and token pair that signUp takes from the reply's parent member.
 */
package net.welrora.api;

public class AuthenticationInfo {

    public Integer id;
    public String token;

}
