/*
 * Checked exception with a settable ChangeServiceStub.SyntaxFault payload next to its message.
 */
package com.torlavex.integration;

public class SyntaxFault extends java.lang.Exception{

    private ChangeServiceStub.SyntaxFault faultMessage;

    public SyntaxFault() {
        super("SyntaxFault");
    }

    /**
     * Passes the string straight to Exception, so a null message stays null.
     */
    public SyntaxFault(java.lang.String s) {
       super(s);
    }

    public SyntaxFault(java.lang.String s, java.lang.Throwable ex) {
      super(s, ex);
    }

    public void setFaultMessage(ChangeServiceStub.SyntaxFault msg){
       faultMessage = msg;
    }

    public ChangeServiceStub.SyntaxFault getFaultMessage(){
       return faultMessage;
    }
}
