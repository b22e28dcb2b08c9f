package com.intel.ism.core.IRCWebService;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * SOAP header with the credentials sent along with every request: login, then password.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AuthHeader", propOrder = {
    "login",
    "password"
})
public class AuthHeader {

    protected String login;
    protected String password;

    /**
     * Gets the login.
     * 
     * @return The login.
     */
    public String getLogin() {
        return login;
    }

    /**
     * Sets the login.
     * 
     * @param value The login.
     */
    public void setLogin(String value) {
        this.login = value;
    }

    /**
     * Gets the password.
     * 
     * @return The password.
     */
    public String getPassword() {
        return password;
    }

    /**
     * Sets the password.
     * 
     * @param value The password.
     */
    public void setPassword(String value) {
        this.password = value;
    }
}
