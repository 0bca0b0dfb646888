/*
 * Checked exception holding an optional ChangeServiceStub.ModifyFault payload alongside its
 * message and cause.
 */
package com.torlavex.integration;

public class ModifyFault extends java.lang.Exception{

    private ChangeServiceStub.ModifyFault faultMessage;

    public ModifyFault() {
        super("ModifyFault");
    }

    public ModifyFault(java.lang.String s) {
       super(s);
    }

    /**
     * Keeps the given Throwable as the cause, so the underlying error stays in the stack trace.
     */
    public ModifyFault(java.lang.String s, java.lang.Throwable ex) {
      super(s, ex);
    }

    public void setFaultMessage(ChangeServiceStub.ModifyFault msg){
       faultMessage = msg;
    }

    public ChangeServiceStub.ModifyFault getFaultMessage(){
       return faultMessage;
    }
}
