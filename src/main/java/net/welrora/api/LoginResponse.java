/*
 * Reply of the user_session calls; each login overload reads one member.
 */
package net.welrora.api;

public class LoginResponse {

    public String current_time;
    public String token;
    public User user;

}
