/*
 * Checked exception that wraps a ChangeServiceStub.NoMatchFault payload; callers must catch or
 * declare it.
 */
package com.torlavex.integration;

public class NoMatchFault extends java.lang.Exception{

    private ChangeServiceStub.NoMatchFault faultMessage;

    /**
     * The no-argument form sets the message to the class name, so getMessage is not null.
     */
    public NoMatchFault() {
        super("NoMatchFault");
    }

    public NoMatchFault(java.lang.String s) {
       super(s);
    }

    public NoMatchFault(java.lang.String s, java.lang.Throwable ex) {
      super(s, ex);
    }

    public void setFaultMessage(ChangeServiceStub.NoMatchFault msg){
       faultMessage = msg;
    }

    public ChangeServiceStub.NoMatchFault getFaultMessage(){
       return faultMessage;
    }
}
