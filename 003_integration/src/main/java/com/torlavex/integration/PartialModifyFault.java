/*
 * Checked exception carrying a ChangeServiceStub.PartialModifyFault payload; the three
 * constructors set only message and cause, and the payload comes from setFaultMessage.
 */
package com.torlavex.integration;

public class PartialModifyFault extends java.lang.Exception{

    private ChangeServiceStub.PartialModifyFault faultMessage;

    public PartialModifyFault() {
        super("PartialModifyFault");
    }

    public PartialModifyFault(java.lang.String s) {
       super(s);
    }

    public PartialModifyFault(java.lang.String s, java.lang.Throwable ex) {
      super(s, ex);
    }

    /**
     * Stores the reference as given, null included.
     */
    public void setFaultMessage(ChangeServiceStub.PartialModifyFault msg){
       faultMessage = msg;
    }

    public ChangeServiceStub.PartialModifyFault getFaultMessage(){
       return faultMessage;
    }
}
