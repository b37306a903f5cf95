package at.xt.liz;

import at.xt.liz.booking.DeskBooker;
import at.xt.liz.security.RenewToken;

/**
 * One booking run, started from outside (cron or the like): renew the OAuth token, then book the desk.
 */
public class Main {

    public static void main(String[] args) {
        // Renewal comes first, so the booking then sends the freshly stored access token.
        RenewToken.renewToken();
        DeskBooker.book();
    }
}
