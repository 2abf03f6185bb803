package com.example.linkai.instasave.Models;

/**
 * The answer to a login.
 */
public class IGLoginItem {
    public LoggedInUser logged_in_user;

    public static class LoggedInUser {
        public String pk;
    }
}
