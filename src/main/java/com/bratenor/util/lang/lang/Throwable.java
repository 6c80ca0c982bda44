/*
 * Extends the platform Throwable so that constructors, getCause, initCause and fillInStackTrace
 * take or return this package's Throwable type. getMessage, getLocalizedMessage and getCause are
 * final, so subclasses keep the base behaviour. initCause and fillInStackTrace call the base
 * method and return this, typed as this class.
 */
package com.bratenor.util.lang.lang;

public class Throwable extends java.lang.Throwable
{
	// Assure that any children of this class will be serializeable
	static final long serialVersionUID = 0;


	public Throwable ()
	{
		super();
	}

	public Throwable (String msg)
	{
		super(msg);
	}

	public Throwable (String msg, Throwable cause)
	{
		super(msg, cause);
	}

	public Throwable(Throwable cause)
	{
		super (cause);
	}

	// Make sure derrived classes doesn't override the following methods
	public final String getMessage ()
	{
		return super.getMessage();
	}

	public final String getLocalizedMessage()
	{
		return super.getLocalizedMessage();
	}

	public final Throwable getCause()
	{
		return (Throwable)super.getCause();
	}
  
	public Throwable initCause(Throwable cause)
	{
		super.initCause(cause);
		return this;
	}

	public String toString()
	{
		return super.toString();
	}
  
	public void printStackTrace()
	{
		super.printStackTrace();
	}
  
	public Throwable fillInStackTrace()
	{
		super.fillInStackTrace();
		return this;
	}

	///////////////////////////////////////////////
	// Internal methods
	// 

	final public String GetFullName()
	{
		// Joins '$', the fixed text and the runtime simple class name, so a subclass named Foo
		// gives "$WEFI_PKG_NAME.Foo".
		return '$' + "WEFI_PKG_NAME" + '.' + getClass().getSimpleName();
	}

	protected void DeallocateString()
	{
	}
}
