/*
 * Checked exception whose ChangeServiceStub.LoginFault payload is set separately from its message
 * and cause.
 */
package com.torlavex.integration;

public class LoginFault extends java.lang.Exception{

    private ChangeServiceStub.LoginFault faultMessage;

    public LoginFault() {
        super("LoginFault");
    }

    public LoginFault(java.lang.String s) {
       super(s);
    }

    public LoginFault(java.lang.String s, java.lang.Throwable ex) {
      super(s, ex);
    }

    public void setFaultMessage(ChangeServiceStub.LoginFault msg){
       faultMessage = msg;
    }

    /**
     * Returns null if setFaultMessage was never called; a later call to the setter replaces the
     * earlier value.
     */
    public ChangeServiceStub.LoginFault getFaultMessage(){
       return faultMessage;
    }
}
