/*
 * Checked exception for failures in the integration layer, such as form XML that cannot be parsed
 * or has circular dependencies.
 */
package com.torlavex.integration.clearquestapi;

public class InteropException extends Exception {
	public InteropException()  { 
		super();
	}
    public InteropException(String message) { 
        super(message);
    }
    
    public InteropException(Throwable cause) { 
        super(cause);
    }
    
    public InteropException(String message, Throwable cause) {
        super(message, cause);
    }
}
