package com.bratenor.util.lang.xcpt;

public class WfException extends Exception
{
	// Assure that any children of this class will be serializeable
	static final long serialVersionUID = 0;

	/**
	 * Protected, so only subclasses can create an exception without a message.
	 */
	protected WfException()
	{
		super();
	}
	
	public WfException(String msg)
	{
		super(msg);
	}

}
