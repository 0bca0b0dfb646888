/*
 * Checked exception that carries a ChangeServiceStub.DcmNotEnabledFault payload beside its
 * message; the payload is attached after construction by setFaultMessage.
 */
package com.torlavex.integration;

public class DcmNotEnabledFault extends java.lang.Exception{

    private ChangeServiceStub.DcmNotEnabledFault faultMessage;

    /**
     * Uses the class name as the message when none is given.
     */
    public DcmNotEnabledFault() {
        super("DcmNotEnabledFault");
    }

    public DcmNotEnabledFault(java.lang.String s) {
       super(s);
    }

    public DcmNotEnabledFault(java.lang.String s, java.lang.Throwable ex) {
      super(s, ex);
    }

    public void setFaultMessage(ChangeServiceStub.DcmNotEnabledFault msg){
       faultMessage = msg;
    }

    public ChangeServiceStub.DcmNotEnabledFault getFaultMessage(){
       return faultMessage;
    }
}
