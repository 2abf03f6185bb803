package com.example.linkai.instasave.logic.interfaces;

public class IGUser {
    public String userName;
    public String userSecrect;
    public String fullName;
}
