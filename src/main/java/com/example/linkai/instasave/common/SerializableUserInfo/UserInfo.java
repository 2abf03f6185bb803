/*
 * Holds a login flag, user name and password as one Serializable record that UserInfoMgr writes to
 * a file and reads back; values are set only in the constructor.
 */
package com.example.linkai.instasave.common.SerializableUserInfo;

import java.io.Serializable;

public class UserInfo implements Serializable {
    private Boolean isLogined;
    private String userName;
    private String password;

    public UserInfo(Boolean isLogined, String userName, String password) {
        this.isLogined = isLogined;
        this.userName = userName;
        this.password = password;
    }

    public Boolean isLogin() {
        return isLogined;
    }


    public String getUserName() {
        return userName;
    }


    public String getPassword() {
        return password;
    }

}
