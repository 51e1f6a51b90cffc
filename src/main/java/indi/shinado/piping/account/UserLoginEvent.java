package indi.shinado.piping.account;

/** Posted when a user logs in, with null when the login dialog is dismissed. */
public class UserLoginEvent {

    public final UserInfo user;

    public UserLoginEvent(UserInfo user) {
        this.user = user;
    }
}
