/*
 * Checked exception pairing a message with an optional ChangeServiceStub.CreateFault payload,
 * which is stored and read back through its accessor pair.
 */
package com.torlavex.integration;

public class CreateFault extends java.lang.Exception{

    /**
     * Stays null until setFaultMessage is called; no constructor sets it.
     */
    private ChangeServiceStub.CreateFault faultMessage;

    public CreateFault() {
        super("CreateFault");
    }

    public CreateFault(java.lang.String s) {
       super(s);
    }

    public CreateFault(java.lang.String s, java.lang.Throwable ex) {
      super(s, ex);
    }

    public void setFaultMessage(ChangeServiceStub.CreateFault msg){
       faultMessage = msg;
    }

    public ChangeServiceStub.CreateFault getFaultMessage(){
       return faultMessage;
    }
}
