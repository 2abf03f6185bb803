/*
 * Credentials for IGManager's login; userName and userSecret go into the signed request.
 */
package com.example.linkai.instasave.logic.interfaces;

public class IGUser {
    public String userName;
    public String userSecret;
    public String fullName;
}
